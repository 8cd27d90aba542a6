/*
 * Starts the micro-course screen the way its host would, with a category from the server's
 * category list and the banners of banner type 1, then checks the rows and the pages that a banner
 * and a course open. Row 0 holds the banner, row 1 the section heading and row 2 the single
 * course. rows binds every item, so the row texts don't depend on what is on screen.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.res.BannerRes;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MicroCourseCenterActivityTest extends CourseTestCase {

    @Test
    public void showsTheCategorysBannerAndMicroCoursesWhichOpenTheirPages() throws Exception {
        // the host hands over a category of /category/list with the banners of /banner/list type 1
        Gson gson = new Gson();
        // The first category with parent 0 and type 1, parsed by Gson from the response's data.
        CategoryInfo category = gson.<List<CategoryInfo>>fromJson(post("/category/list", "parentid", "0", "type", "1")
                .get("data"), new TypeToken<List<CategoryInfo>>() { }.getType()).get(0);
        // The banners come from a separate request and are attached to mBanner by hand.
        category.mBanner = gson.fromJson(post("/banner/list", "type", "1").get("data"),
                new TypeToken<List<BannerRes>>() { }.getType());
        MicroCourseCenterActivity screen = start(MicroCourseCenterActivity.class,
                new Intent().putExtra("category_type", category));
        RecyclerView list = screen.findViewById(R.id.rv_course);
        List<List<String>> rows = rows(list);
        // Three rows: banner, heading and one course.
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList("小微知识点"), rows.get(1));
        // A course row shows its title, lesson count, price and discount.
        assertEquals(Arrays.asList("三分钟学会记账", "共 5 课时", "¥10", "10折"), rows.get(2));

        // The banner's first child is its ViewPager, and the page clicked is that pager's first
        // child.
        ViewGroup banner = list.getChildAt(0).findViewById(R.id.banner);
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://203.0.113.10/portal/#/classCenter/detail/201", web.getStringExtra("load_url"));
        // A banner page opens with sharing hidden.
        assertTrue(web.getBooleanExtra("hide_share", false));

        // The course row opens the player page for course 201.
        list.getChildAt(2).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("201", ((CourseInfo) page.getSerializableExtra("course_info")).id);
    }
}
