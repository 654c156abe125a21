// Stand-in for the Android support library's v4 PagerAdapter (not available here).
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the pages of a ViewPager. */
public abstract class PagerAdapter {
  public abstract int getCount();

  public CharSequence getPageTitle(int position) {
    return null;
  }

  /** Puts page {@code position} into {@code container} and returns its view. */
  public abstract View instantiateItem(ViewGroup container, int position);
}
