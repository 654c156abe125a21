// Stand-in for the QQ SDK's QQToken (com.tencent.connect.auth): the signed-in QQ user's token and QQ's login answer.
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {

  private String openId;
  private String accessToken;
  private String expiresIn;
  private JSONObject answer;

  public String getOpenId() {
    return openId;
  }

  public void setOpenId(String openId) {
    this.openId = openId;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getExpiresIn() {
    return expiresIn;
  }

  public void setAccessToken(String accessToken, String expiresIn) {
    this.accessToken = accessToken;
    this.expiresIn = expiresIn;
  }

  /** The JSON answer QQ's login gave, or null before a login. */
  public JSONObject getAnswer() {
    return answer;
  }

  public void setAnswer(JSONObject answer) {
    this.answer = answer;
  }
}
