/*
 * Keeps its own field referencing the callback passed to the superclass and returns that field, so
 * the callback stays reachable as long as this task is.
 */
package com.prilafen.app.photoselect_library.utils;

public class ImageLoadTaskWithStrongCallBack extends ImageLoadTask {
    private ImageLoader.ImageCallBack imageCallBack;

    public ImageLoadTaskWithStrongCallBack(ImageLoader.ImageCallBack imageCallBack) {
        super(imageCallBack);
        this.imageCallBack = imageCallBack;
    }

    /**
     * 持有回调对象的强引用，防止其被释放
     */
    @Override
    public ImageLoader.ImageCallBack getImageCallBack() {
        return imageCallBack;
    }

}
