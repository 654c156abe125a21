// Stand-in for the Bmob SDK's BmobUser: the store's _User table and the user logged in on this device.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;

import com.alibaba.fastjson.JSONObject;

public class BmobUser extends BmobObject {
  private String username;
  private String password;

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /** Stores a new user, unless the username is taken, and answers this user. */
  public <T> void signUp(final SaveListener<T> listener) {
    final JSONObject row = Bmob.toRow(this);
    Bmob.post(new Runnable() {
      @Override
      public void run() {
        for (Object user : Bmob.rows("_User")) {
          if (row.getString("username").equals(((JSONObject) user).getString("username"))) {
            listener.done(null, new BmobException(202, "username '" + row.getString("username") + "' already taken."));
            return;
          }
        }
        stored(Bmob.insert("_User", row));
        listener.done((T) BmobUser.this, null);
      }
    });
  }

  /** Logs in the user with this username and password, and answers it as the store holds it. */
  public <T> void login(final SaveListener<T> listener) {
    final String name = username;
    final String secret = password;
    Bmob.post(new Runnable() {
      @Override
      public void run() {
        for (Object user : Bmob.rows("_User")) {
          JSONObject row = (JSONObject) user;
          if (name.equals(row.getString("username")) && secret.equals(row.getString("password"))) {
            Bmob.setUser(row.getString("objectId"));
            listener.done((T) Bmob.toObject(row, BmobUser.this.getClass()), null);
            return;
          }
        }
        listener.done(null, new BmobException(101, "username or password incorrect."));
      }
    });
  }

  /** The logged-in user as the store holds it now, or null. */
  public static <T> T getCurrentUser(Class<T> type) {
    JSONObject row = Bmob.get("_User", Bmob.user());
    return row == null ? null : Bmob.toObject(row, type);
  }

  public static void logOut() {
    Bmob.setUser(null);
  }

  /** Logs in the user tied to that account of the sns, first storing one if there is none, and answers it. */
  public static void loginWithAuthData(final BmobThirdUserAuth auth, final LogInListener<org.json.JSONObject> listener) {
    Bmob.post(new Runnable() {
      @Override
      public void run() {
        JSONObject found = null;
        for (Object user : Bmob.rows("_User")) {
          JSONObject authData = ((JSONObject) user).getJSONObject("authData");
          if (authData != null && authData.containsKey(auth.snsType)
                  && auth.userId.equals(authData.getJSONObject(auth.snsType).getString("openid"))) {
            found = (JSONObject) user;
          }
        }
        if (found == null) {
          JSONObject account = new JSONObject().fluentPut("openid", auth.userId)
                  .fluentPut("access_token", auth.accessToken).fluentPut("expires_in", auth.expiresIn);
          found = Bmob.insert("_User", new JSONObject().fluentPut("username", auth.snsType + auth.userId)
                  .fluentPut("authData", new JSONObject().fluentPut(auth.snsType, account)));
        }
        Bmob.setUser(found.getString("objectId"));
        listener.done(new org.json.JSONObject(Bmob.toObject(found, JSONObject.class)), null);
      }
    });
  }

  /** An account of a social network (sns type "qq"): its token and the user's id there. */
  public static class BmobThirdUserAuth {
    private final String snsType;
    private final String accessToken;
    private final String expiresIn;
    private final String userId;

    public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
      this.snsType = snsType;
      this.accessToken = accessToken;
      this.expiresIn = expiresIn;
      this.userId = userId;
    }
  }
}
