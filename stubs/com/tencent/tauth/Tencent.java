// Stand-in for the QQ SDK's Tencent (com.tencent.tauth): sign-in and sharing handed to the QQ app by intents.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

  /** The QQ app's package. */
  private static final String QQ_PACKAGE = "com.tencent.mobileqq";
  /** The action of the intent that opens QQ's login. */
  private static final String ACTION_LOGIN = "com.tencent.qq.LOGIN";
  /** The request code QQ's login is opened with. */
  private static final int REQUEST_LOGIN = 11101;
  /** The extra of QQ's result intent that holds its JSON answer (openid, access_token, expires_in, nickname, figureurl_2). */
  private static final String KEY_RESPONSE = "key_response";

  /** The instance whose login is waiting for QQ's answer. */
  private static Tencent loggingIn;

  private final String appId;
  private QQToken token = new QQToken();

  private Tencent(String appId) {
    this.appId = appId;
  }

  public static Tencent createInstance(String appId, Context context) {
    return new Tencent(appId);
  }

  /** Forgets the signed-in user. */
  public void logout(Context context) {
    token = new QQToken();
  }

  /**
   * Opens QQ's login for a result (REQUEST_LOGIN); the caller hands the result to handleResultData, which answers
   * the listener given there.
   */
  public void login(Activity activity, String scope, IUiListener listener) {
    loggingIn = this;
    Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE).putExtra("appid", appId).putExtra("scope", scope);
    activity.startActivityForResult(intent, REQUEST_LOGIN);
  }

  /** Hands QQ's JSON answer (KEY_RESPONSE) to onComplete and keeps it for UserInfo; onCancel when there is none. */
  public static void handleResultData(Intent data, IUiListener listener) {
    String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
    if (response == null) {
      listener.onCancel();
      return;
    }
    try {
      JSONObject answer = new JSONObject(response);
      loggingIn.token.setAnswer(answer);
      listener.onComplete(answer);
    } catch (JSONException e) {
      listener.onError(new UiError(e.getMessage()));
    }
  }

  public void setOpenId(String openId) {
    token.setOpenId(openId);
  }

  public String getOpenId() {
    return token.getOpenId();
  }

  public void setAccessToken(String accessToken, String expiresIn) {
    token.setAccessToken(accessToken, expiresIn);
  }

  public String getAccessToken() {
    return token.getAccessToken();
  }

  public String getExpiresIn() {
    return token.getExpiresIn();
  }

  public QQToken getQQToken() {
    return token;
  }

  /** Hands the share (the Bundle, as extras) to the QQ app. */
  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params));
  }
}
