// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif; the served aar decodes in native code built for Android only).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** A GIF file's first frame; start() and stop() keep its play state (it plays from the start, as the library's does). */
public class GifDrawable extends BitmapDrawable {

  private boolean playing = true;

  /** Reads the file's first frame; a file that isn't a GIF is refused. */
  public GifDrawable(File file) throws IOException {
    super(Resources.getSystem(), firstFrame(file));
  }

  private static Bitmap firstFrame(File file) throws IOException {
    byte[] header = new byte[6];
    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
      in.readFully(header);
    }
    String signature = new String(header, "US-ASCII");
    if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
      throw new IOException("not a GIF: " + file);
    }
    Bitmap frame = BitmapFactory.decodeFile(file.getPath());
    if (frame == null) {
      throw new IOException("can't decode " + file);
    }
    return frame;
  }

  public void start() {
    playing = true;
  }

  public void stop() {
    playing = false;
  }

  public boolean isPlaying() {
    return playing;
  }
}
