/*
 * One Robolectric test checks the home screen's mine tab against the test server: it shows the
 * stored profile, its rows open their screens, it shows a rename made meanwhile once the activity
 * resumes, and it switches to another user after a login through LoginActivity. Each server-side
 * change is made with post() before the tab is built, resumed or the login is sent, so the
 * assertions check what the tab loads itself.
 */
package com.zenmenix.ol.fragment;

import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.FeedbackActivity;
import com.zenmenix.ol.activity.GoldRecordListActivity;
import com.zenmenix.ol.activity.IntegralRuleActivity;
import com.zenmenix.ol.activity.LoginActivity;
import com.zenmenix.ol.activity.OrderActivity;
import com.zenmenix.ol.activity.SettingActivity;
import com.zenmenix.ol.activity.UserInfoCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserFragmentTest extends AppTestCase {

    @Test
    public void mineTabShowsTheUserOpensItsScreensAndFollowsLogins() throws Exception {
        loggedIn();
        // The name and avatar are stored before the activity is built, so its first load must show
        // them.
        post("/user/update", "token", OLSchoolConfig.getToken(), "username", "小王", "thumburl", server.baseUrl() + "/x.jpg");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.layout_mine).performClick();
        settle();
        assertEquals("小王", text(home, R.id.tv_user_name));
        // A DraweeView gets a controller only once an image has been set on it, so this shows that
        // the avatar URL was used.
        assertNotNull(((SimpleDraweeView) home.findViewById(R.id.sdv_user_head)).getController());

        // rows and screens are parallel arrays: a click on rows[i] must start screens[i].
        int[] rows = {R.id.rl_user_info, R.id.tv_my_orders, R.id.tv_gold_record, R.id.tv_integral_rule, R.id.tv_feedback,
                R.id.tv_setting};
        Class<?>[] screens = {UserInfoCenterActivity.class, OrderActivity.class, GoldRecordListActivity.class,
                IntegralRuleActivity.class, FeedbackActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked on
            // its own.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // renamed meanwhile (as in the profile): back on the tab, it shows the new name
        post("/user/update", "token", OLSchoolConfig.getToken(), "username", "小张");
        // The rename happens while the tab is shown; pausing and resuming the activity makes the
        // tab pick it up.
        controller.pause().resume();
        settle();
        assertEquals("小张", text(home, R.id.tv_user_name));

        // another user logs in: the tab shows that user
        String phone = newUser();
        // The new user's name is set with a token got from a direct login, before the user logs in
        // through the screen.
        post("/user/update", "token", post("/user/mobile/login", "mobileno", phone, "password", "pass1234")
                .getAsJsonObject("data").get("token").getAsString(), "username", "小李");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("pass1234");
        login.findViewById(R.id.bt_submit).performClick();
        settle();
        // The login screen finishing marks a successful login.
        assertTrue(login.isFinishing());
        // The home activity built at the start, not a new one, now shows the new user.
        assertEquals("小李", text(home, R.id.tv_user_name));
    }
}
