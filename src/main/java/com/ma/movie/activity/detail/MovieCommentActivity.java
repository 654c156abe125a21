/*
 * Saves a movie comment from the inherited comment popup. publishComment wraps the input text with
 * the current user's id and nickname in a one-entry detail list, then sets user and movieModel on
 * a new CommentModel. It saves that through Bmob, whose answer closes the loading dialog and
 * reports to commentCallback when one is set.
 */
package com.ma.movie.activity.detail;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.ma.movie.MyApplication;
import com.ma.movie.activity.funny.FunnyCommentActivity;
import com.ma.movie.model.CommentModel;
import com.ma.movie.model.MovieModel;
import com.ma.movie.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import lib.util.ToastUtil;

/**
 * The comment popup of FunnyCommentActivity, publishing on movieModel.
 */
public class MovieCommentActivity extends FunnyCommentActivity {

    /**
     * Read when publishComment runs and stored as the comment's item.
     */
    public MovieModel movieModel;

    @Override
    protected void publishComment() {
        // Not cancelable, so the user waits for the save answer, which dismisses it on both paths.
        showLoading("请稍后", false, false);

        UserModel user = MyApplication.getInstance().getUserModel();
        CommentModel.ContentModel contentModel = new CommentModel.ContentModel();
        contentModel.setDetail(commentInput.getText().toString());
        contentModel.setUserId(user.getObjectId());
        contentModel.setUserName(user.getNickName());
        List<CommentModel.ContentModel> list = new ArrayList<>();
        list.add(contentModel);
        CommentModel model = new CommentModel();
        model.setDetail(list);
        model.setUser(user);
        model.setItem(movieModel);

        model.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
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
                    // The input is cleared and the popup closed only on success, so after a
                    // failure the text stays for another try.
                    commentInput.setText("");
                    commentPopup.dismiss();
                }
            }
        });
    }
}
