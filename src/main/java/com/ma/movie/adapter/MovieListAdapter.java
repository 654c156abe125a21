/*
 * Binds each movie row of the list layout with its title, counts and picture, and wires three
 * taps: the comment count opens the comment list, the like count toggles a like on the Bmob
 * backend, and share opens a popup. The share tap copies the row's title, link and image into
 * adapter fields, which onShareSelected reads when the popup reports the chosen target, so those
 * fields hold the last row whose share was tapped. toggleZan runs a chain of Bmob calls (find,
 * then delete or save, then update the movie) and reports progress through AdapterCallback. Each
 * Holder remembers its bound position so late callbacks can skip rows that were recycled.
 */
package com.ma.movie.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.activity.detail.MovieCommentListActivity;
import com.ma.movie.activity.user.LoginActivity;
import com.ma.movie.model.MovieModel;
import com.ma.movie.model.ZanRelationModel;
import com.tencent.tauth.Tencent;

import java.util.List;

import lib.util.ToastUtil;
import lib.widget.ActionPopup;

public class MovieListAdapter extends BaseListAdapter<MovieModel> implements ActionPopup.PopupListener {

    /**
     * Created once in the constructor with this adapter as listener, and shown from every row's
     * share tap.
     */
    ActionPopup shareDialog = null;

    /**
     * Filled by a row's share tap just before the popup opens; summary and title both take the
     * movie title.
     */
    String shareSummary = "";
    String shareTargetUrl = "";
    String shareImageUrl = "";
    String shareTitle = "";
    /**
     * Created on the first QQ or QZone share and reused for later ones.
     */
    Tencent tencent = null;

    /**
     * May be null; every call site checks it before use.
     */
    AdapterCallback callback;

    /**
     * onRequestStart fires before the first Bmob request of a like toggle, onFinish only after the
     * movie update succeeds, and onError with code -100 after any failed step; a user who isn't
     * logged in gets none of them.
     */
    public interface AdapterCallback {
        void onRequestStart();
        void onFinish();
        void onError(int code, String msg);
    }

    class Holder {
        /**
         * Set on each bind; async like callbacks compare it with the position they started for,
         * and -1 matches no row before the first bind.
         */
        int position = -1;
        @Bind(R.id.img_show) ImageView imgShow;
        @Bind(R.id.txt_title) TextView txtTitle;
        @Bind(R.id.txt_zan) TextView txtZan;
        @Bind(R.id.txt_see) TextView txtSee;
        @Bind(R.id.txt_comment) TextView txtComment;
        @Bind(R.id.txt_share) TextView txtShare;

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public MovieListAdapter(Context context, AdapterCallback callback) {
        super(context);
        this.callback = callback;
        shareDialog = new ActionPopup(context, 0, this);
    }

    @Override
    public int getLayoutId() {
        // Shared with ZanListAdapter, whose holder binds the same views except the share text.
        return R.layout.layout_moive_item;
    }

    @Override
    public Object createViewHolder(int position, View convertView) {
        return new Holder(convertView);
    }

    @Override
    public void onShareSelected(int id) {
        // Both Tencent branches cast context to Activity, so the adapter must be built with an
        // Activity context or the cast throws ClassCastException.
        if (id == R.id.img_share_by_qq) {
            if (tencent == null) {
                tencent = Tencent.createInstance(context.getString(R.string.appid_qq), context.getApplicationContext());
            }
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);// 标题
            params.putString("summary", shareSummary);// 摘要
            params.putString("targetUrl", shareTargetUrl);// 内容地址
            params.putString("imageUrl", shareImageUrl);// 网络图片地址
            params.putString("appName", "剧有才");// 应用名称
            // The QQ and QZone branches build the same bundle and differ only in this cflag value,
            // 2 here and 1 below.
            params.putInt("cflag", 2);
            tencent.shareToQQ((Activity) context, params, null);
        } else if (id == R.id.img_share_by_wc || id == R.id.img_share_by_wechatmoments || id == R.id.txt_other) {
            // copy the title, then hand the share over to the system chooser
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText(null, shareTitle));
            ToastUtil.show("标题已经复制到剪切板，可选择粘贴");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, shareSummary);
            intent.putExtra(Intent.EXTRA_TEXT, shareTargetUrl);
            intent.putExtra(Intent.EXTRA_TITLE, shareTitle);
            // NEW_TASK lets startActivity work even when context isn't an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The subject carries the summary and the text carries the link, so a receiving app
            // gets the URL as the body.
            context.startActivity(Intent.createChooser(intent, shareTitle));
        } else if (id == R.id.img_share_by_qzone) {
            if (tencent == null) {
                tencent = Tencent.createInstance(context.getString(R.string.appid_qq), context.getApplicationContext());
            }
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", shareSummary);
            params.putString("targetUrl", shareTargetUrl);
            params.putString("imageUrl", shareImageUrl);
            params.putString("appName", "剧有才");
            params.putInt("cflag", 1);
            tencent.shareToQQ((Activity) context, params, null);
        }
    }

    @Override
    public void bindViewHolder(final int position, View convertView, Object viewHolder) {

        final Holder holder = (Holder) viewHolder;
        holder.position = position;
        final MovieModel movie = items.get(position);

        holder.txtTitle.setText(movie.getTitle());

        // Counts are turned into strings because TextView.setText(int) would treat the number as a
        // string resource id.
        holder.txtZan.setText("" + movie.getZanNum());
        holder.txtSee.setText("" + movie.getSeeNum());
        holder.txtComment.setText("" + movie.getCommentNum());

        ImageLoader.getInstance().displayImage(movie.getMainPicUrl(), holder.imgShow, ImageOptions.defaultImageOptions);

        holder.txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MovieCommentListActivity.class);
                intent.putExtra(MovieCommentListActivity.EXTRA_MOVIE, movie);
                context.startActivity(intent);
            }
        });

        holder.txtZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleZan(holder, movie, position);
            }
        });

        holder.txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the row's data in the shared fields before showing the popup, since
                // onShareSelected only receives the chosen view id.
                shareSummary = movie.getTitle();
                shareTargetUrl = movie.getWebUrl();
                shareImageUrl = movie.getMainPicUrl();
                shareTitle = movie.getTitle();
                shareDialog.show();
            }
        });
    }

    /**
     * Only 1 (ic_good_ch icon, red text) and 0 (ic_good_un icon, opaque 0xff333333 gray text)
     * change the view; any other value leaves it as is. setBounds is needed because
     * setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the drawable's own
     * bounds.
     */
    public void updateZanState(Holder holder, int zanState) {
        if (zanState == 1) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_good_ch);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.txtZan.setCompoundDrawables(drawable, null, null, null);
            holder.txtZan.setTextColor(Color.RED);
        } else if(zanState == 0){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_good_un);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.txtZan.setCompoundDrawables(drawable, null, null, null);
            holder.txtZan.setTextColor(0xff333333);
        }
    }

    /**
     * Looks up ZanRelationModel rows matching both the current user and this movie, deletes the
     * first match if there is one, otherwise saves a new relation, and only then updates the
     * movie's zanNum on the server. Each step starts inside the previous step's callback, so a
     * failure stops the chain there and later steps never run.
     */
    public void toggleZan(final Holder holder, final MovieModel movie, final int currentPos) {
        //判断是否已经登陆
        if (!MyApplication.getInstance().isLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        if (callback != null) callback.onRequestStart();

        BmobQuery<ZanRelationModel> query = new BmobQuery<>();
        query.addWhereEqualTo("userModel", MyApplication.getInstance().getUserModel());
        query.addWhereEqualTo("movieModel", movie);
        query.findObjects(new FindListener<ZanRelationModel>() {
            @Override
            public void done(List<ZanRelationModel> list, BmobException e) {
                if (e != null) {
                    if (callback != null) callback.onError(-100, "操作失败");
                    e.printStackTrace();
                    ToastUtil.show("操作失败");
                } else {
                    // Used either as the save target or, once given a found objectId, as the
                    // handle for deletion.
                    final ZanRelationModel zanM = new ZanRelationModel();
                    zanM.setMovieModel(movie).setUserModel(MyApplication.getInstance().getUserModel());

                    //取消点赞
                    if (list != null && list.size() != 0) {
                        // Only the first match is deleted; any further matching rows remain.
                        zanM.setObjectId(list.get(0).getObjectId());
                        zanM.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e != null) {
                                    if (callback != null) callback.onError(-100, "操作失败");
                                    e.printStackTrace();
                                    ToastUtil.show("操作失败");
                                } else {
                                    //更新表中该字段的喜欢数量
                                    movie.increment("zanNum", -1);
                                    // The -1 increment queued just above is sent by this update
                                    // call; the local zanNum is changed by hand only once it
                                    // succeeds.
                                    movie.update(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            // The relation is already deleted here, so the row is
                                            // shown as not liked while the count text and local
                                            // zanNum stay as they were.
                                            if (e != null) {
                                                if (callback != null) callback.onError(-100, "操作失败");
                                                ToastUtil.show("操作失败");
                                                // holder 可能已在显示别的条目
                                                if (holder.position == currentPos) updateZanState(holder, 0);
                                            } else {
                                                if (callback != null) callback.onFinish();
                                                // For example a local zanNum of 5 becomes 4, and the
                                                // text shows 4 only if the holder still displays
                                                // currentPos.
                                                movie.setZanNum(movie.getZanNum() - 1);
                                                if (holder.position == currentPos) {
                                                    holder.txtZan.setText("" + movie.getZanNum());
                                                    updateZanState(holder, 0);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });

                    } else {
                        // No relation was found, so this is a new like: save the relation, then
                        // raise zanNum by one.
                        zanM.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e != null) {
                                    if (callback != null) callback.onError(-100, "操作失败");
                                    e.printStackTrace();
                                    ToastUtil.show("操作失败");
                                } else {
                                    movie.increment("zanNum");
                                    movie.update(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if (e != null) {
                                                if (callback != null) callback.onError(-100, "操作失败");
                                                ToastUtil.show("操作失败");
                                                // The relation is saved, so the row is shown as
                                                // liked even though the count was not raised.
                                                if (holder.position == currentPos) updateZanState(holder, 1);
                                            } else {
                                                if (callback != null) callback.onFinish();
                                                // For example 7 becomes 8 locally; the holder is
                                                // only touched if it still shows currentPos, since
                                                // the list may have recycled it during the requests.
                                                movie.setZanNum(movie.getZanNum() + 1);
                                                if (holder.position == currentPos) {
                                                    updateZanState(holder, 1);
                                                    holder.txtZan.setText("" + movie.getZanNum());
                                                }
                                            }

                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
