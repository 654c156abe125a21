/*
 * Fills the seven view fields of a FunnyImgListAdapter.Holder with views found by resource id in a
 * source object, and clears them again. bind must run before the holder's fields are read. unbind
 * sets the same seven fields back to null.
 */
package com.ma.movie.adapter.funny;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ma.movie.R;

public class FunnyImgListAdapter$Holder$$ViewBinder<T extends FunnyImgListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView looks the view up by id, and castView converts it
   * to the field's declared type. The quoted string passed with each call labels the field being
   * looked up, and the one local view is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_all_screen, "field 'imgAllScreen'");
    target.imgAllScreen = finder.castView(view, R.id.img_all_screen, "field 'imgAllScreen'");
    view = finder.findRequiredView(source, R.id.img_thumb, "field 'imgThumb'");
    target.imgThumb = finder.castView(view, R.id.img_thumb, "field 'imgThumb'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txt_zan, "field 'txtZan'");
    target.txtZan = finder.castView(view, R.id.txt_zan, "field 'txtZan'");
    view = finder.findRequiredView(source, R.id.txt_comment, "field 'txtComment'");
    target.txtComment = finder.castView(view, R.id.txt_comment, "field 'txtComment'");
    view = finder.findRequiredView(source, R.id.txt_see, "field 'txtSee'");
    target.txtSee = finder.castView(view, R.id.txt_see, "field 'txtSee'");
    view = finder.findRequiredView(source, R.id.txt_share, "field 'txtShare'");
    target.txtShare = finder.castView(view, R.id.txt_share, "field 'txtShare'");
  }

  /**
   * Nulls every field that bind set, so the holder stops referring to those views.
   */
  @Override public void unbind(T target) {
    target.imgAllScreen = null;
    target.imgThumb = null;
    target.txtTitle = null;
    target.txtZan = null;
    target.txtComment = null;
    target.txtSee = null;
    target.txtShare = null;
  }
}
