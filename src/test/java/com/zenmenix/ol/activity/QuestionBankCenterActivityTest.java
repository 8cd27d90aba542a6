/*
 * Checks the question-bank list screen: its two filter levels, its paging, and the intents its
 * rows and mode buttons start. Before each test, the OkHttpUtils singleton is swapped by
 * reflection for one whose client records every /course/list form as pageNum/pageSize in pages.
 * After each test, the app's own instance is put back. banks reads only laid-out rows, so the tall
 * h1000dp screen keeps the whole list in view.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CategoryInfo;
import com.zenmenix.ol.model.CourseInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.Buffer;
import okhttp3.Interceptor;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1000dp")
public class QuestionBankCenterActivityTest extends AppTestCase {

    /** The app's requests to /course/list, as "pageNum/pageSize". */
    private final List<String> pages = new ArrayList<>();
    private OkHttpUtils appClient;

    @Before
    public void recordPages() throws Exception {
        appClient = OkHttpUtils.getInstance();
        // The recording client is built from the app's client, so it keeps that client's settings
        // and only adds the interceptor.
        swapClient(new OkHttpUtils(appClient.getOkHttpClient().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (chain.request().url().encodedPath().endsWith("/course/list")) {
                    Buffer body = new Buffer();
                    // The form body is copied into a buffer to be read, and the request is
                    // forwarded unchanged.
                    chain.request().body().writeTo(body);
                    // Wrapping the form in '&' lets both patterns match a field at either end. For
                    // example, pageNum=2&pageSize=30 is recorded as "2/30". A missing field leaves
                    // the whole form in place of its number.
                    String form = "&" + body.readUtf8() + "&";
                    pages.add(form.replaceAll(".*&pageNum=(\\d+)&.*", "$1") + "/" + form.replaceAll(".*&pageSize=(\\d+)&.*", "$1"));
                }
                return chain.proceed(chain.request());
            }
        }).build()));
    }

    @After
    public void restoreClient() throws Exception {
        swapClient(appClient);
    }

    private static void swapClient(OkHttpUtils utils) throws Exception {
        Field f = OkHttpUtils.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        // mInstance is static, so the target object is null.
        f.set(null, utils);
    }

    private static List<String> banks(QuestionBankCenterActivity a) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = a.findViewById(R.id.rv_course);
        // Reads the names of the laid-out rows in order, not the adapter's data.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_question_bank_name)).getText().toString());
        }
        return out;
    }

    private static QuestionBankCenterActivity open(CategoryInfo category) {
        return start(QuestionBankCenterActivity.class, new Intent().putExtra("category_type", category));
    }

    @Test
    public void filtersListBanksAndModesOpenTheExercises() throws Exception {
        loggedIn();
        CategoryInfo hot = new CategoryInfo();  // a hot bank of the home tab
        hot.id = "1";
        hot.name = "会计";
        hot.type = "1";
        hot.parentid = "0";
        QuestionBankCenterActivity a = open(hot);
        assertEquals("会计", text(a, R.id.tv_class));
        // The hot category preselects 会计 and lists its three banks.
        assertEquals(Arrays.asList("初级会计实务", "经济法基础", "中级财务管理"), banks(a));

        a.findViewById(R.id.ll_subject).performClick();
        assertEquals(Arrays.asList("全部", "初级会计", "中级会计"), texts(popup()));
        tap(popup(), "中级会计");
        assertEquals("中级会计", text(a, R.id.tv_subject_select));
        assertEquals(Arrays.asList("中级财务管理"), banks(a));

        // a new first level resets the second to "全部" and lists its subjects
        a.findViewById(R.id.ll_course).performClick();
        assertEquals(Arrays.asList("全部", "会计", "金融", "税务"), texts(popup()));
        tap(popup(), "金融");
        assertEquals("金融", text(a, R.id.tv_class));
        assertEquals("全部", text(a, R.id.tv_subject_select));
        assertEquals(Arrays.asList("证券市场基础", "金融市场基础知识"), banks(a));
        a.findViewById(R.id.ll_subject).performClick();
        assertEquals(Arrays.asList("全部", "证券从业"), texts(popup()));
        tap(popup(), "全部");

        RecyclerView rv = a.findViewById(R.id.rv_course);
        // Row 1 (bank 105) opens exercises in mode 1. Each of row 0's four mode buttons opens bank
        // 104 with bank_type 1 to 4, in button order.
        rv.getChildAt(1).performClick();
        Intent row = shadowOf(a).getNextStartedActivity();
        assertEquals(DoExercisesActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("105", ((CourseInfo) row.getSerializableExtra("course_info")).id);
        assertEquals(1, row.getIntExtra("bank_type", 0));
        int[] buttons = {R.id.tv_practice_class, R.id.tv_topic_selection, R.id.tv_mock_exam, R.id.tv_real_question};
        for (int i = 0; i < 4; i++) {
            rv.getChildAt(0).findViewById(buttons[i]).performClick();
            Intent mode = shadowOf(a).getNextStartedActivity();
            assertEquals("104", ((CourseInfo) mode.getSerializableExtra("course_info")).id);
            assertEquals(i + 1, mode.getIntExtra("bank_type", 0));
        }
    }

    @Test
    public void loadMoreAsksForTheNextPageAndLoggedOutModesAskForLogin() {
        // An empty CategoryInfo applies no filter, so all five banks are listed.
        QuestionBankCenterActivity a = open(new CategoryInfo());  // the home tab's "题库" entry
        assertEquals(Arrays.asList("初级会计实务", "经济法基础", "中级财务管理", "证券市场基础", "金融市场基础知识"), banks(a));
        RecyclerView rv = a.findViewById(R.id.rv_course);
        // Scrolling the last row into view triggers a load of page 2.
        rv.smoothScrollBy(0, 40);
        rv.stopScroll();  // scrolling stops with the last row in view
        settle();
        assertEquals(5, banks(a).size());  // the empty page 2 keeps the list
        a.findViewById(R.id.ll_course).performClick();
        tap(popup(), "税务");
        // page 2 never came, so the reload asks for page 1 alone
        assertEquals(Arrays.asList("1/30", "2/30", "1/30"), pages);
        assertEquals(Arrays.asList(), banks(a));  // 税务 has no kind-1 course

        a.findViewById(R.id.ll_course).performClick();
        tap(popup(), "金融");
        ShadowActivity s = shadowOf(a);
        // Logged out, both a row tap and a mode button open login for request 17, which also shows
        // up as a plain start, and nothing else is started.
        for (View v : new View[]{rv.getChildAt(0), rv.getChildAt(0).findViewById(R.id.tv_mock_exam)}) {
            v.performClick();
            ShadowActivity.IntentForResult login = s.getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(17, login.requestCode);
            assertEquals(LoginActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
            assertNull(s.getNextStartedActivity());
        }
    }
}
