/*
 * Binds the views of a fragment's inflated layout to the fragment's fields by resource id, and
 * clears them again. bind looks up each of eight ids in the source, casts the view to the field's
 * declared type and stores it. unbind sets the same eight fields to null, so bind must run before
 * any of them is read.
 */
package com.ma.movie.activity.funny.txt;

import android.view.View;

import butterknife.ButterKnife;

import com.ma.movie.R;

public class FunnyTxtVPFragment$$ViewBinder<T extends FunnyTxtVPFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, so the layout
    // must contain every one of these ids.
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.frame_progress, "field 'frameProgress'");
    target.frameProgress = finder.castView(view, R.id.frame_progress, "field 'frameProgress'");
    view = finder.findRequiredView(source, R.id.txt_detail, "field 'txtDetail'");
    target.txtDetail = finder.castView(view, R.id.txt_detail, "field 'txtDetail'");
    view = finder.findRequiredView(source, R.id.img_out_screen, "field 'imgOutScreen'");
    target.imgOutScreen = finder.castView(view, R.id.img_out_screen, "field 'imgOutScreen'");
    view = finder.findRequiredView(source, R.id.rlay_preview, "field 'rlayPreview'");
    target.rlayPreview = finder.castView(view, R.id.rlay_preview, "field 'rlayPreview'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.img_share, "field 'imgShare'");
    target.imgShare = finder.castView(view, R.id.img_share, "field 'imgShare'");
  }

  /**
   * Nulling the fields drops the fragment's references to the views; any field read after this
   * call is null.
   */
  @Override public void unbind(T target) {
    target.indicator = null;
    target.viewpager = null;
    target.frameProgress = null;
    target.txtDetail = null;
    target.imgOutScreen = null;
    target.rlayPreview = null;
    target.txtTitle = null;
    target.imgShare = null;
  }
}
