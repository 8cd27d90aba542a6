/*
 * Tests the course center list. Filter popups for category, subject and sort narrow the
 * RecyclerView, a channel in the intent preselects its category, and scrolling pages courses in 30
 * at a time. It uses CourseTestCase helpers that read rows, open popups and tap entries by text.
 * Tests that change the test server's category or course tables restore them in finally blocks.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.CourseInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CourseCenterActivityTest extends CourseTestCase {

    private CourseCenterActivity screen;
    private RecyclerView list;

    /**
     * Keeps the activity and its list in fields so names() and click() can reach them.
     */
    private void open(Intent intent) {
        screen = start(CourseCenterActivity.class, intent);
        list = screen.findViewById(R.id.rv_course);
    }

    /**
     * The first cell of each row is the course name, so this gives the names in display order.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows(list)) {
            names.add(row.get(0));
        }
        return names;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void filtersAndSortNarrowTheCoursesAndARowOpensItsPage() {
        open(new Intent());
        // Row cells are name, hours, price after discount and discount label; 300 at discount 8
        // shows 240.
        assertEquals(Arrays.asList("初级会计实务", "共 40 课时", "¥240", "8折"), rows(list).get(0));
        assertEquals(5, list.getAdapter().getItemCount());

        click(R.id.ll_course);
        tap(popup(), "会计");
        assertEquals(Arrays.asList("初级会计实务", "经济法基础", "中级财务管理"), names());
        click(R.id.ll_sort);
        tap(popup(), "价格低");
        // The low-price sort reorders the same three courses without changing the category filter.
        assertEquals(Arrays.asList("经济法基础", "初级会计实务", "中级财务管理"), names());
        click(R.id.ll_subject);
        tap(popup(), "中级会计");
        assertEquals(Arrays.asList("中级财务管理"), names());

        // a new first-level category drops the subject chosen under the old one
        click(R.id.ll_course);
        tap(popup(), "金融");
        assertEquals("全部", text(screen, R.id.tv_subject_select));
        assertEquals(Arrays.asList("金融市场基础知识", "证券市场基础"), names());

        // After the switch, the second listed course is 104, and its rl_class_type opens the
        // player page carrying that CourseInfo.
        list.getChildAt(1).findViewById(R.id.rl_class_type).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", ((CourseInfo) next.getSerializableExtra("course_info")).id);
    }

    @Test
    public void aChannelOpensOnItsCategoryWithItsSubjects() {
        // Shaped like a top-level category, with parentid 0; passed as category_type, it
        // preselects the category and lists its courses.
        CategoryInfo channel = new CategoryInfo();
        channel.id = "2";
        channel.name = "金融";
        channel.parentid = "0";
        channel.type = "1";
        open(new Intent().putExtra("category_type", channel));
        assertEquals("金融", text(screen, R.id.tv_course_select));
        assertEquals(Arrays.asList("证券市场基础", "金融市场基础知识"), names());
        click(R.id.ll_subject);
        tap(popup(), "证券从业");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWithoutSubjectsListsNoneOfThePreviousOnes() {
        // A category with no subjects: after choosing it, the subject popup must offer only the
        // all entry, not the subjects of the category chosen before.
        JsonObject audit = new JsonObject();
        audit.addProperty("id", "5");
        audit.addProperty("name", "审计");
        audit.addProperty("type", "1");
        audit.addProperty("parentid", "0");
        server.rows("categories").add(audit);
        try {
            open(new Intent());
            click(R.id.ll_course);
            tap(popup(), "会计");
            click(R.id.ll_course);
            tap(popup(), "审计");
            click(R.id.ll_subject);
            assertEquals(Arrays.asList("全部"), texts(popup()));
        } finally {
            server.rows("categories").remove(audit);
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOf30() throws Exception {
        JsonArray courses = server.rows("courses");
        List<JsonElement> added = new ArrayList<>();
        // 33 copies of the first course with ids 9100 to 9132 make 38 courses: 30 on the first
        // page and 8 on the second.
        for (int i = 0; i < 33; i++) {
            JsonObject c = courses.get(0).getAsJsonObject().deepCopy();
            c.addProperty("id", "9" + (100 + i));
            c.addProperty("name", "加课 " + i);
            added.add(c);
            courses.add(c);
        }
        try {
            open(new Intent());
            assertEquals(30, list.getAdapter().getItemCount());
            // offline() makes the next-page request fail, so the count stays at 30.
            offline(() -> scrollToEnd(list));
            assertEquals(30, list.getAdapter().getItemCount());
            // the page that failed to load is asked for again
            list.scrollToPosition(0);
            settle();
            scrollToEnd(list);
            assertEquals(38, list.getAdapter().getItemCount());
            assertEquals("加课 32", rows(list).get(37).get(0));
            // Past the last page nothing more is added, and the count stays 38.
            scrollToEnd(list);
            assertEquals(38, list.getAdapter().getItemCount());
        } finally {
            for (JsonElement c : added) {
                courses.remove(c);
            }
        }
    }
}
