/*
 * Drives WebViewActivity through the extras that other screens pass it: a live's stream URL with
 * its course_info and title, or a plain URL with the hide_share and clear_error flags. Page loads
 * are simulated by calling the shadow WebView's client onPageStarted by hand. The test registers
 * itself on the default EventBus, so SubLiveEvent and ErrorRefreshEvent posts land in events.
 * Booking state is read back from the server's /livecourse/listex answer, so the bar the page
 * shows is checked against what the server stores.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.ErrorRefreshEvent;
import com.sellalin.mylibrary.common.event.SubLiveEvent;
import com.sellalin.mylibrary.share.model.ShareBean;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.LiveCourseRes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends CourseTestCase {

    /**
     * Prefix of a live's detail page; appending a live id gives the URL that openLive loads and
     * that sharing uses.
     */
    private static final String STREAM = "http://203.0.113.10/portal/#/stream/streamDetail/";

    /**
     * Set by each open call; a second open replaces page and web, so later asserts see the newest
     * page.
     */
    private WebViewActivity page;
    private WebView web;

    /** The events the page posts. */
    private final List<Object> events = new ArrayList<>();

    /**
     * Both subscribers feed one list, so the order of posts across the two event types is kept.
     */
    @Subscribe
    public void on(SubLiveEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(ErrorRefreshEvent event) {
        events.add(event);
    }

    /** A live of the live list, as the live center hands it over. */
    private static LiveCourseRes live(String id) throws Exception {
        // Scans the list answer for the id and converts that entry with Gson into the same type
        // the live center passes; an unknown id fails the test instead of returning null.
        for (JsonElement l : post("/livecourse/listex", "token", OLSchoolConfig.getToken()).getAsJsonArray("data")) {
            if (id.equals(l.getAsJsonObject().get("id").getAsString())) {
                return new Gson().fromJson(l, LiveCourseRes.class);
            }
        }
        throw new AssertionError(id);
    }

    private void open(Intent intent) {
        page = start(WebViewActivity.class, intent);
        web = page.findViewById(R.id.webView);
    }

    private void openLive(String id) throws Exception {
        LiveCourseRes live = live(id);
        // The extras are the stream URL ending in the id, the LiveCourseRes as course_info, and
        // its title as load_title.
        open(new Intent().putExtra("load_url", STREAM + id).putExtra("course_info", live)
                .putExtra("load_title", live.title));
    }

    /** The WebView starts showing a page. */
    private void pageStarts(String url) {
        // Calls the registered WebViewClient directly because the shadow WebView loads nothing;
        // the share bar and close-link handling react to the URL given here.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    private int shown(int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void anUpcomingLiveIsBookedAndUnbookedAndTellsTheLiveCenter() throws Exception {
        loggedIn();
        // Registered before booking so that the events from both toggles are recorded.
        EventBus.getDefault().register(this);
        // L2 has not started: the page offers booking and hides play.
        openLive("L2");
        assertEquals(STREAM + "L2", shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList("预约"), texts(page.findViewById(R.id.ll_book_status)));
        assertEquals(View.GONE, shown(R.id.tv_play));

        // After the booking request settles, the label flips and the server list holds a subid for
        // L2.
        page.findViewById(R.id.ll_book_status).performClick();
        settle();
        assertEquals(Arrays.asList("已预约"), texts(page.findViewById(R.id.ll_book_status)));
        assertTrue(live("L2").subid != null);
        // A second tap cancels: the label returns and subid is null again.
        page.findViewById(R.id.ll_book_status).performClick();
        settle();
        assertEquals(Arrays.asList("预约"), texts(page.findViewById(R.id.ll_book_status)));
        assertNull(live("L2").subid);
        // One event per toggle, the second a SubLiveEvent, so each change reaches the live center.
        assertEquals(2, events.size());
        assertTrue(events.get(1) instanceof SubLiveEvent);
    }

    @Test
    public void aLivePlaysAndAnEndedOneReplaysOnPolyvWithoutTheShareBar() throws Exception {
        // L1 is live: play is shown and booking is hidden; no EventBus registration is needed
        // here.
        openLive("L1");
        assertEquals("马上播放", texts(page.findViewById(R.id.tv_play)).get(0));
        assertEquals(View.GONE, shown(R.id.ll_book_status));
        // The share bar appears once the stream page starts.
        pageStarts(STREAM + "L1");
        assertEquals(View.VISIBLE, shown(R.id.ll_share_content));
        page.findViewById(R.id.ll_share).performClick();
        settle();
        // The share dialog's model is read from its fragment arguments, so the test checks the
        // title, content and action URL it was given.
        ShareBean model = (ShareBean) ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ShareDialog"))
                .getArguments().getSerializable("model");
        assertEquals(Arrays.asList("初级会计考前串讲", "示例直播", STREAM + "L1"),
                Arrays.asList(model.getTitle(), model.getContent(), model.getActionUrl()));

        // Play swaps the stream page for the live's watch page, and starting that page hides the
        // share bar.
        page.findViewById(R.id.tv_play).performClick();
        assertEquals("https://live.polyv.cn/watch/1000001", shadowOf(web).getLastLoadedUrl());
        pageStarts("https://live.polyv.cn/watch/1000001");
        assertEquals(View.GONE, shown(R.id.ll_share_content));

        // L4 has ended, so play turns into replay and the loaded URL carries the replay video as
        // vid.
        openLive("L4");
        assertEquals("观看回放", texts(page.findViewById(R.id.tv_play)).get(0));
        page.findViewById(R.id.tv_play).performClick();
        assertEquals("https://live.polyv.cn/watch/1000004?vid=vid_l4", shadowOf(web).getLastLoadedUrl());
        // L5 shows neither play nor booking.
        openLive("L5");
        assertEquals(View.GONE, shown(R.id.tv_play));
        assertEquals(View.GONE, shown(R.id.ll_book_status));
    }

    @Test
    public void aMistakePageGoesBackThroughItsHistoryThenClosesAskingForARefresh() {
        EventBus.getDefault().register(this);
        // hide_share keeps the bar hidden even after a page starts; clear_error makes closing post
        // an ErrorRefreshEvent.
        open(new Intent().putExtra("load_url", "http://203.0.113.10/portal/#/itemCenter/exam?param=x")
                .putExtra("hide_share", true).putExtra("clear_error", true));
        pageStarts("http://203.0.113.10/portal/#/itemCenter/exam?param=x");
        assertEquals(View.GONE, shown(R.id.ll_share_content));
        // While the WebView can go back, back steps through its history once and posts nothing.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.tv_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(events.isEmpty());
        // With no history left, back finishes the page and posts exactly one event.
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.tv_back).performClick();
        assertTrue(page.isFinishing());
        assertEquals(1, events.size());

        // the page's own close link
        open(new Intent().putExtra("load_url", "http://203.0.113.10/portal/#/itemCenter/exam?param=y")
                .putExtra("clear_error", true));
        // Starting the hybrid pop URL closes the page too and posts the second recorded event.
        pageStarts("cxonline://hybrid/page/pop");
        assertTrue(page.isFinishing());
        assertTrue(events.get(1) instanceof ErrorRefreshEvent);
    }
}
