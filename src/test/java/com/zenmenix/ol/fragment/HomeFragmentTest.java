/*
 * Exercises the home tab of HomeActivity: a RecyclerView feed built by a vlayout DelegateAdapter
 * inside a swipe refresh, and a question-bank list that replaces the feed when its tab is tapped.
 * Expected content comes straight from the test server: answer() posts the same endpoints with
 * matching form fields, so each check compares the shown texts with server rows. A refresh is
 * reached either through the SwipeRefreshLayout's private listener or through a dragged touch
 * sequence, and news paging is read from the item count of the last child adapter. The tests that
 * change server rows or extra news undo it in finally blocks.
 */
package com.zenmenix.ol.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.CourseCenterActivity;
import com.zenmenix.ol.activity.LiveCenterActivity;
import com.zenmenix.ol.activity.NewFishCenterActivity;
import com.zenmenix.ol.activity.PlayerWebViewActivity;
import com.zenmenix.ol.activity.QuestionBankCenterActivity;
import com.zenmenix.ol.activity.WebViewActivity;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.res.LiveCourseRes;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, on a tall screen so that its list lays out the whole feed and the first news. */
@Config(qualifiers = "h3000dp")
public class HomeFragmentTest extends AppTestCase {

    /**
     * Set by start(); opens() reads started activities from it.
     */
    private HomeActivity home;

    /**
     * Each call starts a new HomeActivity and returns its feed list.
     */
    private View start() {
        home = start(HomeActivity.class, null);
        return home.findViewById(R.id.rv_home);
    }

    /** The given field of each entry of a request's answer, straight from the server. */
    private static List<String> answer(String field, String path, String... form) throws Exception {
        List<String> out = new ArrayList<>();
        JsonArray data = post(path, form).getAsJsonArray("data");
        for (JsonElement e : data) {
            out.add(e.getAsJsonObject().get(field).getAsString());
        }
        return out;
    }

    /** Taps a shown text; returns the screen it opened. */
    private Intent opens(View root, String text) {
        // Only the next started activity is returned, or null if the tap started none.
        tap(root, text);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void drag(View view, float fromY, float toY) {
        // Down at t, moves at t+100, t+200 and t+300, up at t+400; the points lie at a quarter, a
        // half and the end of the distance, so 300 to 100 passes 250 and 200 before 100.
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, fromY + (toY - fromY) / 4, fromY + (toY - fromY) / 2, toY};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs the main looper 1000 ms ahead so delayed work from the gesture runs before
        // settle().
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        settle();
    }

    private static int newsCount(RecyclerView list) {
        // News is the last delegate adapter, so its item count is the number of news loaded.
        DelegateAdapter feed = (DelegateAdapter) list.getAdapter();
        return feed.findAdapterByIndex(feed.getAdaptersCount() - 1).getItemCount();
    }

    @Test
    public void theFeedShowsTheSevenAnswersAndTheHeaderSwitchesToTheQuestionBank() throws Exception {
        View list = start();
        List<String> shown = texts(list);
        assertTrue(shown.containsAll(answer("name", "/category/list", "parentid", "0", "type", "1")));
        // More than one hot live is required, and both status labels must appear among them.
        List<String> lives = answer("title", "/livecourse/listex", "status", "4", "ishot", "1", "pageNum", "1", "pageSize", "1000");
        assertTrue(lives.size() > 1 && shown.containsAll(lives));
        assertTrue(shown.contains("正在直播") && shown.contains("还未直播"));
        // each sale shows once, in cells padded to an even count of at most four: an ended sale says so
        List<String> sales = answer("courseName", "/coursediscount/list", "type", "2");
        assertTrue(shown.containsAll(sales) && shown.contains("活动 已结束") && shown.contains("倒计时"));
        // Each sale has exactly one status label, ended or countdown, so the label counts add up
        // to the sale count.
        assertEquals(sales.size(), Collections.frequency(shown, "活动 已结束") + Collections.frequency(shown, "倒计时"));
        // Every course of every hot group must show.
        for (JsonElement group : post("/course/hot", "pageNum", "1", "pageSize", "100").getAsJsonArray("data")) {
            for (JsonElement course : group.getAsJsonObject().getAsJsonArray("datas")) {
                assertTrue(shown.contains(course.getAsJsonObject().get("name").getAsString()));
            }
        }
        List<String> news = answer("title", "/news/list", "pageNum", "1", "pageSize", "30");
        // The whole first page of news is in the adapter, though only the first title is asserted
        // as laid out.
        assertEquals(news.size(), newsCount((RecyclerView) list));
        assertTrue(shown.contains(news.get(0)));
        Banner banner = list.findViewById(R.id.banner);
        // The banner's inner ViewPager has one page per banner picture.
        assertEquals(answer("picurl", "/banner/list", "type", "7").size(), ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        View questionList = home.findViewById(R.id.rv_question);
        assertEquals(View.GONE, questionList.getVisibility());
        // The question-bank tab hides the feed and shows the question list; the class-type tab
        // swaps them back.
        home.findViewById(R.id.rl_question_bank).performClick();
        settle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, questionList.getVisibility());
        assertTrue(texts(questionList).containsAll(answer("name", "/category/hot_exercise_category", "type", "1")));
        home.findViewById(R.id.rl_class_type).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, questionList.getVisibility());
    }

    @Test
    public void aRefreshShowsTheSaleAndTheGroupItsAnswersChange() throws Exception {
        RecyclerView list = (RecyclerView) start();
        // Edits to these rows change later answers, which is why the finally block undoes them.
        JsonArray sales = server.rows("discounts");
        JsonObject group = server.rows("hotgroups").get(1).getAsJsonObject();
        String category = group.get("category1").getAsString();
        // A fourth sale for course 202, added before the refresh.
        sales.add(new Gson().fromJson("{id:'d4',courseid:'202',type:'2',discount:'9',time:0}", JsonObject.class));
        group.addProperty("category1", "3");  // a category with no recorded course: the group is empty
        try {
            Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");  // what a pull on the feed calls
            pull.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) pull.get(home.findViewById(R.id.srl_home))).onRefresh();
            settle();
            assertTrue(texts(list).contains("个税专项扣除"));  // the fourth sale, in the cell that padded three
            List<View> groups = new ArrayList<>();
            // Group rows are the children holding a first-course slot; the second of them belongs
            // to the changed group.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.rl_recommend_class_first) != null) {
                    groups.add(list.getChildAt(i));
                }
            }
            View empty = groups.get(1);  // no course of another group shows in it, and its header opens nothing
            // Its only text is the header link.
            assertEquals(Arrays.asList("更多"), texts(empty));
            empty.findViewById(R.id.rl_class_type).performClick();
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            // Index 3 is the sale added above; removing it and restoring category1 returns the
            // rows to their earlier state.
            sales.remove(3);
            group.addProperty("category1", category);
        }
    }

    @Test
    public void newsPageOnAtTheEndAndAPullRefreshesTheFeedToTheSameDepth() throws Exception {
        // The extra rows take the news beyond the first page of 30.
        server.setExtraNews(30);
        try {
            // Asked without paging fields, the list gives the total to expect once the second page
            // is in.
            int total = answer("id", "/news/list").size();
            RecyclerView list = (RecyclerView) start();
            assertEquals(30, newsCount(list));
            // scrolled to the end: the next 30 come
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle();
            drag(list, 300, 100);
            assertEquals(total, newsCount(list));

            // back at the top a pull reloads, keeping the depth (page 1 of 60) without doubling
            server.setExtraNews(31);
            list.scrollToPosition(0);
            settle();
            SwipeRefreshLayout refresh = home.findViewById(R.id.srl_home);
            // A 400-pixel downward drag from near the top pulls the refresh.
            drag(refresh, 50, 450);
            // Robolectric ends the spinner's view animation without the end call the widget waits for
            View spinner = refresh.getChildAt(refresh.getChildAt(0) == list ? 1 : 0);
            // The protected View.onAnimationEnd is called through reflection so the refresh can
            // finish and isRefreshing turns false.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner);
            settle();
            assertFalse(refresh.isRefreshing());
            assertEquals(total + 1, newsCount(list));
        } finally {
            // Back to no extra news for the other tests.
            server.setExtraNews(0);
        }
    }

    @Test
    public void eachTapOpensItsScreenWithItsExtras() throws Exception {
        View list = start();
        // Each opens() consumes one started activity, so the checks follow tap order.
        Intent open = opens(list, "选课");
        assertEquals(CourseCenterActivity.class.getName(), open.getComponent().getClassName());
        // The course center entry passes no extras, while the live and question bank entries pass
        // a CategoryInfo with a null id.
        assertNull(open.getExtras());
        open = opens(list, "直播");
        assertEquals(LiveCenterActivity.class.getName(), open.getComponent().getClassName());
        assertNull(((CategoryInfo) open.getSerializableExtra("category_type")).id);
        open = opens(list, "题库");
        assertEquals(QuestionBankCenterActivity.class.getName(), open.getComponent().getClassName());
        assertNull(((CategoryInfo) open.getSerializableExtra("category_type")).id);
        assertEquals(NewFishCenterActivity.class.getName(), opens(list, "新手礼包").getComponent().getClassName());

        // The first top-level category opens the course center carrying that category's name.
        String channel = answer("name", "/category/list", "parentid", "0", "type", "1").get(0);
        open = opens(list, channel);
        assertEquals(CourseCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(channel, ((CategoryInfo) open.getSerializableExtra("category_type")).name);

        // banners: one with a link opens it, one without opens nothing
        List<String> links = answer("link", "/banner/list", "type", "7");
        ViewPager pages = (ViewPager) ((Banner) list.findViewById(R.id.banner)).getChildAt(0);
        // Page 0's banner link opens a WebViewActivity with sharing hidden.
        pages.getChildAt(0).performClick();
        open = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(links.get(0), open.getStringExtra("load_url"));
        assertTrue(open.getBooleanExtra("hide_share", false));
        // The second banner's link is empty, and tapping it starts nothing.
        assertEquals("", links.get(1));
        pages.getChildAt(1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        assertEquals(LiveCenterActivity.class.getName(), opens(list, "全部").getComponent().getClassName());
        // A hot live opens the web page with its title and a stream detail URL ending in its id.
        String live = answer("title", "/livecourse/listex", "status", "4", "ishot", "1").get(0);
        open = opens(list, live);
        LiveCourseRes liveInfo = (LiveCourseRes) open.getSerializableExtra("course_info");
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(live, open.getStringExtra("load_title"));
        assertTrue(open.getStringExtra("load_url").endsWith("/stream/streamDetail/" + liveInfo.id));

        // A sale opens the player flagged as a discount.
        String sale = answer("courseName", "/coursediscount/list", "type", "2").get(0);
        open = opens(list, sale);
        assertEquals(PlayerWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(sale, ((CourseInfo) open.getSerializableExtra("course_info")).courseName);
        assertTrue(open.getBooleanExtra("course_is_discount", false));

        // a hot group's header opens its category; its course opens the course, not as a discount
        open = opens(list, "更多");
        // The first more link belongs to the first hot group: its category1 becomes the id and its
        // name the name.
        CategoryInfo group = (CategoryInfo) open.getSerializableExtra("category_type");
        assertEquals(CourseCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(answer("name", "/course/hot").get(0), group.name);
        assertEquals(answer("category1", "/course/hot").get(0), group.id);
        // Takes the first course of the first group that is not also a sale, so the tap hits the
        // hot group's cell and not a sale cell with the same name; if every course is a sale, hot
        // is left as the last one.
        CourseInfo hot = null;
        for (JsonElement course : post("/course/hot").getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("datas")) {
            hot = new Gson().fromJson(course, CourseInfo.class);
            if (!answer("courseName", "/coursediscount/list", "type", "2").contains(hot.name)) {
                break;
            }
        }
        open = opens(list, hot.name);
        assertEquals(PlayerWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(hot.id, ((CourseInfo) open.getSerializableExtra("course_info")).id);
        // Hot courses carry no discount flag at all.
        assertFalse(open.hasExtra("course_is_discount"));

        // News opens the web page with a detail URL ending in the news id.
        String news = answer("title", "/news/list").get(0);
        open = opens(list, news);
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(news, open.getStringExtra("load_title"));
        assertTrue(open.getStringExtra("load_url").endsWith("/news/newsDetail/" + answer("id", "/news/list").get(0)));

        // The first hot exercise category opens the question bank center with that category.
        home.findViewById(R.id.rl_question_bank).performClick();
        settle();
        String bank = answer("name", "/category/hot_exercise_category", "type", "1").get(0);
        open = opens(home.findViewById(R.id.rv_question), bank);
        assertEquals(QuestionBankCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bank, ((CategoryInfo) open.getSerializableExtra("category_type")).name);
    }
}
