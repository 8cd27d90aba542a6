/*
 * Checks the coin record list: paging in pages of 30, the running balance on each row, the invite
 * row, and that a page which failed to load is requested again on the next scroll. Coins are added
 * through server before the screen starts, so the first load already includes them.
 */
package com.zenmenix.ol.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoldRecordListActivityTest extends AppTestCase {

    @Test
    public void coinRecordsLoadPageByPageAndTheInviteRowOpensRakeBack() throws Exception {
        GoldRecordListActivity activity = start(GoldRecordListActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_gold_record_list);
        assertEquals(0, list.getAdapter().getItemCount()); // not logged in: the server refuses, nothing shows

        String phone = loggedIn(); // registering gives 20 coins
        // 35 rewards of 2 plus the 20 for registering make 36 records and a balance of 20 + 35 × 2
        // = 90.
        for (int i = 1; i <= 35; i++) {
            server.reward(phone, 2, "每日签到");
        }
        activity = start(GoldRecordListActivity.class, null);
        assertEquals("金币", text(activity, R.id.tv_header_title));
        list = activity.findViewById(R.id.rv_gold_record_list);
        // The first page holds 30 of the 36 records.
        assertEquals(30, list.getAdapter().getItemCount());
        // Newest first: the top row is the last +2, with a balance of 90.
        List<String> newest = texts(list.getChildAt(0));
        assertTrue(newest.toString(), newest.contains("+2金币"));
        assertTrue(newest.toString(), newest.contains("余额：90金币"));

        // A long fling reaches the end of the list, and idling the main looper runs the scroll so
        // the next page is asked for.
        list.fling(0, 20000);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        // The remaining 6 rows arrive, making 36.
        assertEquals(36, list.getAdapter().getItemCount());
        // Row 35 must be laid out, because findViewHolderForAdapterPosition returns null for rows
        // that aren't.
        list.scrollToPosition(35);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> oldest = texts(list.findViewHolderForAdapterPosition(35).itemView);
        // The oldest row is the registration reward, with a balance of 20.
        assertTrue(oldest.toString(), oldest.contains("+20金币"));
        assertTrue(oldest.toString(), oldest.contains("余额：20金币"));

        // its invite row opens RakeBackActivity, whose invite share ShareTest follows
        activity.findViewById(R.id.ll_des).performClick();
        assertEquals(RakeBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        String phone = loggedIn();
        for (int i = 1; i <= 35; i++) {
            server.reward(phone, 2, "每日签到");
        }
        RecyclerView list = start(GoldRecordListActivity.class, null).findViewById(R.id.rv_gold_record_list);
        // The first pass points the API at an unreachable local address, so the next-page request
        // fails; the second pass restores the server's URL and scrolls again.
        for (String api : new String[]{"http://127.0.0.1:1/api", server.baseUrl()}) { // offline, then back online
            // The app's API base is switched through this system property.
            System.setProperty("olschool.api", api);
            list.fling(0, 20000);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            settle();
        }
        // All 36 rows show, so the page that failed was asked for again.
        assertEquals(36, list.getAdapter().getItemCount());
    }
}
