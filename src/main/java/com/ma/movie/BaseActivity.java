/*
 * Base screen that ties EventBus registration to its life and keeps at most one loading dialog:
 * initBase registers, onDestroy unregisters, and showLoading first dismisses any dialog still
 * open, so repeated calls never stack dialogs.
 */
package com.ma.movie;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import de.greenrobot.event.EventBus;

import lib.widget.LoadingDialog;

public class BaseActivity extends FragmentActivity {
  private LoadingDialog loadingDialog;

  public Context getContext() {
    return this;
  }

  /** Registers the screen on EventBus for its onEventMainThread handlers. */
  public void initBase() {
    EventBus.getDefault().register(this);
  }

  public void showLoading(String message, boolean cancelable, boolean cancelOnTouchOutside) {
    dismissLoading();
    loadingDialog = new LoadingDialog(this, message, cancelable, cancelOnTouchOutside);
    loadingDialog.show();
  }

  public void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  public void closeActivity() {
    finish();
  }

  @Override
  protected void onDestroy() {
    // The check lets a screen that never called initBase be destroyed without unregistering an
    // object EventBus does not hold.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
  }
}
