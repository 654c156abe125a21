/*
 * Shows a modal loading dialog whose layout displays the given message; show and dismiss check
 * isShowing, so calling either one twice has no extra effect.
 */
package lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ma.movie.R;

public class LoadingDialog {
    private Dialog mDialog;

    public LoadingDialog(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        View view = View.inflate(context, R.layout.dialog_loading, null); // 得到加载view
        // The inflated layout must contain this id, otherwise msgTxt is null and setText throws.
        TextView msgTxt = view.findViewById(R.id.id_dialog_loading_msg);
        msgTxt.setText(message);
        mDialog = new Dialog(context, R.style.loading_dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(cancelable); // back键关闭
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside); // 触摸点外关闭
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
