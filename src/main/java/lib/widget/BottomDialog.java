/*
 * Wraps a caller-supplied view in a dialog pinned to the bottom of the screen at full display
 * width, with a custom enter and exit animation; show and dismiss are guarded so repeated calls do
 * nothing.
 */
package lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ma.movie.R;

public class BottomDialog {
    private Dialog dialog;
    public BottomDialog(Context context, View view, boolean cancelable, boolean canceledOnTouchOutside) {
        // With a null context the dialog stays null, so later show and dismiss calls silently do
        // nothing.
        if (context == null) return;
        dialog = new Dialog(context, R.style.custom_dialog_type);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Stretches the window to the display's width.
        p.width = d.getWidth();
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.comment_popwindow_anim_style);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
