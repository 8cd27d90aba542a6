package com.prilafen.app.photoselect_library.utils;

import java.lang.ref.WeakReference;

/**
 * Holds its callback weakly, so a pending task does not keep the callback's owner alive.
 * ImageLoadTaskWithStrongCallBack keeps a strong one instead.
 */
public class ImageLoadTask {
    private WeakReference<ImageLoader.ImageCallBack> mImageCallBack;

    public ImageLoadTask(ImageLoader.ImageCallBack imageCallBack) {
        mImageCallBack = new WeakReference<ImageLoader.ImageCallBack>(imageCallBack);
    }

    /**
     * Null once the callback has been collected.
     */
    public ImageLoader.ImageCallBack getImageCallBack() {
        return mImageCallBack.get();
    }
}
