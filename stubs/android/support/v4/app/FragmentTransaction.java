// Stand-in for the Android support library's v4 FragmentTransaction (not available here).
package android.support.v4.app;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Collects adds, hides and shows; commit() applies them at once, in order. */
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
    for (Runnable operation : operations) {
      operation.run();
    }
  }
}
