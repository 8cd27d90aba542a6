/*
 * Checks the order list screen against the test server. Logged out, opening it only toasts the
 * login prompt. After two free-course claims and one unpaid Alipay order, it lists only the two
 * paid orders, newest first. The first row's texts and its click are then checked, and the click
 * opens the course player with that order's course.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderActivityTest extends AppTestCase {

    @Test
    public void ordersListOnlyPaidOnesNewestFirstNeedALoginAndOpenTheirCourse() throws Exception {
        start(OrderActivity.class, null);
        // The activity opened while logged out is not kept; only its toast matters.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // two free courses (paid orders at 0, as the course page claims them) and an unpaid order
        loggedIn();
        post("/order/freecourse/getorder", "token", OLSchoolConfig.getToken(), "courseid", "302");
        post("/order/alipay/app/getorder", "token", OLSchoolConfig.getToken(), "courseid", "101", "payprice", "240");
        post("/order/freecourse/getorder", "token", OLSchoolConfig.getToken(), "courseid", "301");
        // The orders go 302, then the unpaid 101, then 301. Newest first therefore puts 301 at row
        // 0 and 302 at row 1, and 101 never shows.
        OrderActivity activity = start(OrderActivity.class, null);
        assertEquals("我的订单", text(activity, R.id.tv_header_title));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rv_order);
        // There are two rows, not three, because the unpaid order is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> row = texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains("新手入门：会计基础"));
        assertTrue(row.toString(), row.contains("¥0.00"));
        assertTrue(row.toString(), row.contains("有效期30天"));
        // The first shown text of a row is the order number line.
        assertTrue(row.toString(), row.get(0).startsWith("订单号：OL"));
        assertTrue(texts(list.getChildAt(1)).contains("新手入门：理财第一课"));

        // an order opens its course page
        list.getChildAt(0).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerWebViewActivity.class.getName(), course.getComponent().getClassName());
        // The player receives the row's CourseInfo under "course_info". Id 301 confirms that row 0
        // is the newest order.
        assertEquals("301", ((CourseInfo) course.getSerializableExtra("course_info")).id);
    }
}
