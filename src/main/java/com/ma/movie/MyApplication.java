package com.ma.movie;

import android.app.Application;

import cn.bmob.v3.Bmob;

import com.ma.movie.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import lib.cache.FileObjectCache;

public class MyApplication extends Application {
  private static final String BMOB_APP_KEY = "juyoucai";

  private static MyApplication instance;

  /** objectId of the logged-in user (the push alias), "" when nobody is logged in. */
  public String alias = "";
  /** Set once MainActivity has checked for an update in this run. */
  public boolean updateChecked;
  public boolean isLogin;

  private UserModel user;

  public static MyApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Set before the other calls so getInstance() already answers while the rest of onCreate runs.
    instance = this;
    Bmob.initialize(this, BMOB_APP_KEY);
    ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    // the user LoginActivity saved; after a logout the file holds "" and nobody is logged in
    setUser(FileObjectCache.getInstance(this).load(UserModel.class));
  }

  /** The logged-in user, or null (getUser() would clash with Context.getUser() in android-all). */
  public UserModel getUserModel() {
    return user;
  }

  /** Logs the user in, or out with null (in memory only). */
  public void setUser(UserModel user) {
    this.user = user;
    // isLogin and alias are derived from user only here. Setting them anywhere else can leave the
    // three out of step.
    isLogin = user != null;
    alias = user != null ? user.getObjectId() : "";
  }
}
