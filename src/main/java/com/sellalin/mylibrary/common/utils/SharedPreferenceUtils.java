/*
 * Every setter and getter goes through the one static handle that init stores, so all overloads
 * share a single private file. Setters write with apply, which returns at once and saves to disk
 * in the background.
 */
package com.sellalin.mylibrary.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellalin.mylibrary.GlobalConstant;

/**
 * Reads and writes the preference file GlobalConstant.SharedPreferenceConstant.PREFERENCE_NAME.
 * init must run first. A missing String reads as "".
 */
public class SharedPreferenceUtils {

    /**
     * Set only by init. A later init call replaces it, and every overload then reads whichever
     * handle was set last.
     */
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences(GlobalConstant.SharedPreferenceConstant.PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    public static void setSharedPreferences(String key, String value) {
        // apply updates the in-memory values at once, so a get right after sees the new value even
        // before the disk write finishes.
        sPreferences.edit().putString(key, value).apply();
    }

    public static void setSharedPreferences(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreferences(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static String getSharedPreferences(String key) {
        return sPreferences.getString(key, "");
    }

    /**
     * The overload is chosen by the type of the default: getSharedPreferences(key, false) reads a
     * boolean and getSharedPreferences(key, 0) reads an int.
     */
    public static boolean getSharedPreferences(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static int getSharedPreferences(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }
}
