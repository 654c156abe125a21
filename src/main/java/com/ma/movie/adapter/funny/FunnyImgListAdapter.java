/*
 * Fills each row of a list of funny images with its title, thumbnail and zan, view and comment
 * counts, and wires the row's clicks. Tapping either image passes the title and a URL to the
 * ShareListener. The comment count opens the comment list. The share button copies the cached
 * image into a picture cache folder, keeps that file and the title in fields, and shows an
 * ActionPopup whose choice comes back to onShareSelected. Tapping the zan count asks Bmob whether
 * the current user already has a relation row for this image, then creates or deletes it and moves
 * zanNum by one. Each Holder's position field lets those late callbacks skip rows that now show
 * another item.
 */
package com.ma.movie.adapter.funny;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import com.ma.movie.MyApplication;
import com.ma.movie.R;
import com.ma.movie.activity.funny.FunnyCommentListActivity;
import com.ma.movie.activity.user.LoginActivity;
import com.ma.movie.adapter.BaseListAdapter;
import com.ma.movie.adapter.ImageOptions;
import com.ma.movie.model.FunImgModel;
import com.ma.movie.model.funny.FunZanRelationModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lib.util.FileUtil;
import lib.util.ToastUtil;
import lib.widget.ActionPopup;

public class FunnyImgListAdapter extends BaseListAdapter<FunImgModel> implements ActionPopup.PopupListener {
    /**
     * May be null; every use below checks for null first, so the adapter still works without a
     * listener.
     */
    ShareListener callback;
    /**
     * Built once with this adapter as its listener, so whatever is picked in the popup arrives at
     * onShareSelected.
     */
    ActionPopup shareDialog;
    /**
     * Shared between the share click and onShareSelected. It is set just before the popup is
     * shown, and onShareSelected reads it without a null check, so the popup must only open from
     * that click.
     */
    File shareFile = null;
    String shareTitle = null;
    /**
     * Created on the first QQ or QZone share and reused after that.
     */
    Tencent tencent = null;
    /**
     * onShare serves image taps, while onBegin, onComplete and onError bracket a zan toggle. Here
     * onError only ever gets the code -100.
     */
    public interface  ShareListener{
        void onShare(String title,String imgurl);

        void onBegin();
        void onComplete();
        void onError(int errCode, String msg);

    }
    public FunnyImgListAdapter(Context context,ShareListener listener){
        super(context);
        this.callback =listener;
        shareDialog = new ActionPopup(context,0,this);
    }
    @Override
    public int getLayoutId() {
        return R.layout.layout_funny_img_item;
    }

    @Override
    public Object createViewHolder(int position, View v) {
        return new Holder(v);
    }

    /**
     * Runs for every popup choice. The title goes to the clipboard before any branching, so a
     * resId that matches no branch below still copies it and does nothing else.
     */
    @Override
    public void onShareSelected(int resId) {
        // 先把标题复制到剪切板
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null,shareTitle));
        ToastUtil.show("标题已经复制到剪切板，可选择粘贴");
        // The QQ and QZone branches build the same bundle and differ only in the cflag value (6
        // here, 1 below).
        if (resId == R.id.img_share_by_qq){
            if (tencent ==null){
                tencent = Tencent.createInstance(context.getString(R.string.appid_qq),context.getApplicationContext());
            }
            Bundle bundle = new Bundle();
            bundle.putString("imageLocalUrl",shareFile.getAbsolutePath());
            bundle.putString("appName","剧有才");
            bundle.putInt("req_type",5);
            bundle.putInt("cflag", 6);
            // The context is cast to Activity, so the adapter must be built with an Activity or
            // this throws ClassCastException.
            tencent.shareToQQ((Activity)context,bundle,null);
        }
        else if (resId == R.id.txt_other || resId  == R.id.img_share_by_wc || resId == R.id.img_share_by_wechatmoments){
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
            shareIntent.setType("image/*");
            context.startActivity(shareIntent);
        }
        else if (resId == R.id.img_share_by_qzone){
            if (tencent ==null){
                tencent = Tencent.createInstance(context.getString(R.string.appid_qq),context.getApplicationContext());
            }
            Bundle bundle = new Bundle();
            bundle.putString("imageLocalUrl",shareFile.getAbsolutePath());
            bundle.putString("appName","剧有才");
            bundle.putInt("req_type",5);
            bundle.putInt("cflag", 1);
            tencent.shareToQQ((Activity)context,bundle,null);
        }


    }

    @Override
    public void bindViewHolder(final int position, View v, Object viewHolder) {
        final Holder holder = (Holder)viewHolder;
        // Records which item this holder now shows, so the async zan callbacks can tell whether
        // the holder has been reused.
        holder.position = position;
        // Each bind sets new listeners that capture this model and position, replacing the ones
        // from the holder's last item.
        final FunImgModel model = items.get(position);
        holder.txtTitle.setText(model.getTitle());
        ImageLoader.getInstance().displayImage(model.getThumbUrl(),holder.imgThumb, ImageOptions.defaultImageOptions);

        holder.imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback ==null)
                    return;
                // An original URL that is null or empty falls back to the thumbnail. For example,
                // original "" with thumb "t.jpg" passes "t.jpg" to onShare.
                String url = TextUtils.isEmpty(model.getOriginalUrl())?model.getThumbUrl():model.getOriginalUrl();
                callback.onShare(model.getTitle(),url);
            }
        });
        // Does the same as a thumbnail tap and also logs the chosen URL.
        holder.imgAllScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback ==null)
                    return;
                String url = TextUtils.isEmpty(model.getOriginalUrl())?model.getThumbUrl():model.getOriginalUrl();
                callback.onShare(model.getTitle(),url);
                Log.e("url..","" + url);
            }
        });

        // Joining with "" passes a String, so setText does not pick its int overload, which treats
        // the number as a resource id.
        holder.txtZan.setText("" + model.getZanNum());
        holder.txtSee.setText("" + model.getSeeNum());
        holder.txtComment.setText("" + model.getCommentNum());
        holder.txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FunnyCommentListActivity.class);
                // Hands the whole model to the comment screen as an extra under that activity's
                // key.
                intent.putExtra(FunnyCommentListActivity.EXTRA_FUN_IMG_MODEL,model);
                context.startActivity(intent);
            }
        });
        holder.txtZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleZan(holder,model,position);
            }
        });
        holder.txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up both URLs in ImageLoader's disk cache. The original is preferred, the
                // thumbnail is used if only it exists, and with neither a toast asks the user to
                // wait.
                File originFile= ImageLoader.getInstance().getDiskCache().get(model.getOriginalUrl());
                File thumbFile = ImageLoader.getInstance().getDiskCache().get(model.getThumbUrl());
                if (originFile.exists()){
                    try {
                        shareTitle = model.getTitle();
                        // The copy keeps the cached file's name but lives in FileUtil's picture
                        // cache folder. If the copy throws, shareFile keeps its old value and the
                        // popup is not shown.
                        File cache = new File(FileUtil.getCacheDir(FileUtil.pictureDir),originFile.getName());
                        FileUtil.copyFile(originFile,cache);
                        shareFile = cache;
                        shareDialog.show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.show("分享失败");
                    }
                }
                else if (thumbFile.exists()){
                    try {
                        shareTitle = model.getTitle();
                        File cache = new File(FileUtil.getCacheDir(FileUtil.pictureDir),thumbFile.getName());
                        FileUtil.copyFile(thumbFile,cache);
                        shareFile = cache;
                        shareDialog.show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.show("分享失败");
                    }
                }
                else {
                    ToastUtil.show("还没有加载完成，请稍后");
                }
            }
        });
    }
    /**
     * Only 1 (checked icon, red text) and 0 (unchecked icon, 0xFF333333 text) change the view; any
     * other value leaves it as it is.
     */
    public void updateZanState(Holder holder,int zanState){
        if (zanState ==1) {
            Drawable drawable= context.getResources().getDrawable(R.mipmap.ic_good_ch);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            holder.txtZan.setCompoundDrawables(drawable, null, null, null);
            holder.txtZan.setTextColor(Color.RED);
        }
        else if (zanState == 0){
            Drawable drawable= context.getResources().getDrawable(R.mipmap.ic_good_un);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            holder.txtZan.setCompoundDrawables(drawable, null, null, null);
            holder.txtZan.setTextColor(0xFF333333);
        }
    }

    /**
     * Not logged in: opens the login screen and fires no callback. Otherwise onBegin fires, and a
     * query finds any relation between the current user and this model. Its result decides between
     * save and delete, and each path ends in exactly one onComplete or onError.
     */
    public void toggleZan(final Holder holder,final FunImgModel model, final int position) {
        // 未登录时先跳转登录页
        if (!MyApplication.getInstance().isLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        else {
            if (callback!=null){
                callback.onBegin();
            }
            BmobQuery<FunZanRelationModel> query = new BmobQuery<FunZanRelationModel>();
            // Both conditions compare Bmob pointers, so the relation is matched on the user object
            // and the image object together.
            query.addWhereEqualTo("userModel", MyApplication.getInstance().getUserModel());
            query.addWhereEqualTo("funImgModel", model);
            query.findObjects(new FindListener<FunZanRelationModel>() {
                @Override
                public void done(List<FunZanRelationModel> list, BmobException e) {
                    // A failed query changes nothing on the server or in the view; it only reports
                    // the error and shows a toast.
                    if (e != null) {
                        if (callback != null) {
                            callback.onError(-100, "操作失败");
                        }
                        e.printStackTrace();
                        ToastUtil.show("操作失败");
                        return;
                    }
                    // Used by both branches: saved as a new row, or given an existing objectId so
                    // that delete targets that row.
                    FunZanRelationModel relationModel = new FunZanRelationModel();
                    relationModel.setFunImgModel(model).setUserModel(MyApplication.getInstance().getUserModel());
                    // A null or empty result means this user has no relation row yet, so this tap
                    // adds one.
                    if (list ==null || list.size() ==0) {

                        relationModel.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e != null) {
                                    if (callback != null) {
                                        callback.onError(-100, "操作失败");
                                    }
                                    e.printStackTrace();
                                    ToastUtil.show("操作失败");
                                } else {
                                    // increment queues a server-side atomic add that update then
                                    // sends. The local count changes only after that update
                                    // succeeds.
                                    model.increment("zanNum");
                                    model.update(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if (e != null) {
                                                if (callback != null) {
                                                    callback.onError(-100, "操作失败");
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onComplete();
                                                }
                                                // The local copy is adjusted by hand to match the
                                                // server change. For example, 4 becomes 5, and 5 is
                                                // shown if the holder still shows this position.
                                                model.setZanNum(model.getZanNum() + 1);
                                                // holder 可能已在显示别的条目
                                                if (holder.position == position) {
                                                    updateZanState(holder, 1);
                                                    holder.txtZan.setText("" + model.getZanNum());
                                                }
                                            }
                                        }
                                    });


                                }
                            }
                        });
                    }
                    else {
                        // Only the first match is deleted; any further rows for the same user and
                        // image stay.
                        relationModel.setObjectId(list.get(0).getObjectId());
                        //取消赞
                        relationModel.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e != null) {
                                    if (callback != null) {
                                        callback.onError(-100, "操作失败");
                                    }
                                    e.printStackTrace();
                                    ToastUtil.show("操作失败");
                                } else {
                                    // The server count moves by -1 the same way; locally, 5
                                    // becomes 4 once the update succeeds.
                                    model.increment("zanNum", -1);
                                    model.update(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if (e != null) {
                                                if (callback != null) {
                                                    callback.onError(-100, "操作失败");
                                                }
                                            } else {
                                                if (callback != null) {
                                                    callback.onComplete();
                                                }
                                                model.setZanNum(model.getZanNum() - 1);
                                                // The same check as on the save path, so a reused
                                                // holder is not overwritten with this item's count.
                                                if (holder.position == position) {
                                                    holder.txtZan.setText("" + model.getZanNum());
                                                    updateZanState(holder, 0);
                                                }
                                            }
                                        }
                                    });

                                }
                            }
                        });
                    }
                }
            });

        }


    }

    /**
     * Caches the row's views. position starts at -1 until bindViewHolder sets it.
     */
    class Holder{
        int position = -1;
        @Bind(R.id.img_all_screen)
        ImageView imgAllScreen;
        @Bind(R.id.img_thumb)
        ImageView imgThumb;
        @Bind(R.id.txt_title)
        TextView txtTitle;
        @Bind(R.id.txt_zan)
        TextView txtZan;
        @Bind(R.id.txt_comment)
        TextView txtComment;

        @Bind(R.id.txt_see)
        TextView txtSee;

        @Bind(R.id.txt_share)
        TextView txtShare;

        public Holder(View v){
            // ButterKnife fills each @Bind field from the inflated row by view id, so every id
            // must exist in the row layout.
            ButterKnife.bind(this,v);
        }
    }
}
