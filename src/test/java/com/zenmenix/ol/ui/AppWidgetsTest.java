/*
 * Robolectric tests of the app's own widgets, each placed on a RakeBackActivity created fresh
 * before every test. A test builds a widget, adds it to the activity or measures it directly,
 * advances the main looper through frames() so that layout and posted work run, and then checks
 * what is drawn, measured or reported to listeners. Lists in vlayout are set up through section(),
 * scrolling gestures are sent through swipe(), and the calculator and filter are read back through
 * the popup window Robolectric saw last. Views added with addContentView stay on that activity
 * until the test ends.
 */
package com.zenmenix.ol.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.RakeBackActivity;
import com.zenmenix.ol.adapter.FindChannelAdapter;
import com.zenmenix.ol.adapter.RecommendFindAdapter;
import com.zenmenix.ol.adapter.SlidingHolderAdapter;
import com.zenmenix.ol.adapter.SlidingPagerAdapter;
import com.zenmenix.ol.adapter.TypeTitleAdapter;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.CourseInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppWidgetsTest extends AppTestCase {

    /**
     * Recreated before each test, so views added by one test never reach another.
     */
    private RakeBackActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(RakeBackActivity.class).setup().get();
    }

    /**
     * Runs the main looper's tasks due within the next 100 ms of its clock; layout passes, posted
     * callbacks and timer ticks wait for this.
     */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * An exact spec forces the size; the at-most spec below lets wrap_content views measure
     * smaller than the limit.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static int atMost(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
    }

    /** Rows of a fixed 60 px height showing their position. */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(final int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Every row is exactly 60 px high, so measured heights are multiples of 60.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    /**
     * Down, move at +10 ms and up at +20 ms, all at x = 100 with a shared down time; the drag is
     * toY - fromY px, negative when pulling up.
     */
    private void swipe(View view, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingUpAtTheEndOfTheListLoadsMoreOnceUntilTheLoadEnds() {
        CustomSwipeRefreshLayout refresh = new CustomSwipeRefreshLayout(activity, Robolectric.buildAttributeSet().build());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(rows(3));
        refresh.addView(list);
        // Three rows of 60 px, 180 px in all, fit easily in the 600 px area, so the list's end is
        // visible from the start.
        activity.addContentView(refresh, new ViewGroup.LayoutParams(400, 600));
        frames();
        // An array element lets the anonymous listener increase the count.
        final int[] loads = {0};
        refresh.setOnLoadListener(new CustomSwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loads[0]++;
            }
        });
        // A 100 px pull up at the end starts one load.
        swipe(refresh, 500, 400);
        assertEquals(1, loads[0]);
        // A second pull while still loading starts nothing.
        swipe(refresh, 500, 400);
        assertEquals(1, loads[0]);
        refresh.setLoading(false);
        // After the load ends, pulling down (400 to 500) does not load.
        swipe(refresh, 400, 500);
        assertEquals(1, loads[0]);
        // Nor does a pull up of only 3 px.
        swipe(refresh, 500, 497);
        assertEquals(1, loads[0]);
        // A full 100 px pull up loads again, bringing the count to 2.
        swipe(refresh, 500, 400);
        assertEquals(2, loads[0]);
    }

    @Test
    public void listsInsideScrollingPagesTakeTheHeightOfAllTheirRows() {
        NoScrollListView listView = new NoScrollListView(activity);
        List<String> items = new ArrayList<>(Collections.nCopies(20, "row"));
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Fixed 50 px rows and no dividers make the expected height exactly 20 × 50 =
                // 1000.
                row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return row;
            }
        });
        listView.setDividerHeight(0);
        // The list measures to 1000 px even though the at-most spec allows only 300.
        listView.measure(exactly(400), atMost(300));
        assertEquals(20 * 50, listView.getMeasuredHeight());

        RecyclerView grid = new RecyclerView(activity);
        // Two items to a row.
        MyGridLayoutManager manager = new MyGridLayoutManager(activity, 2);
        grid.setLayoutManager(manager);
        grid.setAdapter(rows(5));
        grid.measure(exactly(400), atMost(1000));
        // five items two to a row: three rows of 60
        assertEquals(180, grid.getMeasuredHeight());
        assertEquals(400, grid.getMeasuredWidth());
        // An exact height spec overrides the rows' height: 500 px.
        grid.measure(exactly(400), exactly(500));
        assertEquals(500, grid.getMeasuredHeight());
        // The manager never scrolls vertically, leaving scrolling to an enclosing page.
        assertFalse(manager.canScrollVertically());

        QuestionBankView question = new QuestionBankView(activity);
        // The question view fills its answer list with ten entries as soon as it is constructed.
        assertEquals(10, ((ListView) question.findViewById(R.id.lv_question_answers)).getAdapter().getCount());
    }

    /**
     * Public and static, with the default constructor, so the FragmentManager can create it again.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getContext());
        }
    }

    @Test
    public void slidingAdaptersHideThePagesLeftAndShowThemOnReturn() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Both sliding adapters go through the same checks.
        for (int kind = 0; kind < 2; kind++) {
            List<Page> pages = Arrays.asList(new Page(), new Page(), new Page());
            List<String> titles = Arrays.asList("课程", "直播", "题库");
            PagerAdapter adapter = kind == 0 ? new SlidingPagerAdapter(fm, pages, titles) : new SlidingHolderAdapter(fm, pages, titles);
            ViewPager pager = new ViewPager(activity);
            // Pages are attached to the pager's container by its id, so the pager needs one.
            pager.setId(View.generateViewId());
            activity.addContentView(pager, new ViewGroup.LayoutParams(400, 400));
            // With a limit of 1, page 0 falls outside the kept range when page 2 is current.
            pager.setOffscreenPageLimit(1);
            pager.setAdapter(adapter);
            frames();
            assertEquals("直播", adapter.getPageTitle(1));
            // Jumps straight to page 2; page 0 must stay added but hidden, not be removed.
            pager.setCurrentItem(2, false);
            frames();
            assertTrue(pages.get(0).isAdded());
            assertTrue(pages.get(0).isHidden());
            assertFalse(pages.get(2).isHidden());
            // Going back shows page 0 again and hides page 2, which stays added.
            pager.setCurrentItem(0, false);
            frames();
            assertFalse(pages.get(0).isHidden());
            assertTrue(pages.get(2).isHidden());
            assertTrue(pages.get(2).isAdded());
        }
    }

    /** A vlayout list on the screen holding this one section. */
    private RecyclerView section(DelegateAdapter.Adapter adapter) {
        VirtualLayoutManager manager = new VirtualLayoutManager(activity);
        DelegateAdapter sections = new DelegateAdapter(manager);
        sections.addAdapter(adapter);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.setAdapter(sections);
        // 1000 px of height leaves room to lay out every cell of these sections.
        activity.addContentView(list, new ViewGroup.LayoutParams(400, 1000));
        frames();
        return list;
    }

    @Test
    public void theCellsThatPaddedAShortListShowTheEntriesOfALongerOne() {
        // Channels use four columns and courses two.
        FindChannelAdapter channels = new FindChannelAdapter(activity, new GridLayoutHelper(4));
        RecommendFindAdapter courses = new RecommendFindAdapter(activity, new GridLayoutHelper(2));
        RecyclerView channelList = section(channels), courseList = section(courses);
        List<CategoryInfo> four = Arrays.asList(category("1", "会计"), category("2", "金融"), category("3", "税务"), category("4", "题库"));
        List<CourseInfo> courseFour = new ArrayList<>();
        for (CategoryInfo c : four) {
            CourseInfo course = new CourseInfo();
            course.name = c.name + "课程";
            courseFour.add(course);
        }
        // Three entries are shown first, then all four; the fourth cell, which padded the short
        // list, must now show its entry.
        channels.setTermList(four.subList(0, 3));
        courses.setTermList(courseFour.subList(0, 3));
        frames();
        channels.setTermList(four);
        courses.setTermList(courseFour);
        frames();
        // 题库 and 题库课程 belong only to the fourth entry, so each list shows its new item.
        assertTrue(texts(channelList).contains("题库"));
        assertTrue(texts(courseList).contains("题库课程"));
    }

    @Test
    public void theTappedTabOfTheTypeTitleTurnsBlue() {
        final List<Boolean> picks = new ArrayList<>();
        RecyclerView list = section(new TypeTitleAdapter(activity, new LinearLayoutHelper(), new TypeTitleAdapter.TypeTitleSelectListener() {
            @Override
            public void onTypeTitleChange(boolean classTypeSelected) {
                picks.add(classTypeSelected);
            }
        }));
        int blue = activity.getResources().getColor(R.color.app_default_blue);
        int grey = activity.getResources().getColor(R.color.app_default_grey);
        int[] bars = {R.id.iv_type_first_status, R.id.iv_type_second_status};
        // Taps the question-bank tab, then the class-type tab.
        for (int tab : new int[]{R.id.rl_question_bank, R.id.rl_class_type}) {
            list.getChildAt(0).findViewById(tab).performClick();
            frames();
            boolean question = tab == R.id.rl_question_bank;
            for (int i = 0; i < 2; i++) {
                int color = ((ColorDrawable) list.getChildAt(0).findViewById(bars[i]).getBackground()).getColor();
                // After the question-bank tap the second bar is blue and the first grey; after the
                // class-type tap it is the other way round.
                assertEquals(question == (i == 1) ? blue : grey, color);
            }
        }
        // The listener gets one call per tap: false for the question bank, true for the class
        // type.
        assertEquals(Arrays.asList(false, true), picks);
    }

    /**
     * Leaves the type unset, which shows as null in the reported pick.
     */
    private static CategoryInfo category(String id, String name) {
        CategoryInfo info = new CategoryInfo();
        info.id = id;
        info.name = name;
        return info;
    }

    @Test
    public void theCategoryFilterReportsThePickAndCloses() {
        final List<String> picked = new ArrayList<>();
        UserInfoInputDialog filter = new UserInfoInputDialog(activity, new UserInfoInputDialog.FilterTypeSelectorListener() {
            @Override
            public void onCategoryClick(CategoryInfo type) {
                picked.add(type.name + "/" + type.type);
            }
        });
        filter.setData(Arrays.asList(category("1", "会计"), category("2", "金融")));
        // The popup is anchored on a view of the activity's own layout.
        View anchor = activity.findViewById(R.id.tv_invite);
        filter.show(anchor);
        assertTrue(filter.isShowing());
        frames();
        // The filter's popup is the latest window Robolectric has seen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) find(popup.getContentView(), "金融").getParent()).performClick();
        // type is null, as category() never sets it, and choosing an item closes the filter.
        assertEquals(Arrays.asList("金融/null"), picked);
        assertFalse(filter.isShowing());

        // popup is not fetched again, so the filter must reuse one PopupWindow across shows.
        filter.show(anchor);
        popup.getContentView().findViewById(R.id.tv_all).performClick();
        // 全部 is reported as a category with an empty type.
        assertEquals(Arrays.asList("金融/null", "全部/"), picked);
        assertFalse(filter.isShowing());
        filter.show(anchor);
        // Tapping outside the list closes the filter without reporting anything: still two picks.
        popup.getContentView().findViewById(R.id.view_diss).performClick();
        assertFalse(filter.isShowing());
        assertEquals(2, picked.size());
    }

    // CalculatorDialog and RushBuyCountDownTimerView

    /** Clicks the calculator's keys in turn and returns what it then shows. */
    private static String press(View calculator, int... keys) {
        for (int key : keys) {
            calculator.findViewById(key).performClick();
        }
        // textView1 is the calculator's display.
        return ((TextView) calculator.findViewById(R.id.textView1)).getText().toString();
    }

    @Test
    public void theCalculatorKeepsEveryDigitAndStartsNewNumbersWithThePoint() {
        // The calculator opens as a popup anchored on the activity's view.
        new CalculatorDialog(activity).show(activity.findViewById(R.id.tv_invite));
        View calc = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // 123456789 + 1 =
        assertEquals("123456790", press(calc, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button11, R.id.button1, R.id.button18));
        // 5 + .5 =
        assertEquals("5.5", press(calc, R.id.button16, R.id.button5, R.id.button11, R.id.button17, R.id.button5, R.id.button18));
        // ± on zero, then . and 5
        assertEquals("-0.5", press(calc, R.id.button16, R.id.button13, R.id.button17, R.id.button5));
        // 8 ÷ 0 = leaves the 0 shown; then 2 = gives 8 ÷ 2
        assertEquals("0", press(calc, R.id.button16, R.id.button8, R.id.button15, R.id.button10, R.id.button18));
        // After the division by zero, the held 8 is divided by the next entry, 2, giving 4.
        assertEquals("4", press(calc, R.id.button2, R.id.button18));
    }

    /**
     * remainTime is set before setTimeInfo, so the view starts from these seconds.
     */
    private RushBuyCountDownTimerView countdown(CourseInfo info, long seconds) {
        info.remainTime = seconds;
        RushBuyCountDownTimerView view = new RushBuyCountDownTimerView(activity, Robolectric.buildAttributeSet().build());
        view.setTimeInfo(info);
        return view;
    }

    @Test
    public void theSaleCountdownEndsAtZero() {
        CourseInfo info = new CourseInfo();
        RushBuyCountDownTimerView view = countdown(info, 1);
        // Three ticks from 1 second would reach -2 if the count kept falling; it stays at -1 and
        // the seconds digit shows 0.
        for (int tick = 0; tick < 3; tick++) {
            view.formatTime();
        }
        assertEquals(-1, info.remainTime);
        assertEquals("0", ((TextView) view.findViewById(R.id.tv_sec_unit)).getText().toString());
    }

    /**
     * Polls up to 100 times 20 ms, about two seconds of real time, running the looper each time,
     * until remainTime moves off from; on timeout it returns quietly and the caller's assertion
     * fails.
     */
    private static void awaitTick(CourseInfo info, long from) throws InterruptedException {
        for (int i = 0; i < 100 && info.remainTime == from; i++) {
            Thread.sleep(20);
            frames();
        }
    }

    @Test
    public void theSaleCountdownPausesOffTheWindowAndCatchesUpOnReturn() throws Exception {
        CourseInfo info = new CourseInfo();
        RushBuyCountDownTimerView view = countdown(info, 3600);
        activity.addContentView(view, new ViewGroup.LayoutParams(400, 100));
        view.start();
        // Waits for the first tick, then keeps the value reached.
        awaitTick(info, 3600);
        long left = info.remainTime;
        ((ViewGroup) view.getParent()).removeView(view);
        // Over 1.3 s of real time while detached, more than one tick, the value stays put.
        Thread.sleep(1300);
        frames();
        assertEquals(left, info.remainTime);
        // Moves the looper's clock 60 s on while the view is off the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        activity.addContentView(view, new ViewGroup.LayoutParams(400, 100));
        // The 60 s are made up as the view is added back, so awaitTick waits for the tick after
        // that: left - 61.
        awaitTick(info, left - 60);
        assertEquals(left - 61, info.remainTime);
        // Stops the ticking begun by start().
        view.stop();
    }
}
