package com.prilafen.app.photoselect_library.utils;

/**
 * Holds the callback type of the image load tasks.
 */
public class ImageLoader {

    public interface ImageCallBack {
    }
}
