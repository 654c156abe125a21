// Stand-in for the Android support library's v7 AlertDialog (not available here); its Builder has the
// members the app calls: setMessage, setPositiveButton and create.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/** Holds the Builder, which builds a framework android.app.AlertDialog. */
public class AlertDialog {
  public static class Builder {
    private final android.app.AlertDialog.Builder builder;

    public Builder(Context context) {
      builder = new android.app.AlertDialog.Builder(context);
    }

    /** Sets the message. */
    public Builder setMessage(CharSequence message) {
      builder.setMessage(message);
      return this;
    }

    /** Sets the positive (confirming) button. */
    public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
      builder.setPositiveButton(text, listener);
      return this;
    }

    /** Creates the dialog. */
    public android.app.AlertDialog create() {
      // This returns a framework dialog, not the support library's own AlertDialog.
      return builder.create();
    }
  }
}
