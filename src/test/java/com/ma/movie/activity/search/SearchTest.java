package com.ma.movie.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.model.MovieModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 8: searching movies by the end of their title, the search history, and searching again in the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
  private final List<ActivityController<?>> opened = new ArrayList<>();

  @After
  public void close() {
    for (ActivityController<?> controller : opened) {
      controller.destroy();
    }
  }

  @Test
  public void keywordListsMoviesEndingWithItAndStaysInHistoryUntilCleared() {
    Backend.save(new MovieModel().setTitle("大话西游"));
    Backend.save(new MovieModel().setTitle("西游降魔"));
    Backend.save(new MovieModel().setTitle("新西游"));

    SearchActivity search = start(SearchActivity.class, null);
    Intent results = search(search, " 西游 ");
    assertEquals(MovieListActivity.class.getName(), results.getComponent().getClassName());
    MovieListActivity list = start(MovieListActivity.class, results);
    assertEquals("西游", ((EditText) list.findViewById(R.id.edit_search)).getText().toString());
    assertEquals(Arrays.asList("新西游", "大话西游"), titles(list));

    SearchActivity next = start(SearchActivity.class, null);
    assertEquals(Arrays.asList("西游"), history(next));
    next.findViewById(R.id.txt_clear_history).performClick();
    assertEquals(Arrays.asList(), history(next));
    assertEquals(Arrays.asList(), history(start(SearchActivity.class, null)));
  }

  @Test
  public void historyKeepsEachKeywordOnceNewestFirstAndItsLabelsSearch() {
    SearchActivity search = start(SearchActivity.class, null);
    search(search, "西游");
    search(search, "红楼");
    search(search, "西游");
    assertEquals(Arrays.asList("西游", "红楼"), history(search));

    ViewGroup flow = search.findViewById(R.id.flow_history);
    flow.getChildAt(1).performClick();
    assertEquals("红楼", shadowOf(search).getNextStartedActivity().getStringExtra(MovieListActivity.keyWord));
    assertEquals(Arrays.asList("红楼", "西游"), history(start(SearchActivity.class, null)));
  }

  @Test
  public void emptyKeywordAsksForOneAndSearchesNothing() {
    SearchActivity search = start(SearchActivity.class, null);
    assertNull(search(search, "  "));
    assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.asList(), history(search));
  }

  @Test
  public void resultsScreenShowsEmptySearchesAgainAndClearsItsBox() {
    Backend.save(new MovieModel().setTitle("大话西游"));
    Backend.save(new MovieModel().setTitle("红楼梦"));
    MovieListActivity list = start(MovieListActivity.class,
        new Intent().putExtra(MovieListActivity.keyWord, "三国"));
    assertEquals("暂无数据", shownState(list));
    assertEquals(Arrays.asList(), titles(list));

    EditText box = list.findViewById(R.id.edit_search);
    box.setText("西游");
    list.findViewById(R.id.txt_search).performClick();
    Backend.idle();
    assertNull(shownState(list));
    assertEquals(Arrays.asList("大话西游"), titles(list));

    list.findViewById(R.id.img_edit_delete).performClick();
    Backend.idle(); // ButterKnife takes the next click only after this one's turn
    assertEquals("", box.getText().toString());
    list.findViewById(R.id.txt_search).performClick();
    Backend.idle();
    assertEquals(Arrays.asList("红楼梦", "大话西游"), titles(list));
  }

  private <T extends Activity> T start(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    opened.add(controller);
    Backend.idle();
    return controller.get();
  }

  /** Types the keyword, taps 搜索 and answers the screen it starts (null if none). */
  private static Intent search(SearchActivity search, String keyword) {
    ((EditText) search.findViewById(R.id.edit_search)).setText(keyword);
    search.findViewById(R.id.txt_search).performClick();
    return shadowOf(search).getNextStartedActivity();
  }

  private static List<String> history(SearchActivity search) {
    ViewGroup flow = search.findViewById(R.id.flow_history);
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < flow.getChildCount(); i++) {
      labels.add(((TextView) flow.getChildAt(i).findViewById(R.id.tvLabel)).getText().toString());
    }
    return labels;
  }

  /** The titles of the rows the list shows (between its header and footer). */
  private static List<String> titles(Activity activity) {
    ListView list = activity.findViewById(R.id.lv_data);
    List<String> titles = new ArrayList<>();
    if (list.isShown()) {
      for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
        View row = list.getAdapter().getView(i, null, list);
        titles.add(((TextView) row.findViewById(R.id.txt_title)).getText().toString());
      }
    }
    return titles;
  }

  /** The text of the loading/error/empty view the FrameProgressLayout shows, or null when it shows the list. */
  private static String shownState(Activity activity) {
    ViewGroup frame = activity.findViewById(R.id.frame_progress);
    for (int i = 0; i < frame.getChildCount(); i++) {
      View child = frame.getChildAt(i);
      if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
        return ((TextView) child).getText().toString();
      }
    }
    return null;
  }
}
