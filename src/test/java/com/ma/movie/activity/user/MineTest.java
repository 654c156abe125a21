/*
 * Tests the 我的 tab of MainActivity and the screens or actions its rows start. openMineTab opens
 * the tab, and tap clicks a row, calls Backend.idle() and returns the next started intent. Login
 * state decides whether the user and likes rows lead to login or to the user's own screens. The
 * update row is checked against AppVersion rows saved into Backend, and the nested AppVersion
 * class gives the tests that row type.
 */
package com.ma.movie.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;

import com.ma.movie.Backend;
import com.ma.movie.R;
import com.ma.movie.Screens;
import com.ma.movie.activity.MainActivity;
import com.ma.movie.activity.other.AboutActivity;
import com.ma.movie.activity.other.StatementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 (the 我的 tab) and 18 (the update check from its 检查更新 row). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
  /** A row of the update table, as Bmob's AppVersion. */
  public static class AppVersion extends BmobObject {
    /**
     * Set only through setVersion_i; a saved row with 7 makes the update check offer a dialog,
     * while no row makes it report the newest version.
     */
    private int versionI;

    public int getVersion_i() {
      return versionI;
    }

    public void setVersion_i(int versionI) {
      this.versionI = versionI;
    }
  }

  @After
  public void close() {
    Screens.destroyOpened();
  }

  @Test
  public void loggedOutShowsClickToLoginAndRowsOpenLoginStatementAboutAndQqChat() {
    MainActivity activity = openMineTab();
    assertEquals("点击登陆", nickname(activity));
    // Logged out, both the user row and the likes row lead to login.
    assertEquals(LoginActivity.class.getName(), tap(activity, R.id.llay_user).getComponent().getClassName());
    assertEquals(LoginActivity.class.getName(), tap(activity, R.id.llay_zan).getComponent().getClassName());
    Intent statement = tap(activity, R.id.llay_statement);
    assertEquals(StatementActivity.class.getName(), statement.getComponent().getClassName());
    Screens.open(StatementActivity.class, statement); // the screen comes up
    Intent about = tap(activity, R.id.llay_about);
    assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    Screens.open(AboutActivity.class, about);
    Intent chat = tap(activity, R.id.llay_contact);
    assertEquals(Intent.ACTION_VIEW, chat.getAction());
    // The contact row opens an ACTION_VIEW intent on the mqqwpa chat scheme with a fixed uin.
    assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000001", chat.getDataString());
  }

  @Test
  public void contactRowWithoutQqSaysItFailed() {
    MainActivity activity = openMineTab();
    shadowOf(activity.getApplication()).checkActivities(true); // no app takes mqqwpa:
    tap(activity, R.id.llay_contact);
    // With checkActivities on, Robolectric makes starting an unresolvable intent fail, and the tab
    // then shows 操作失败 without crashing.
    assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void loggedInShowsNicknameAndRowsOpenUserInfoAndLikes() {
    // Login comes before the tab opens, so the tab reads the user as it starts.
    Backend.login("小马", false);
    MainActivity activity = openMineTab();
    assertEquals("小马", nickname(activity));
    assertEquals(UserInfoActivity.class.getName(), tap(activity, R.id.llay_user).getComponent().getClassName());
    assertEquals(MyZanActivity.class.getName(), tap(activity, R.id.llay_zan).getComponent().getClassName());
  }

  @Test
  public void updateCheckSaysLatestElseShowsDialogWhoseDownloadSaysDownloading() {
    MainActivity activity = openMineTab();
    tap(activity, R.id.llay_update);
    // With no AppVersion row saved, the check reports 此为最新版本.
    assertEquals("此为最新版本", ShadowToast.getTextOfLatestToast());

    AppVersion newer = new AppVersion();
    // Version 7 is taken as newer than the app, so the same row now opens a dialog.
    newer.setVersion_i(7);
    Backend.save(newer);
    tap(activity, R.id.llay_update);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // The positive button starts the download and shows 下载中.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Backend.idle();
    assertEquals("下载中", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void closingTheUpdateDialogClosesTheApp() {
    MainActivity activity = openMineTab();
    AppVersion newer = new AppVersion();
    newer.setVersion_i(7);
    Backend.save(newer);
    tap(activity, R.id.llay_update);
    // The negative button finishes MainActivity, so declining the update closes the app.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    Backend.idle();
    assertTrue(activity.isFinishing());
  }

  private MainActivity openMineTab() {
    MainActivity main = Screens.open(MainActivity.class, null).get();
    ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(3).performClick();
    return main;
  }

  private static String nickname(MainActivity activity) {
    return ((TextView) activity.findViewById(R.id.txt_nickname)).getText().toString();
  }

  /** Taps a row of the tab and answers the screen it starts (null if none). */
  private static Intent tap(MainActivity activity, int row) {
    activity.findViewById(row).performClick();
    // Idling before reading the started intent lets rows that wait on backend replies, such as the
    // update check, act first.
    Backend.idle();
    return shadowOf(activity).getNextStartedActivity();
  }
}
