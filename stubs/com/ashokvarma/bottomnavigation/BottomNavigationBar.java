// Stand-in for BottomNavigationBar (com.ashokvarma.bottomnavigation; the served 2.2.0 needs AndroidX), by the names MainActivity calls.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A row of tabs, each an icon over a title; the selected one is shown opaque and selected. */
public class BottomNavigationBar extends LinearLayout {

  public interface OnTabSelectedListener {
    /** The tab at position became selected. */
    void onTabSelected(int position);

    /** The tab at position was left for another. */
    void onTabUnselected(int position);

    /** The selected tab was tapped again. */
    void onTabReselected(int position);
  }

  public static final int MODE_FIXED = 1;

  private final List<BottomNavigationItem> items = new ArrayList<BottomNavigationItem>();
  private OnTabSelectedListener listener;
  private int selected;

  public BottomNavigationBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  /** The mode; this row always lays its tabs out fixed (equal widths, each titled), the mode the app asks for. */
  public void setMode(int mode) {
  }

  public BottomNavigationBar addItem(BottomNavigationItem item) {
    items.add(item);
    return this;
  }

  /** Builds the tabs, the first one selected. */
  public void initialise() {
    for (int i = 0; i < items.size(); i++) {
      final int position = i;
      LinearLayout tab = new LinearLayout(getContext());
      tab.setOrientation(VERTICAL);
      tab.setGravity(Gravity.CENTER);
      ImageView icon = new ImageView(getContext());
      icon.setImageResource(items.get(i).iconRes);
      tab.addView(icon);
      TextView title = new TextView(getContext());
      title.setText(items.get(i).title);
      tab.addView(title);
      tab.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          tap(position);
        }
      });
      addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }
    show(0);
  }

  public void setTabSelectedListener(OnTabSelectedListener listener) {
    this.listener = listener;
  }

  private void tap(int position) {
    if (position == selected) {
      // With no listener set, a tap throws here in this stub, unlike the library, which skips the
      // call.
      listener.onTabReselected(position);
      return;
    }
    int left = selected;
    show(position);
    listener.onTabUnselected(left);
    listener.onTabSelected(position);
  }

  private void show(int position) {
    selected = position;
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setSelected(i == position);
      getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
    }
  }
}
