// Stand-in for ThinDownloadManager (DefaultRetryPolicy), which no registry here serves.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {

    private int mCurrentTimeoutMs = 5000;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries = 1;
    private final float mBackoffMultiplier = 1f;

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public boolean retry() {
        mCurrentRetryCount++;
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        return mCurrentRetryCount <= mMaxNumRetries;
    }
}
