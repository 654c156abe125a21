/*
 * Loads the visible image categories from Bmob, then builds one ViewPager page per category with a
 * tab indicator above it, and shows a zoomable full-screen preview on top. Pages report a tapped
 * item back through onShare with its title and URL. That call fills the preview and stores both
 * values for sharing. The share button copies the cached image into the app's picture cache and
 * opens the share popup. onShareSelected then reads the stored title and the copied file.
 * FrameProgressLayout switches between loading, empty, error and content states, and its refresh
 * reruns the category query.
 */
package com.ma.movie.activity.funny.img;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ma.movie.BaseFragment;
import com.ma.movie.R;
import com.ma.movie.adapter.ImageOptions;
import com.ma.movie.adapter.funny.FunnyImgListAdapter;
import com.ma.movie.model.FunnyTypeModel;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lib.util.FileUtil;
import lib.util.ToastUtil;
import lib.viewpagerindicator.TabPageIndicator;
import lib.widget.ActionPopup;
import lib.widget.FrameProgressLayout;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FunnyImgVPFragment extends BaseFragment implements FunnyImgListAdapter.ShareListener, lib.widget.ActionPopup.PopupListener {
    @Bind(R.id.indicator)
    TabPageIndicator indicator;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.frame_progress)
    FrameProgressLayout frameProgress;
    @Bind(R.id.img_preview)
    PhotoView imgPreview;
    @Bind(R.id.img_out_screen)
    ImageView imgOutScreen;
    @Bind(R.id.rlay_preview)
    RelativeLayout rlayImgPreview;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.img_share)
    ImageView imgShare;
    FunnyImgTabAdapter tabAdapter;
    File sharedImageFile = null;
    ActionPopup shareDialog;
    String title = null;
    String imageUrl = "";
    Tencent tencent = null;
    View rootView = null;
    boolean previewShown = false;

    /** 注册监听事件 */
    private void setupListeners() {
        // The popup reports the chosen target back through onShareSelected, because this fragment
        // is passed as its listener.
        shareDialog = new ActionPopup(getActivity(), 0, this);

        // 图片预览开始
        imgPreview.setMinimumScale(1f);
        // Pinch zoom is limited to between the image's base scale and ten times that scale.
        imgPreview.setMaximumScale(10f);
        // The preview starts hidden, and in the shown code only onShare makes it visible.
        rlayImgPreview.setVisibility(View.GONE);
        // The dimmed background, the outside image and a tap on the photo itself all close the
        // preview the same way.
        rlayImgPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreviewVisible(false);
            }
        });
        imgOutScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreviewVisible(false);
            }
        });
        imgPreview.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                setPreviewVisible(false);
            }
        });

        // 图片预览结束

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup uses imageUrl, the URL most recently passed to onShare. The file
                // exists only once the image loader has finished writing that image to its disk
                // cache.
                File cachedFile = ImageLoader.getInstance().getDiskCache().get(imageUrl);
                if (cachedFile.exists()) {

                    try {
                        // The copy keeps the cache file's name but lives under the picture cache
                        // directory. Only this copy is handed to share targets.
                        File newFile = new File(FileUtil.getCacheDir(FileUtil.pictureDir),
                                                cachedFile.getName());
                        FileUtil.copyFile(cachedFile, newFile);
                        // sharedImageFile changes only after the copy succeeds. It is set before
                        // the popup opens, because onShareSelected reads it.
                        sharedImageFile = newFile;
                        shareDialog.show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.show("分享失败");
                    }
                } else {
                    ToastUtil.show("还没有加载完成，请稍后");
                }
            }
        });
    }

    /**
     * 分享到。。。
     */
    @Override
    public void onShareSelected(int resId) {
        // 复制文字到剪切板
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Every selection first puts the current title on the clipboard, whatever target was
        // chosen.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, title));
        ToastUtil.show("标题已经复制到剪切板，可选择粘贴");
        // QQ and Qzone build the same parameter bundle around the copied file's path. They differ
        // only in the cflag value, 6 here and 1 below.
        if(resId == R.id.img_share_by_qq) {
            if(tencent == null) {
                // The Tencent instance is created lazily on the first QQ or Qzone share and reused
                // afterwards.
                tencent = Tencent.createInstance(getString(R.string.appid_qq),
                                                 getActivity().getApplicationContext());
            }
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", sharedImageFile.getAbsolutePath());
            params.putString("appName", "剧有才");
            params.putInt("req_type", 5);
            params.putInt("cflag", 6);
            tencent.shareToQQ(getActivity(), params, null);

        } else if(resId == R.id.img_share_by_wechatmoments || resId == R.id.img_share_by_wc ||
                  resId == R.id.txt_other) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharedImageFile));
            shareIntent.setType("image/*");
            startActivity(shareIntent);
        } else if(resId == R.id.img_share_by_qzone) {
            if(tencent == null) {
                tencent = Tencent.createInstance(getString(R.string.appid_qq),
                                                 getActivity().getApplicationContext());
            }
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", sharedImageFile.getAbsolutePath());
            params.putString("appName", "剧有才");
            params.putInt("req_type", 5);
            params.putInt("cflag", 1);
            tencent.shareToQQ(getActivity(), params, null);

        }
    }

    @Override
    public void onError(int code, String msg) {
        // Only closes the loading dialog; the error code and message are not shown.
        hideLoading();
    }

    /**
     * 显示消息
     */
    public void showError(String msg) {
        // The error state offers the refresh tap, which reruns loadTypes.
        frameProgress.showError();
        ToastUtil.show(msg);
    }

    /** 显示预览图片 */
    @Override
    public void onShare(String title, String url) {
        // The URL and the title are both kept for the share button and for onShareSelected.
        imageUrl = url;
        this.title = title;
        txtTitle.setText(title);
        // 加载图片
        ImageLoader.getInstance().displayImage(url, imgPreview, ImageOptions.defaultImageOptions);
        // 显示预览
        setPreviewVisible(true);
    }

    public void setupTabs(List<FunnyTypeModel> types) {
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        tabAdapter = new FunnyImgTabAdapter(getChildFragmentManager(), types, this);
        viewpager.setAdapter(tabAdapter);
        indicator.setViewPager(viewpager);
        // The offscreen limit equals the number of categories, so pages stay alive once created.
        // For example, five categories keep up to five pages on each side of the current one.
        viewpager.setOffscreenPageLimit(types.size());
        indicator.setVisibility(View.VISIBLE);
    }

    public void setPreviewVisible(boolean show) {
        rlayImgPreview.setVisibility(show ? View.VISIBLE : View.GONE);
        previewShown = show;
    }

    /**
     * 图片分类加载完成
     */
    public void onTypesLoaded(List<FunnyTypeModel> types) {
        // A null or empty category list shows the empty state, and no tabs are built.
        if(types == null || types.size() == 0) {
            frameProgress.showEmpty("暂无数据");
        } else {
            frameProgress.showContent();
            // setup tabs
            setupTabs(types);
        }
    }

    @Override
    public void onBegin() {
        showLoading("请稍后", false, false);
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    /** 加载图片分类 */
    public void loadTypes() {
        BmobQuery<FunnyTypeModel> query = new BmobQuery<FunnyTypeModel>();
        // Only categories whose hide field equals 0 are fetched.
        query.addWhereEqualTo("hide", 0);
        query.findObjects(new FindListener<FunnyTypeModel>() {
            @Override
            public void done(List<FunnyTypeModel> types, BmobException e) {
                if(e != null) {
                    showError(e.getMessage());
                } else {
                    onTypesLoaded(types);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_funny_img, container, false);
        ButterKnife.bind(this, rootView);
        // The loading state is shown first, because the query result arrives later through a
        // callback.
        frameProgress.showLoading();
        frameProgress.setOnClickRefreshListener(new FrameProgressLayout.OnClickRefreshListener() {
            @Override
            public void onClickRefresh() {
                loadTypes();
            }
        });
        // ButterKnife binding happens before this call, because both loadTypes and setupListeners
        // use the bound views.
        loadTypes();
        setupListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
