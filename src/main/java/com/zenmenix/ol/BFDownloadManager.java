/*
 * Downloads a file into the app's external cache with ThinDownloadManager and reports completion,
 * failure and percent progress to a DownloadCallback supplied by the caller. On API 24 and later,
 * completion hands back a FileProvider content URI. A separate horizontal ProgressDialog can be
 * created, updated and dismissed by the caller. Once a file is local, openPdf shows it through a
 * chooser of PDF viewers and falls back to the remote URL, and installApk hands an APK URI to the
 * package installer.
 */
package com.zenmenix.ol;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zenmenix.ol.activity.BaseActivity;
import com.sellalin.mylibrary.common.log.LogUtils;
import com.sellalin.mylibrary.common.utils.DialogUtil;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

public class BFDownloadManager {

    /**
     * Queues the DownloadRequest objects; one instance per manager, created in the constructor.
     */
    private ThinDownloadManager thinDownloadManager;

    private static final String TAG = "BFDownloadManager";

    /**
     * The activity passed to the constructor; used for cache paths, FileProvider lookups, toasts
     * and starting activities.
     */
    private Context mContext;

    private long mTaskId;

    private DownloadCallback mCallback;

    private static final int QUERY = 111;

    private ProgressDialog mProgressDialog;

    private String tag = "下载管理类";
    private DownloadManager downloadManager;


    public interface DownloadCallback {

        void succeed(Uri uri);

        void fail();

        void progress(int progress);
    }

    public BFDownloadManager(Activity activity) {
        mContext = activity;
        thinDownloadManager = new ThinDownloadManager();
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Replaces any earlier dialog reference without dismissing it, so call dismissProgress first
     * if one may still be showing.
     */
    public void createDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle("正在下载");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
    }

    /**
     * Clamps to 0..100 to match setMax(100): 130 becomes 100 and -5 becomes 0. Does nothing unless
     * the dialog exists and is showing.
     */
    public void setProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setProgress(progress);
        }
    }

    /**
     * requestDownload reports to the callback passed to it, not to the one stored here.
     */
    public void setCallback(DownloadCallback callback) {
        this.mCallback = callback;
    }

    /**
     * An exception thrown while the request is built or queued shows a failure toast and calls
     * fail(). Errors during the download itself arrive through onDownloadFailed instead.
     */
    public void requestDownload(String url, String fileName, DownloadCallback callback, BaseActivity context) {
        try {
            downloadWithThinDownloadManager(url, fileName, callback);
        } catch (Exception e) {
            DialogUtil.showLongPromptToast(mContext, mContext.getString(R.string.update_downlaod_fail));
            if (callback != null)
                callback.fail();
        }
    }

    private void downloadWithThinDownloadManager(String url, String fileName, DownloadCallback callback) {
        Uri downloadUrl = Uri.parse(url);
        // The destination is the file named fileName directly inside the external cache directory.
        Uri fileUri = Uri.parse("file://" + mContext.getExternalCacheDir() + File.separator + fileName);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUrl)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(fileUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        if (callback != null) {
                            Uri uri = downloadRequest.getDestinationURI();
                            String scheme = uri.getScheme();
                            if ("file".equals(scheme)) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    File file = new File(uri.getPath());
                                    uri = FileProvider.getUriForFile(mContext, "com.zenmenix.ol.ol.provider", file);
                                }
                            }
                            callback.succeed(uri);
                        }
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.fail();
                        }
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                        if (callback != null) {
                            callback.progress(progress);
                        }
                    }
                });
        thinDownloadManager.add(downloadRequest);
    }

    /**
     * Prefers a local PDF viewer for uri. If none is installed, url is opened with any ACTION_VIEW
     * handler, and a toast appears if even that finds no activity.
     */
    public void openPdf(Uri uri, String url) {
        LogUtils.d(TAG, uri.toString());
        Intent pdfFileIntent = getPdfFileIntent(uri);
        if (pdfFileIntent == null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DialogUtil.showLongPromptToast(mContext, "找不到应用打开pdf");
            }
        } else {
            // setFlags replaces the chooser's flags with the read grant.
            pdfFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(pdfFileIntent);
        }
    }

    /**
     * 获取打开PDF的意图
     */
    public Intent getPdfFileIntent(Uri currentFileUri) {
        // Returns a chooser when at least one activity resolves this ACTION_VIEW with the PDF MIME
        // type, otherwise null, which openPdf treats as no viewer installed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(currentFileUri, "application/pdf");
        // the grant goes on the target, whose content URI the chooser passes on to the viewer
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = mContext.getPackageManager();
        return packageManager.queryIntentActivities(intent, 0).size() > 0 ? Intent.createChooser(intent, "请选择")
                : null;
    }

    public void installApk(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // setFlags must come before addFlags because it overwrites all flags. NEW_TASK lets the
        // installer start from a non-activity context.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


}
