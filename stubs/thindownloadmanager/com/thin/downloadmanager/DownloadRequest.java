// Stand-in for ThinDownloadManager (DownloadRequest), which no registry here serves: only the members this app calls.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    public enum Priority {
        NORMAL, HIGH
    }

    private final Uri mUri;
    private Uri mDestinationURI;
    /**
     * Left null unless setRetryPolicy is called, whereas ThinDownloadManager's DownloadRequest
     * starts with a DefaultRetryPolicy.
     */
    private DefaultRetryPolicy mRetryPolicy;
    private Priority mPriority = Priority.NORMAL;
    private DownloadStatusListenerV1 mStatusListener;

    public DownloadRequest(Uri uri) {
        mUri = uri;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        mDestinationURI = destinationURI;
        return this;
    }

    public Uri getDestinationURI() {
        return mDestinationURI;
    }

    public DownloadRequest setPriority(Priority priority) {
        mPriority = priority;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        mStatusListener = statusListener;
        return this;
    }

    Uri getUri() {
        return mUri;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    Priority getPriority() {
        return mPriority;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return mStatusListener;
    }
}
