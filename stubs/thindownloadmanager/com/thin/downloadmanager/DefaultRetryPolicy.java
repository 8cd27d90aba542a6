// Stand-in for ThinDownloadManager (DefaultRetryPolicy), which no registry here serves.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {

    private int mCurrentTimeoutMs = 5000;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries = 1;
    private final float mBackoffMultiplier = 1f;

    /**
     * Connect and read timeout of the next attempt, in milliseconds.
     */
    int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    /**
     * Counts a failed attempt; false when no attempt is left.
     */
    boolean retry() {
        mCurrentRetryCount++;
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        return mCurrentRetryCount <= mMaxNumRetries;
    }
}
