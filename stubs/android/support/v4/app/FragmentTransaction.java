// Stand-in for the Android support library's v4 FragmentTransaction (not available here).
package android.support.v4.app;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Collects adds, replaces, hides and shows; commit() applies them at once, in order. */
public class FragmentTransaction {
  private final FragmentManager manager;
  private final List<Runnable> operations = new ArrayList<Runnable>();

  FragmentTransaction(FragmentManager manager) {
    this.manager = manager;
  }

  public FragmentTransaction add(final int containerViewId, final Fragment fragment) {
    operations.add(new Runnable() {
      @Override
      public void run() {
        manager.add(containerViewId, fragment);
      }
    });
    return this;
  }

  public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
    fragment.tag = tag;
    return add(containerViewId, fragment);
  }

  /** Removes the fragments shown in the container, then adds this one there. */
  public FragmentTransaction replace(final int containerViewId, final Fragment fragment) {
    operations.add(new Runnable() {
      @Override
      public void run() {
        manager.removeAll(containerViewId);
      }
    });
    return add(containerViewId, fragment);
  }

  public FragmentTransaction hide(Fragment fragment) {
    return setVisibility(fragment, View.GONE);
  }

  public FragmentTransaction show(Fragment fragment) {
    return setVisibility(fragment, View.VISIBLE);
  }

  private FragmentTransaction setVisibility(final Fragment fragment, final int visibility) {
    operations.add(new Runnable() {
      @Override
      public void run() {
        fragment.getView().setVisibility(visibility);
      }
    });
    return this;
  }

  public void commit() {
    // This runs the operations at once; the support library's commit() only schedules them for
    // later on the main thread.
    for (Runnable operation : operations) {
      operation.run();
    }
  }
}
