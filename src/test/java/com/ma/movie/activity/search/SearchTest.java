/*
 * Exercises SearchActivity and its results screen MovieListActivity. search() types a keyword,
 * taps 搜索 and returns the intent it started, which the tests then open to see the results. History
 * is read from the flow_history labels of a freshly opened SearchActivity, so it must outlive the
 * screen that wrote it. close calls Screens.destroyOpened after each test.
 */
package com.ma.movie.activity.search;

import static com.ma.movie.Screens.open;
import static com.ma.movie.Screens.rows;
import static com.ma.movie.Screens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.Screens;
import com.ma.movie.model.MovieModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 8: searching movies by the end of their title, the search history, and searching again in the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
  @After
  public void close() {
    Screens.destroyOpened();
  }

  @Test
  public void keywordListsMoviesEndingWithItAndStaysInHistoryUntilCleared() {
    // Three titles contain 西游 but only two end with it; 西游降魔 starts with it and must not be
    // listed.
    Backend.save(new MovieModel().setTitle("大话西游"));
    Backend.save(new MovieModel().setTitle("西游降魔"));
    Backend.save(new MovieModel().setTitle("新西游"));

    SearchActivity search = open(SearchActivity.class, null).get();
    // The keyword is padded with spaces, and the results box shows 西游, so it is trimmed before
    // use.
    Intent results = search(search, " 西游 ");
    assertEquals(MovieListActivity.class.getName(), results.getComponent().getClassName());
    MovieListActivity list = open(MovieListActivity.class, results).get();
    assertEquals("西游", ((EditText) list.findViewById(R.id.edit_search)).getText().toString());
    // Results come in reverse save order: 新西游 was saved after 大话西游.
    assertEquals(Arrays.asList("新西游", "大话西游"), rows(list.findViewById(R.id.lv_data), R.id.txt_title));

    SearchActivity next = open(SearchActivity.class, null).get();
    // A new SearchActivity still lists the keyword, so history is kept beyond the screen.
    assertEquals(Arrays.asList("西游"), history(next));
    next.findViewById(R.id.txt_clear_history).performClick();
    assertEquals(Arrays.asList(), history(next));
    // The clear is kept too: yet another fresh screen shows no history.
    assertEquals(Arrays.asList(), history(open(SearchActivity.class, null).get()));
  }

  @Test
  public void historyKeepsEachKeywordOnceNewestFirstAndItsLabelsSearch() {
    SearchActivity search = open(SearchActivity.class, null).get();
    // Searching 西游 again moves it to the front instead of adding a second label, so 红楼, 西游 becomes
    // 西游, 红楼.
    search(search, "西游");
    search(search, "红楼");
    search(search, "西游");
    assertEquals(Arrays.asList("西游", "红楼"), history(search));

    ViewGroup flow = search.findViewById(R.id.flow_history);
    // Child 1 is the 红楼 label; tapping it starts the results with that keyword in the keyWord
    // extra and moves 红楼 to the front.
    flow.getChildAt(1).performClick();
    assertEquals("红楼", shadowOf(search).getNextStartedActivity().getStringExtra(MovieListActivity.keyWord));
    assertEquals(Arrays.asList("红楼", "西游"), history(open(SearchActivity.class, null).get()));
  }

  @Test
  public void emptyKeywordAsksForOneAndSearchesNothing() {
    SearchActivity search = open(SearchActivity.class, null).get();
    // A blank keyword starts no screen, so getNextStartedActivity answers null, and it is not
    // added to history.
    assertNull(search(search, "  "));
    assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.asList(), history(search));
  }

  @Test
  public void resultsScreenShowsEmptySearchesAgainAndClearsItsBox() {
    Backend.save(new MovieModel().setTitle("大话西游"));
    Backend.save(new MovieModel().setTitle("红楼梦"));
    // Opened directly with a keyword that matches nothing, the progress frame shows the
    // empty-state text and there are no rows.
    MovieListActivity list = open(MovieListActivity.class,
        new Intent().putExtra(MovieListActivity.keyWord, "三国")).get();
    assertEquals("暂无数据", state(list.findViewById(R.id.frame_progress)));
    assertEquals(Arrays.asList(), rows(list.findViewById(R.id.lv_data), R.id.txt_title));

    EditText box = list.findViewById(R.id.edit_search);
    box.setText("西游");
    list.findViewById(R.id.txt_search).performClick();
    Backend.idle();
    // Once a search has matches, the frame shows no state text.
    assertNull(state(list.findViewById(R.id.frame_progress)));
    assertEquals(Arrays.asList("大话西游"), rows(list.findViewById(R.id.lv_data), R.id.txt_title));

    // The delete icon empties the box; searching with an empty box then lists both saved movies,
    // newest first.
    list.findViewById(R.id.img_edit_delete).performClick();
    Backend.idle(); // ButterKnife takes the next click only after this one's turn
    assertEquals("", box.getText().toString());
    list.findViewById(R.id.txt_search).performClick();
    Backend.idle();
    assertEquals(Arrays.asList("红楼梦", "大话西游"), rows(list.findViewById(R.id.lv_data), R.id.txt_title));

    box.setText("三国"); // no match after results: the old ones go
    list.findViewById(R.id.txt_search).performClick();
    Backend.idle();
    assertEquals(Arrays.asList(), rows(list.findViewById(R.id.lv_data), R.id.txt_title));
    assertEquals("暂无数据", state(list.findViewById(R.id.frame_progress)));
  }

  /** Types the keyword, taps 搜索 and answers the screen it starts (null if none). */
  private static Intent search(SearchActivity search, String keyword) {
    ((EditText) search.findViewById(R.id.edit_search)).setText(keyword);
    search.findViewById(R.id.txt_search).performClick();
    return shadowOf(search).getNextStartedActivity();
  }

  private static List<String> history(SearchActivity search) {
    // Collects the tvLabel text of each flow child in display order; an empty list means no
    // history.
    ViewGroup flow = search.findViewById(R.id.flow_history);
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < flow.getChildCount(); i++) {
      labels.add(((TextView) flow.getChildAt(i).findViewById(R.id.tvLabel)).getText().toString());
    }
    return labels;
  }
}
