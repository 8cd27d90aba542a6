package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderActivityTest extends AppTestCase {

    /** The course page as the new-user centre opens a free course. */
    private static PlayerWebViewActivity freeCoursePage(String courseId) throws Exception {
        CourseInfo course = new Gson().fromJson(post("/course/detail", "id", courseId).get("data"), CourseInfo.class);
        Intent intent = new Intent().putExtra("course_info", course).putExtra("is_new_gift", true);
        PlayerWebViewActivity page = Robolectric.buildActivity(PlayerWebViewActivity.class, intent).setup().get();
        settle();
        return page;
    }

    private static boolean owns(String courseId) throws Exception {
        return post("/course/is/my", "token", OLSchoolConfig.getToken(), "courseid", courseId).get("data").getAsBoolean();
    }

    @Test
    public void freeCourseFromTheCoursePageBecomesTheUsersAndShowsInTheOrders() throws Exception {
        loggedIn();
        PlayerWebViewActivity page = freeCoursePage("301");
        PlayerWebViewActivity second = freeCoursePage("301");
        TextView claim = page.findViewById(R.id.tv_course_pay);
        assertEquals("立即领取", claim.getText().toString());
        assertFalse(owns("301"));

        claim.performClick();
        settle();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(owns("301"));
        boolean inMyCourses = false;
        for (JsonElement c : post("/course/my", "token", OLSchoolConfig.getToken()).getAsJsonArray("data")) {
            inMyCourses |= c.getAsJsonObject().get("id").getAsString().equals("301");
        }
        assertTrue(inMyCourses);

        // a second claim from a page opened before is refused
        second.findViewById(R.id.tv_course_pay).performClick();
        settle();
        assertEquals("您已拥有该课程", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());

        // the home screen, brought back with jump_order, opens the orders
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        homeController.newIntent(home);
        Intent orders = shadowOf(homeController.get()).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());

        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, orders).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        assertEquals("我的订单", ((TextView) root.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.ll_empty).getVisibility());
        RecyclerView list = root.findViewById(R.id.rv_order);
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> row = texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains("新手入门：会计基础"));
        assertTrue(row.toString(), row.contains("¥0.00"));
        assertTrue(row.toString(), row.contains("有效期30天"));
        assertTrue(row.toString(), row.get(0).startsWith("订单号：OL"));

        // an order opens its course page, which now offers play
        list.getChildAt(0).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerWebViewActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("301", ((CourseInfo) course.getSerializableExtra("course_info")).id);
        PlayerWebViewActivity owned = Robolectric.buildActivity(PlayerWebViewActivity.class, course).setup().get();
        settle();
        assertEquals(View.VISIBLE, owned.findViewById(R.id.tv_course_play).getVisibility());
        assertEquals(View.GONE, owned.findViewById(R.id.tv_course_pay).getVisibility());
    }

    @Test
    public void ordersListOnlyPaidOnesNewestFirstAndNeedALogin() throws Exception {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        loggedIn();
        post("/order/alipay/app/getorder", "token", OLSchoolConfig.getToken(), "courseid", "101", "payprice", "240");
        freeCoursePage("302").findViewById(R.id.tv_course_pay).performClick();
        settle();
        freeCoursePage("301").findViewById(R.id.tv_course_pay).performClick();
        settle();
        activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.rv_order);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list.getChildAt(0)).contains("新手入门：会计基础"));
        assertTrue(texts(list.getChildAt(1)).contains("新手入门：理财第一课"));
    }
}
