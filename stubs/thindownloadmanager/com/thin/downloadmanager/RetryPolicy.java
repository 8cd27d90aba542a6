// Stand-in for ThinDownloadManager (RetryPolicy), which no registry here serves.
package com.thin.downloadmanager;

public interface RetryPolicy {

    /**
     * Connect and read timeout of the next attempt, in milliseconds.
     */
    int getCurrentTimeout();

    /**
     * Counts a failed attempt; false when no attempt is left.
     */
    boolean retry();
}
