/*
 * Lists of paths, relative to the app data directory, that AppCacheManager sizes and deletes on
 * each clearing occasion.
 */
package com.sellalin.mylibrary.common.cache;

public final class AppCacheConfig {
    /**
     * 新版本首次启动或升级清除缓存
     */
    public static final String[] CLEAR_WHEN_UPGRADE = {"app_webcache",
            "app_webview", "cache/org.chromium.android_webview", "cache/volley", "files"};

    /**
     * App启动时清除缓存
     */
    public static final String[] CLEAR_WHEN_LAUNCH = {"app_webcache",
            "app_webview", "cache/org.chromium.android_webview"};

    /**
     * 用户手动清除缓存
     */
    public static final String[] CLEAR_BY_USER = {"app_chat", "app_webcache",
            "app_webview", "cache/org.chromium.android_webview"};
}
