// Stand-in for the QQ SDK's UserInfo (com.tencent.connect): the signed-in QQ user's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

  private final Context context;
  private final QQToken token;

  public UserInfo(Context context, QQToken token) {
    this.context = context;
    this.token = token;
  }

  /** Answers on the main thread with the nickname and figureurl_2 that QQ's login answer carried. */
  public void getUserInfo(final IUiListener listener) {
    new Handler(context.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        JSONObject answer = token.getAnswer();
        if (answer == null) {
          listener.onError(new UiError("not signed in to QQ"));
          return;
        }
        try {
          listener.onComplete(new JSONObject(answer, new String[] {"nickname", "figureurl_2"}));
        } catch (JSONException e) {
          listener.onError(new UiError(e.getMessage()));
        }
      }
    });
  }
}
