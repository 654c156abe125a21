/*
 * Tests the movie page and supplies fixtures that the comment-list test reuses. movie saves a
 * movie with fixed counts, open starts the page from an intent that went through parcelled, and
 * parcelled copies an intent through a Parcel. Each test saves its data through Backend, opens the
 * page, and taps the like count or the comment button. It then checks both the views and the rows
 * Backend stored: zanNum, commentNum, seeNum, and the like and comment records.
 */
package com.ma.movie.activity.detail;

import static com.ma.movie.Backend.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.activity.user.LoginActivity;
import com.ma.movie.model.MovieModel;
import com.ma.movie.model.UserModel;
import com.ma.movie.model.ZanRelationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The movie's page: its counts and web page, like, and commenting. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {

  @Test
  public void showsCountsLoadsWebUrlAndCountsTheView() throws Exception {
    MovieModel movie = movie();
    MovieDetailActivity detail = open(movie);
    assertEquals("3", detail.txtSupport.getText().toString());
    assertEquals("2", detail.txtCommentList.getText().toString());
    WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.content)).getChildAt(0);
    assertEquals(movie.getWebUrl(), shadowOf(web).getLastLoadedUrl());
    // movie() stores seeNum 5, so opening the page once must leave 6 in the stored row.
    assertEquals(6, Backend.row("MovieModel", movie.getObjectId()).getIntValue("seeNum"));
  }

  @Test
  public void likeTogglesTheStoredLikeAndCount() throws Exception {
    MovieModel movie = movie();
    UserModel user = Backend.login("fan", false);
    MovieDetailActivity detail = open(movie);

    detail.txtSupport.performClick();
    idle();
    // A like from a state with no stored relations: zanNum 3 from movie() becomes 4 and is shown
    // in red. One relation row ties this user's id to this movie's id.
    assertEquals("4", detail.txtSupport.getText().toString());
    assertEquals(Color.RED, detail.txtSupport.getCurrentTextColor());
    assertEquals(4, Backend.row("MovieModel", movie.getObjectId()).getIntValue("zanNum"));
    JSONObject like = Backend.table("ZanRelationModel").getJSONObject(0);
    assertEquals(user.getObjectId(), like.getJSONObject("userModel").getString("objectId"));
    assertEquals(movie.getObjectId(), like.getJSONObject("movieModel").getString("objectId"));

    // A second tap undoes the like: the count goes back to 3 and the relation table is empty
    // again.
    detail.txtSupport.performClick();
    idle();
    assertEquals("3", detail.txtSupport.getText().toString());
    assertEquals(3, Backend.row("MovieModel", movie.getObjectId()).getIntValue("zanNum"));
    assertEquals(0, Backend.table("ZanRelationModel").size());
  }

  @Test
  public void storedLikeShowsAsLikedAndATapRemovesIt() throws Exception {
    MovieModel movie = movie();
    UserModel user = Backend.login("fan", false);
    // A like saved before the page opens must already show in red. A tap then removes it, taking
    // the count from 3 down to 2.
    Backend.save(new ZanRelationModel().setUserModel(user).setMovieModel(movie));
    MovieDetailActivity detail = open(movie);
    assertEquals(Color.RED, detail.txtSupport.getCurrentTextColor());

    detail.txtSupport.performClick();
    idle();
    assertEquals("2", detail.txtSupport.getText().toString());
    assertFalse(detail.txtSupport.getCurrentTextColor() == Color.RED);
    assertEquals(0, Backend.table("ZanRelationModel").size());
  }

  @Test
  public void loggedOutLikeAndCommentOpenLogin() throws Exception {
    MovieDetailActivity detail = open(movie());
    detail.txtSupport.performClick();
    idle();
    // With nobody logged in, both taps start the login screen, no popup opens and no like is
    // stored.
    assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    detail.findViewById(R.id.txt_comment).performClick();
    idle();
    assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    assertEquals(0, Backend.table("ZanRelationModel").size());
  }

  @Test
  public void commentNeedsATextThenIsStoredAndCounted() throws Exception {
    MovieModel movie = movie();
    UserModel user = Backend.login("critic", false);
    MovieDetailActivity detail = open(movie);
    detail.findViewById(R.id.txt_comment).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    TextView input = popup.getContentView().findViewById(R.id.edit_comment);

    // Publishing while the box is still empty only shows the prompt toast and stores no comment.
    popup.getContentView().findViewById(R.id.publishBtn).performClick();
    idle();
    assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    assertEquals(0, Backend.table("CommentModel").size());

    input.setText("好看");
    popup.getContentView().findViewById(R.id.publishBtn).performClick();
    idle();
    JSONObject comment = Backend.table("CommentModel").getJSONObject(0);
    assertEquals(movie.getObjectId(), comment.getJSONObject("item").getString("objectId"));
    assertEquals(user.getObjectId(), comment.getJSONObject("user").getString("objectId"));
    // The comment's detail is an array. Its first entry holds the typed text and the nickname that
    // was passed to login.
    JSONObject content = comment.getJSONArray("detail").getJSONObject(0);
    assertEquals("好看", content.getString("detail"));
    assertEquals("critic", content.getString("userName"));
    // commentNum 2 from movie() plus this comment gives 3, both in the stored row and on the page.
    assertEquals(3, Backend.row("MovieModel", movie.getObjectId()).getIntValue("commentNum"));
    assertEquals("3", detail.txtCommentList.getText().toString());
    assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
    assertFalse(popup.isShowing());
  }

  /**
   * Returns the saved model, whose object id the tests use to look up its stored row. The counts
   * of 3 likes, 2 comments and 5 views are the starting points the assertions above count from.
   */
  static MovieModel movie() {
    return Backend.save(new MovieModel().setTitle("m1").setWebUrl("http://127.0.0.1:1/m1.html")
        .setZanNum(3).setCommentNum(2).setSeeNum(5));
  }

  /** Opens the movie's page as a tapped row does; the movie reaches it as a copy, as across activities. */
  static MovieDetailActivity open(MovieModel movie) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class)
        .putExtra(MovieDetailActivity.EXTRA_MOVIE_MODEL, movie);
    // Because the page gets a parcelled copy, the movie it holds is not the test's object, so the
    // page's changes are checked through Backend rows.
    MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, parcelled(intent)).setup().get();
    idle();
    return detail;
  }

  /** An intent as it reaches another activity: its extras are copies. */
  public static Intent parcelled(Intent intent) {
    // Writes the intent into a fresh Parcel and rewinds it to position 0, so reading starts at the
    // first byte written; without the rewind, createFromParcel would read from the end of the
    // data. It then rebuilds an Intent and recycles the parcel.
    Parcel parcel = Parcel.obtain();
    intent.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    Intent copy = Intent.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    return copy;
  }
}
