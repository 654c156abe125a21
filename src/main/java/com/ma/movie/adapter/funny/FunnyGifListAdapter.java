/*
 * Binds a list of GIF posts: each row shows counts, title and a thumbnail, and plays the GIF kept
 * in the cache directory under the post's objectId, downloading it through OkHttp on first tap.
 * Download callbacks run off the main thread and post view changes through a Handler;
 * Holder.position records which row a recycled holder currently shows, and every async callback
 * compares it with its own bound position before touching views. The like view toggles a user–post
 * relation in Bmob and then the post's count. The share view stores the file and title in fields
 * and shows an ActionPopup whose choice arrives in onShareSelected.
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
import android.os.Handler;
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
import com.ma.movie.activity.funny.FunnyCommentListActivity;
import com.ma.movie.activity.user.LoginActivity;
import com.ma.movie.adapter.BaseListAdapter;
import com.ma.movie.adapter.ImageOptions;
import com.ma.movie.model.FunImgModel;
import com.ma.movie.model.funny.FunZanRelationModel;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.util.FileUtil;
import lib.util.OkHttpHelper;
import lib.util.ToastUtil;
import lib.widget.ActionPopup;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FunnyGifListAdapter extends BaseListAdapter<FunImgModel> implements ActionPopup.PopupListener{

    /**
     * In toggleZan every onZanStarted is followed by exactly one onZanSucceeded or onZanFailed,
     * failures always with code -100. When the user is not logged in, none of these is called.
     */
    public interface ZanListener{
        void onZanStarted();
        void onZanSucceeded();
        void onZanFailed(int errorCode,String msg);
    }

    ZanListener listener ;

    public FunnyGifListAdapter(Context context,ZanListener listener) {
        super(context);
        // The popup gets this adapter as its PopupListener, so choosing a target calls
        // onShareSelected.
        shareDialog = new ActionPopup(context,0,this);
        this.listener = listener;
    }

    Map<String,GifDrawable> gifCache = new HashMap<>();
    @Override
    public int getLayoutId() {
        return R.layout.layout_videoview_item;
    }

    @Override
    public Object createViewHolder(int position, View view) {
        return new Holder(view);
    }
    /**
     * Bound to the looper of the thread that builds the adapter; OkHttp callbacks use it to get
     * back onto that thread before changing views.
     */
    Handler handler = new Handler();
    ActionPopup shareDialog = null;
    /**
     * shareFile and shareTitle are set by the share click just before the popup is shown, so they
     * always describe the last row whose share view was tapped with a cached file.
     */
    File shareFile = null;
    String shareTitle = null;
    /**
     * Created on the first QQ or Qzone share and reused afterwards.
     */
    Tencent tencent = null;
    @Override
    public void onShareSelected(int targetId) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, shareTitle));
        ToastUtil.show("标题已经复制到剪切板，可选择粘贴");
        if (targetId == R.id.img_share_by_qq) {
            if (tencent == null) {
                tencent = Tencent.createInstance(context.getString(R.string.appid_qq), context.getApplicationContext());
            }
            final Bundle params = new Bundle();
            params.putString("imageLocalUrl", shareFile.getAbsolutePath());
            params.putString("appName", "剧有才");
            params.putInt("req_type", 5);
            params.putInt("cflag", 6);
            tencent.shareToQQ((Activity) context, params, null);
        } else if (targetId == R.id.img_share_by_wc || targetId == R.id.img_share_by_wechatmoments
                || targetId == R.id.txt_other) {
            // The intent carries the cached file as a stream with an image MIME type and leaves
            // the choice of app to the system.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(shareFile));
            intent.setType("image/*");
            context.startActivity(intent);
        } else if (targetId == R.id.img_share_by_qzone) {
            if (tencent == null) {
                tencent = Tencent.createInstance(context.getString(R.string.appid_qq), context.getApplicationContext());
            }
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", shareFile.getAbsolutePath());
            params.putString("appName", "剧有才");
            params.putInt("req_type", 5);
            params.putInt("cflag", 1);
            tencent.shareToQQ((Activity) context, params, null);
        }
    }

    @Override
    public void bindViewHolder(final int position, View view, Object viewHolder) {
        final Holder holder = (Holder) viewHolder;
        // Set first, so callbacks still pending from an earlier bind of this holder fail their
        // position check from now on.
        holder.position = position;
        final FunImgModel funImg = items.get(position);
        holder.txtZan.setText(""+funImg.getZanNum());
        holder.txtSee.setText(""+funImg.getSeeNum());
        holder.txtComment.setText(""+funImg.getCommentNum());
        holder.txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FunnyCommentListActivity.class);
                intent.putExtra(FunnyCommentListActivity.EXTRA_FUN_IMG_MODEL,funImg);
                context.startActivity(intent);
            }
        });
        holder.title = funImg.getTitle();
        holder.txtTitle.setText(funImg.getTitle());
        // Views are recycled, so every bind resets to the idle state: thumbnail shown, status,
        // progress and GIF view hidden.
        holder.imgThumb.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(funImg.getThumbUrl(), holder.imgThumb, ImageOptions.defaultImageOptions);
        holder.imgStatus.setVisibility(View.GONE);
        holder.txtProgress.setVisibility(View.GONE);
        holder.txtProgress.setText("0%");
        holder.gifView.setVisibility(View.GONE);
        // A tap on the GIF view pauses or resumes playback, and only when its drawable is a
        // GifDrawable.
        holder.gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = holder.gifView.getDrawable();
                if (drawable != null){
                    GifDrawable gif = null ;
                    if (drawable instanceof GifDrawable){
                        gif = (GifDrawable) drawable;
                    }
                    if (gif != null)
                        if (gif.isPlaying()){
                            gif.stop();
                        }else{
                            gif.start();
                        }
                }
            }
        });
        // The path depends only on objectId, so the bind, thumbnail click and share click all
        // refer to the same cached file.
        final File gifFile = new File(FileUtil.getCacheDir(FileUtil.gifDir), funImg.getObjectId() + ".gif");
        // A cached GIF is shown right away but stopped, so it does not play until tapped; a decode
        // error leaves the GIF view hidden.
        if (gifFile.exists()) {
            try {
                GifDrawable gifDrawable = new GifDrawable(gifFile);
                holder.gifView.setImageDrawable(gifDrawable);
                gifDrawable.stop();
                holder.gifView.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Plays the cached file if present, otherwise downloads it, showing the progress text over
        // the thumbnail.
        holder.imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.gifView.setVisibility(View.VISIBLE);
                holder.imgStatus.setVisibility(View.GONE);
                holder.imgThumb.setVisibility(View.VISIBLE);
                holder.txtProgress.setVisibility(View.VISIBLE);
                holder.txtProgress.setText("0%");
                // Decoding happens on the main thread; on any exception the status icon and
                // thumbnail are shown instead.
                if (gifFile.exists()){
                    try {
                        GifDrawable gif = new GifDrawable(gifFile);
                        if (gif != null){
                            holder.gifView.setImageDrawable(gif);
                            gif.start();
                            holder.gifView.setVisibility(View.VISIBLE);
                            holder.txtProgress.setVisibility(View.GONE);
                            holder.imgThumb.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.imgStatus.setVisibility(View.VISIBLE);
                        holder.imgThumb.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.imgThumb.setVisibility(View.VISIBLE);
                    holder.gifView.setVisibility(View.GONE);
                    OkHttpHelper.getInstance().get(funImg.getOriginalUrl(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // only touch the views if the holder still shows this row
                                    if (position == holder.position){
                                        holder.txtProgress.setVisibility(View.GONE);
                                        holder.gifView.setVisibility(View.GONE);
                                        holder.imgThumb.setVisibility(View.VISIBLE);
                                        holder.imgStatus.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            if (gifFile != null){
                                gifFile.delete();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (gifFile!=null) {
                                // The response is closed here and handled as a failure, so any
                                // code outside 2xx gets the same view reset as a network error.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                InputStream is = response.body().byteStream();
                                byte[] buff = new byte[2048];
                                int len;
                                // the gif only takes its name once the whole body is written
                                File partFile = new File(gifFile.getPath() + ".part");
                                FileOutputStream fos = new FileOutputStream(partFile);
                                // contentLength is -1 when the server sends no length; then the
                                // percentage stays 0. Example: total 10000, after the first 2048
                                // bytes, 2048/10000*100 = 20.48, truncated to 20%.
                                long total = response.body().contentLength();
                                long current = 0;
                                try {
                                    while ((len = is.read(buff)) != -1) {
                                        fos.write(buff, 0, len);
                                        current += len;
                                        final int percent = total > 0 ? (int) ((1.0f * current / total) * 100) : 0;
                                        // One runnable is posted per chunk, and the text changes
                                        // only while the holder still shows this row.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (position == holder.position) {
                                                    holder.txtProgress.setText(percent + "%");
                                                    holder.txtProgress.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                    }
                                    fos.flush();
                                } catch (IOException e) {
                                    // On a write error the partial file is removed; the finally
                                    // block still closes the stream and the response after this
                                    // return.
                                    partFile.delete();
                                    onFailure(call, e);
                                    return;
                                } finally {
                                    fos.close();
                                    response.close();
                                }
                                // Runs after the finally block has closed the stream, so the
                                // renamed file is complete.
                                partFile.renameTo(gifFile);
                                // Decodes the finished file on the handler's thread and swaps it
                                // in for the thumbnail; a decode error is only printed.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (position == holder.position) {
                                                if (gifFile == null || holder.gifView == null) {
                                                    holder.txtProgress.setText("0%");
                                                    holder.imgThumb.setVisibility(View.VISIBLE);
                                                    holder.txtProgress.setVisibility(View.GONE);
                                                    holder.gifView.setVisibility(View.GONE);
                                                    holder.imgStatus.setVisibility(View.VISIBLE);
                                                    holder.imgStatus.setBackgroundResource(R.mipmap.ic_warn_a);
                                                } else {
                                                    holder.gifView.setImageDrawable(new GifDrawable(gifFile));
                                                    holder.imgThumb.setVisibility(View.GONE);
                                                    holder.imgStatus.setVisibility(View.GONE);
                                                    holder.txtProgress.setText("0%");
                                                    holder.txtProgress.setVisibility(View.GONE);
                                                    holder.gifView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        holder.txtZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleZan(holder, funImg, position);
            }
        });

        // The local shareFile shadows the field, hence the qualified this when storing it. Sharing
        // needs the downloaded file, so it is refused until a download or earlier play has cached
        // it.
        holder.txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File shareFile = new File(FileUtil.getCacheDir(FileUtil.gifDir), funImg.getObjectId() + ".gif");
                if(shareFile.exists()){
                    FunnyGifListAdapter.this.shareFile = shareFile;
                    shareTitle = funImg.getTitle();
                    shareDialog.show();
                }else{
                    ToastUtil.show("还没有加载完成，请稍后");
                }
            }
        });
    }

    /**
     * 1 shows the liked icon in red, 0 the plain icon in grey; any other value leaves the view as
     * it is. setBounds is needed because setCompoundDrawables draws a drawable at the bounds it
     * already has.
     */
    public void updateZanState(Holder holder,int zanState){
        if(zanState == 1){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_good_ch);
            drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.txtZan.setCompoundDrawables(drawable,null,null,null);
            holder.txtZan.setTextColor(Color.RED);
        }else if(zanState == 0){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_good_un);
            drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.txtZan.setCompoundDrawables(drawable,null,null,null);
            holder.txtZan.setTextColor(0xff333333);
        }
    }


    /**
     * Opens the login screen when no user is logged in. Otherwise it looks up the relation between
     * the current user and this post: an existing relation is deleted and the count lowered, a
     * missing one is saved and the count raised. Each step runs only after the previous Bmob call
     * succeeds.
     */
    public void toggleZan(final Holder holder, final FunImgModel funImg, final int position) {
        if (!MyApplication.getInstance().isLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            if (listener != null){
                listener.onZanStarted();
            }
            final BmobQuery<FunZanRelationModel> query = new BmobQuery<>();
            query.addWhereEqualTo("userModel", MyApplication.getInstance().getUserModel());
            query.addWhereEqualTo("funImgModel",funImg);
            query.findObjects(new FindListener<FunZanRelationModel>() {
                @Override
                public void done(final List<FunZanRelationModel> list, BmobException e) {
                    if (e != null) {
                        if (listener != null){
                            listener.onZanFailed(-100,"操作失败");
                        }
                        e.printStackTrace();
                        ToastUtil.show("操作失败");
                        return;
                    }
                    // Built for both branches; the delete branch also gives it the objectId of the
                    // match found.
                    final FunZanRelationModel relationModel = new FunZanRelationModel();
                    relationModel.setFunImgModel(funImg)
                            .setUserModel(MyApplication.getInstance().getUserModel());
                    // an existing relation means the user already liked it, so undo the like
                    if (list != null && list.size() != 0) {
                        // Only the first match is deleted, even if the query returned several
                        // relations.
                        relationModel.setObjectId(list.get(0).getObjectId());
                        relationModel.delete(new UpdateListener() {
                            @Override
                            public void done(BmobException e) {
                                if (e != null) {
                                    if (listener != null){
                                        listener.onZanFailed(-100,"操作失败");
                                    }
                                    e.printStackTrace();
                                    ToastUtil.show("操作失败");
                                    return;
                                } else {
                                    // Records a -1 change to zanNum that the following update call
                                    // sends for this post.
                                    funImg.increment("zanNum", -1);
                                    funImg.update(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if (e != null) {
                                                if (listener != null){
                                                    listener.onZanFailed(-100,"操作失败");
                                                }
                                            } else {
                                                if (listener != null){
                                                    listener.onZanSucceeded();
                                                }
                                                // The local count changes only after the server
                                                // update succeeds. The model is changed even if the
                                                // row has scrolled away, so a later bind shows the
                                                // new count.
                                                funImg.setZanNum(funImg.getZanNum() - 1);
                                                // the holder may show another row by now
                                                if (holder.position == position) {
                                                    holder.txtZan.setText(""+funImg.getZanNum());
                                                    updateZanState(holder,0);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // No relation yet, so the like is added: the relation is saved and then
                        // the count raised by one.
                        relationModel.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e != null) {
                                    if (listener != null){
                                        listener.onZanFailed(-100,"操作失败");
                                    }
                                    e.printStackTrace();
                                    ToastUtil.show("操作失败");
                                } else {
                                    funImg.increment("zanNum");
                                    funImg.update(new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            if (e != null) {
                                                if (listener != null){
                                                    listener.onZanFailed(-100,"操作失败");
                                                }
                                            } else {
                                                if (listener != null){
                                                    listener.onZanSucceeded();
                                                }
                                                funImg.setZanNum(funImg.getZanNum() + 1);
                                                if (holder.position == position) {
                                                    updateZanState(holder,1);
                                                    holder.txtZan.setText(""+funImg.getZanNum());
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
     * position stays -1 until the first bind, so callbacks never match a holder that has not been
     * bound.
     */
    class Holder{
        int position = -1;
        @Bind(R.id.img_status)
        ImageView imgStatus ;
        @Bind(R.id.gif_view)
        GifImageView gifView ;
        @Bind(R.id.img_thumb)
        ImageView imgThumb ;
        @Bind(R.id.txt_progress)
        TextView txtProgress ;
        @Bind(R.id.txt_title)
        TextView txtTitle ;
        String title = "";
        @Bind(R.id.txt_zan)
        TextView txtZan ;
        @Bind(R.id.txt_comment)
        TextView txtComment ;
        @Bind(R.id.txt_see)
        TextView txtSee ;
        @Bind(R.id.txt_share)
        TextView txtShare ;
        public Holder(View root){
            ButterKnife.bind(this,root);
        }
    }
}
