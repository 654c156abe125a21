// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif; the served aar decodes in native code built for Android only).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows a GifDrawable. */
public class GifImageView extends ImageView {

  public GifImageView(Context context, AttributeSet attrs) {
    // A GIF set as src is not animated here, unlike the library.
    super(context, attrs);
  }
}
