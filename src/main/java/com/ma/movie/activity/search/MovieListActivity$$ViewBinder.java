/*
 * Connects a search activity's layout to its fields and click handler. bind finds five views by id
 * and stores each in the matching field. It also hooks the delete icon and the search text to the
 * activity's onClick. unbind nulls the five fields but leaves the listeners set on the views.
 */
package com.ma.movie.activity.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ma.movie.R;

public class MovieListActivity$$ViewBinder<T extends MovieListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_data, "field 'lvData'");
    target.lvData = finder.castView(view, R.id.lv_data, "field 'lvData'");
    view = finder.findRequiredView(source, R.id.frame_progress, "field 'frameProgress'");
    target.frameProgress = finder.castView(view, R.id.frame_progress, "field 'frameProgress'");
    view = finder.findRequiredView(source, R.id.edit_search, "field 'editSearch'");
    target.editSearch = finder.castView(view, R.id.edit_search, "field 'editSearch'");
    // The description names both the field and onClick, so a missing view is reported against both
    // bindings.
    view = finder.findRequiredView(source, R.id.img_edit_delete, "field 'imgEditDelete' and method 'onClick'");
    target.imgEditDelete = finder.castView(view, R.id.img_edit_delete, "field 'imgEditDelete'");
    // The debouncing listener ignores further clicks until it re-enables itself after the current
    // one, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_search, "field 'txtSearch' and method 'onClick'");
    target.txtSearch = finder.castView(view, R.id.txt_search, "field 'txtSearch'");
    // Both listeners pass the clicked view to the same onClick, so that method must tell the
    // delete icon and the search text apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.lvData = null;
    target.frameProgress = null;
    target.editSearch = null;
    target.imgEditDelete = null;
    target.txtSearch = null;
  }
}
