/*
 * Base activity that owns a bottom comment popup for a FunImgModel and saves new comments to Bmob.
 * onCreate builds the popup once. showCommentPopupWindow sends guests to login and otherwise dims
 * the window and shows the popup. The publish button leads to publishComment, whose save result
 * reaches the subclass through commentCallback. Subclasses set funImg, the comment target, and may
 * set commentCallback before a comment is published.
 */
package com.ma.movie.activity.funny;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.ma.movie.BaseActivity;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.activity.user.LoginActivity;
import com.ma.movie.model.FunImgModel;
import com.ma.movie.model.FunnyCommentModel;

import java.util.ArrayList;
import java.util.List;

import lib.util.ToastUtil;

public class FunnyCommentActivity extends BaseActivity {

    public CommentCallback commentCallback;
    public FunImgModel funImg;
    protected PopupWindow commentPopup;
    protected EditText commentInput;
    private Button publishButton;

    /**
     * Reports the outcome of publishComment's save; failures always carry code -100.
     */
    public interface CommentCallback {
        void onCommentPublished();

        void onCommentFailed(int code, String errorMessage);
    }


    /**
     * The popup is inflated from its own layout, independent of the activity's content view, so it
     * can be built in onCreate before a subclass calls setContentView. Being focusable lets the
     * text field take the keyboard, ADJUST_RESIZE moves the popup above it, and a background
     * drawable is set so outside touches dismiss it.
     */
    private void setupPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.activity_message_comment, null);
        commentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
        commentPopup.setAnimationStyle(R.style.comment_popwindow_anim_style);
        commentPopup.setTouchable(true);
        commentPopup.setFocusable(true);
        commentPopup.setOutsideTouchable(true);
        commentPopup.setBackgroundDrawable(new BitmapDrawable());

        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentInput = commentPopup.getContentView().findViewById(R.id.edit_comment);
        publishButton = commentPopup.getContentView().findViewById(R.id.publishBtn);
        commentInput.performClick();
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is rejected here; whitespace-only input still reaches
                // publishComment.
                if (commentInput.getText().toString().equals("")) {
                    ToastUtil.show("请输入内容");
                } else {
                    publishComment();
                }
            }
        });
        // Restores full window opacity whichever way the popup closes, undoing the 0.5 dim applied
        // in showCommentPopupWindow.
        commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Repeats the empty check so direct calls are covered too. Needs a logged-in user, since the
     * comment stores the current user's id, nickname and model; showCommentPopupWindow is where
     * login is checked.
     */
    protected void publishComment() {
        String commentString = commentInput.getText().toString();

        if (TextUtils.isEmpty(commentString)) {
            ToastUtil.show("请输入内容");
            return;
        }

        showLoading("请稍后", false, false);

        // The comment body is a one-element list of ContentModel entries holding the text and its
        // author.
        List<FunnyCommentModel.ContentModel> list = new ArrayList<>();
        FunnyCommentModel.ContentModel contentModel = new FunnyCommentModel.ContentModel();
        contentModel.setDetail(commentString);
        contentModel.setUserId(MyApplication.getInstance().getUserModel().getObjectId());
        contentModel.setUserName(MyApplication.getInstance().getUserModel().getNickName());
        list.add(0, contentModel);
        FunnyCommentModel model = new FunnyCommentModel();
        model.setDetail(list);
        model.setUser(MyApplication.getInstance().getUserModel());
        model.setItem(funImg);

        model.save(new SaveListener() {
            @Override
            public void done(Object o, BmobException e) {

                // Loading is dismissed before either branch. On success the input is cleared and
                // the popup closed; on failure both stay, so the text can be sent again.
                dismissLoading();
                if (e != null) {
                    e.printStackTrace();
                    ToastUtil.show("发表失败");
                    if (commentCallback != null)
                        commentCallback.onCommentFailed(-100, "发表失败");
                } else {
                    if (commentCallback != null)
                        commentCallback.onCommentPublished();
                    ToastUtil.show("发表成功");
                    commentInput.setText("");
                    commentPopup.dismiss();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed so its window does not outlive the activity.
        if (commentPopup != null && commentPopup.isShowing())
            commentPopup.dismiss();
    }


    public void showCommentPopupWindow(View v) {
        if (!MyApplication.getInstance().isLogin) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Halves window opacity behind the popup; the dismiss listener sets it back to 1.
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            commentPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }
}
