/*
 * Shows short toasts through the application context, so callers need no activity.
 */
package lib.util;

import android.widget.Toast;

import com.ma.movie.MyApplication;

public class ToastUtil {

    /** 短时间显示一条提示 */
    public static void show(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
