/*
 * Robolectric tests drive the home screen's learning tab against the test server that AppTestCase
 * supplies. Each test logs a user in, opens the tab through open(), then clicks its views and
 * checks the shown text, the intents it starts and the server rows it changes. open() rebuilds
 * HomeActivity and replaces the shared controller, home and tab fields. Every helper reads those
 * fields, so a helper acts on the tab of the latest open(), and a test that changes the login must
 * call open() again or post an event before it reads the tab.
 */
package com.zenmenix.ol.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.CourseBuySuccessEvent;
import com.sellalin.mylibrary.common.event.ErrorRefreshEvent;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.sellalin.mylibrary.common.event.QuestionFavorSuccessEvent;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.CourseSelectActivity;
import com.zenmenix.ol.activity.DoExercisesActivity;
import com.zenmenix.ol.activity.DoExercisesActivityTest;
import com.zenmenix.ol.activity.PlayerWebViewActivity;
import com.zenmenix.ol.activity.ReportShareActivity;
import com.zenmenix.ol.activity.WebViewActivity;
import com.zenmenix.ol.model.CourseInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1000dp tall screen lets the list lay out enough rows for the later getChildAt calls, such as
 * the seventh-row text read in the bank test; a child index beyond the laid-out rows returns null.
 */
@Config(qualifiers = "h1000dp")
public class LearningFragmentTest extends AppTestCase {

    /**
     * Set by each open(); views kept from an earlier call belong to an activity that is no longer
     * used.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private View tab;

    /** Opens the home screen on its learning tab. */
    private void open() {
        // setup() takes the activity through create, start and resume, so the home screen is fully
        // built before its tabs are clicked.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        settle();
        home.findViewById(R.id.layout_learn).performClick();
        settle();
        // The learning fragment is found by the tag "2"; its view exists only after the tab click
        // above has been settled.
        tab = home.getSupportFragmentManager().findFragmentByTag("2").getView();
    }

    /**
     * The id must name a TextView inside the tab, or the cast fails.
     */
    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /**
     * The tab shows courses, banks, questions and mistakes in this one RecyclerView, so the tests
     * fetch it again after each switch of section.
     */
    private RecyclerView list() {
        return tab.findViewById(R.id.rv_learning);
    }

    /**
     * settle() follows each click so that the tab's reaction is in place before the test reads it.
     */
    private void click(int id) {
        tab.findViewById(id).performClick();
        settle();
    }

    /**
     * getLatestDialog returns the dialog shown last, so this must follow the click that opened the
     * confirmation; pressing the OK layout then carries the action out.
     */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.text_content)).getText().toString());
        dialog.findViewById(R.id.my_alert_dialog_ok_layout).performClick();
        settle();
    }

    /**
     * Fill colors are compared rather than drawables, since the ImageView holds its own
     * GradientDrawable; both drawables must be GradientDrawables or the casts fail.
     */
    private void assertMedal(int drawable) {
        assertEquals(((GradientDrawable) home.getResources().getDrawable(drawable)).getColor().getDefaultColor(),
                ((GradientDrawable) ((ImageView) tab.findViewById(R.id.iv_medal)).getDrawable()).getColor().getDefaultColor());
    }

    @Test
    public void statisticsShowTheMedalAndTheTimeSinceTheLastStudy() throws Exception {
        loggedIn("13800000002", "demo1234");  // a gold member last seen three days ago
        open();
        // The fields are read in order: courses, exercises done, correct ones, accuracy, study
        // days, days since the last study and its unit; 60 correct of 80 gives 75%.
        assertEquals(Arrays.asList("0", "80", "60", "75%", "0", "3", "天前"), Arrays.asList(text(R.id.tv_learning_courses),
                text(R.id.tv_exercises_completed), text(R.id.tv_correct_number_of_exercises), text(R.id.tv_accuracy),
                text(R.id.tv_learning_day_num), text(R.id.tv_last_learning_day_num), text(R.id.tv_time)));
        assertMedal(R.drawable.icon_medal_gold);
        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity started by its own click.
        click(R.id.iv_share);
        assertEquals(ReportShareActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        loggedIn();  // a new member, just registered
        open();
        // A fresh account shows 0 with the hour unit instead of days, and the bronze medal.
        assertEquals("0", text(R.id.tv_last_learning_day_num));
        assertEquals("小时前", text(R.id.tv_time));
        assertMedal(R.drawable.icon_medal_bronze);
    }

    @Test
    public void dailySignInOncePerDay() throws Exception {
        loggedIn();
        open();
        assertEquals("每日签到", text(R.id.tv_daily_attendance));
        // The first tap signs in: the label changes and the points label is hidden.
        click(R.id.rl_daily_attendance);
        assertEquals("已签到", text(R.id.tv_daily_attendance));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_daily_attendance_jf).getVisibility());
        // The server's check endpoint confirms that the sign-in was stored, not only that the
        // label changed.
        assertTrue(post("/checkin/check", "token", OLSchoolConfig.getToken()).get("data").getAsBoolean());
        // A second tap on the same day only shows a toast.
        click(R.id.rl_daily_attendance);
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        // A rebuilt tab still shows the signed-in label, so that state is loaded from the server.
        open();
        assertEquals("已签到", text(R.id.tv_daily_attendance));

        // signed in elsewhere meanwhile: the server's refusal is shown
        loggedIn();
        open();
        // The sign-in happens through the API after the tab has loaded, so the tab still offers
        // signing in and the tap reaches the server.
        post("/user/signin", "token", OLSchoolConfig.getToken());
        // Clears the earlier toast with the same text, so the assertion below can only pass on
        // this tap's toast.
        ShadowToast.reset();
        click(R.id.rl_daily_attendance);
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
        assertEquals("每日签到", text(R.id.tv_daily_attendance));
    }

    @Test
    public void myCoursesAreSplitIntoBoughtAndExpiredAndOpenTheirStudy() throws Exception {
        loggedIn("13800000000", "demo1234");  // bought 证券市场基础 ten days ago, 经济法基础 400 days ago (365 days valid)
        open();
        List<String> rows = texts(list());
        // indexOf gives -1 for a missing header, so the 0 <= bought check catches a missing 已购
        // header and the order checks place each course under its own header.
        int bought = rows.indexOf("已购"), expired = rows.indexOf("到期");
        assertTrue(rows.toString(), 0 <= bought && bought < rows.indexOf("证券市场基础"));
        assertTrue(rows.toString(), rows.indexOf("证券市场基础") < expired && expired < rows.indexOf("经济法基础"));
        // Ten days into 365 valid days leaves 365 - 10 = 355 days.
        assertTrue(rows.contains("355天"));

        // The child right after the 已购 header is taken as the bought course's row.
        View row = list().getChildAt(bought + 1);
        // A tap on the row body opens the course page, carrying the CourseInfo of course 104.
        row.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerWebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", ((CourseInfo) detail.getSerializableExtra("course_info")).id);
        // The start-study button inside the same row opens course selection instead, with the
        // course's name and id as string extras.
        row.findViewById(R.id.tv_start_study).performClick();
        settle();
        Intent study = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseSelectActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("证券市场基础", study.getStringExtra("course_name"));
        assertEquals("104", study.getStringExtra("course_id"));
    }

    @Test
    public void myBanksOpenTheirModesAndCanBeDeleted() throws Exception {
        loggedIn();
        // Type 3 favors add banks to my banks; courses 101 and 104 give the list two entries.
        post("/favor/new", "token", OLSchoolConfig.getToken(), "objectid", "101", "type", "3");
        post("/favor/new", "token", OLSchoolConfig.getToken(), "objectid", "104", "type", "3");
        open();
        click(R.id.rl_question_bank);
        // Bank 104, favored last, comes first; the second bank's name is at index 6 of the texts.
        assertEquals(Arrays.asList("证券市场基础", "初级会计实务"), Arrays.asList(texts(list()).get(0), texts(list()).get(6)));
        View bank = list().getChildAt(1);
        bank.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DoExercisesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", ((CourseInfo) open.getSerializableExtra("course_info")).id);
        // The row body opens the exercises screen without a bank type.
        assertFalse(open.hasExtra("bank_type"));
        // The four mode buttons, in this order, send bank_type 1 to 4 along with the same course.
        int[] modes = {R.id.tv_practice_class, R.id.tv_topic_selection, R.id.tv_mock_exam, R.id.tv_real_question};
        for (int i = 0; i < 4; i++) {
            bank.findViewById(modes[i]).performClick();
            Intent mode = shadowOf(home).getNextStartedActivity();
            assertEquals("101", ((CourseInfo) mode.getSerializableExtra("course_info")).id);
            assertEquals(i + 1, mode.getIntExtra("bank_type", 0));
        }

        // Deleting the first bank (104) needs the confirmation; afterwards both the list and the
        // server hold only bank 101.
        list().getChildAt(0).findViewById(R.id.tv_delete).performClick();
        confirm("您确定要删除题库吗？");
        assertEquals("初级会计实务", texts(list()).get(0));
        assertEquals(1, post("/exercises/my/favor", "token", OLSchoolConfig.getToken()).getAsJsonArray("data").size());
    }

    @Test
    public void myQuestionsPageBy30AndCanBeCancelled() throws Exception {
        loggedIn();
        // 31 questions are one more than a page of 30, so a second page is needed.
        for (int i = 1; i <= 31; i++) {
            post("/courseqa/new", "token", OLSchoolConfig.getToken(), "courseid", "101", "question", "问题" + i);
        }
        for (JsonElement q : server.rows("courseqas")) {  // the teacher answers the second newest
            if ("问题30".equals(q.getAsJsonObject().get("question").getAsString())) {
                q.getAsJsonObject().addProperty("answer", "答问题30");
            }
        }
        open();
        click(R.id.rl_clear_up_suspicions);
        RecyclerView rv = list();
        // Only the first page of 30 is loaded at first.
        assertEquals(30, rv.getAdapter().getItemCount());
        // The newest question, 问题31, heads the list; its row's texts are the course name, then the
        // cancel label at 2 and the question at 3.
        List<String> first = texts(rv.getChildAt(0));
        assertEquals("初级会计实务", first.get(0));
        assertEquals("撤销", first.get(2));
        assertEquals("问题31", first.get(3));

        rv.scrollToPosition(29);
        settle();
        // smoothScrollBy puts the list in the settling state, so stopScroll reports a change to
        // idle while the last row is on screen.
        rv.smoothScrollBy(0, 40);
        rv.stopScroll();  // scrolling stops on the last row: the next 30 are asked for
        settle();
        // The second page holds the one remaining question: 30 + 1 = 31.
        assertEquals(31, rv.getAdapter().getItemCount());

        rv.scrollToPosition(0);
        settle();
        // Cancels the top row's question, 问题31.
        rv.getChildAt(0).findViewById(R.id.tv_question_cancel).performClick();
        confirm("您确定要取消提问吗？");
        for (int i = 0; i < rv.getChildCount(); i++) {  // rows rebound one question on: 问题29 takes 问题30's row, not its answer
            View row = rv.getChildAt(i);
            // Only rows that show the cancel button are checked, and their answer text must be
            // empty, so an answer left over in a rebound row fails the test.
            if (row.findViewById(R.id.tv_question_cancel).getVisibility() == View.VISIBLE) {
                assertEquals(texts(row).toString(), "", ((TextView) row.findViewById(R.id.tv_question_answer)).getText().toString());
            }
        }
        // 31 - 1 = 30 rows remain, and the server no longer returns the cancelled question.
        assertEquals(30, rv.getAdapter().getItemCount());
        assertFalse(post("/courseqa/my", "token", OLSchoolConfig.getToken()).toString().contains("问题31"));
    }

    @Test
    public void itsEventsReloadWhatTheyConcernAndMistakesOpenTheExamPage() throws Exception {
        loggedIn();
        open();
        // CourseBuySuccessEvent: my courses
        post("/order/freecourse/getorder", "token", OLSchoolConfig.getToken(), "courseid", "301");
        EventBus.getDefault().post(new CourseBuySuccessEvent(true));
        settle();
        assertTrue(texts(list()).contains("新手入门：会计基础"));  // shown on the tab in view, though the first load had none
        // The my-courses section shows the new course as well.
        click(R.id.rl_my_courses);
        assertTrue(texts(list()).contains("新手入门：会计基础"));

        // QuestionFavorSuccessEvent: my banks, when the tab comes back
        click(R.id.rl_question_bank);
        post("/favor/new", "token", OLSchoolConfig.getToken(), "objectid", "101", "type", "3");
        EventBus.getDefault().post(new QuestionFavorSuccessEvent(true));
        settle();
        // While the tab stays in view, the favor event leaves the empty bank list as it is.
        assertEquals(0, list().getAdapter().getItemCount());
        // Pausing and resuming the activity is what loads the new bank.
        controller.pause().resume();
        settle();
        assertEquals("初级会计实务", texts(list()).get(0));

        // ErrorRefreshEvent: the mistakes only (of the session now in place)
        loggedIn("13800000000", "demo1234");
        click(R.id.rl_mistakes_collection);
        // The mistakes section, loaded here, is still empty.
        assertEquals(0, list().getAdapter().getItemCount());
        // The refresh reloads the mistakes with the new session: two rows.
        EventBus.getDefault().post(new ErrorRefreshEvent(true));
        settle();
        assertEquals(2, list().getAdapter().getItemCount());
        // The statistics stay those of the earlier, new account (0), so the event reloaded the
        // mistakes only.
        assertEquals("0", text(R.id.tv_last_learning_day_num));
        List<String> rows = texts(list());
        // The question texts sit at texts 1 and 3, one row after the other.
        assertEquals(Arrays.asList("下列各项中，属于会计基本假设的是（ ）", "资产按流动性分为哪两类？"), Arrays.asList(rows.get(1), rows.get(3)));
        list().getChildAt(0).performClick();  // a mistake opens the exam page on it
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The exam page is opened with both hide_share and clear_error set.
        assertTrue(page.getBooleanExtra("hide_share", false) && page.getBooleanExtra("clear_error", false));
        String url = page.getStringExtra("load_url");
        assertTrue(url, url.startsWith("https://"));  // it carries the session's token
        // The parameter decoded from the URL names the mistake, its exercise, type 5 and the
        // current token; the helper comes from DoExercisesActivityTest.
        assertEquals("{\"source\":\"1\",\"errorid\":\"e1\",\"exerciseid\":\"x1001\",\"type\":5,\"token\":\""
                + OLSchoolConfig.getToken() + "\"}", DoExercisesActivityTest.param(url).toString());

        // LoginStatusEvent: everything
        loggedIn("13800000002", "demo1234");
        // The login event reloads the statistics (3 days for this account) and the current
        // section, which is empty for this account, as are its banks.
        EventBus.getDefault().post(new LoginStatusEvent(true, "13800000002"));
        settle();
        assertEquals("3", text(R.id.tv_last_learning_day_num));
        assertEquals(0, list().getAdapter().getItemCount());
        click(R.id.rl_question_bank);
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
