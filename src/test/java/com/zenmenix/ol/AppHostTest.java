/*
 * Drives the whole app from its launch intent the way a user would, printing the visible texts of
 * every screen it passes and then checking that a second launch skips the guide. Each screen is
 * reached through open, which first asserts that the intent just fired targets the expected class
 * and then builds the activity and lets its requests finish. Tab checks that the tab bar's checked
 * index matches before printing the content area. The static launch flag in AppConfig carries over
 * between the two launches and is reset by hand to mimic a fresh process.
 */
package com.zenmenix.ol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.zenmenix.ol.activity.LoginActivity;
import com.zenmenix.ol.activity.WelcomeActivity;
import com.zenmenix.ol.activity.WelcomeSplashActivity;
import com.zenmenix.ol.ui.TabView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's "Start the app": plays the host of the app. It opens the app from its launcher as a user would
 * (first start: the guide; then the home screen and its four tabs, logging the demo user in for the last two) and
 * prints the texts each screen shows. A tall screen, so that each tab's whole list is laid out.
 */
@Config(qualifiers = "h3000dp")
public class AppHostTest extends AppTestCase {

    /**
     * Visible texts are joined with " | ", and an empty join is reported as a page without text.
     * The latest dialog may belong to an earlier screen, so it is printed only while it is still
     * showing and has text.
     */
    private static void show(String screen, View view) {
        String shown = String.join(" | ", texts(view));
        System.out.println("\n==== " + screen + "\n" + (shown.isEmpty() ? "(no text: a coloured page)" : shown));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && !texts(dialog.getWindow().getDecorView()).isEmpty()) {
            System.out.println("---- dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
    }

    /**
     * Asserting the component class before building catches a launch flow that routes to a
     * different screen than the test expects.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /**
     * The checked index must equal the expected tab before the content is printed, so a tap that
     * did not switch tabs fails here.
     */
    private static void tab(HomeActivity home, int tab, String name) {
        assertEquals(tab, ((TabView) home.findViewById(R.id.tab_view)).getCheckedIndex());
        show("HomeActivity, tab " + tab + " " + name, home.findViewById(R.id.layout_content));
    }

    @Test
    public void openTheAppFromItsLauncher() {
        System.out.println("API stand-in at " + server.baseUrl());
        // This resolves the launcher intent from the package manager, so the manifest's launcher
        // entry decides which activity opens first.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = open(WelcomeActivity.class, launcher);
        show("WelcomeActivity", welcome.getWindow().getDecorView());
        // Advancing the main looper's clock by 1500 ms lets the welcome screen's delayed start of
        // the next activity run.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        WelcomeSplashActivity guide = open(WelcomeSplashActivity.class, shadowOf(welcome).getNextStartedActivity());
        ViewPager pages = guide.findViewById(R.id.vp_user_guide);
        // ViewPager keeps neighbouring pages as children too, so each page is selected without
        // animation and the looper is idled so that layout takes place. The child whose left edge
        // equals the pager's scrollX is the one on screen: with no page margin and pages 1080 px
        // wide, page index 2 scrolls to 2160, and the child laid out at left 2160 is printed.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pages.getChildCount(); c++) {
                if (pages.getChildAt(c).getLeft() == pages.getScrollX()) {
                    show("WelcomeSplashActivity, guide page " + (i + 1), pages.getChildAt(c));
                }
            }
        }
        guide.findViewById(R.id.tv_start_app).performClick();

        HomeActivity home = open(HomeActivity.class, shadowOf(guide).getNextStartedActivity());
        tab(home, 0, "首页");
        // Settle lets the tab's requests be answered before its content is read.
        home.findViewById(R.id.layout_find).performClick();
        settle();
        tab(home, 1, "发现");

        // the learning tab asks for a login first: the demo user logs in
        home.findViewById(R.id.layout_learn).performClick();
        // The login is started for a result, and its intent is kept so that the result can be
        // delivered back against the same request.
        ShadowActivity.IntentForResult forLogin = shadowOf(home).getNextStartedActivityForResult();
        LoginActivity login = open(LoginActivity.class, forLogin.intent);
        show("LoginActivity", login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo1234");
        login.findViewById(R.id.bt_submit).performClick();
        settle();
        // Home only opens the tab once LoginActivity's result code is handed back to it.
        shadowOf(home).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), null);
        settle();
        tab(home, 2, "学习");
        home.findViewById(R.id.layout_mine).performClick();
        settle();
        tab(home, 3, "我的");

        // a later start (a new process) goes straight to the home screen
        assertTrue(AppConfig.sMainActivityStartedByLaunch);
        AppConfig.sMainActivityStartedByLaunch = false;
        welcome = open(WelcomeActivity.class, launcher);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The next started activity is HomeActivity, not the guide.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("\n==== later start: WelcomeActivity opens " + HomeActivity.class.getSimpleName());
    }
}
