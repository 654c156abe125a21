// Stand-in for JPush's logger (cn.jpush.android.util.ae, obfuscated): the calls cn.jpush.android.a.d, e and f make.
package cn.jpush.android.util;

import android.util.Log;

public final class ae {

  private static final String TAG = "JPush";

  /** A scanner event (a state change, a debug notice). */
  public static void b() {
    Log.d(TAG, "location scan event");
  }

  /** New Wi-Fi results were taken. */
  public static void c() {
    Log.i(TAG, "Wi-Fi results updated");
  }

  /** A permission is missing, so a source was skipped. */
  public static void d() {
    Log.w(TAG, "permission not granted, source skipped");
  }
}
