/*
 * Fragment counterpart of BaseActivity's loading and EventBus handling. The dialog is built on
 * getActivity(), so showLoading needs the fragment attached. Registration ends in onDestroyView,
 * so a fragment whose view is rebuilt has to call initBase again to keep receiving events.
 */
package com.ma.movie;

import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

import lib.widget.LoadingDialog;

public class BaseFragment extends Fragment {
  private LoadingDialog loadingDialog;

  /** Registers the fragment on EventBus for its onEventMainThread handlers, until its view goes. */
  public void initBase() {
    EventBus.getDefault().register(this);
  }

  public void showLoading(String message, boolean cancelable, boolean cancelOnTouchOutside) {
    hideLoading();
    loadingDialog = new LoadingDialog(getActivity(), message, cancelable, cancelOnTouchOutside);
    loadingDialog.show();
  }

  public void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  @Override
  public void onDestroyView() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroyView();
  }
}
