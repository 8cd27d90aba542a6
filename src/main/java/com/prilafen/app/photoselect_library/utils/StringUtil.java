/*
 * Static string helpers for blank checks, digit positions, length counting where non-ASCII
 * characters weigh two, truncation and UTF-8 URL encoding. Most helpers route through
 * isNullOrEmpty, so whitespace-only strings count as empty wherever it is used. getCharacterNum
 * and getChineseNum test the raw content instead.
 */
package com.prilafen.app.photoselect_library.utils;

import java.net.URLEncoder;

public class StringUtil {

    /**
     * 获取字符串中数字的位置
     * return : 首个数字的位置：最后一个数字位置
     */
    public static int[] countNumberPosition(String str) {
        // Both slots start at -1 and stay so when no digit is found; for "ab12c3" the loop yields
        // {2, 5}.
        int[] positions = new int[] { -1, -1 };
        if (isNullOrEmpty(str)) {
            return positions;
        }

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                if (positions[0] > i || positions[0] == -1) {
                    positions[0] = i;
                }

                if (positions[1] < i) {
                    positions[1] = i;
                }
            }
        }

        return positions;
    }

    /**
     * 判断是否为NULL或者""
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null) {
            return true;
        }

        // Trimming makes whitespace-only input such as "  " count as empty.
        if (str.trim().equals("")) {
            return true;
        }

        return false;
    }

    /**
     * 判断字符串数组是否全部为空
     */
    public static boolean isAllNullOrEmpty(String... val) {
        // A null array counts as all empty, and so does a zero-length one, since the loop then
        // never runs.
        if (val == null) {
            return true;
        }

        for (String str : val) {
            if (!isNullOrEmpty(str)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断是否字符串数组全部不为空
     */
    public static boolean isAllNotNullOrEmpty(String... val) {
        // Unlike isAllNullOrEmpty, a null array gives false, while an empty array passes the loop
        // and gives true.
        if (val == null) {
            return false;
        }

        for (String str : val) {
            if (isNullOrEmpty(str)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取一个字符串的实际长度，非单字节字符记为2，单字节字符记为1
     */
    public static int getCharacterNum(String str) {
        if (null == str || "".equals(str)) {
            return 0;
        } else {
            // The length plus one extra for each char above 127, so "a中" gives 2 + 1 = 3;
            // whitespace-only input is not treated as empty here.
            return str.length() + getChineseNum(str);
        }
    }

    /**
     * 获取中文的个数（不能用单字节表示的字符个数）
     */
    public static int getChineseNum(String str) {
        // Input must be non-null. Every UTF-16 unit above 127 is counted, including each half of a
        // surrogate pair.
        char[] chars = str.toCharArray();
        int count = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > 127) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取正真的字符串或者空串
     */
    public static String getRealOrEmpty(String str) {
        return isNullOrEmpty(str) ? "" : str;
    }

    /**
     * 获取符合长度要求的字符串
     */
    public static String getMaxLengthString(String str, int maxLength) {
        // A null or blank string is returned as is, even when longer than maxLength; maxLength
        // must not be negative for substring.
        if (!isNullOrEmpty(str)) {
            if (str.length() > maxLength) {
                return str.substring(0, maxLength);
            }
        }

        return str;
    }


    /**
     * 功能描述：给定字符串进行URL编码
     *
     * @param target 待编码的字符串
     * @return String
     */
    public static String getUrlEncode(String target) {
        try {
            return URLEncoder.encode(target, "UTF-8");
        } catch (final Exception e) {
            // Any failure, including a null target, returns the input unchanged.
            return target;
        }
    }

}
