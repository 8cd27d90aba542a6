package com.prilafen.app.photoselect_library;

import android.content.Context;

/**
 * Values shared by the picker pages. BaseActivity stores the screen size (shorter side as width)
 * and then calls init on every page it creates.
 */
public class PhotoConfig {
    private static Context sContext;
    private static int sScreenWidth;
    private static int sScreenHeight;

    public static void init(Context context) {
        // The application context is kept, so no page is held after it closes.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        sScreenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        sScreenHeight = screenHeight;
    }
}
