/*
 * Small helpers for hiding the soft keyboard, input checks, dp conversion and a camera
 * availability probe.
 */
package com.sellalin.mylibrary.common.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 11 digits starting with 1, e.g. 13800138000.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // A null number throws; matches needs the whole string, so 23800138000 (wrong first digit)
        // and 1380013800 (ten digits) both fail.
        return phoneNumber.matches("^1\\d{10}$");
    }

    public static int dip2px(Context context, float dpValue) {
        return Utils.dip2px(context, dpValue);
    }

    public static boolean isEmail(String email) {
        return Utils.isEmail(email);
    }

    /**
     * Tries to open the back camera; false when it cannot be opened (denied, in use or absent).
     */
    public static boolean isCameraCanUse() {
        Camera camera;
        try {
            // Null, not an exception, comes back when there is no back camera.
            camera = Camera.open();
        } catch (Exception e) {
            return false;
        }
        if (camera == null) {
            return false;
        }
        // Releasing at once frees the camera for others; left open, later opens would fail.
        camera.release();
        return true;
    }
}
