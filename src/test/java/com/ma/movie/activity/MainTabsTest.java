package com.ma.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.model.MovieModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the bottom tabs switch the fragment shown in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

  private MainActivity main;

  private void start() {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    Backend.idle();
  }

  private void tap(int tab) {
    ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(tab).performClick();
    Backend.idle();
  }

  /** The one visible child of the content frame. */
  private View shown() {
    ViewGroup content = main.findViewById(R.id.frm_content);
    View shown = null;
    for (int i = 0; i < content.getChildCount(); i++) {
      if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
        // A second visible child fails the test.
        assertEquals("only one fragment is shown", null, shown);
        shown = content.getChildAt(i);
      }
    }
    return shown;
  }

  @Test
  public void eachTabShowsItsFragment() {
    start();
    assertNotNull(shown().findViewById(R.id.txt_search)); // 剧情: home with its search box
    tap(1);
    assertNotNull(shown().findViewById(R.id.img_preview)); // 笑图
    tap(2);
    assertNotNull(shown().findViewById(R.id.txt_detail)); // 笑文
    tap(3);
    assertNotNull(shown().findViewById(R.id.llay_zan)); // 我的
    tap(0);
    assertNotNull(shown().findViewById(R.id.txt_search));
  }

  /** Back on a tab already added, its fragment is shown again (not a new one): home keeps the pages it loaded. */
  @Test
  public void returningToTabShowsTheSameFragment() {
    // 11 movies: the first page lists 10, and load-more adds the 11th.
    for (int i = 0; i < 11; i++) {
      Backend.save(new MovieModel().setTitle("m" + i));
    }
    start();
    ListView list = shown().findViewById(R.id.lv_data);
    // The footer is the adapter's last position. Its first child is the load-more view.
    View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
    ((ViewGroup) footer).getChildAt(0).performClick(); // 加载更多
    Backend.idle();
    // 11 rows plus the header and the footer.
    assertEquals(11 + 2, list.getCount());
    View home = shown();

    tap(3);
    View mine = shown();
    tap(0);
    // The same View instance, so the fragment was shown again rather than created anew.
    assertEquals(home, shown());
    assertEquals(11 + 2, ((ListView) shown().findViewById(R.id.lv_data)).getCount());
    tap(3);
    assertEquals(mine, shown());
    // Only home and 我的 were visited, and tabs never opened add no fragment, so the frame holds 2
    // children.
    assertEquals(2, ((ViewGroup) main.findViewById(R.id.frm_content)).getChildCount());
  }
}
