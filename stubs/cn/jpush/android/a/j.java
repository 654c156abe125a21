// Stand-in for JPush's Wi-Fi scanner (cn.jpush.android.a.j, obfuscated): the members cn.jpush.android.a.d, e and f call.
package cn.jpush.android.a;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class j {

  private final WifiManager wifi;

  j(Context context) {
    wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }

  /** Whether the last scan found any access point. */
  boolean a() {
    return !wifi.getScanResults().isEmpty();
  }

  WifiManager b() {
    return wifi;
  }

  /** The last scan's access points, each as {bssid, ssid, level}. */
  JSONArray c() {
    JSONArray results = new JSONArray();
    for (ScanResult result : wifi.getScanResults()) {
      results.put(entry(result.BSSID, result.SSID, result.level));
    }
    return results;
  }

  static JSONObject entry(String bssid, String ssid, int level) {
    Map<String, Object> entry = new HashMap<String, Object>();
    entry.put("bssid", bssid);
    entry.put("ssid", ssid);
    entry.put("level", level);
    return new JSONObject(entry);
  }
}
