/*
 * Holds shared Universal Image Loader display settings and image URL suffixes. Both option sets
 * cache in memory and on disk and follow EXIF orientation. The default set shows a broken-image
 * placeholder for empty or failed URIs and a progress image while loading. The head set shows one
 * default head image in all three cases.
 */
package com.ma.movie.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ma.movie.R;

public class ImageOptions {

    /**
     * These are public, non-final statics, so a write anywhere changes them for every user.
     */
    public static String thumbnail120Suffix = "?imageView2/1/w/120";
    public static String thumbnail160Suffix = "?imageView2/1/w/160";
    public static String thumbnail320Suffix = "?imageView2/2/w/320";

    public static DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_default_broken_3)
            .showImageOnFail(R.mipmap.ic_default_broken_3)
            .showImageOnLoading(R.mipmap.ic_loading_progress)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_head_default_me)
            .showImageOnFail(R.mipmap.ic_head_default_me)
            .showImageOnLoading(R.mipmap.ic_head_default_me)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
}
