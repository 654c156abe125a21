/*
 * Finds the PhotoView with id img_pic in the source and stores it in PhotoPreviewActivity's imgPic
 * field; unbind clears that field again.
 */
package com.ma.movie.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ma.movie.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewActivity$$ViewBinder<T extends PhotoPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_pic, "field 'imgPic'");
    target.imgPic = finder.castView(view, R.id.img_pic, "field 'imgPic'");
  }

  @Override public void unbind(T target) {
    target.imgPic = null;
  }
}
