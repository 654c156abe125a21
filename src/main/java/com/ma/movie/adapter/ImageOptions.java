package com.ma.movie.adapter;

import com.a.a.b.c_2;
import com.ma.movie.R;

public class ImageOptions {

    public static String thumbnail120Suffix = "?imageView2/1/w/120";
    public static String thumbnail160Suffix = "?imageView2/1/w/160";
    public static String thumbnail320Suffix = "?imageView2/2/w/320";

    public static c_2 defaultImageOptions = new c_2.a_2()
            .b(R.mipmap.ic_default_broken_3)
            .c(R.mipmap.ic_default_broken_3)
            .a(R.mipmap.ic_loading_progress)
            .a(true)
            .b(true)
            .c(true)
            .a();

    public static c_2 headImageOptions = new c_2.a_2()
            .b(R.mipmap.ic_head_default_me)
            .c(R.mipmap.ic_head_default_me)
            .a(R.mipmap.ic_head_default_me)
            .a(true)
            .b(true)
            .c(true)
            .a();
}
