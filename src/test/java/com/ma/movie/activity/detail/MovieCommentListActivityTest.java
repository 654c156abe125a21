/*
 * Tests the comment list that is reached from a movie's page. Each test saves a movie through
 * MovieDetailActivityTest.movie and stores comments through the local comment helper. It then
 * opens the detail page, taps its comment count and builds the list from the intent that tap
 * started. That intent first goes through parcelled, so the list receives a copy of the movie.
 * Rows are read through the Screens helpers as "name: detail" strings.
 */
package com.ma.movie.activity.detail;

import static com.ma.movie.Backend.idle;
import static com.ma.movie.Screens.footer;
import static com.ma.movie.Screens.row;
import static com.ma.movie.Screens.rows;
import static com.ma.movie.Screens.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.model.CommentModel;
import com.ma.movie.model.MovieModel;
import com.ma.movie.model.UserModel;

import java.util.ArrayList;
import java.util.List;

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
    // Both movies get the same title and counts, so only their saved object ids keep the comment
    // on other out of this list.
    MovieModel movie = MovieDetailActivityTest.movie();
    MovieModel other = MovieDetailActivityTest.movie();
    UserModel ann = Backend.login("Ann", false);
    UserModel bob = Backend.login("Bob", false);
    comment(movie, ann, "first");
    comment(other, bob, "elsewhere");
    comment(movie, bob, "second");

    MovieCommentListActivity list = openFromDetail(movie);
    assertEquals("m1", ((TextView) list.findViewById(R.id.txt_bar_title)).getText().toString());
    // Newest first: Bob's second comment leads, Ann's first comment follows, and the comment on
    // the other movie is absent.
    assertEquals("[Bob: second, Ann: first]", rows(list.lvData, R.id.txt_name, R.id.txt_detail).toString());
  }

  @Test
  public void tappingARepliersNameOpensNothing() {
    MovieModel movie = MovieDetailActivityTest.movie();
    comment(movie, Backend.login("Ann", false), "first", "yes");
    MovieCommentListActivity list = openFromDetail(movie);
    // The extra text "yes" is a reply by Ann, so her name appears in this row's detail text, where
    // the clickable span is looked up.
    TextView detail = row(list.lvData, 1).findViewById(R.id.txt_detail);
    Spanned text = (Spanned) detail.getText();
    int at = text.toString().indexOf("Ann");
    // a tap on the name: LinkMovementMethod clicks the first ClickableSpan there
    text.getSpans(at, at, ClickableSpan.class)[0].onClick(detail);
    assertNull(shadowOf(list).getNextStartedActivity());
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
    // Twelve comments fill one page of ten plus two more. They are saved c1 to c12, so newest
    // first puts c12 at the top and c1 last.
    for (int i = 1; i <= 12; i++) {
      comment(movie, ann, "c" + i);
    }
    MovieCommentListActivity list = openFromDetail(movie);
    assertEquals(10, rows(list.lvData, R.id.txt_name, R.id.txt_detail).size());
    assertEquals("Ann: c12", rows(list.lvData, R.id.txt_name, R.id.txt_detail).get(0));
    View footer = footer(list.lvData);
    footer.performClick();
    idle();
    // Loading the second page gives 12 rows, and index 11 holds the oldest, c1. That page held
    // only two rows, fewer than ten, so the footer is hidden afterwards.
    assertEquals("Ann: c1", rows(list.lvData, R.id.txt_name, R.id.txt_detail).get(11));
    assertFalse(footer.isShown());
  }

  @Test
  public void publishingHereListsTheCommentAndBackShowsTheCountOnThePage() throws Exception {
    MovieModel movie = MovieDetailActivityTest.movie();
    Backend.login("Ann", false);
    MovieDetailActivity detail = MovieDetailActivityTest.open(movie);
    detail.txtCommentList.performClick();
    // The detail activity stays in scope here so that, after the back press, its own comment count
    // can be checked.
    MovieCommentListActivity list = start(shadowOf(detail).getNextStartedActivity());

    list.findViewById(R.id.txt_comment).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    ((TextView) popup.getContentView().findViewById(R.id.edit_comment)).setText("new");
    popup.getContentView().findViewById(R.id.publishBtn).performClick();
    idle();
    assertEquals("[Ann: new]", rows(list.lvData, R.id.txt_name, R.id.txt_detail).toString());
    // movie() stored commentNum 2, so one publish gives 3.
    assertEquals(3, Backend.row("MovieModel", movie.getObjectId()).getIntValue("commentNum"));

    list.onBackPressed();
    idle();
    assertEquals("3", detail.txtCommentList.getText().toString());
  }

  /** A comment by user; texts after the first are the user's replies. */
  private static void comment(MovieModel movie, UserModel user, String... texts) {
    // Each text becomes one content entry carrying the same user's id and nickname. The list of
    // entries becomes the comment's detail.
    List<CommentModel.ContentModel> detail = new ArrayList<>();
    for (String text : texts) {
      CommentModel.ContentModel content = new CommentModel.ContentModel();
      content.setDetail(text);
      content.setUserId(user.getObjectId());
      content.setUserName(user.getNickName());
      detail.add(content);
    }
    CommentModel comment = new CommentModel();
    comment.setDetail(detail);
    comment.setUser(user);
    comment.setItem(movie);
    Backend.save(comment);
  }

  /**
   * Goes through the detail page's comment-count tap instead of building an intent by hand, so the
   * list receives exactly the extras the page sends.
   */
  private static MovieCommentListActivity openFromDetail(MovieModel movie) {
    MovieDetailActivity detail = MovieDetailActivityTest.open(movie);
    detail.txtCommentList.performClick();
    return start(shadowOf(detail).getNextStartedActivity());
  }

  /**
   * The publishing test also calls this directly, because it keeps its own detail activity.
   */
  private static MovieCommentListActivity start(Intent intent) {
    MovieCommentListActivity list = Robolectric.buildActivity(MovieCommentListActivity.class,
        MovieDetailActivityTest.parcelled(intent)).setup().get();
    idle();
    return list;
  }
}
