package com.ma.movie.activity.detail;

import static com.ma.movie.Backend.idle;
import static com.ma.movie.Screens.footer;
import static com.ma.movie.Screens.rows;
import static com.ma.movie.Screens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.model.CommentModel;
import com.ma.movie.model.MovieModel;
import com.ma.movie.model.UserModel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A movie's comment list, opened from the movie's page. */
@RunWith(RobolectricTestRunner.class)
public class MovieCommentListActivityTest {

  @Test
  public void listsTheMoviesCommentsNewestFirstWithNicknames() {
    MovieModel movie = MovieDetailActivityTest.movie();
    MovieModel other = MovieDetailActivityTest.movie();
    UserModel ann = Backend.login("Ann", false);
    UserModel bob = Backend.login("Bob", false);
    comment(movie, ann, "first");
    comment(other, bob, "elsewhere");
    comment(movie, bob, "second");

    MovieCommentListActivity list = openFromDetail(movie);
    assertEquals("m1", ((TextView) list.findViewById(R.id.txt_bar_title)).getText().toString());
    assertEquals("[Bob: second, Ann: first]", rows(list.lvData, R.id.txt_name, R.id.txt_detail).toString());
  }

  @Test
  public void noCommentsShowsTheEmptyNote() {
    MovieCommentListActivity list = openFromDetail(MovieDetailActivityTest.movie());
    assertFalse(list.lvData.isShown());
    assertEquals("暂无数据", state(list.frameProgress));
  }

  @Test
  public void tenAPageThenMoreUntilFewerThanTen() {
    MovieModel movie = MovieDetailActivityTest.movie();
    UserModel ann = Backend.login("Ann", false);
    for (int i = 1; i <= 12; i++) {
      comment(movie, ann, "c" + i);
    }
    MovieCommentListActivity list = openFromDetail(movie);
    assertEquals(10, rows(list.lvData, R.id.txt_name, R.id.txt_detail).size());
    assertEquals("Ann: c12", rows(list.lvData, R.id.txt_name, R.id.txt_detail).get(0));
    View footer = footer(list.lvData);
    footer.performClick();
    idle();
    assertEquals("Ann: c1", rows(list.lvData, R.id.txt_name, R.id.txt_detail).get(11));
    assertFalse(footer.isShown());
  }

  @Test
  public void publishingHereListsTheCommentAndBackShowsTheCountOnThePage() throws Exception {
    MovieModel movie = MovieDetailActivityTest.movie();
    Backend.login("Ann", false);
    MovieDetailActivity detail = MovieDetailActivityTest.open(movie);
    detail.txtCommentList.performClick();
    MovieCommentListActivity list = start(shadowOf(detail).getNextStartedActivity());

    list.findViewById(R.id.txt_comment).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    ((TextView) popup.getContentView().findViewById(R.id.edit_comment)).setText("new");
    popup.getContentView().findViewById(R.id.publishBtn).performClick();
    idle();
    assertEquals("[Ann: new]", rows(list.lvData, R.id.txt_name, R.id.txt_detail).toString());
    assertEquals(3, Backend.row("MovieModel", movie.getObjectId()).getIntValue("commentNum"));

    list.onBackPressed();
    idle();
    assertEquals("3", detail.txtCommentList.getText().toString());
  }

  private static void comment(MovieModel movie, UserModel user, String text) {
    CommentModel.ContentModel content = new CommentModel.ContentModel();
    content.setDetail(text);
    content.setUserId(user.getObjectId());
    content.setUserName(user.getNickName());
    CommentModel comment = new CommentModel();
    comment.setDetail(Collections.singletonList(content));
    comment.setUser(user);
    comment.setItem(movie);
    Backend.save(comment);
  }

  private static MovieCommentListActivity openFromDetail(MovieModel movie) {
    MovieDetailActivity detail = MovieDetailActivityTest.open(movie);
    detail.txtCommentList.performClick();
    return start(shadowOf(detail).getNextStartedActivity());
  }

  private static MovieCommentListActivity start(Intent intent) {
    MovieCommentListActivity list = Robolectric.buildActivity(MovieCommentListActivity.class,
        MovieDetailActivityTest.parcelled(intent)).setup().get();
    idle();
    return list;
  }
}
