// Stand-in for the Android support library's v4 ViewPager (not available here).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of its adapter at a time (the others are GONE); a horizontal swipe turns to the next or
 * previous page. Pages are created when they come within the offscreen limit of the current one.
 */
public class ViewPager extends FrameLayout {
  public interface OnPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
  }

  private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
  private final int swipeSlop;
  private PagerAdapter adapter;
  private View[] pages = new View[0];
  private int currentItem;
  private int offscreenPageLimit = 1;
  private float downX;
  private float downY;

  public ViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    swipeSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
  }

  public void setAdapter(PagerAdapter adapter) {
    this.adapter = adapter;
    pages = new View[adapter.getCount()];
    currentItem = 0;
    populate();
  }

  public PagerAdapter getAdapter() {
    return adapter;
  }

  public void setOffscreenPageLimit(int limit) {
    offscreenPageLimit = limit;
    populate();
  }

  public void setCurrentItem(int item) {
    item = Math.max(0, Math.min(item, pages.length - 1));
    if (item == currentItem) {
      return;
    }
    currentItem = item;
    populate();
    for (OnPageChangeListener listener : listeners) {
      listener.onPageSelected(item);
    }
  }

  public int getCurrentItem() {
    return currentItem;
  }

  public void addOnPageChangeListener(OnPageChangeListener listener) {
    listeners.add(listener);
  }

  /** Creates the pages within reach of the current one and shows only the current one. */
  private void populate() {
    int last = Math.min(pages.length - 1, currentItem + offscreenPageLimit);
    for (int i = Math.max(0, currentItem - offscreenPageLimit); i <= last; i++) {
      if (pages[i] == null) {
        pages[i] = adapter.instantiateItem(this, i);
      }
    }
    for (int i = 0; i < pages.length; i++) {
      if (pages[i] != null) {
        pages[i].setVisibility(i == currentItem ? VISIBLE : GONE);
      }
    }
  }

  /** Takes the touch from the page's views once it turns into a horizontal drag. */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downX = ev.getX();
      downY = ev.getY();
    }
    return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_UP && isHorizontalSwipe(ev)) {
      setCurrentItem(ev.getX() < downX ? currentItem + 1 : currentItem - 1);
    }
    return true;
  }

  private boolean isHorizontalSwipe(MotionEvent ev) {
    float dx = Math.abs(ev.getX() - downX);
    return dx > swipeSlop && dx > Math.abs(ev.getY() - downY);
  }
}
