/*
 * Follows the invite share from RakeBackActivity. Tapping invite opens a DialogFragment tagged
 * ShareDialog with four channels. Tapping a channel closes the dialog and starts ShareActivity for
 * a result, passing a ShareBean. Built from that intent, ShareActivity finishes as cancelled and
 * toasts that the channel's app is missing. SharePresenter keeps a static instance across
 * activities, so the test clears it by reflection first and afterwards checks that it points at
 * the newest screen.
 */
package com.sellalin.mylibrary.share;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.share.model.ShareBean;
import com.sellalin.mylibrary.share.presenter.SharePresenter;
import com.sellalin.mylibrary.share.view.ShareActivity;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.RakeBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestCase {

    private RakeBackActivity page;

    /** Taps channel i of a freshly opened invite share dialog; returns the toast of the share screen it starts. */
    private String share(int i, int what) {
        page.findViewById(R.id.tv_invite).performClick();
        // Idling lets the fragment transaction commit, so the dialog can then be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        ViewGroup root = (ViewGroup) dialog.getView();
        // four channels, all in one row of four columns
        assertEquals(1, root.getChildCount());
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间"), texts(root));
        ((ViewGroup) root.getChildAt(0)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a channel removes the dialog before the share screen starts.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("ShareDialog"));

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The request code equals the channel index, which tells the four channels apart.
        assertEquals(what, started.requestCode);
        ShareBean bean = (ShareBean) started.intent.getSerializableExtra("share_bean");
        // The invite link ends with the logged-in user's id.
        assertEquals("http://203.0.113.1:8083/portal/#/mobile/register?inviter=" + OLSchoolConfig.getUserid(), bean.getActionUrl());
        // setup() runs create, start and resume, and by then the share screen must already be
        // finishing.
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, started.intent).setup().get();
        assertTrue(shareScreen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shareScreen).getResultCode());
        // The toast text is returned so that each caller can check which missing app is reported.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theInviteGoesOutThroughTheShareScreenWhichReportsTheMissingApps() throws Exception {
        // the presenter lives as long as the process; this test starts without one
        Field presenter = SharePresenter.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        // Setting the static field with a null target clears it for the whole process.
        presenter.set(null, null);
        loggedIn();
        page = Robolectric.buildActivity(RakeBackActivity.class).setup().get();
        assertEquals("未安装微信", share(0, 0));
        assertEquals("未安装微信", share(1, 1));
        assertEquals("未安装QQ", share(2, 2));
        assertEquals("未安装QQ", share(3, 3));
        // a screen opened after the first one is closed starts the share screen itself
        page.finish();
        page = Robolectric.buildActivity(RakeBackActivity.class).setup().get();
        assertEquals("未安装微信", share(0, 0));
        Field context = SharePresenter.class.getDeclaredField("context");
        context.setAccessible(true);
        assertSame(page, context.get(presenter.get(null)));
    }
}
