package com.prilafen.app.photoselect_library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.prilafen.app.photoselect_library.PhotoConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local images off the UI thread for the preview pages.
 */
public class LocalImageLoader {

    public interface LocalImageLoaderListener {
        void onLocalImageLoadSuccess(Bitmap bitmap);
    }

    private static LocalImageLoader sInstance;

    private ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    public static synchronized LocalImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new LocalImageLoader();
        }
        return sInstance;
    }

    /**
     * The bitmap, or null when the file cannot be decoded, reaches the listener through the view's
     * queue, so the listener runs on the UI thread.
     */
    public void loadImage(final String path, final ImageView view, final LocalImageLoaderListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocalImageLoadSuccess(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Halves the size until the width is at most twice the screen width, e.g. a 4000px wide photo
     * on a 1080px screen is decoded 2000px wide. The height is not limited, so long images stay
     * long.
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > PhotoConfig.getScreenWidth() * 2) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
