package com.ma.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts screens and reads what their lists, footers and progress states show. */
public final class Screens {
  /**
   * Static, so it spans tests: destroyOpened() must clear it or later tests would destroy earlier
   * screens again.
   */
  private static final List<ActivityController<?>> OPENED = new ArrayList<>();

  private Screens() {
  }

  /** Starts an activity (intent may be null) and runs what it posted; destroyOpened() ends it. */
  public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    OPENED.add(controller);
    Backend.idle();
    return controller;
  }

  /** Destroys the activities open() started (call it from @After). */
  public static void destroyOpened() {
    for (ActivityController<?> controller : OPENED) {
      controller.destroy();
    }
    OPENED.clear();
  }

  /** Drags the list down from its top, as a pull-to-refresh; what the refresh posts is still to run. */
  public static void pullToRefresh(ListView list) {
    long t = SystemClock.uptimeMillis();
    // Down at y 10, then up at y 1000 100 ms later: a 990 px drag from the top.
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 1000, 0));
  }

  /** The text of the TextView with this id inside view. */
  public static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /** Lays the list out tall enough for all its rows to be children. */
  private static void layout(ListView list) {
    // 20000 px tall so every row gets a child view. A ListView makes children only for rows that
    // fit.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 20000);
  }

  /** The row view at a list position (the header is position 0), after laying the list out. */
  public static View row(ListView list, int position) {
    layout(list);
    // Child index is position minus the first visible position. With this layout that is 0, so the
    // index equals the position.
    return list.getChildAt(position - list.getFirstVisiblePosition());
  }

  /** How many data rows the list holds between its header and footer. */
  public static int count(ListView list) {
    return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
  }

  /** The data rows a shown list shows (none when it is hidden), each as the texts of these views joined by ": ". */
  public static List<String> rows(ListView list, int... ids) {
    List<String> rows = new ArrayList<>();
    // isShown() is in the loop condition, so a hidden list yields no rows.
    for (int p = list.getHeaderViewsCount(); list.isShown() && p < list.getCount() - list.getFooterViewsCount(); p++) {
      View view = row(list, p);
      StringBuilder texts = new StringBuilder();
      for (int id : ids) {
        texts.append(texts.length() == 0 ? "" : ": ").append(text(view, id));
      }
      rows.add(texts.toString());
    }
    return rows;
  }

  /** The footer's 加载更多. */
  public static View footer(ListView list) {
    layout(list);
    // The footer is the last child, and its first child is the 加载更多 view.
    return ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
  }

  /** Long-presses the row at a list position; true when the app took the press. */
  public static boolean longPress(ListView list, int position) {
    // Calls the listener directly, with id 0. A list with no long-click listener throws here.
    return list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
  }

  /** The text of the error/empty view a FrameProgressLayout shows, or null when it shows none. */
  public static String state(View frame) {
    ViewGroup group = (ViewGroup) frame;
    for (int i = 0; i < group.getChildCount(); i++) {
      // Returns the first shown TextView child. Hidden ones are skipped.
      if (group.getChildAt(i).isShown() && group.getChildAt(i) instanceof TextView) {
        return ((TextView) group.getChildAt(i)).getText().toString();
      }
    }
    return null;
  }
}
