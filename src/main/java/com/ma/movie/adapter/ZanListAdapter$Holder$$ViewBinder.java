/*
 * A ButterKnife view binder for ZanListAdapter.Holder. It works like the movie binder but covers
 * only five fields, with no share text view. bind finds each required view by id and casts it into
 * the holder, and unbind clears the same fields.
 */
package com.ma.movie.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ma.movie.R;

public class ZanListAdapter$Holder$$ViewBinder<T extends ZanListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field name, so the layout must
    // contain all five ids.
    view = finder.findRequiredView(source, R.id.img_show, "field 'imgShow'");
    target.imgShow = finder.castView(view, R.id.img_show, "field 'imgShow'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txt_zan, "field 'txtZan'");
    target.txtZan = finder.castView(view, R.id.txt_zan, "field 'txtZan'");
    view = finder.findRequiredView(source, R.id.txt_see, "field 'txtSee'");
    target.txtSee = finder.castView(view, R.id.txt_see, "field 'txtSee'");
    view = finder.findRequiredView(source, R.id.txt_comment, "field 'txtComment'");
    target.txtComment = finder.castView(view, R.id.txt_comment, "field 'txtComment'");
  }

  /**
   * Clears exactly the fields that bind set, letting the holder release its views.
   */
  @Override public void unbind(T target) {
    target.imgShow = null;
    target.txtTitle = null;
    target.txtZan = null;
    target.txtSee = null;
    target.txtComment = null;
  }
}
