/*
 * Finds the list and progress-layout views by id in the fragment's root, casts them and stores
 * them in its fields. unbind sets both fields to null, and the fragment's query callback checks
 * for that null list.
 */
package com.ma.movie.activity.funny.img;

import android.view.View;

import butterknife.ButterKnife;

import com.ma.movie.R;

public class FunnyGifFragment$$ViewBinder<T extends FunnyGifFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_data, "field 'lvData'");
    target.lvData = finder.castView(view, R.id.lv_data, "field 'lvData'");
    view = finder.findRequiredView(source, R.id.frame_progress, "field 'frameProgress'");
    target.frameProgress = finder.castView(view, R.id.frame_progress, "field 'frameProgress'");
  }

  @Override public void unbind(T target) {
    target.lvData = null;
    target.frameProgress = null;
  }
}
