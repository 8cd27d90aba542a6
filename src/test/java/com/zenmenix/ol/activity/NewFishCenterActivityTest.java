/*
 * Tests the newcomer gift-course screen: a logged-in newcomer claims a free course through its
 * player page and is sent on to the orders, and a next page that fails to load is asked for again.
 * rows and offline come from CourseTestCase. The paging test adds copies of a gift course to
 * server's course table and removes them afterwards.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewFishCenterActivityTest extends CourseTestCase {

    @Test
    public void aNewcomerClaimsAFreeCourseThroughItsPageAndOpensTheOrders() throws Exception {
        loggedIn();
        NewFishCenterActivity screen = start(NewFishCenterActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_course);
        // Two gift courses, each offering a free claim.
        assertEquals(Arrays.asList(Arrays.asList("新手入门：会计基础", "共 10 课时", "免费领取"),
                Arrays.asList("新手入门：理财第一课", "共 8 课时", "免费领取")), rows(list));

        // The second row starts its page flagged as a new gift; Robolectric only records the
        // intent, so the test starts that page itself.
        list.getChildAt(1).performClick();
        Intent gift = shadowOf(screen).getNextStartedActivity();
        assertTrue(gift.getBooleanExtra("is_new_gift", false));
        PlayerWebViewActivity page = start(PlayerWebViewActivity.class, gift);
        assertEquals("免费", text(page, R.id.tv_course_price));
        // Claiming sends the user home with jump_order set, and the server now counts course 302
        // as owned.
        tap(page.findViewById(R.id.rl_content), "立即领取");
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("jump_order", false));
        assertTrue(post("/course/is/my", "courseid", "302", "token", OLSchoolConfig.getToken())
                .get("data").getAsBoolean());
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgain() throws Exception {
        JsonArray courses = server.rows("courses");
        List<JsonElement> added = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            JsonObject c = courses.get(7).getAsJsonObject().deepCopy();  // course 301, a gift course
            // Ids 9300 to 9330 and names 礼包课 0 to 30 keep the copies distinct.
            c.addProperty("id", "9" + (300 + i));
            c.addProperty("name", "礼包课 " + i);
            added.add(c);
            courses.add(c);
        }
        try {
            NewFishCenterActivity screen = start(NewFishCenterActivity.class, new Intent());
            final RecyclerView list = screen.findViewById(R.id.rv_course);
            // 2 originals + 31 copies = 33 courses, of which the first page holds 30.
            assertEquals(30, list.getAdapter().getItemCount());
            // With the client offline the next page fails, and the count stays at 30.
            offline(() -> scrollToEnd(list));
            assertEquals(30, list.getAdapter().getItemCount());
            list.scrollToPosition(0);
            settle();
            // Scrolling back and then to the end again fetches the last 3, making 33, with 礼包课 30
            // last at index 32.
            scrollToEnd(list);
            assertEquals(33, list.getAdapter().getItemCount());
            assertEquals("礼包课 30", rows(list).get(32).get(0));
        } finally {
            // Removed in finally, so the table is back to its original rows after the test.
            for (JsonElement c : added) {
                courses.remove(c);
            }
        }
    }
}
