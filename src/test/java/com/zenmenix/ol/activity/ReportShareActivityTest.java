/*
 * Checks the learning-report screen: the figures it gets from the server, and its share button,
 * which asks for both storage permissions before saving the report as a picture. share taps the
 * button, answers the recorded request with one result for both permissions and settles, so the
 * two tests differ only in that answer. When granted, a share dialog opens with the saved
 * screenshot. When denied, a one-button hint explains the permission and no dialog is added.
 */
package com.zenmenix.ol.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.sellalin.mylibrary.share.model.ShareBean;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportShareActivityTest extends AppTestCase {

    /**
     * The order matters, because assertArrayEquals checks that the request lists write, then read.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static ReportShareActivity open() {
        return start(ReportShareActivity.class, null);
    }

    /** Taps share and answers the storage request the way the user does. */
    private static void share(ReportShareActivity a, int answer) {
        a.findViewById(R.id.iv_share).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // The request's own code is passed back so the screen can match the result to its request.
        a.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{answer, answer});
        settle();
    }

    @Test
    public void reportIsSavedAsAPictureAndSharedOnceStorageIsAllowed() throws Exception {
        loggedIn("13800000002", "demo1234");  // registered three days ago
        ReportShareActivity a = open();
        assertEquals("学习报告", text(a, R.id.tv_header_title));
        // The figures in order are learning days, courses, exercises done, correct answers,
        // accuracy (60 of 80 is 75%), days learned and last days.
        assertEquals(Arrays.asList("3", "0", "80", "60", "75%", "0", "3"), Arrays.asList(text(a, R.id.tv_learning_day_amount),
                text(a, R.id.tv_learning_courses), text(a, R.id.tv_exercises_completed),
                text(a, R.id.tv_correct_number_of_exercises), text(a, R.id.tv_accuracy),
                text(a, R.id.tv_learning_day_num), text(a, R.id.tv_last_learning_day_num)));

        share(a, PackageManager.PERMISSION_GRANTED);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间"), texts(dialog.getView()));
        ShareBean bean = (ShareBean) dialog.getArguments().getSerializable("model");
        assertEquals("示例学堂", bean.getTitle());
        File picture = new File(bean.getImgUrl());
        assertTrue(picture.getName().endsWith("screenshot.jpg"));
        // The saved picture is as wide as the report's root view, so the full width is captured.
        assertEquals(a.findViewById(R.id.sdk_sv_root).getWidth(), BitmapFactory.decodeFile(picture.getPath()).getWidth());
    }

    @Test
    public void refusedStorageExplainsWhyAndSharesNothing() throws Exception {
        loggedIn();
        ReportShareActivity a = open();
        assertEquals("0", text(a, R.id.tv_last_learning_day_num));
        share(a, PackageManager.PERMISSION_DENIED);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("ShareDialog"));
        Dialog hint = ShadowDialog.getLatestDialog();
        // The hint reuses the read-permission string and hides its cancel button; tapping OK
        // dismisses it.
        assertEquals(a.getString(R.string.grant_permission_read_sdk), ((TextView) hint.findViewById(R.id.text_content)).getText().toString());
        assertEquals("知道了", ((TextView) hint.findViewById(R.id.dialog_text_ok)).getText().toString());
        assertEquals(View.GONE, hint.findViewById(R.id.my_alert_dialog_cancel_layout).getVisibility());
        hint.findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        assertFalse(hint.isShowing());
    }
}
