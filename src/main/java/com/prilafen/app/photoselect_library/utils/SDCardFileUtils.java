package com.prilafen.app.photoselect_library.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders the picker writes to on external storage.
 */
public class SDCardFileUtils {
    private static String sChatImagePath;

    /**
     * Creates the photo folder, e.g. "/sdcard/PhotoSelect/image", if it does not exist yet.
     */
    public static void init() {
        File dir = new File(Environment.getExternalStorageDirectory(), "PhotoSelect/image");
        dir.mkdirs();
        sChatImagePath = dir.getAbsolutePath();
    }

    /**
     * The folder for photos taken with the camera, without a trailing separator.
     */
    public static String getChatImagePath() {
        return sChatImagePath;
    }
}
