// Stand-in for JPush's Wi-Fi sampler (cn.jpush.android.a.b, obfuscated): the members cn.jpush.android.a.d and f call.
package cn.jpush.android.a;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class b {

  private final WifiManager wifi;
  private JSONArray sample;
  private final Set<String> seen = new HashSet<String>();

  b(Context context) {
    wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }

  /** The Wi-Fi state (WifiManager.WIFI_STATE_*). */
  int a() {
    return wifi.getWifiState();
  }

  /** The sample the last g() kept. */
  JSONArray b() {
    return sample;
  }

  /** The access point the phone is connected to, as a one-entry array, or null when it is on none. */
  JSONArray c() {
    WifiInfo info = wifi.getConnectionInfo();
    if (info == null || info.getBSSID() == null) {
      return null;
    }
    return new JSONArray().put(j.entry(info.getBSSID(), info.getSSID(), info.getRssi()));
  }

  /** The visible access points as (BSSID hash, level) pairs; f() compares against them. */
  int[] d() {
    List<ScanResult> results = wifi.getScanResults();
    int[] pairs = new int[results.size() * 2];
    seen.clear();
    for (int i = 0; i < results.size(); i++) {
      pairs[2 * i] = results.get(i).BSSID.hashCode();
      pairs[2 * i + 1] = results.get(i).level;
      seen.add(results.get(i).BSSID);
    }
    return pairs;
  }

  /** Whether Wi-Fi is on. */
  boolean e() {
    return wifi.isWifiEnabled();
  }

  /** Whether the visible access points differ from those d() last saw. */
  boolean f() {
    Set<String> now = new HashSet<String>();
    for (ScanResult result : wifi.getScanResults()) {
      now.add(result.BSSID);
    }
    return !now.equals(seen);
  }

  /** Keeps the current connection as the sample b() gives. */
  void g() {
    sample = c();
  }
}
