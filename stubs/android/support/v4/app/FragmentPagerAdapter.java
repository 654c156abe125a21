// Stand-in for the Android support library's v4 FragmentPagerAdapter (not available here).
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** A pager adapter whose pages are fragments, added through the given manager into the pager. */
public abstract class FragmentPagerAdapter extends PagerAdapter {
  private final FragmentManager manager;

  public FragmentPagerAdapter(FragmentManager fm) {
    manager = fm;
  }

  public abstract Fragment getItem(int position);

  @Override
  public View instantiateItem(ViewGroup container, int position) {
    Fragment fragment = getItem(position);
    manager.beginTransaction().add(container.getId(), fragment).commit();
    return fragment.getView();
  }
}
