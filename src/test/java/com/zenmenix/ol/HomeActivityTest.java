/*
 * Tests HomeActivity's tab switching, the login gate on tabs 2 and 3, the update dialog, the Polyv
 * config, recreation, new intents and the back key. start keeps the ActivityController in a field,
 * so a test can later pause, resume, recreate or send new intents to the same screen. shownTab
 * cross-checks the tab bar's index against which fragment is visible, and tap clicks a tab and
 * lets its requests finish. A server version change is undone in a finally block, so later tests
 * see the seed value.
 */
package com.zenmenix.ol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.google.gson.JsonObject;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.zenmenix.ol.activity.LoginActivity;
import com.zenmenix.ol.activity.OrderActivity;
import com.zenmenix.ol.ui.TabView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestCase {

    private ActivityController<HomeActivity> controller;

    private HomeActivity start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        return controller.get();
    }

    /** The tab the bar shows, checked against the fragment on screen. */
    private static int shownTab(HomeActivity home) {
        // Fragments are found by the tags "0" to "3". Only the checked tab's fragment may be
        // visible, and every other one must be absent or hidden.
        int tab = ((TabView) home.findViewById(R.id.tab_view)).getCheckedIndex();
        for (int i = 0; i < 4; i++) {
            Fragment f = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            assertEquals("tab " + i, i == tab, f != null && f.isVisible());
        }
        return tab;
    }

    /**
     * This overloads the base class's text-based tap with a view id for the tab bar.
     */
    private static void tap(HomeActivity home, int tabId) {
        home.findViewById(tabId).performClick();
        settle();
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialogAnEqualOneDoesNot() {
        // the app's versionCode is 1; the seed's entry 1000 holds the same
        start();
        // No alert dialog appears when the versions are equal.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Raising entry 1000 to version 2, above the app's 1, makes the next start show the update
        // dialog.
        server.setVersionCode(1000, 2);
        try {
            HomeActivity home = start();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("版本更新", "确定")));
            // OK hands the server's file url to DownloadService
            dialog.findViewById(R.id.my_alert_dialog_ok_layout).performClick();
            Intent download = shadowOf(home.getApplication()).getNextStartedService();
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
            assertEquals(server.baseUrl().replace("/api", "/files/olschool-1.apk"), download.getStringExtra("url"));
            assertFalse(dialog.isShowing());
            // Once OK is tapped, a progress dialog takes the alert's place.
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在下载新版本…"));
            // the update stays pending: the dialog is back on the next resume
            controller.pause().resume();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            // The seed value is restored even when an assertion fails, because the server outlives
            // this test.
            server.setVersionCode(1000, 1);
        }
    }

    @Test
    public void thePolyvConfigFromTheServerReachesTheSdk() throws Exception {
        // Clearing the config first ensures that the values checked can only come from this start.
        PolyvSDKClient.getInstance().getConfig().clear();
        start();
        // The server's values are read directly and compared key by key; the server's "secretkey"
        // appears in the SDK config as "secretKey".
        JsonObject polyv = post("/polyv/getconfig2").getAsJsonObject("data");
        Map<String, String> config = PolyvSDKClient.getInstance().getConfig();
        assertEquals(polyv.get("userId").getAsString(), config.get("userId"));
        assertEquals(polyv.get("secretkey").getAsString(), config.get("secretKey"));
        assertEquals(polyv.get("readToken").getAsString(), config.get("readToken"));
        assertEquals(polyv.get("writeToken").getAsString(), config.get("writeToken"));
    }

    @Test
    public void tabsTwoAndThreeGoThroughLoginAndOpenOnItsResult() throws Exception {
        HomeActivity home = start();
        ShadowActivity shadow = shadowOf(home);
        assertEquals(0, shownTab(home));
        tap(home, R.id.layout_find);
        assertEquals(1, shownTab(home));
        // Tab 1 needs no login, so nothing is started.
        assertNull(shadow.getNextStartedActivity());

        // not logged in: the learning tab asks for a login; backing out of it keeps tab 1
        tap(home, R.id.layout_learn);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Tabs 2 and 3 both ask for the login with request code 17.
        assertEquals(17, login.requestCode);
        assertEquals(1, shownTab(home));
        shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, shownTab(home));

        // the mine tab: a real login through LoginActivity opens it
        tap(home, R.id.layout_mine);
        login = shadow.getNextStartedActivityForResult();
        assertEquals(17, login.requestCode);
        // A fresh user is registered and logged in through the real LoginActivity, so the result
        // code comes from the screen itself.
        String phone = newUser();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((EditText) loginActivity.findViewById(R.id.et_account)).setText(phone);
        ((EditText) loginActivity.findViewById(R.id.et_password)).setText("pass1234");
        loginActivity.findViewById(R.id.bt_submit).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());
        shadow.receiveResult(login.intent, shadowOf(loginActivity).getResultCode(), null);
        settle();
        // The login result opens the tab that asked for it, tab 3 here, not tab 2.
        assertEquals(3, shownTab(home));

        // logged in now: the learning tab opens at once; a logout anywhere returns to tab 0
        tap(home, R.id.layout_learn);
        assertEquals(2, shownTab(home));
        // Once a session exists, no login is requested.
        assertNull(shadow.getNextStartedActivityForResult());
        EventBus.getDefault().post(new LoginStatusEvent(false, ""));
        settle();
        assertEquals(0, shownTab(home));
    }

    @Test
    public void aRecreatedHomeKeepsItsTabAndOnlyTheNewOneAnswersALogin() throws Exception {
        // A stored session lets tab 2 open without the login step.
        loggedIn();
        HomeActivity home = start();
        tap(home, R.id.layout_learn);
        controller.recreate();
        settle();
        // After the recreate, the new instance shows the tab that was selected before it.
        assertEquals(2, shownTab(controller.get()));
        // the destroyed screen and its fragments no longer answer: a logout and a new login run
        EventBus.getDefault().post(new LoginStatusEvent(false, ""));
        EventBus.getDefault().post(new LoginStatusEvent(true, ""));
        settle();
        // The later login event does not move the new screen off tab 0.
        assertEquals(0, shownTab(controller.get()));
    }

    @Test
    public void aNewIntentOpensOrdersAndPicksTheTab() {
        HomeActivity home = start();
        tap(home, R.id.layout_find);
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("jump_order", true));
        settle();
        // The jump_order extra starts OrderActivity.
        assertEquals(OrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // without fragment_item the new intent returns to tab 0
        assertEquals(0, shownTab(home));
        controller.newIntent(new Intent().putExtra("fragment_item", 1));
        settle();
        assertEquals(1, shownTab(home));
        // fragment_item 1 selects tab 1 and starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOnceIsTakenAndArmsTheExit() throws Exception {
        HomeActivity home = start();
        // Reflection reads the private time stamp that the first back press records.
        Field exitTime = HomeActivity.class.getDeclaredField("mExitTime");
        exitTime.setAccessible(true);
        long before = System.currentTimeMillis();
        // a second press within 2 s would end the process (System.exit): not run here
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(home.isFinishing());
        // The press is consumed, the screen keeps running, and the recorded time is no earlier
        // than the moment just before it.
        assertTrue((Long) exitTime.get(home) >= before);
    }
}
