// Stand-in for JPush's utilities (cn.jpush.android.util.b, obfuscated): the checks cn.jpush.android.a.d calls.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

public final class b {

  /** Whether the app holds the permission. */
  public static boolean c(Context context, String permission) {
    return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  /** Whether Wi-Fi is on. */
  public static boolean w(Context context) {
    return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
  }
}
