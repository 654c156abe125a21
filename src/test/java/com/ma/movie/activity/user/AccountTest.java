/*
 * Covers visitor and QQ login, the user info screen and logout, by driving LoginActivity,
 * MainActivity's 我的 tab and UserInfoActivity. Login results are read back from MyApplication's
 * user and isLogin flag, the _User row in Backend, and the UserModel kept in FileObjectCache or by
 * BmobUser. A restart is simulated by calling MyApplication.onCreate again. answerQq stands in for
 * the QQ screen by handing a result for its request straight back to the login screen.
 */
package com.ma.movie.activity.user;

import static com.ma.movie.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.alibaba.fastjson.JSONObject;
import com.ma.movie.Backend;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.Screens;
import com.ma.movie.activity.MainActivity;
import com.ma.movie.model.UserModel;

import lib.cache.FileObjectCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 (visitor login), 14 (QQ login) and 16 (user info and logout). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
  @After
  public void close() {
    Screens.destroyOpened();
  }

  @Test
  public void visitorIsSignedUpAsGuestShownOnMineTabAndStillLoggedInAfterRestart() throws Exception {
    // Child 3 of the bottom bar is the 我的 tab; tapping the user row while logged out starts the
    // login screen.
    ActivityController<MainActivity> main = open(MainActivity.class, null);
    ((ViewGroup) main.get().findViewById(R.id.bottom_navigation_bar)).getChildAt(3).performClick();
    main.get().findViewById(R.id.llay_user).performClick();
    Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
    // The main screen is paused while login runs and resumed afterwards; the nickname is checked
    // only after the resume.
    main.pause();

    LoginActivity login = open(LoginActivity.class, toLogin).get();
    login.findViewById(R.id.img_login_by_visitor).performClick();
    Backend.idle();
    assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
    assertTrue(login.isFinishing());
    UserModel user = MyApplication.getInstance().getUserModel();
    assertEquals("游客", Backend.row("_User", user.getObjectId()).getString("nickName"));

    main.resume();
    assertEquals("游客", ((TextView) main.get().findViewById(R.id.txt_nickname)).getText().toString());

    // The in-memory user is dropped before onCreate, so the user found after the restart must come
    // from what was stored.
    MyApplication.getInstance().setUser(null);
    MyApplication.getInstance().onCreate(); // the app starts again
    assertTrue(MyApplication.getInstance().isLogin);
    assertEquals(user.getObjectId(), MyApplication.getInstance().getUserModel().getObjectId());
    assertEquals("游客", MyApplication.getInstance().getUserModel().getNickName());
  }

  @Test
  public void qqAnswerLogsUserInUnderItsNickname() throws Exception {
    LoginActivity login = open(LoginActivity.class, null).get();
    // The extra mimics QQ's JSON answer: openid should end up under authData.qq of the _User row,
    // while nickname and figureurl_2 become the user's nickname and avatar.
    answerQq(login, Activity.RESULT_OK, new Intent().putExtra("key_response", new JSONObject()
        .fluentPut("openid", "OPEN42").fluentPut("access_token", "TOKEN").fluentPut("expires_in", "7776000")
        .fluentPut("nickname", "小马").fluentPut("figureurl_2", "http://qzapp.qlogo.cn/42/100").toJSONString()));

    assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
    assertTrue(login.isFinishing());
    UserModel user = MyApplication.getInstance().getUserModel();
    assertEquals("小马", user.getNickName());
    assertEquals("http://qzapp.qlogo.cn/42/100", user.getAvatar());
    JSONObject row = Backend.row("_User", user.getObjectId());
    assertEquals("小马", row.getString("nickName"));
    assertEquals("OPEN42", row.getJSONObject("authData").getJSONObject("qq").getString("openid"));
    // The logged-in user is also written to FileObjectCache under UserModel.class.
    assertEquals(user.getObjectId(), FileObjectCache.getInstance(login).load(UserModel.class).getObjectId());
  }

  @Test
  public void cancelledOrBrokenQqAnswerShowsTheErrorAndLogsNobodyIn() throws Exception {
    LoginActivity login = open(LoginActivity.class, null).get();
    // A cancel result shows 授权登陆取消 and closes the progress dialog.
    answerQq(login, Activity.RESULT_CANCELED, null);
    assertEquals("授权登陆取消", ShadowToast.getTextOfLatestToast());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // An OK result whose key_response is not JSON; the toast includes the raw text, and assertTrue
    // prints the toast if the check fails.
    answerQq(login, Activity.RESULT_OK, new Intent().putExtra("key_response", "expired"));
    assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("expired"));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    // Neither answer logs anyone in: the screen stays open, isLogin stays false and BmobUser has
    // no current user.
    assertFalse(login.isFinishing());
    assertFalse(MyApplication.getInstance().isLogin);
    assertNull(BmobUser.getCurrentUser(UserModel.class));
  }

  @Test
  public void userInfoShowsUserAndLogoutClearsUserCacheAndSessionSoAppStartsLoggedOut() {
    LoginActivity login = open(LoginActivity.class, null).get();
    login.findViewById(R.id.img_login_by_visitor).performClick();
    Backend.idle();

    UserInfoActivity info = open(UserInfoActivity.class, null).get();
    assertEquals("游客", ((TextView) info.findViewById(R.id.txt_name)).getText().toString());
    View logout = info.findViewById(R.id.btn_out);
    assertTrue(logout.isShown());
    // Logout finishes the screen and clears the app flag, the cached UserModel and the Bmob
    // session; the second onCreate shows nothing is restored.
    logout.performClick();
    Backend.idle();

    assertTrue(info.isFinishing());
    assertFalse(MyApplication.getInstance().isLogin);
    assertNull(FileObjectCache.getInstance(info).load(UserModel.class));
    assertNull(BmobUser.getCurrentUser(UserModel.class));
    MyApplication.getInstance().onCreate(); // the app starts again
    assertFalse(MyApplication.getInstance().isLogin);
    assertNull(BmobUser.getCurrentUser(UserModel.class));
  }

  @Test
  public void userInfoLoggedOutSaysSoHidesLogoutAndOpensLogin() {
    // With nobody logged in, the screen shows 还没登陆, hides the logout button and starts
    // LoginActivity without a tap.
    UserInfoActivity info = open(UserInfoActivity.class, null).get();
    assertEquals("还没登陆", ((TextView) info.findViewById(R.id.txt_name)).getText().toString());
    assertFalse(info.findViewById(R.id.btn_out).isShown());
    assertEquals(LoginActivity.class.getName(),
        shadowOf(info).getNextStartedActivity().getComponent().getClassName());
  }

  /** Taps the QQ button and hands QQ's answer (request code 11101) back to the login screen. */
  private static void answerQq(LoginActivity login, int resultCode, Intent data) {
    login.findViewById(R.id.img_login_by_qq).performClick();
    // The QQ tap starts a screen for result with request code 11101; receiveResult replies to that
    // same intent with the given code and data, so the login screen gets them as a result.
    ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
    assertEquals(11101, asked.requestCode);
    shadowOf(login).receiveResult(asked.intent, resultCode, data);
    // Backend.idle() runs before the caller reads toasts and login state.
    Backend.idle();
  }
}
