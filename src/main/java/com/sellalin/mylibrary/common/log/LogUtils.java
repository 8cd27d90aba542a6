package com.sellalin.mylibrary.common.log;

import android.util.Log;

/**
 * Writes to logcat only after init(true).
 */
public class LogUtils {

    private static boolean sIsDebug;

    public static void init(boolean isDebug) {
        sIsDebug = isDebug;
    }

    /**
     * Logs msg with the current time in milliseconds, so two calls give the time between them.
     */
    public static void time(String msg) {
        d("time", msg + ": " + System.currentTimeMillis());
    }

    public static void d(String tag, String msg) {
        if (sIsDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sIsDebug) {
            Log.e(tag, msg);
        }
    }
}
