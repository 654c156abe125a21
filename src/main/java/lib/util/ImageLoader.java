/*
 * Thin wrappers over Universal Image Loader's shared instance, which has to be initialized before
 * either call. loadImage builds new options showing defaultResId while loading, for an empty url
 * and on failure, cached in memory and on disk; loadHeadImage uses the shared head-image options.
 */
package lib.util;

import android.content.Context;
import android.widget.ImageView;

import com.ma.movie.adapter.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载，基于 Universal Image Loader
 */
public class ImageLoader {

    /** 加载图片，加载中、地址为空和失败时显示 defaultResId */
    public static void loadImage(Context context, String url, ImageView imageView, int defaultResId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Fully qualified because this class shares the library loader's simple name.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** 加载头像，默认显示 ic_head_default_me */
    public static void loadHeadImage(Context context, String url, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(url, imageView, ImageOptions.headImageOptions);
    }
}
