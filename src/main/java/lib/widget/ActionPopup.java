/*
 * Shows a share sheet in a BottomDialog, built from an inflated share layout. Taps on the share
 * icons or the other-option text pass the tapped view's id to a PopupListener and then close the
 * dialog, while the cancel button only closes it. Mode 1 hides the other-option entry; any other
 * mode shows all of them.
 */
package lib.widget;

import android.content.Context;
import android.view.View;

import com.ma.movie.R;

public class ActionPopup {
    PopupListener listener;
    Context context;
    int mode = 0;
    public BottomDialog bottomDialog;
    View contentView;

    /**
     * Builds the dialog right away, so show can be called as soon as the popup is created.
     */
    public ActionPopup(Context context, int mode, PopupListener listener) {
        this.listener = listener;
        this.context = context;
        this.mode = mode;
        initView();
    }

    public void show() {
        bottomDialog.show();
    }

    public void initView() {
        // One handler serves all six views and tells them apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_cancel) {
                    bottomDialog.dismiss();
                } else {
                    // Every tapped view except cancel calls the listener without a null check, so
                    // the listener passed to the constructor must not be null.
                    listener.onShareSelected(v.getId());
                    bottomDialog.dismiss();
                }
            }
        };
        contentView = View.inflate(context, R.layout.layout_share, null);
        bottomDialog = new BottomDialog(context, contentView, true, true);
        contentView.findViewById(R.id.txt_other).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.img_share_by_qzone).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.img_share_by_qq).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.img_share_by_wc).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.img_share_by_wechatmoments).setOnClickListener(onClickListener);
        //模式一，不显示其他分享项
        if (mode == 1) {
            contentView.findViewById(R.id.txt_other).setVisibility(View.GONE);
        }
    }

    public interface PopupListener {
        void onShareSelected(int resId);
    }
}
