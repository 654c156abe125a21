// Stand-in for the Android support library's v4 FragmentManager (not available here).
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the fragments of an activity, or of a parent fragment (a child manager, which looks its containers up
 * inside the parent's view), and runs their lifecycle with its host's.
 */
public class FragmentManager {
  private final FragmentActivity activity;
  private final Fragment parent;
  private final List<Fragment> fragments = new ArrayList<Fragment>();
  boolean resumed;

  FragmentManager(FragmentActivity activity, Fragment parent) {
    this.activity = activity;
    this.parent = parent;
  }

  public FragmentTransaction beginTransaction() {
    return new FragmentTransaction(this);
  }

  /** Creates the fragment's view in the container with that id, and resumes it if the host is resumed. */
  void add(int containerViewId, Fragment fragment) {
    ViewGroup container = container(containerViewId);
    fragment.activity = activity;
    fragments.add(fragment);
    fragment.view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
    // A null from onCreateView makes addView fail here; the support library simply adds no view
    // then.
    container.addView(fragment.view);
    if (resumed) {
      fragment.performResume();
    }
  }

  /** The container with that id, in the activity's window or in the parent fragment's view. */
  private ViewGroup container(int containerViewId) {
    View root = parent == null ? activity.getWindow().getDecorView() : parent.getView();
    return root.findViewById(containerViewId);
  }

  public Fragment findFragmentByTag(String tag) {
    for (Fragment fragment : fragments) {
      if (tag != null && tag.equals(fragment.tag)) {
        return fragment;
      }
    }
    return null;
  }

  /** Takes the fragments in the container with that id out of it, their views destroyed. */
  void removeAll(int containerViewId) {
    ViewGroup container = container(containerViewId);
    for (Fragment fragment : new ArrayList<Fragment>(fragments)) {
      if (fragment.view != null && fragment.view.getParent() == container) {
        container.removeView(fragment.view);
        fragment.performDestroyView();
        fragments.remove(fragment);
      }
    }
  }

  void dispatchResume() {
    resumed = true;
    for (Fragment fragment : fragments) {
      fragment.performResume();
    }
  }

  void dispatchPause() {
    resumed = false;
    for (Fragment fragment : fragments) {
      fragment.performPause();
    }
  }

  void dispatchDestroyView() {
    for (Fragment fragment : fragments) {
      fragment.performDestroyView();
    }
  }
}
