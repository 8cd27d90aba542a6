package com.sellalin.mylibrary.common.utils;

public class StringUtil {

    /**
     * 判断是否为NULL或者"", a string of only whitespace counts as empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().equals("");
    }
}
