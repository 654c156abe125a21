/*
 * Checks that PhotoPreviewActivity loads a picture from a file URL into its image view. The test
 * writes a small PNG into the app's cache folder and starts the activity with that file's URL as
 * an extra. It then polls the image view until a bitmap of the expected size appears.
 */
package com.ma.movie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ma.movie.Backend;
import com.ma.movie.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: PhotoPreviewActivity shows the picture at the url it is given. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

  @Test
  public void showsPictureAtUrl() throws Exception {
    // The nanoTime suffix gives each run its own file name, and so its own URL.
    File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview" + System.nanoTime() + ".png");
    ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
    String url = "file://" + png.getAbsolutePath();

    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
        .putExtra(PhotoPreviewActivity.EXTRA_PHOTO_URL, url);
    PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
    ImageView view = activity.findViewById(R.id.img_pic);

    Bitmap shown = null;
    // Polls for up to 10 seconds in 20 ms steps. The width check of 7 skips any other drawable the
    // view shows before the real picture; the 7x5 size comes from the BufferedImage written above.
    for (long end = System.currentTimeMillis() + 10000; shown == null && System.currentTimeMillis() < end; ) {
      Thread.sleep(20);
      Backend.idle(); // UIL decodes on its own thread and posts the picture to the main thread
      Drawable drawable = view.getDrawable();
      if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 7) {
        shown = ((BitmapDrawable) drawable).getBitmap();
      }
    }
    assertNotNull("the 7x5 picture is shown", shown);
    assertEquals(5, shown.getHeight());
  }
}
