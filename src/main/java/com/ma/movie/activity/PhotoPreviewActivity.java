/*
 * Shows one image, whose URL comes from the starting Intent under EXTRA_PHOTO_URL, in a zoomable
 * PhotoView; onCreate sets the layout, binds the view, then loads.
 */
package com.ma.movie.activity;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ma.movie.BaseActivity;
import com.ma.movie.R;

import lib.util.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewActivity extends BaseActivity {

  /**
   * Callers put the URL under this key; the field is not final, so reassigning it changes the key
   * on both sides.
   */
  public static String EXTRA_PHOTO_URL = "photo_url";

  @Bind(R.id.img_pic)
  PhotoView imgPic;

  public void loadPhoto() {
    String url = getIntent().getStringExtra(EXTRA_PHOTO_URL);
    // A missing extra leaves url null; R.mipmap.ic_default_3 is passed as the placeholder image.
    ImageLoader.loadImage(getContext(), url, imgPic, R.mipmap.ic_default_3);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo_preview);
    // Must run before loadPhoto, otherwise imgPic is still null when the image is loaded into it.
    ButterKnife.bind(this);
    loadPhoto();
  }
}
