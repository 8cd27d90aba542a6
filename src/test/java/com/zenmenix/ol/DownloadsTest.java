/*
 * Tests DownloadService and BFDownloadManager against files served by the in-process server. For
 * the service, download plays the system DownloadManager: it fetches the newest queued request
 * into its destination and registers archive info carrying the given package name and signer.
 * Complete then broadcasts the completion and returns whatever activity the service started. The
 * installer opens only for the matching download id with the app's own package and signature. The
 * BFDownloadManager tests follow its progress and failure callbacks, the progress clamping, how
 * PDFs are opened and the flags on the installer intent. setUp clears FileProvider's path cache
 * and gives the installed package a known signature.
 */
package com.zenmenix.ol;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.zenmenix.ol.activity.RakeBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadsTest extends AppTestCase {

    /**
     * There are two distinct signatures: setUp gives OURS to the installed app, and THEIRS stands
     * for any other signer of a downloaded archive.
     */
    private static final Signature OURS = new Signature("0a0b0c"), THEIRS = new Signature("0d0e0f");
    private static final int GRANT = Intent.FLAG_GRANT_READ_URI_PERMISSION, NEW_TASK = Intent.FLAG_ACTIVITY_NEW_TASK;

    private DownloadService service;
    /**
     * This is the id of the request that download last filled, which the tests then report
     * complete.
     */
    private long id;
    private String pkg;
    /**
     * Callback calls are recorded in order, so a test can assert the exact sequence.
     */
    private final List<String> log = new ArrayList<>();

    /** FileProvider caches its paths per authority, and each test has its own external cache dir. */
    @Before
    public void setUp() throws Exception {
        // Without clearing this cache, FileProvider would resolve against the path config built
        // for an earlier test's external cache dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        pkg = MainApplication.getInstance().getPackageName();
        // The service compares a downloaded archive's signature against these signatures of the
        // installed package.
        shadowOf(MainApplication.getInstance().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                new Signature[]{OURS};
    }

    private static String file(String name) {
        // A file's url is derived from the API base by swapping "/api" for "/files/name", so a
        // base ending in "/api" gives ".../files/olschool-1.apk".
        return server.baseUrl().replace("/api", "/files/" + name);
    }

    /** Plays the DownloadManager: fetches the request's url into its destination, an archive of packageName by signer. */
    private File download(String packageName, Signature signer) throws Exception {
        ShadowDownloadManager dm = shadowOf((DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request has index count minus one, so with a single queued request the id is
        // 0.
        id = dm.getRequestCount() - 1;
        DownloadManager.Request request = dm.getRequest(id);
        File apk = new File(shadowOf(request).getDestination().getPath());
        // The served bytes are written to the exact destination path the service asked for, which
        // is where it looks for the file.
        Files.write(apk.toPath(), new OkHttpClient().newCall(new Request.Builder()
                .url(shadowOf(request).getUri().toString()).build()).execute().body().bytes());
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{signer};
        // The archive info is keyed by the file's absolute path, so the package manager reports
        // this package and signer when the service inspects the file.
        shadowOf(service.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        return apk;
    }

    /** Reports the download with this id complete; returns the activity the service then starts. */
    private Intent complete(long downloadId) {
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        // The receiver runs only once the main looper is idled; a null result means the service
        // started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(service).getNextStartedActivity();
    }

    /** HomeActivityTest follows the update dialog to the start of this service, with this url. */
    @Test
    public void theUpdateIsDownloadedAndOnlyThisAppSignedAlikeOpensTheInstaller() throws Exception {
        Intent start = new Intent(MainApplication.getInstance(), DownloadService.class).putExtra("url", file("olschool-1.apk"));
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, which queues the
        // download request.
        service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        // A foreign signer with the right package, then the right signer with another package:
        // neither one opens the installer.
        download(pkg, THEIRS);
        assertNull(complete(id));
        download("com.example.other", OURS);
        assertNull(complete(id));
        File apk = download(pkg, OURS);
        assertEquals(new File(service.getExternalCacheDir(), "zenmenix.apk"), apk);
        assertEquals("stand-in package olschool-1.apk, versioncode 1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // A completion for an id that is not the service's own download is ignored.
        assertNull(complete(id + 7));
        Intent install = complete(id);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content://com.zenmenix.ol.ol.provider/external_cache/zenmenix.apk", install.getDataString());
        // Read access is granted through the FileProvider URI, and NEW_TASK is needed because a
        // service, not an activity, starts the installer.
        assertEquals(GRANT | NEW_TASK, install.getFlags());
    }

    private void idleUntilLogged(String last) throws Exception {
        // The main looper keeps running until the last logged entry starts with the given prefix,
        // since the callbacks arrive only after background work.
        until(last, () -> !log.isEmpty() && log.get(log.size() - 1).startsWith(last));
    }

    @Test
    public void bfDownloadManagerFetchesIntoTheCacheWithProgressAndHandsOutAProviderUri() throws Exception {
        RakeBackActivity activity = Robolectric.buildActivity(RakeBackActivity.class).setup().get();
        final BFDownloadManager manager = new BFDownloadManager(activity);
        // CreateDialog shows a ProgressDialog, which is captured as the latest dialog for the
        // progress checks.
        manager.createDialog(activity);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        BFDownloadManager.DownloadCallback callback = new BFDownloadManager.DownloadCallback() {
            @Override
            public void succeed(Uri uri) {
                log.add("succeed " + uri);
            }

            @Override
            public void fail() {
                log.add("fail");
            }

            @Override
            public void progress(int progress) {
                log.add("progress " + progress);
                // Forwarding each report to setProgress ties the dialog's bar to the callback.
                manager.setProgress(progress);
            }
        };
        manager.requestDownload(file("olschool-teacher-5.apk"), "v5.apk", callback, activity);
        idleUntilLogged("succeed");
        assertEquals(Arrays.asList("progress 100", "succeed content://com.zenmenix.ol.ol.provider/external_cache/v5.apk"), log);
        assertTrue(new File(activity.getExternalCacheDir(), "v5.apk").length() > 0);
        assertEquals(100, dialog.getProgress());
        // SetProgress clamps to 0..100, so -5 becomes 0 and 130 becomes 100.
        manager.setProgress(-5);
        assertEquals(0, dialog.getProgress());
        manager.setProgress(130);
        assertEquals(100, dialog.getProgress());
        manager.dismissProgress();
        assertFalse(dialog.isShowing());

        // an answer that is not the file, then a request that cannot be built
        manager.requestDownload(file("none.apk"), "none.apk", callback, activity);
        idleUntilLogged("fail");
        // A null url fails at once, with no wait, because the request cannot be built.
        manager.requestDownload(null, "none.apk", callback, activity);
        // The first two entries come from the successful download, so only the entries after them
        // are checked.
        assertEquals(Arrays.asList("fail", "fail"), log.subList(2, log.size()));
        assertEquals("更新下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bfDownloadManagerOpensPdfsAndTheInstaller() {
        RakeBackActivity activity = Robolectric.buildActivity(RakeBackActivity.class).setup().get();
        BFDownloadManager manager = new BFDownloadManager(activity);
        Uri pdf = Uri.parse("content://com.zenmenix.ol.ol.provider/external_cache/a.pdf");
        String web = "http://203.0.113.10/a.pdf";
        // no pdf viewer: the web address is opened instead, and when nothing opens that either, a toast says so
        manager.openPdf(pdf, web);
        // When nothing resolves the PDF intent, the web address is started in its place.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        // With checkActivities on, starting an unresolvable intent throws, and that drives openPdf
        // into its toast path; the setting is switched off afterwards so that later starts are
        // recorded again.
        shadowOf(activity.getApplication()).checkActivities(true);
        manager.openPdf(pdf, web);
        assertEquals("找不到应用打开pdf", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);

        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.pdf";
        viewer.activityInfo.name = "Viewer";
        // A viewer registered for ACTION_VIEW with this data and type lets openPdf resolve the PDF
        // and take the chooser path.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(pdf, "application/pdf"), viewer);
        manager.openPdf(pdf, web);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(pdf, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        // the viewer is granted read access through the target intent
        assertEquals(GRANT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getFlags());
        assertEquals(GRANT, chooser.getFlags());

        manager.installApk(pdf);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // installApk sets the package-archive MIME type and uses the same grant and new-task flags
        // as the service's installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(GRANT | NEW_TASK, install.getFlags());
    }
}
