/*
 * Tests the live-course list: its upcoming and ended tabs, the category filter popup, booking and
 * cancelling a live, and paging. rows binds every adapter item into a fresh view holder, so the
 * checks see all items, even off-screen ones, while clicks go through laid-out children. open sets
 * screen and list, which titles and click then use. The paging test adds lives to server's lives
 * table and removes them in finally.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sellalin.mylibrary.common.event.SubLiveEvent;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.res.LiveCourseRes;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveCenterActivityTest extends CourseTestCase {

    private LiveCenterActivity screen;
    private RecyclerView list;

    private void open() {
        // as the home screen's live entry starts it
        screen = start(LiveCenterActivity.class, new Intent().putExtra("category_type", new CategoryInfo()));
        list = screen.findViewById(R.id.rv_more);
    }

    /**
     * The first text of each bound row is the live's title.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (List<String> row : rows(list)) {
            titles.add(row.get(0));
        }
        return titles;
    }

    /**
     * Clicks a view on the screen, then waits for its request to finish.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    @Test
    public void tabsAndTheCategoryFilterShowTheirLivesAndARowOpensItsPage() {
        open();
        // The upcoming tab shows first: the first live offers entry and the second offers booking.
        assertEquals(Arrays.asList("初级会计考前串讲", "中级财管公式速记", "证券从业备考规划"), titles());
        assertTrue(rows(list).get(0).contains("进入直播"));
        assertTrue(rows(list).get(1).contains("预约"));
        // On the ended tab, one live offers its replay and the other is marked expired.
        click(R.id.tv_end);
        assertEquals(Arrays.asList("会计分录精讲", "个税汇算答疑"), titles());
        assertTrue(rows(list).get(0).contains("观看回放"));
        assertTrue(rows(list).get(1).contains("已过期"));

        // a category chosen on the ended tab keeps the ended lives there
        click(R.id.tv_live_select);
        // Picking 会计 in the popup filters the list by that category.
        tap(popup(), "会计");
        assertEquals(Arrays.asList("会计分录精讲"), titles());
        // The filter stays on when switching back to upcoming, leaving two of its three lives.
        click(R.id.tv_live_on_time);
        assertEquals(Arrays.asList("初级会计考前串讲", "中级财管公式速记"), titles());

        // Row 0 opens the web page of live L1, carrying its title and the LiveCourseRes, whose
        // status is "2".
        list.getChildAt(0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://203.0.113.10/portal/#/stream/streamDetail/L1", page.getStringExtra("load_url"));
        assertEquals("初级会计考前串讲", page.getStringExtra("load_title"));
        assertEquals("2", ((LiveCourseRes) page.getSerializableExtra("course_info")).status);
    }

    @Test
    public void bookingAndCancellingToggleTheRowAndABookingEventKeepsTheTabShown() throws Exception {
        loggedIn();
        open();
        // tap presses the view showing 预约 in row 1; booking needs the login above.
        tap(list.getChildAt(1), "预约");
        assertTrue(rows(list).get(1).contains("已预约"));
        // Pressing 已预约 cancels, and the row offers booking again.
        tap(list.getChildAt(1), "已预约");
        assertTrue(rows(list).get(1).contains("预约"));

        click(R.id.tv_end);
        // A booking event posted while the ended tab shows leaves that tab's lives in place.
        EventBus.getDefault().post(new SubLiveEvent(true));
        settle();
        assertEquals(Arrays.asList("会计分录精讲", "个税汇算答疑"), titles());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOf30() throws Exception {
        JsonArray lives = server.rows("lives");
        List<JsonElement> added = new ArrayList<>();
        // 31 copies of the second live, each with its own id, title and a time 10 + i days ahead,
        // so they come after the three originals; the last, 加场 30, lands at index 33.
        for (int i = 0; i < 31; i++) {
            JsonObject l = lives.get(1).getAsJsonObject().deepCopy();
            l.addProperty("id", "LX" + i);
            l.addProperty("title", "加场 " + i);
            l.addProperty("time", System.currentTimeMillis() + (10 + i) * 86400000L);
            added.add(l);
            lives.add(l);
        }
        try {
            open();
            // 3 + 31 = 34 lives, of which the first page holds 30.
            assertEquals(30, list.getAdapter().getItemCount());
            // offline replaces the HTTP client with one whose interceptor throws, so the next-page
            // request fails and the count stays at 30.
            offline(() -> scrollToEnd(list));
            assertEquals(30, list.getAdapter().getItemCount());
            // the page that failed to load is asked for again
            list.scrollToPosition(0);
            settle();
            // Reaching the end again loads the remaining 4, making 34.
            scrollToEnd(list);
            assertEquals(34, list.getAdapter().getItemCount());
            assertEquals("加场 30", titles().get(33));
        } finally {
            // Removes exactly the added objects; their distinct ids keep remove from matching an
            // original.
            for (JsonElement l : added) {
                lives.remove(l);
            }
        }
    }
}
