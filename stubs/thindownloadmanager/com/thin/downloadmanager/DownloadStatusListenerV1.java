// Stand-in for ThinDownloadManager (DownloadStatusListenerV1), which no registry here serves.
package com.thin.downloadmanager;

/**
 * Called on the main thread.
 */
public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
