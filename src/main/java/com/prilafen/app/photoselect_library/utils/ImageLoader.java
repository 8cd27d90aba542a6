package com.prilafen.app.photoselect_library.utils;

/**
 * Holds the callback type of the image load tasks. No code in the tree calls a member of either.
 */
public class ImageLoader {

    public interface ImageCallBack {
    }
}
