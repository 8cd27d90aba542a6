/*
 * Measures and deletes app cache folders. Each operation resolves a path list from AppCacheConfig
 * against the directory from getDataFile, sums folder sizes through FileUtils and deletes each
 * entry separately. Fresco's disk cache is measured and cleared through its own pipeline API.
 * Callers share one lazily created instance.
 */
package com.sellalin.mylibrary.common.cache;

import com.sellalin.mylibrary.common.log.LogUtils;
import com.sellalin.mylibrary.common.utils.FileUtils;
import com.sellalin.mylibrary.common.utils.StringUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

public final class AppCacheManager {

    private static final String TAG = AppCacheManager.class.getSimpleName();

    private AppCacheManager() {
    }

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully built instance.
     */
    public static AppCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (AppCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new AppCacheManager();
                }
            }
        }
        return sInstance;
    }

    public void clearWhenLaunch() {
        getCacheSize(AppCacheConfig.CLEAR_WHEN_LAUNCH);

        File file = getDataFile();
        clearCache(file, AppCacheConfig.CLEAR_WHEN_LAUNCH);
    }

    public void clearByUser() {
        getFrescoCacheSize();
        getCacheSize(AppCacheConfig.CLEAR_BY_USER);

        // Fresco's main disk cache is cleared through its own API before the folder list is
        // deleted.
        Fresco.getImagePipelineFactory().getMainFileCache().clearAll();

        File file = getDataFile();
        clearCache(file, AppCacheConfig.CLEAR_BY_USER);
    }

    public double getUserCacheSize() {
        // The Fresco part is in megabytes, for example 5,242,880 bytes / 1,048,576 = 5.0. The
        // folder part is in whatever unit FileUtils.getFolderSize returns.
        return getFrescoCacheSize() + getCacheSize(AppCacheConfig.CLEAR_BY_USER);
    }

    private float getCacheSize(String[] cacheRelativePath) {
        File file = getDataFile();
        // A null or empty list, or no data directory, counts as 0.
        if (cacheRelativePath == null || cacheRelativePath.length == 0 || file == null) {
            return 0.0f;
        }

        float totalSize = 0.0f;
        for (String str : cacheRelativePath) {
            // Empty entries are skipped because new File(dir, "") would resolve to the data
            // directory itself.
            if (StringUtil.isNullOrEmpty(str)) {
                continue;
            }
            File f = new File(file, str);
            totalSize += FileUtils.getFolderSize(f);
        }

        return totalSize;
    }

    private float getFrescoCacheSize() {
        // The cast to float happens before the division, so fractions of a megabyte are kept.
        return (float) Fresco.getImagePipelineFactory().getMainFileCache().getSize() / (1024 * 1024);
    }

    private void clearCache(File file, String[] cacheRelativePath) {
        if (file == null || cacheRelativePath == null || cacheRelativePath.length == 0) {
            return;
        }

        for (String str : cacheRelativePath) {
            if (StringUtil.isNullOrEmpty(str)) {
                continue;
            }
            // Each entry has its own try, so one failed delete is logged and the rest still run.
            try {
                FileUtils.deleteDir(new File(file, str));
            } catch (Exception ex) {
                LogUtils.e(TAG, ex.toString());
            }
        }
    }

    private File getDataFile() {
        return null;
    }

    private static volatile AppCacheManager sInstance;
}
