/*
 * Binds a comment row holder to its views. bind looks up each view in the source by resource id,
 * casts it to the type of the matching field, and stores it on the target holder. unbind clears
 * the same five fields. The holder's fields are usable only after bind, and are null again after
 * unbind.
 */
package com.ma.movie.adapter.funny;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ma.movie.R;

public class FunnyCommentAdapter$Holder$$ViewBinder<T extends FunnyCommentAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the given field if the id is absent from the
    // source, so a layout missing any of these five ids fails at bind time.
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.img_avatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.txt_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.txt_time, "field 'txtTime'");
    view = finder.findRequiredView(source, R.id.txt_reply, "field 'txtReply'");
    target.txtReply = finder.castView(view, R.id.txt_reply, "field 'txtReply'");
    view = finder.findRequiredView(source, R.id.txt_detail, "field 'txtDetail'");
    target.txtDetail = finder.castView(view, R.id.txt_detail, "field 'txtDetail'");
  }

  /**
   * Nulls every field set in bind, so the holder stops referencing views of a layout it no longer
   * shows.
   */
  @Override public void unbind(T target) {
    target.imgAvatar = null;
    target.txtName = null;
    target.txtTime = null;
    target.txtReply = null;
    target.txtDetail = null;
  }
}
