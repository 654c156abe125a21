/*
 * Drives the picture tab of MainActivity end to end against a local HttpServer whose root context
 * answers every path with the GIF bytes; one test adds extra contexts for an error answer and a
 * cut-short answer. openPage starts MainActivity, taps the second bottom tab, picks a type page
 * through the indicator's tab strip and populates that page's ListView. Picture rows are then read
 * from child 1 onward. Downloads finish off the main thread, so waitFor polls and idles until a
 * view state or a file appears. The server is started before each test and stopped after it.
 */
package com.ma.movie.activity.funny.img;

import static com.ma.movie.Screens.count;
import static com.ma.movie.Screens.longPress;
import static com.ma.movie.Screens.pullToRefresh;
import static com.ma.movie.Screens.state;
import static com.ma.movie.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.ma.movie.Backend;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.activity.MainActivity;
import com.ma.movie.activity.funny.FunnyCommentListActivity;
import com.ma.movie.activity.user.LoginActivity;
import com.ma.movie.model.FunImgModel;
import com.ma.movie.model.FunnyTypeModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import lib.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

/** 笑图: the type tabs, the picture and GIF rows, the preview and its share, likes and the admin's delete. */
@RunWith(RobolectricTestRunner.class)
public class FunnyImgTest {
  /** A 1x1 GIF: what the picture server hands out. */
  private static final byte[] GIF = hex("47494638396101000100800000000000ffffff21f90401000000002c00000000010001000002024401003b");
  private HttpServer server;
  /**
   * Loopback URL with the port the system picked, ending in a slash so picture paths can be
   * appended directly.
   */
  private String base;
  /**
   * Kept so a test can drive the activity's lifecycle down to destroy. Each openTab call replaces
   * both this and main.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity main;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The root context handles every path that no more specific context claims, so any URL built
    // from base gets status 200, the exact GIF length and the GIF bytes.
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, GIF.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(GIF);
      }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  @Test
  public void picturesTabListsVisibleTypesPreviewsAndSharesCachedPictureAndTogglesLike() throws Exception {
    Backend.save(new FunnyTypeModel().setName("搞笑"));
    Backend.save(new FunnyTypeModel().setName("藏起的").setHide(1));
    // Only this picture is listed. The hidden one and the one of an unlisted type must not appear,
    // which leaves a single row.
    FunImgModel cat = Backend.save(picture("猫", "搞笑").setOriginalUrl(base + "cat.gif"));
    Backend.save(picture("藏", "搞笑").setHide(1));
    Backend.save(picture("狗", "别的"));
    Backend.login("看客", false);

    ListView list = openPage(0);
    assertEquals("[搞笑]", tabTitles());
    assertEquals(1, count(list));
    // The first picture row is child 1 of the list, not child 0.
    View row = list.getChildAt(1);
    assertEquals("猫", text(row, R.id.txt_title));
    row.findViewById(R.id.img_thumb).performClick();
    View preview = main.findViewById(R.id.rlay_preview);
    assertEquals(View.VISIBLE, preview.getVisibility());
    assertEquals("猫", text(preview, R.id.txt_title));
    // The cache file for the original URL is looked up and awaited before sharing, because the
    // share below is checked against this very file.
    File cached = ImageLoader.getInstance().getDiskCache().get(base + "cat.gif");
    waitFor(cached::exists);
    preview.findViewById(R.id.img_share).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.txt_other).performClick();
    Intent sent = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    // The shared stream must be the cache file itself, matched by name and by bytes equal to what
    // the server sent.
    File shared = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    assertEquals(cached.getName(), shared.getName());
    assertArrayEquals(GIF, Files.readAllBytes(shared.toPath()));

    // Likes toggle: one tap stores zanNum 1 and one relation row, and the next tap returns both to
    // 0.
    row.findViewById(R.id.txt_zan).performClick();
    Backend.idle();
    assertEquals("1", text(row, R.id.txt_zan));
    assertEquals(1, Backend.row("FunImgModel", cat.getObjectId()).getIntValue("zanNum"));
    assertEquals(1, Backend.table("FunZanRelationModel").size());
    row.findViewById(R.id.txt_zan).performClick();
    Backend.idle();
    assertEquals("0", text(row, R.id.txt_zan));
    assertEquals(0, Backend.row("FunImgModel", cat.getObjectId()).getIntValue("zanNum"));
    assertEquals(0, Backend.table("FunZanRelationModel").size());
  }

  @Test
  public void gifRowDownloadsAndShowsTheGifOrMarksAFailureAndCountsLikesAndComments() throws Exception {
    // Binds a free port and closes it at once, so nothing is listening there when this row's GIF
    // is fetched.
    ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/lost.gif";
    closed.close();
    Backend.save(new FunnyTypeModel().setName("GIF"));
    Backend.save(picture("断", "GIF").setOriginalUrl(refused));
    FunImgModel dance = Backend.save(picture("舞", "GIF").setOriginalUrl(base + "dance.gif").setCommentNum(4));
    Backend.login("看客", false);

    ListView list = openPage(0);
    // Two GIF rows. The one saved later, 舞, is child 1, and the refused one is child 2; the
    // assertions below depend on that order.
    assertEquals(2, count(list));
    View row = list.getChildAt(1);
    View failed = list.getChildAt(2);
    assertEquals("舞", text(row, R.id.txt_title));
    assertEquals("4", text(row, R.id.txt_comment));
    row.findViewById(R.id.img_thumb).performClick();
    ImageView gif = row.findViewById(R.id.gif_view);
    // Tapping the thumb starts the download. On success the GIF view shows a GifDrawable and the
    // thumb is hidden.
    waitFor(() -> gif.getVisibility() == View.VISIBLE);
    assertTrue(gif.getDrawable() instanceof GifDrawable);
    assertEquals(View.GONE, row.findViewById(R.id.img_thumb).getVisibility());

    failed.findViewById(R.id.img_thumb).performClick();
    // On failure the status icon shows the warning mipmap, the thumb stays visible and the GIF
    // view stays hidden.
    waitFor(() -> failed.findViewById(R.id.img_status).getVisibility() == View.VISIBLE);
    assertEquals(R.mipmap.ic_warn_a,
        shadowOf(failed.findViewById(R.id.img_status).getBackground()).getCreatedFromResId());
    assertEquals(View.GONE, failed.findViewById(R.id.gif_view).getVisibility());
    assertEquals(View.VISIBLE, failed.findViewById(R.id.img_thumb).getVisibility());

    row.findViewById(R.id.txt_zan).performClick();
    Backend.idle();
    assertEquals("1", text(row, R.id.txt_zan));
    assertEquals(1, Backend.row("FunImgModel", dance.getObjectId()).getIntValue("zanNum"));
    row.findViewById(R.id.txt_comment).performClick();
    Intent comments = shadowOf(main).getNextStartedActivity();
    assertEquals(FunnyCommentListActivity.class.getName(), comments.getComponent().getClassName());
    // The comment tap sends the item itself as a Serializable extra, checked here by its object
    // id.
    assertEquals(dance.getObjectId(), ((FunImgModel) comments
        .getSerializableExtra(FunnyCommentListActivity.EXTRA_FUN_IMG_MODEL)).getObjectId());
  }

  @Test
  public void gifAnsweredWithAnErrorOrCutShortIsMarkedFailedAndNotKept() throws Exception {
    // These more specific contexts take priority over the root context. One answers with a 404 and
    // a text body. The other promises the full GIF length with a 200 but closes after 10 bytes.
    server.createContext("/missing.gif", exchange -> {
      byte[] body = "Not Found".getBytes();
      exchange.sendResponseHeaders(404, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.createContext("/cut.gif", exchange -> {
      exchange.sendResponseHeaders(200, GIF.length);
      exchange.getResponseBody().write(GIF, 0, 10);
      exchange.close();
    });
    Backend.save(new FunnyTypeModel().setName("GIF"));
    FunImgModel cut = Backend.save(picture("断", "GIF").setOriginalUrl(base + "cut.gif"));
    FunImgModel missing = Backend.save(picture("无", "GIF").setOriginalUrl(base + "missing.gif"));
    ListView list = openPage(0);
    View[] rows = {list.getChildAt(1), list.getChildAt(2)};
    for (FunImgModel gif : new FunImgModel[] {missing, cut}) {
      // missing was saved last, so it appears in row 1 and cut in row 2.
      View row = rows[gif == missing ? 0 : 1];
      assertEquals(gif.getTitle(), text(row, R.id.txt_title));
      row.findViewById(R.id.img_thumb).performClick();
      waitFor(() -> row.findViewById(R.id.img_status).getVisibility() == View.VISIBLE);
      // Neither failed download may leave a file named after the object id in the GIF cache
      // folder.
      assertFalse(new File(FileUtil.getCacheDir(FileUtil.gifDir), gif.getObjectId() + ".gif").exists());
    }
  }

  @Test
  public void leavingTheScreenWhileItsPagesRefreshIgnoresTheLateAnswers() throws Exception {
    Backend.save(new FunnyTypeModel().setName("搞笑"));
    Backend.save(new FunnyTypeModel().setName("GIF"));
    Backend.save(picture("猫", "搞笑"));
    Backend.save(picture("舞", "GIF"));
    ListView pictures = openPage(0);
    ViewGroup pages = main.findViewById(R.id.viewpager);
    // Refreshes the first page and the second type page, whose list sits in the pager's second
    // child. The activity is destroyed before the answers are idled in, and the test passes if
    // nothing throws.
    for (ListView list : new ListView[] {pictures, pages.getChildAt(1).findViewById(R.id.lv_data)}) {
      pullToRefresh(list);
    }
    controller.pause().stop().destroy();
    Backend.idle();
  }

  @Test
  public void refreshThatFindsThePicturesGoneSaysNoData() throws Exception {
    Backend.save(new FunnyTypeModel().setName("搞笑"));
    FunImgModel cat = Backend.save(picture("猫", "搞笑"));
    ListView pictures = openPage(0);
    // Deletes the picture behind the open page, so the pull to refresh finds no rows.
    cat.delete(new UpdateListener() {
      @Override
      public void done(BmobException e) {
      }
    });
    pullToRefresh(pictures);
    Backend.idle();
    assertEquals("暂无数据", state(((View) pictures.getParent()).findViewById(R.id.frame_progress)));
  }

  @Test
  public void adminsLongPressDeletesPictureAndGifRowsAfterTheDialog() throws Exception {
    Backend.save(new FunnyTypeModel().setName("搞笑"));
    Backend.save(new FunnyTypeModel().setName("GIF"));
    FunImgModel cat = Backend.save(picture("猫", "搞笑"));
    FunImgModel dance = Backend.save(picture("舞", "GIF"));
    Backend.login("管理员", true);

    // A fresh MainActivity is opened for each of the two type pages. An admin's long press on the
    // first row opens a dialog whose message names the row's object id, and confirming it empties
    // the list.
    for (int page = 0; page < 2; page++) {
      ListView list = openPage(page);
      assertTrue(longPress(list, 1));
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("确定删除" + (page == 0 ? cat : dance).getObjectId(),
          shadowOf(dialog).getMessage().toString());
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      Backend.idle();
      assertEquals(0, count(list));
    }
    // Both deletions reached the stored table, not only the lists.
    assertEquals(0, Backend.table("FunImgModel").size());
  }

  @Test
  public void anotherUsersOrALoggedOutLongPressDoesNothing() throws Exception {
    Backend.save(new FunnyTypeModel().setName("搞笑"));
    Backend.save(new FunnyTypeModel().setName("GIF"));
    Backend.save(picture("猫", "搞笑"));
    Backend.save(picture("舞", "GIF"));
    Backend.login("看客", false);
    // A long press by a non-admin user is not handled on either page, and neither is one after the
    // user is cleared. No dialog appears and nothing is deleted.
    assertFalse(longPress(openPage(0), 1));
    assertFalse(longPress(openPage(1), 1));
    MyApplication.getInstance().setUser(null);
    assertFalse(longPress(openPage(0), 1));
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals(2, Backend.table("FunImgModel").size());
  }

  @Test
  public void likeLoggedOutOpensLoginAndShareBeforeThePictureLoadedWaits() throws Exception {
    Backend.save(new FunnyTypeModel().setName("搞笑"));
    Backend.save(picture("猫", "搞笑"));
    // With the server stopped, the picture never loads before the share tap below.
    server.stop(0);
    ListView list = openPage(0);
    View row = list.getChildAt(1);
    row.findViewById(R.id.txt_zan).performClick();
    assertEquals(LoginActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    assertEquals(0, Backend.table("FunZanRelationModel").size());

    row.findViewById(R.id.img_thumb).performClick();
    main.findViewById(R.id.img_share).performClick();
    assertEquals("还没有加载完成，请稍后", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void withoutAVisibleTypeThePictureTabSaysNoData() {
    Backend.save(new FunnyTypeModel().setName("藏起的").setHide(1));
    openTab();
    // Only hidden types exist, so the indicator is not shown and the page holding the preview
    // reports no data.
    assertFalse(main.findViewById(R.id.indicator).isShown());
    View page = (View) main.findViewById(R.id.rlay_preview).getParent();
    assertEquals("暂无数据", state(page.findViewById(R.id.frame_progress)));
  }

  private FunImgModel picture(String title, String type) {
    // The thumb URL is built from the title's hash code, so each title gets its own path on the
    // local server; the root context answers all of them.
    return new FunImgModel().setTitle(title).setType(type).setThumbUrl(base + title.hashCode() + ".gif");
  }

  /** Starts the main screen, opens the 笑图 tab and the type page at index, and lays its list out. */
  private ListView openPage(int index) {
    openTab();
    // The indicator's first child is the strip holding one tab view per visible type, in order.
    ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
    tabs.getChildAt(index).performClick();
    ListView list = ((ViewGroup) main.findViewById(R.id.viewpager)).getChildAt(index).findViewById(R.id.lv_data);
    // populateItems lays out the list's rows, so getChildAt can reach them without a real layout
    // pass.
    shadowOf(list).populateItems();
    return list;
  }

  private void openTab() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    main = controller.get();
    Backend.idle();
    ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(1).performClick();
    Backend.idle();
  }

  private String tabTitles() {
    ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
    StringBuilder titles = new StringBuilder();
    for (int i = 0; i < tabs.getChildCount(); i++) {
      // No separator before the first title, so a single type reads "[搞笑]", as asserted above.
      titles.append(i == 0 ? "" : ", ").append(((TextView) tabs.getChildAt(i)).getText());
    }
    return "[" + titles + "]";
  }

  /** Runs the main thread's tasks until the condition holds (the downloads run on other threads). */
  private static void waitFor(Callable<Boolean> condition) throws Exception {
    // Runs at most 500 rounds of 20 ms, about 10 seconds, idling each time so posted results reach
    // the views. The final assertion fails the test if the condition still does not hold.
    for (int i = 0; i < 500 && !condition.call(); i++) {
      Thread.sleep(20);
      Backend.idle();
    }
    assertTrue(condition.call());
  }

  private static byte[] hex(String s) {
    // Each pair of hex digits becomes one byte, and the cast wraps values above 127, so "ff" gives
    // -1. An odd-length input drops its last digit.
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) {
      b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    }
    return b;
  }
}
