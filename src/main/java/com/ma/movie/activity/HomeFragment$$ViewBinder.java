/*
 * Looks up a HomeFragment's list and progress views from the source and stores them in its fields,
 * then hooks the search text's clicks to the fragment's no-argument onClick; unbind clears the two
 * fields but leaves the click listener on the view.
 */
package com.ma.movie.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ma.movie.R;

import lib.widget.FrameProgressLayout;
import lib.xlistview.XListView;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if lv_data is absent from source, so a
    // layout without it stops binding at this step.
    view = finder.findRequiredView(source, R.id.lv_data, "field 'lvData'");
    target.lvData = finder.castView(view, R.id.lv_data, "field 'lvData'");
    view = finder.findRequiredView(source, R.id.frame_progress, "field 'frameProgress'");
    target.frameProgress = finder.castView(view, R.id.frame_progress, "field 'frameProgress'");
    view = finder.findRequiredView(source, R.id.txt_search, "method 'onClick'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.lvData = null;
    target.frameProgress = null;
  }
}
