// Stand-in for the Bmob SDK's BmobUpdateAgent: compares the app's versionCode with the store's AppVersion table.
package cn.bmob.v3.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.BmobDialogButtonListener;
import cn.bmob.v3.listener.BmobUpdateListener;

import com.alibaba.fastjson.JSONObject;

public class BmobUpdateAgent {
  private static boolean updateOnlyWifi = true;
  private static BmobUpdateListener updateListener;
  private static BmobDialogButtonListener dialogListener;

  public static void setUpdateOnlyWifi(boolean onlyWifi) {
    updateOnlyWifi = onlyWifi;
  }

  public static void setUpdateListener(BmobUpdateListener listener) {
    updateListener = listener;
  }

  public static void setDialogListener(BmobDialogButtonListener listener) {
    dialogListener = listener;
  }

  /** Checks only on wifi. */
  public static void silentUpdate(Context context) {
    if (onWifi(context)) {
      check(context);
    }
  }

  /** Checks unless it may check on wifi only and the network is another. */
  public static void update(Context context) {
    if (!updateOnlyWifi || onWifi(context)) {
      check(context);
    }
  }

  /** Checks on any network. */
  public static void forceUpdate(Context context) {
    check(context);
  }

  private static boolean onWifi(Context context) {
    NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();
    return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
  }

  /**
   * Answers 0 and shows the update dialog when the AppVersion row with the highest version_i is above the app's
   * versionCode, else answers 1.
   */
  private static void check(final Context context) {
    Bmob.post(new Runnable() {
      @Override
      public void run() {
        JSONObject newest = null;
        for (Object row : Bmob.rows("AppVersion")) {
          if (newest == null || ((JSONObject) row).getIntValue("version_i") > newest.getIntValue("version_i")) {
            newest = (JSONObject) row;
          }
        }
        if (newest == null) {
          updateListener.onUpdateReturned(1, new UpdateResponse(new BmobException(101, "no AppVersion row")));
        } else if (newest.getIntValue("version_i") <= versionCode(context)) {
          updateListener.onUpdateReturned(1, new UpdateResponse(null));
        } else {
          updateListener.onUpdateReturned(0, new UpdateResponse(null));
          new AlertDialog.Builder(context)
                  .setTitle("发现新版本 " + newest.getString("version"))
                  .setMessage(newest.getString("update_log"))
                  .setPositiveButton("立即下载", button(6))
                  .setNegativeButton("关闭", button(8))
                  .show();
        }
      }
    });
  }

  private static int versionCode(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private static DialogInterface.OnClickListener button(final int status) {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialogListener.onClick(status);
      }
    };
  }
}
