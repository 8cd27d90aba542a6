package com.sellalin.mylibrary.common.utils;

public class StringUtil {

    /**
     * True for null, "" and a string of only whitespace.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().equals("");
    }
}
