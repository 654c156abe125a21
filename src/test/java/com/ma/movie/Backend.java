package com.ma.movie;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ma.movie.model.UserModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Test helper: feeds the Bmob replacement as the backend's content would, and reads back what the app stored. */
public final class Backend {

  private Backend() {
  }

  /** Runs what is posted to the main thread (Bmob's answers, clicks, lifecycle). */
  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Saves an object through the Bmob replacement and waits for the answer. */
  public static <T extends BmobObject> T save(T object) {
    // An array, because the anonymous listener can only write through a final reference.
    final BmobException[] error = new BmobException[1];
    object.save(new SaveListener<String>() {
      @Override
      public void done(String objectId, BmobException e) {
        error[0] = e;
      }
    });
    // The answer arrives on the main looper, so it must run before error is read.
    idle();
    assertNull(error[0]);
    return object;
  }

  /** Signs a user up and logs them into the app, as LoginActivity leaves it. */
  public static UserModel login(String nickName, boolean admin) {
    UserModel user = new UserModel();
    // The nanoTime suffix keeps usernames unique, so the same nickName can sign up again in one
    // run.
    user.setUsername(nickName + System.nanoTime());
    user.setPassword("secret");
    user.setNickName(nickName);
    user.setAdmin(admin);
    final BmobException[] error = new BmobException[1];
    user.signUp(new SaveListener<UserModel>() {
      @Override
      public void done(UserModel u, BmobException e) {
        error[0] = e;
      }
    });
    idle();
    assertNull(error[0]);
    // In memory only: nothing is written to FileObjectCache.
    MyApplication.getInstance().setUser(user);
    return user;
  }

  /** The rows the store holds in a table (by class name, "_User" for users). */
  public static JSONArray table(String name) throws Exception {
    File file = new File(MyApplication.getInstance().getFilesDir(), "bmob.json");
    JSONObject store = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    JSONArray rows = store.getJSONObject("tables").getJSONArray(name);
    // A table that never got a row is absent from the file, so this returns an empty array rather
    // than null.
    return rows == null ? new JSONArray() : rows;
  }

  /** The one row with this objectId. */
  public static JSONObject row(String table, String objectId) throws Exception {
    for (Object row : table(table)) {
      if (objectId.equals(((JSONObject) row).getString("objectId"))) {
        return (JSONObject) row;
      }
    }
    // null when no row has this objectId.
    return null;
  }
}
