/*
 * Binds WebViewActivity's title text and action menu into its fields and attaches click listeners
 * to the back image, close text and menu image. All three listeners call the same onClick(View)
 * and pass in the clicked view, so the activity has to tell them apart itself, for example by id.
 * unbind clears only the two fields and leaves the three listeners set.
 */
package com.ma.movie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ma.movie.R;

import lib.widget.ActionMenuView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.action_menu, "field 'actionMenu'");
    target.actionMenu = finder.castView(view, R.id.action_menu, "field 'actionMenu'");
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // p0 is the view that was clicked, here img_back, which is how the shared onClick knows
        // which button fired.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_menu, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Unbinding does not remove the click listeners, so a click after unbind still reaches
   * target.onClick.
   */
  @Override public void unbind(T target) {
    target.txtTitle = null;
    target.actionMenu = null;
  }
}
