package com.zenmenix.ol;

import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sellalin.mylibrary.common.constant.OLSchool;
import com.sellalin.mylibrary.share.ShareProxy;
import com.zenmenix.ol.activity.WelcomeActivity;
import com.zenmenix.ol.activity.WelcomeSplashActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    private Intent launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPageOpensHome() {
        Intent guide = launch();
        assertEquals(WelcomeSplashActivity.class.getName(), guide.getComponent().getClassName());
        // MainApplication.onCreate has set up what the screens use
        assertTrue(MainApplication.getInstance() != null);
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals(MainApplication.getInstance(), OLSchool.getInstance().getContext());
        assertEquals("YOUR_SHARE_APP_ID_2", ShareProxy.getInstance().getAppId().getWECHAT());
        assertEquals(10000, OkHttpUtils.getInstance().getOkHttpClient().readTimeoutMillis());

        WelcomeSplashActivity splash = Robolectric.buildActivity(WelcomeSplashActivity.class, guide).setup().get();
        android.support.v4.view.ViewPager pager = splash.findViewById(R.id.vp_user_guide);
        pager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pager.findViewById(R.id.tv_start_app).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppConfig.sMainActivityStartedByLaunch);

        // later starts go straight to the home screen
        AppConfig.sMainActivityStartedByLaunch = false;
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }
}
