// Stand-in for ThinDownloadManager, which no registry here serves: only the members this app calls.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads each request on its own worker thread with HttpURLConnection into the destination file,
 * retrying as the request's RetryPolicy allows, and reports progress, completion or failure on the
 * main thread.
 */
public class ThinDownloadManager {

    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;

    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private int mNextId;

    public synchronized int add(final DownloadRequest request) {
        final int downloadId = ++mNextId;
        // Each request gets a new thread here, with HIGH mapped to thread priority.
        // ThinDownloadManager instead runs a fixed pool of dispatcher threads that take requests
        // from a priority queue.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        }, "ThinDownload-" + downloadId);
        worker.setPriority(request.getPriority() == DownloadRequest.Priority.HIGH ? Thread.MAX_PRIORITY : Thread.NORM_PRIORITY);
        worker.start();
        return downloadId;
    }

    private void download(final DownloadRequest request) {
        while (true) {
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    fail(request, ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response: " + code + " " + connection.getResponseMessage());
                    return;
                }
                writeFile(request, connection.getInputStream(), connection.getContentLength());
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        request.getStatusListener().onDownloadComplete(request);
                    }
                });
                return;
            } catch (IOException e) {
                if (!request.getRetryPolicy().retry()) {
                    // Any partly written destination file stays in place here, while
                    // ThinDownloadManager by default deletes it on failure.
                    fail(request, ERROR_HTTP_DATA_ERROR, e.toString());
                    return;
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private void writeFile(final DownloadRequest request, InputStream in, final long total) throws IOException {
        OutputStream out = new FileOutputStream(new File(request.getDestinationURI().getPath()));
        try {
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                final int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    final long done = downloaded;
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            request.getStatusListener().onProgress(request, total, done, progress);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private void fail(final DownloadRequest request, final int errorCode, final String errorMessage) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                request.getStatusListener().onDownloadFailed(request, errorCode, errorMessage);
            }
        });
    }
}
