/*
 * Checks the ask-a-question screen opened for a course. It sends the typed text to the server and
 * shows a success view whose confirm button closes the screen. Empty text is refused on the
 * screen, and a server refusal leaves the form in place. ask types, taps submit and settles on the
 * screen each test sets; questions counts the user's stored questions on the server.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.zenmenix.ol.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QuestionActivityTest extends CourseTestCase {

    private QuestionActivity screen;

    private void ask(String question) {
        ((EditText) screen.findViewById(R.id.et_msg)).setText(question);
        screen.findViewById(R.id.tv_submit).performClick();
        settle();
    }

    private int questions() throws Exception {
        return post("/courseqa/my", "token", OLSchoolConfig.getToken()).getAsJsonArray("data").size();
    }

    @Test
    public void aQuestionIsSentAndTheSuccessViewClosesTheScreen() throws Exception {
        loggedIn();
        screen = start(QuestionActivity.class, new Intent().putExtra("course_id", "101"));
        ask("会计主体和法律主体有什么区别？");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_success_view).getVisibility());
        // The newest question the server lists is the one just typed.
        assertEquals("会计主体和法律主体有什么区别？", post("/courseqa/my", "token", OLSchoolConfig.getToken())
                .getAsJsonArray("data").get(0).getAsJsonObject().get("question").getAsString());
        screen.findViewById(R.id.tv_confirm).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyQuestionIsNotSentAndARefusedOneKeepsTheForm() throws Exception {
        loggedIn();
        screen = start(QuestionActivity.class, new Intent().putExtra("course_id", "101"));
        ask("");
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        // The empty question only toasts, and nothing reaches the server.
        assertEquals(0, questions());

        String token = OLSchoolConfig.getToken();
        // An empty token makes the server refuse the question. The token is restored before
        // questions(), so that count request still carries the user's token.
        OLSchoolConfig.setToken("");
        ask("没有登录能提问吗？");
        OLSchoolConfig.setToken(token);
        // The success view stays hidden and nothing was stored.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_success_view).getVisibility());
        assertEquals(0, questions());
    }
}
