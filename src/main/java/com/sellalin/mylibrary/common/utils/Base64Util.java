/*
 * Converts a uid string to Base64 text and back using the platform default charset; an empty or
 * null input to the decoder gives an empty string.
 */
package com.sellalin.mylibrary.common.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Util {

    // 把uid转换成base64格式
    public static String makeUidToBase64(String uid) {
        // The DEFAULT flag ends the output with a newline, which the decoder accepts.
        return new String(Base64.encode(uid.getBytes(), Base64.DEFAULT));
    }
 // 把base64格式的uid转换成正常格式
    public static String getUidFromBase64(String base64Uid) {
        if (!TextUtils.isEmpty(base64Uid)) {
            return new String(Base64.decode(base64Uid.getBytes(), Base64.DEFAULT));
        }
        return "";
    }

}
