/*
 * Exercises the course page, which shows a course in a WebView above a purchase bar whose texts
 * depend on whether the course is for sale, owned, on sale or a new-user gift. Buying or claiming
 * while logged out opens login for request 17. The page goes on only when that result returns
 * RESULT_OK. Logged-in buys go to ConfirmOrderActivity and owned courses to their timetable. page
 * holds the last screen opened, so bar, next and loginAsked all read from it.
 */
package com.zenmenix.ol.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.share.model.ShareBean;
import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PlayerWebViewActivityTest extends CourseTestCase {

    private PlayerWebViewActivity page;

    private static CourseInfo course(String id, String name) {
        CourseInfo info = new CourseInfo();
        info.id = id;
        info.name = name;
        return info;
    }

    private void open(Intent intent) {
        page = start(PlayerWebViewActivity.class, intent);
    }

    /** The shown texts of the purchase bar. */
    private List<String> bar() {
        return texts(page.findViewById(R.id.rl_content));
    }

    /**
     * Pops the next started intent and returns its class name, or null if nothing was started;
     * each call consumes one start.
     */
    private String next() {
        Intent next = shadowOf(page).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The login screen this page opened, for request 17. */
    private Intent loginAsked() {
        // Checks the login start in both of the shadow's queues, the for-result one and the plain
        // one, so later next() calls see only what follows it.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(17, login.requestCode);
        assertEquals(LoginActivity.class.getName(), next());
        return login.intent;
    }

    @Test
    public void aCourseForSaleShowsItsPriceBuysAfterLoginAndShares() throws Exception {
        open(new Intent().putExtra("course_info", course("101", "初级会计实务")));
        // The WebView loads the course detail URL, which ends with the course id.
        assertEquals("http://203.0.113.10/portal/#/classCenter/detail/101",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(Arrays.asList("¥240", "立即购买"), bar());

        tap(page.findViewById(R.id.rl_content), "立即购买");
        Intent login = loginAsked();
        // A cancelled login result starts nothing. The same intent, returned with RESULT_OK after
        // logging in, continues to the order page.
        shadowOf(page).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertNull(next());
        loggedIn();
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The course passed on carries price 300, which the CourseInfo built here never had.
        assertEquals("300", ((CourseInfo) order.getSerializableExtra("course_info")).price);
        // Now logged in, a tap goes straight to the order page with no login step.
        tap(page.findViewById(R.id.rl_content), "立即购买");
        assertEquals(ConfirmOrderActivity.class.getName(), next());

        page.findViewById(R.id.ll_share).performClick();
        // After settling, the share dialog is found by its "ShareDialog" tag, and its "model"
        // argument carries the course name and the page URL.
        settle();
        DialogFragment share = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        ShareBean model = (ShareBean) share.getArguments().getSerializable("model");
        assertEquals("初级会计实务", model.getTitle());
        assertEquals("http://203.0.113.10/portal/#/classCenter/detail/101", model.getActionUrl());
    }

    @Test
    public void anOwnedCourseOnlyPlaysThroughItsTimetable() throws Exception {
        loggedIn();
        // Claiming the free course first makes 301 owned, so the bar offers only the start button.
        post("/order/freecourse/getorder", "courseid", "301", "token", OLSchoolConfig.getToken());
        open(new Intent().putExtra("course_info", course("301", "新手入门：会计基础")));
        assertEquals(Arrays.asList("开始学习"), bar());
        tap(page.findViewById(R.id.rl_content), "开始学习");
        Intent select = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseSelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("301", select.getStringExtra("course_id"));
        assertEquals("新手入门：会计基础", select.getStringExtra("course_name"));
    }

    @Test
    public void aSaleIsPricedByItsCourseAtTheSaleDiscount() throws Exception {
        // Takes the first course of the type-2 discount list as a CourseInfo, so the test uses the
        // server's own record.
        CourseInfo sale = new Gson().fromJson(post("/coursediscount/list", "type", "2").getAsJsonArray("data").get(0),
                CourseInfo.class);
        open(new Intent().putExtra("course_info", sale).putExtra("course_is_discount", true));
        // The page loads course 103, the sale's course, and the price line below shows ¥300.
        assertEquals("http://203.0.113.10/portal/#/classCenter/detail/103",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("¥300", text(page, R.id.tv_course_price));
    }

    @Test
    public void aGiftIsClaimedAfterLoginAndAFailedClaimShowsWhy() throws Exception {
        Intent gift = new Intent().putExtra("course_info", course("302", "新手入门：理财第一课"))
                .putExtra("is_new_gift", true);
        open(gift);
        assertEquals(Arrays.asList("免费", "立即领取"), bar());
        tap(page.findViewById(R.id.rl_content), "立即领取");
        Intent login = loginAsked();
        loggedIn();
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        settle();
        // A successful claim ends on the home screen.
        assertEquals(HomeActivity.class.getName(), next());

        // a session the server no longer knows
        OLSchoolConfig.setToken("expired");
        open(gift);
        tap(page.findViewById(R.id.rl_content), "立即领取");
        // The server refuses the unknown token. The page toasts the login prompt and starts
        // nothing, not even the login screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }
}
