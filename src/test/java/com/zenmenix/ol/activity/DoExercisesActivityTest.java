/*
 * Drives the exercise screen through Robolectric: it opens the screen with a course and an
 * optional bank type, clicks its tabs, lists and pickers, and checks both what shows and the exam
 * page it starts. A started exam page is read from the next started intent, whose load_url carries
 * the exam parameters as URL-encoded JSON after a fixed page prefix; examPage checks the intent's
 * extras and param decodes that JSON. The favor test registers the instance on the default
 * EventBus, so on collects each QuestionFavorSuccessEvent into favors. open is static so that
 * other tests can start the screen the same way.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.QuestionFavorSuccessEvent;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs on a 1000dp-tall screen, so the lists read through getChildAt have room to lay
 * out the rows the tests click.
 */
@Config(qualifiers = "h1000dp")
public class DoExercisesActivityTest extends AppTestCase {

    /**
     * Events received by on while this instance is registered; JUnit makes a new instance per
     * test, so the list starts empty each time.
     */
    private final List<QuestionFavorSuccessEvent> favors = new ArrayList<>();

    /**
     * Receives events only after a test calls EventBus.getDefault().register(this); each event is
     * recorded so it can be counted.
     */
    @Subscribe
    public void on(QuestionFavorSuccessEvent event) {
        favors.add(event);
    }

    /**
     * The CourseInfo has only id and name set; bank_type is put only when given, so null leaves
     * the extra out entirely, as with the learning-tab bank in the first test.
     */
    static DoExercisesActivity open(String id, String name, Integer bankType) {
        CourseInfo course = new CourseInfo();
        course.id = id;
        course.name = name;
        Intent intent = new Intent().putExtra("course_info", course);
        if (bankType != null) {
            intent.putExtra("bank_type", bankType);
        }
        return start(DoExercisesActivity.class, intent);
    }

    /** The ExamInfo in the param of the H5 exam page's url (scheme aside). */
    public static JsonObject param(String url) throws Exception {
        // Everything after the scheme must begin with this prefix; the rest is the URL-encoded
        // JSON.
        String page = "203.0.113.10/portal/#/itemCenter/exam?param=";
        // Drops the scheme, http or https alike: indexOf finds the first "://" and +3 skips it. A
        // url without one gives -1 + 3 = 2, so the first two characters are cut off instead.
        url = url.substring(url.indexOf("://") + 3);
        assertTrue(url, url.startsWith(page));
        // Decodes the text after the prefix as UTF-8 and parses it; a JSON value that is not an
        // object makes getAsJsonObject throw.
        return JsonParser.parseString(URLDecoder.decode(url.substring(page.length()), "UTF-8")).getAsJsonObject();
    }

    /** The exam page the screen opened: its title and the ExamInfo of its param. */
    static JsonObject examPage(Intent page, String title) throws Exception {
        assertEquals(PracticalWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra("load_title"));
        // The default false means a missing hide_share fails this check, so the screen must set it
        // to true.
        assertTrue(page.getBooleanExtra("hide_share", false));
        // the url carries the session token, so it goes over https
        assertTrue(page.getStringExtra("load_url").startsWith("https://"));
        return param(page.getStringExtra("load_url"));
    }

    /** Which of the practice list, the paper list and the custom-paper form show, as "100". */
    private static String panes(DoExercisesActivity a) {
        // One digit per pane in the fixed order practice list, paper list, custom form; with only
        // the form visible the result is "001". Both INVISIBLE and GONE count as 0.
        String out = "";
        for (int id : new int[]{R.id.expandable_list, R.id.rv_test, R.id.slv_content}) {
            out += a.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return out;
    }

    /**
     * Clicks a field to open its picker popup, checks the popup's header, taps the item by its
     * text, then checks that the field now shows that item.
     */
    private static void choose(DoExercisesActivity a, int field, String title, String item) {
        a.findViewById(field).performClick();
        View popup = popup();
        assertEquals(title, ((TextView) popup.findViewById(R.id.tv_header_title)).getText().toString());
        tap(popup, item);
        assertEquals(item, text(a, field));
    }

    /**
     * settle lets the click's request finish before the newest toast is read.
     */
    private static void submit(DoExercisesActivity a, String toast) {
        a.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsPracticeBySectionAndPapersOpenTheExamPage() throws Exception {
        loggedIn();
        DoExercisesActivity a = open("101", "初级会计实务", null);  // a bank of the learning tab
        assertEquals("做题", text(a, R.id.tv_header_title));
        assertEquals("初级会计实务", text(a, R.id.tv_course_name));
        assertTrue(text(a, R.id.et_test_info).startsWith("初级会计实务 "));
        // Without bank_type the screen opens on the practice list, "100".
        assertEquals("100", panes(a));

        ExpandableListView chapters = a.findViewById(R.id.expandable_list);
        // While collapsed, the list shows only the two chapter rows.
        assertEquals(Arrays.asList("第一章 会计概述", "第二章 会计要素"), texts(chapters));
        chapters.expandGroup(0);
        settle();
        // Expanding group 0 inserts its two sections right after it, so flat position 2 is the
        // second section.
        assertEquals(Arrays.asList("第一章 会计概述", "第一节 会计的概念与目标", "第二节 会计基本假设", "第二章 会计要素"), texts(chapters));
        chapters.performItemClick(chapters.getChildAt(2), 2, 0);
        JsonObject practice = examPage(shadowOf(a).getNextStartedActivity(), "随堂练习");
        // Comparing the whole toString also checks the field order and that no other field is
        // present.
        assertEquals("{\"courseid\":\"101\",\"chapterid\":\"k1\",\"sectionid\":\"k12\",\"type\":1,\"token\":\""
                + OLSchoolConfig.getToken() + "\"}", practice.toString());

        // This tab shows only the custom-paper form.
        a.findViewById(R.id.tv_topic_selection).performClick();
        assertEquals("001", panes(a));

        RecyclerView papers = a.findViewById(R.id.rv_test);
        // Each entry is the title the exam page must carry, the exam type, then the paper titles
        // listed under that tab (from index 2 on).
        String[][] tabs = {{"模拟考试", "3", "初级会计实务模拟卷（一）", "初级会计实务模拟卷（二）"}, {"历年真题", "4", "2023年初级会计实务真题"}};
        int[] ids = {R.id.tv_mock_exam, R.id.tv_real_question};
        for (int t = 0; t < 2; t++) {
            a.findViewById(ids[t]).performClick();
            settle();
            assertEquals("010", panes(a));
            assertEquals(Arrays.asList(tabs[t]).subList(2, tabs[t].length), texts(papers));
            // Clicks the last laid-out row; the expected exam ids are p2 on the mock tab and p3 on
            // the past-paper tab.
            papers.getChildAt(papers.getChildCount() - 1).performClick();
            JsonObject paper = examPage(shadowOf(a).getNextStartedActivity(), tabs[t][0]);
            assertEquals(tabs[t][1], paper.get("type").getAsString());
            assertEquals(t == 0 ? "p2" : "p3", paper.get("examid").getAsString());
            assertEquals("101", paper.get("courseid").getAsString());
        }
    }

    @Test
    public void customPaperChecksItsFiveChoicesInOrderThenGetsAPaper() throws Exception {
        loggedIn();
        // Bank type 2 opens straight on the custom-paper form, "001".
        DoExercisesActivity a = open("103", "中级财务管理", 2);
        assertEquals("001", panes(a));
        // The preset paper title, compared later with the title the server stores.
        String title = text(a, R.id.et_test_info);

        // Each submit made before all five choices toasts the first missing one, in the order
        // count, range, aim, type, difficulty; choosing it moves the check on to the next.
        submit(a, "请选择题目数量");
        choose(a, R.id.et_test_num, "题目数量", "10");
        submit(a, "请选择知识范围");
        choose(a, R.id.et_test_about, "知识范围", "第二章 财务预算");
        submit(a, "请选择针对练习");
        choose(a, R.id.et_test_aim, "针对练习", "做错的题");
        submit(a, "请选择题目类型");
        choose(a, R.id.et_test_type, "题目类型", "单选题");
        submit(a, "请选择难度等级");
        choose(a, R.id.et_test_difficulty, "难度等级", "困难");
        submit(a, "本节暂无题目");  // the second chapter has no question
        // A refused submit starts no page.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Only the range changes, to chapter one; the other four choices stay, and this submit
        // goes through.
        choose(a, R.id.et_test_about, "知识范围", "第一章 财务管理总论");
        a.findViewById(R.id.tv_submit).performClick();
        settle();
        JsonObject exam = examPage(shadowOf(a).getNextStartedActivity(), "智能选题");
        assertEquals(2, exam.get("type").getAsInt());
        // The server's papers for this user and course 103 list the new paper first, with the exam
        // id the page received and the screen's title.
        JsonObject mine = post("/examination/list", "token", OLSchoolConfig.getToken(), "courseid", "103");
        JsonObject paper = mine.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(exam.get("examid").getAsString(), paper.get("id").getAsString());
        assertEquals(title, paper.get("title").getAsString());
        assertTrue(title.startsWith("中级财务管理 "));

        // an error answer is shown as it comes
        post("/user/logout", "token", OLSchoolConfig.getToken());
        // The server revokes the token while the screen still holds it.
        submit(a, "请先登录");
    }

    @Test
    public void addingTheBankPostsTheEventAndHidesTheButton() throws Exception {
        loggedIn();
        EventBus.getDefault().register(this);
        DoExercisesActivity a = open("104", "证券市场基础", 1);
        // Bank type 1 with a bank not yet among my banks shows the add button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_add_question_bank).getVisibility());
        a.findViewById(R.id.tv_add_question_bank).performClick();
        settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // One click posts exactly one event.
        assertEquals(1, favors.size());
        assertEquals(View.GONE, a.findViewById(R.id.tv_add_question_bank).getVisibility());
        // The server now lists bank 104 first among my favorite banks.
        JsonObject mine = post("/exercises/my/favor", "token", OLSchoolConfig.getToken());
        assertEquals("104", mine.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString());

        // a bank already in my banks shows no button
        assertEquals(View.GONE, open("104", "证券市场基础", 1).findViewById(R.id.tv_add_question_bank).getVisibility());
    }
}
