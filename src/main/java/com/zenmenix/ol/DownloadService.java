/*
 * Downloads an update APK with the system DownloadManager and starts the package installer on it
 * once it finishes. onCreate registers a receiver for ACTION_DOWNLOAD_COMPLETE. onStartCommand
 * deletes any old file, enqueues the request and remembers its id, and the receiver acts only on
 * that id. Before installing, it checks that the archive has this app's package name and
 * signatures. onDestroy unregisters the receiver.
 */
package com.zenmenix.ol;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;

public class DownloadService extends Service {
    private String TAG = DownloadService.class.getName();

    /**
     * Fixed target path reused by every download. MainApplication's instance is set in its
     * onCreate, which runs before any service is created.
     */
    private File mApkFile = new File(MainApplication.getInstance().getExternalCacheDir(), "zenmenix.apk");
    /**
     * Only the latest enqueued id is kept, so a second start causes the first download's
     * completion to be ignored.
     */
    private long mDownloadId;
    private DownloadManager downloadManager;
    private IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completion broadcasts for other downloads reach this receiver too and are skipped
            // here.
            if (mDownloadId == id) {
                if (!isSignedLikeThisApp(context, mApkFile)) {
                    return;
                }
                long length = mApkFile.length();
                Intent intent1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent1 = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    Uri uri = FileProvider.getUriForFile(context, getPackageName() + ".provider", mApkFile);
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setData(uri);
                } else {
                    intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
                }
                startActivity(intent1);
            }
        }
    };

    /**
     * True only when the archive parses, carries at least one signature, declares this app's
     * package name, and has a signature array equal, element by element and in order, to the
     * installed app's. Any lookup failure returns false.
     */
    private boolean isSignedLikeThisApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty url stops the service without downloading.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("url"))) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // Cleared first so the file at this path comes only from the new download.
        if (mApkFile.exists()) {
            mApkFile.delete();
        }
        String url = intent.getStringExtra("url");
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Allowed on Wi-Fi or mobile data but not while roaming. The MIME type comes from the
            // URL's file extension.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            //设置文件类型
            String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            request.setMimeType(mimeString);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(false);
            request.setDescription("版本下载中");
            request.setDestinationUri(Uri.fromFile(mApkFile));
            request.setTitle(getString(R.string.app_name));
            mDownloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here, before any onStartCommand, so a completion broadcast for the enqueued
        // id is not missed.
        registerReceiver(receiver, filter);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
