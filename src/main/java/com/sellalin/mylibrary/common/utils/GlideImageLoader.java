/*
 * Banner image loader that stretches each image to fill its view with FIT_XY and loads the path
 * with Glide, cross-fading it in and tying the request to the application context rather than an
 * activity.
 */
package com.sellalin.mylibrary.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner内图像加载
 */
public class GlideImageLoader extends ImageLoader {


    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context.getApplicationContext())
                .load(path)
                .crossFade()
                .into(imageView);
    }


}
