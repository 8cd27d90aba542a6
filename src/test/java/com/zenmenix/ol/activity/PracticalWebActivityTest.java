/*
 * Checks the exam web page reached from a mock paper. It loads the URL passed as load_url, takes
 * its header title once the page finishes, hides its progress bar, opens a calculator popup, and
 * handles back first through the WebView's history. KEYS and IDS are parallel arrays: press looks
 * up each key character's index in KEYS, clicks the button id at that index in IDS, and then reads
 * the display.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PracticalWebActivityTest extends AppTestCase {

    /**
     * Position i in KEYS matches position i in IDS. For example, '7' at index 7 maps to button7,
     * '0' maps to button10, 'C' maps to button16, and 'E' maps to id 0, so only 'C' is ever
     * pressed.
     */
    private static final String KEYS = "0123456789+-×÷±CE=.%";
    private static final int[] IDS = {R.id.button10, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button11, R.id.button12,
            R.id.button14, R.id.button15, R.id.button13, R.id.button16, 0, R.id.button18, R.id.button17, R.id.button_23};

    /** Presses the calculator's keys ("C" for CE) and answers its display. */
    private static String press(View calculator, String keys) {
        // A character not in KEYS gives index -1, and the array lookup throws.
        for (char k : keys.toCharArray()) {
            calculator.findViewById(IDS[KEYS.indexOf(k)]).performClick();
        }
        return ((TextView) calculator.findViewById(R.id.textView1)).getText().toString();
    }

    private static PracticalWebActivity openMockPaper() throws Exception {
        loggedIn();
        // Opens the exercises screen on bank type 3 and clicks its first paper, so the exam page
        // gets the intent the app builds for it.
        DoExercisesActivity exercises = DoExercisesActivityTest.open("101", "初级会计实务", 3);
        ((RecyclerView) exercises.findViewById(R.id.rv_test)).getChildAt(0).performClick();
        Intent page = shadowOf(exercises).getNextStartedActivity();
        return Robolectric.buildActivity(PracticalWebActivity.class, page).setup().get();
    }

    @Test
    public void examPageLoadsItsParamShowsItsTitleTheCalculatorAndGoesBack() throws Exception {
        PracticalWebActivity a = openMockPaper();
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
        String url = a.getIntent().getStringExtra("load_url");
        assertEquals(url, web.getLastLoadedUrl());
        // type 3: the mock tab the exercises screen was opened on by bank_type
        assertTrue(url.contains("%22examid%22%3A%22p1%22%2C%22type%22%3A3"));
        // The page-finished callback is invoked by hand. After it, the header shows the paper
        // title and the progress bar is gone.
        web.getWebViewClient().onPageFinished((WebView) a.findViewById(R.id.webView), url);
        assertEquals("模拟考试", text(a, R.id.tv_header_title));
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());

        a.findViewById(R.id.ll_calculator).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View c = popup.getContentView();
        // Results drop trailing zeros: 2.5×4 gives 10, 1÷3 shows five decimals, and 25% divides by
        // 100 to give 0.25.
        assertEquals("15", press(c, "12+3="));
        assertEquals("-2", press(c, "7-9="));
        assertEquals("10", press(c, "2.5×4="));
        assertEquals("0.33333", press(c, "1÷3="));
        assertEquals("0.5", press(c, "2÷4="));
        assertEquals("0.25", press(c, "25%"));
        // C clears the display to 0. ± before a digit gives -5, ± again gives 5, and +1= continues
        // from that value to 6, so the calculator state carries across press calls.
        assertEquals("0", press(c, "C"));
        assertEquals("-5", press(c, "±5"));
        assertEquals("5", press(c, "±"));
        assertEquals("6", press(c, "+1="));
        c.findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());

        // back walks the page history, then closes
        web.pushEntryToHistory(url);
        web.pushEntryToHistory("http://203.0.113.10/portal/#/itemCenter/result");
        a.findViewById(R.id.tv_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tv_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(a.isFinishing());
    }
}
