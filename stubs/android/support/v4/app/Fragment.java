// Stand-in for the Android support library's v4 Fragment (not available here).
package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A piece of screen with its own view, added to an activity (or to a parent fragment) by a FragmentManager. */
public class Fragment {
  FragmentActivity activity;
  View view;
  String tag;
  boolean resumed;
  private Bundle arguments;
  private FragmentManager childFragmentManager;

  public final FragmentActivity getActivity() {
    return activity;
  }

  public View getView() {
    return view;
  }

  public Bundle getArguments() {
    return arguments;
  }

  public void setArguments(Bundle arguments) {
    this.arguments = arguments;
  }

  public final String getString(int resId) {
    return activity.getString(resId);
  }

  public void startActivity(Intent intent) {
    activity.startActivity(intent);
  }

  /** The manager of the fragments placed inside this fragment's view. */
  public final FragmentManager getChildFragmentManager() {
    if (childFragmentManager == null) {
      childFragmentManager = new FragmentManager(activity, this);
      childFragmentManager.resumed = resumed;
    }
    return childFragmentManager;
  }

  public final boolean isAdded() {
    // This stays true after removal, since nothing clears activity; the support library's
    // isAdded() turns false once the fragment is removed.
    return activity != null;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroyView() {
  }

  void performResume() {
    resumed = true;
    onResume();
    if (childFragmentManager != null) {
      childFragmentManager.dispatchResume();
    }
  }

  void performPause() {
    if (childFragmentManager != null) {
      childFragmentManager.dispatchPause();
    }
    resumed = false;
    onPause();
  }

  void performDestroyView() {
    if (childFragmentManager != null) {
      childFragmentManager.dispatchDestroyView();
    }
    onDestroyView();
    view = null;
  }
}
