package com.prilafen.app.photoselect_library.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.prilafen.app.photoselect_library.PhotoConfig;

import java.io.File;

public class ImageShowUtils {
    /**
     * Largest side a hardware-drawn bitmap may have; larger images need a software layer.
     */
    private static final int MAX_TEXTURE_SIZE = 4096;

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * File size in readable units, e.g. "1.23 MB".
     */
    public static String getFileSize(String path) {
        return Formatter.formatFileSize(PhotoConfig.getContext(), new File(path).length());
    }

    /**
     * Side of a square grid cell: the screen width shared by the columns.
     */
    public static int getImageWidth(int column) {
        return PhotoConfig.getScreenWidth() / column;
    }

    /**
     * Shows a local image decoded at cell size, so a grid of large photos stays small in memory.
     */
    public static void setGridDraweeController(String path, SimpleDraweeView view, int column) {
        int width = getImageWidth(column);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + path))
                .setResizeOptions(new ResizeOptions(width, width))
                .setAutoRotateEnabled(true)
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }

    public static boolean isLargeLongImage(int width, int height) {
        return width > MAX_TEXTURE_SIZE || height > MAX_TEXTURE_SIZE;
    }
}
