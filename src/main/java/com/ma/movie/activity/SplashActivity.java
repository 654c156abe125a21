/*
 * Shows the splash layout for 3 seconds, then starts MainActivity and finishes itself 300 ms
 * later. A Timer thread does the wait and a main-thread Handler does the finish. onCreate also
 * resets the resource configuration and registers the push alias and tags. Back is ignored while
 * the splash is up.
 */
package com.ma.movie.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.ma.movie.MyApplication;
import com.ma.movie.R;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
  int MSG_FINISH = 1;
  Timer timer;
  /**
   * The Handler is created with the activity, so finish runs on the main thread even though the
   * TimerTask runs on the Timer thread.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_FINISH) {
        finish();
      }
    }
  };

  private void initPush() {
    Resources resources = getResources();
    Configuration newConfig = new Configuration();
    newConfig.setToDefaults();
    // Resources are updated with a default Configuration, keeping the current display metrics.
    resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    // The alias is registered only when it is not empty. Tags are set in every case.
    if (!"".equals(MyApplication.getInstance().alias)) {
      JPushInterface.setAlias(this, MyApplication.getInstance().alias, null);
    }
    //设置标签
    Set<String> tags = new HashSet<String>();
    tags.add("5");
    JPushInterface.setTags(this, tags, null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    timer = new Timer();
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        // The task runs once, so the timer is cancelled as soon as it fires.
        timer.cancel();
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        handler.sendEmptyMessageDelayed(MSG_FINISH, 300);
      }
    };
    timer.schedule(task, 3000);
    initPush();
  }

  @Override
  public void onBackPressed() {
  }

  @Override
  protected void onDestroy() {
    // Destroying the splash before 3 seconds cancels the pending task, so MainActivity is not
    // started.
    timer.cancel();
    super.onDestroy();
  }
}
