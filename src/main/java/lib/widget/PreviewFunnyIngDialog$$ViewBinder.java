/*
 * Connects a PreviewFunnyIngDialog to its views through ButterKnife's Finder. Required lookups
 * fill the imgPreview and txtTitle fields and attach debounced listeners to two more views that
 * forward to target.onClick. Unbind clears only the two fields.
 */
package lib.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ma.movie.R;

import uk.co.senab.photoview.PhotoView;

public class PreviewFunnyIngDialog$$ViewBinder<T extends PreviewFunnyIngDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source; the description string names
    // the field or method in the error message.
    view = finder.findRequiredView(source, R.id.img_preview, "field 'imgPreview'");
    target.imgPreview = finder.castView(view, R.id.img_preview, "field 'imgPreview'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.img_out_screen, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_share, "method 'onClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.imgPreview = null;
    target.txtTitle = null;
  }
}
