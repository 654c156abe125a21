/*
 * Binds four views of a UserInfoActivity to its fields by id and routes clicks on btn_out to the
 * target's onClick through a debouncing listener; unbind clears those four fields.
 */
package com.ma.movie.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ma.movie.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txt_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'txtPhone'");
    target.txtPhone = finder.castView(view, R.id.txt_phone, "field 'txtPhone'");
    // The description string names both the field and the click method, so a missing view is
    // reported against both.
    view = finder.findRequiredView(source, R.id.btn_out, "field 'btnOut' and method 'onClick'");
    target.btnOut = finder.castView(view, R.id.btn_out, "field 'btnOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.imgAvatar = null;
    target.txtName = null;
    target.txtPhone = null;
    target.btnOut = null;
  }
}
