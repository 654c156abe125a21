/*
 * Robolectric tests of the home list in MainActivity, run against the Bmob replacement store. Each
 * test seeds movies with movie() and opens the screen with openHome(). It then acts on rows, the
 * footer or dialogs, and calls idle() so the posted Bmob answers arrive. Finally it checks both
 * what the rows show and what Backend reads from the store. The main field keeps the activity so
 * tests can read the intents it started.
 */
package com.ma.movie.activity;

import static com.ma.movie.Backend.idle;
import static com.ma.movie.Screens.footer;
import static com.ma.movie.Screens.longPress;
import static com.ma.movie.Screens.pullToRefresh;
import static com.ma.movie.Screens.row;
import static com.ma.movie.Screens.rows;
import static com.ma.movie.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.activity.detail.MovieCommentListActivity;
import com.ma.movie.activity.detail.MovieDetailActivity;
import com.ma.movie.activity.detail.MovieDetailActivityTest;
import com.ma.movie.activity.user.LoginActivity;
import com.ma.movie.model.MovieModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home list (剧情 tab) and what its rows do: open, like, comments, share, admin delete. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

  /**
   * Set by openHome, and used to read which activity a tap started.
   */
  private MainActivity main;

  @Test
  public void listsVisibleMoviesNewestFirstTenAPageAndLoadsMore() throws Exception {
    // Twelve visible movies and one with hide 1. The first page holds the ten newest, m12 down to
    // m3, and the hidden one never appears.
    for (int i = 1; i <= 12; i++) {
      movie("m" + i, 0);
    }
    movie("hidden", 1);
    ListView list = openHome();
    assertEquals("[m12, m11, m10, m9, m8, m7, m6, m5, m4, m3]", rows(list, R.id.txt_title).toString());
    assertTrue(footer(list).isShown());

    // The second page holds only m2 and m1; two is fewer than ten, so the footer hides.
    footer(list).performClick();
    idle();
    assertEquals("[m12, m11, m10, m9, m8, m7, m6, m5, m4, m3, m2, m1]", rows(list, R.id.txt_title).toString());
    assertFalse("fewer than ten came back: no more pages", footer(list).isShown());
  }

  @Test
  public void emptyStoreShowsEmptyListAndAnEmptyNextPageKeepsTheList() throws Exception {
    ListView list = openHome();
    assertEquals(0, rows(list, R.id.txt_title).size());
    assertTrue(list.isShown());
    assertFalse(footer(list).isShown());

    // Ten movies are added after the empty first load. The refresh returns exactly a full page, so
    // load more is offered. The next page then comes back empty, which hides the footer but keeps
    // the ten rows.
    for (int i = 1; i <= 10; i++) {
      movie("m" + i, 0);
    }
    pullToRefresh(list);
    idle();
    assertEquals(10, rows(list, R.id.txt_title).size());
    assertTrue("a full page may have more", footer(list).isShown());
    footer(list).performClick();
    idle();
    assertEquals(10, rows(list, R.id.txt_title).size());
    assertFalse(footer(list).isShown());
    assertTrue(list.isShown());
  }

  @Test
  public void refreshStartsAgainFromTheFirstPage() throws Exception {
    // Eleven movies make a full first page plus one row on page two.
    for (int i = 1; i <= 11; i++) {
      movie("m" + i, 0);
    }
    ListView list = openHome();
    footer(list).performClick();
    idle();
    assertEquals(11, rows(list, R.id.txt_title).size());

    // The refresh after this must replace the list rather than append to it: the new movie and the
    // ten newest old ones, without m2 and m1.
    movie("new", 0);
    pullToRefresh(list);
    idle();
    assertEquals("[new, m11, m10, m9, m8, m7, m6, m5, m4, m3]", rows(list, R.id.txt_title).toString());
  }

  @Test
  public void refreshThatFindsNoMoviesLeftEmptiesTheList() throws Exception {
    MovieModel only = movie("m1", 0);
    ListView list = openHome();
    // The delete's answer is not waited for here; the idle after the pull runs it together with
    // the refresh.
    only.delete(new UpdateListener() {
      @Override
      public void done(BmobException e) {
      }
    });
    pullToRefresh(list);
    idle();
    assertEquals(0, rows(list, R.id.txt_title).size());
  }

  @Test
  public void tappedRowOpensDetailAndBackShowsTheNewCounts() throws Exception {
    MovieModel saved = movie("m1", 0);
    ListView list = openHome();
    list.performItemClick(row(list, 1), 1, 0);
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(MovieDetailActivity.class.getName(), open.getComponent().getClassName());

    // parcelled(open) hands the detail screen the intent as it would arrive. Building that screen
    // raises the stored seeNum, and back must carry the new count into the home row.
    MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, MovieDetailActivityTest.parcelled(open)).setup().get();
    idle();
    assertEquals(1, Backend.row("MovieModel", saved.getObjectId()).getIntValue("seeNum"));
    detail.onBackPressed();
    idle();
    assertEquals("1", text(row(list, 1), R.id.txt_see));
  }

  @Test
  public void rowLikeTogglesTheStoredLikeAndCount() throws Exception {
    MovieModel saved = movie("m1", 0);
    Backend.login("fan", false);
    ListView list = openHome();

    // The first tap likes the movie: the row shows 1, the stored zanNum is 1 and one relation row
    // exists. The second tap on the same row undoes all three.
    row(list, 1).findViewById(R.id.txt_zan).performClick();
    idle();
    assertEquals("1", text(row(list, 1), R.id.txt_zan));
    assertEquals(1, Backend.row("MovieModel", saved.getObjectId()).getIntValue("zanNum"));
    assertEquals(1, Backend.table("ZanRelationModel").size());
    assertFalse("the wait dialog closes", ShadowDialog.getLatestDialog().isShowing());

    row(list, 1).findViewById(R.id.txt_zan).performClick();
    idle();
    assertEquals("0", text(row(list, 1), R.id.txt_zan));
    assertEquals(0, Backend.row("MovieModel", saved.getObjectId()).getIntValue("zanNum"));
    assertEquals(0, Backend.table("ZanRelationModel").size());
  }

  @Test
  public void rowLikeOnAMovieGoneFromTheStoreKeepsTheCountAndClosesTheWait() {
    MovieModel gone = movie("m1", 0);
    Backend.login("fan", false);
    ListView list = openHome();
    // The movie is deleted and that answer is run before the tap, so the like's update fails. The
    // row must still show 0 and the wait dialog must close.
    gone.delete(new UpdateListener() {
      @Override
      public void done(BmobException e) {
      }
    });
    idle();
    row(list, 1).findViewById(R.id.txt_zan).performClick();
    idle();
    assertEquals("0", text(row(list, 1), R.id.txt_zan));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void rowLikeLoggedOutOpensLoginAndStoresNothing() throws Exception {
    movie("m1", 0);
    ListView list = openHome();
    // With nobody logged in, the tap leads to LoginActivity and no relation is stored.
    row(list, 1).findViewById(R.id.txt_zan).performClick();
    idle();
    assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    assertEquals(0, Backend.table("ZanRelationModel").size());
  }

  @Test
  public void likesArePerUser() throws Exception {
    MovieModel saved = movie("m1", 0);
    Backend.login("first", false);
    ListView list = openHome();
    row(list, 1).findViewById(R.id.txt_zan).performClick();
    idle();

    // The user is switched without reopening the list. The second user's like adds to the first
    // one instead of toggling it off.
    Backend.login("second", false);
    row(list, 1).findViewById(R.id.txt_zan).performClick();
    idle();
    assertEquals("2", text(row(list, 1), R.id.txt_zan));
    assertEquals(2, Backend.row("MovieModel", saved.getObjectId()).getIntValue("zanNum"));
    assertEquals(2, Backend.table("ZanRelationModel").size());
  }

  @Test
  public void rowCommentCountOpensTheMoviesCommentList() {
    MovieModel saved = movie("m1", 0);
    ListView list = openHome();
    // The ids are compared because the extra is read back as its own MovieModel.
    row(list, 1).findViewById(R.id.txt_comment).performClick();
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(MovieCommentListActivity.class.getName(), open.getComponent().getClassName());
    assertEquals(saved.getObjectId(),
        ((MovieModel) open.getSerializableExtra(MovieCommentListActivity.EXTRA_MOVIE)).getObjectId());
  }

  @Test
  public void shareHandsTitleAndUrlToChooserAndAllToQq() {
    MovieModel saved = movie("m1", 0);
    ListView list = openHome();

    // The img_share_by_wc button opens a system chooser with the web URL as text and the title as
    // title. It also copies the title to the clipboard, shows a toast and closes the share dialog.
    row(list, 1).findViewById(R.id.txt_share).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.img_share_by_wc).performClick();
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(saved.getWebUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("m1", send.getStringExtra(Intent.EXTRA_TITLE));
    ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("m1", clip.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("标题已经复制到剪切板，可选择粘贴", ShadowToast.getTextOfLatestToast());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    row(list, 1).findViewById(R.id.txt_share).performClick();
    // The img_share_by_qq button targets the package com.tencent.mobileqq, with title, summary,
    // web URL and picture URL as extras.
    ShadowDialog.getLatestDialog().findViewById(R.id.img_share_by_qq).performClick();
    Intent qq = shadowOf(main).getNextStartedActivity();
    assertEquals("com.tencent.mobileqq", qq.getPackage());
    assertEquals("m1", qq.getStringExtra("title"));
    assertEquals("m1", qq.getStringExtra("summary"));
    assertEquals(saved.getWebUrl(), qq.getStringExtra("targetUrl"));
    assertEquals(saved.getMainPicUrl(), qq.getStringExtra("imageUrl"));
  }

  @Test
  public void adminLongPressDeletesTheMovieAfterTheDialog() throws Exception {
    MovieModel gone = movie("gone", 0);
    movie("kept", 0);
    Backend.login("admin", true);
    ListView list = openHome();

    // Position 0 is the header and the list is newest first, so position 2 is "gone", saved before
    // "kept". True means the app took the press. Nothing is deleted until the dialog's positive
    // button is clicked.
    assertTrue(longPress(list, 2));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("确定删除" + gone.getObjectId(), shadowOf(dialog).getMessage().toString());
    assertNotNull(Backend.row("MovieModel", gone.getObjectId()));
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertNull(Backend.row("MovieModel", gone.getObjectId()));
    assertEquals("[kept]", rows(list, R.id.txt_title).toString());
  }

  @Test
  public void otherUsersLongPressDoesNothing() throws Exception {
    MovieModel kept = movie("kept", 0);
    Backend.login("user", false);
    ListView list = openHome();
    // A non-admin's long press is not taken and opens no dialog.
    assertFalse(longPress(list, 1));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertNotNull(Backend.row("MovieModel", kept.getObjectId()));
  }

  private static MovieModel movie(String title, int hide) {
    // With hide 0 a movie is listed and with hide 1 it is not, as the first test shows. Both URLs
    // are built from the title, so the share test can compare them.
    return Backend.save(new MovieModel().setTitle(title).setHide(hide)
        .setWebUrl("http://127.0.0.1:1/" + title + ".html").setMainPicUrl("http://127.0.0.1:1/" + title + ".jpg"));
  }

  /**
   * Idling after setup lets the first page's answer arrive before the list is returned.
   */
  private ListView openHome() {
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    return main.findViewById(R.id.lv_data);
  }
}
