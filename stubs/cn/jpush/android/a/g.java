// Stand-in for JPush's cell reader (cn.jpush.android.a.g, obfuscated): the members cn.jpush.android.a.d calls.
package cn.jpush.android.a;

import android.content.Context;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

final class g {

  private final Context context;
  private String cellId;
  private long time;

  g(Context context) {
    this.context = context.getApplicationContext();
  }

  /** Whether network location is on. */
  boolean a() {
    return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  /** Reads the serving cell's id now. */
  void b() {
    CellLocation location = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
    if (location instanceof GsmCellLocation) {
      cellId = String.valueOf(((GsmCellLocation) location).getCid());
    } else if (location instanceof CdmaCellLocation) {
      cellId = String.valueOf(((CdmaCellLocation) location).getBaseStationId());
    } else {
      cellId = null;
    }
    time = System.currentTimeMillis();
  }

  /** Drops the reading. */
  void c() {
    cellId = null;
  }

  /** The cell id b() read, or null. */
  String d() {
    return cellId;
  }

  /** When b() last read (ms). */
  long e() {
    return time;
  }
}
