/*
 * Exercises UI pieces of the library on a fresh RakeBackActivity built before each test: the
 * loading dialog and its gif, TitleProgressBar drawing, AnimationUtils height animations, and
 * BFHandler dispatch. frames() advances the Robolectric main looper by a given number of
 * milliseconds so that posted work and timed animations run. Drawing is checked through the lines
 * that ShadowLegacyCanvas records.
 */
package com.sellalin.mylibrary.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.mylibrary.common.utils.AnimationUtils;
import com.sellalin.mylibrary.common.utils.BFHandler;
import com.sellalin.mylibrary.ui.dialog.LoadingDialog;
import com.sellalin.mylibrary.ui.view.TitleProgressBar;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.RakeBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryUiTest extends AppTestCase {

    private RakeBackActivity activity;

    @Before
    public void open() {
        // Each test gets its own activity, so dialogs and views do not carry over from one test to
        // the next.
        activity = Robolectric.buildActivity(RakeBackActivity.class).setup().get();
    }

    private static void frames(long ms) {
        // idleFor(0) runs only work that is already due, while larger values move the clock
        // forward so timed animations can end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theProgressDialogShowsItsMessageAndPlaysTheGifOnlyWhileShown() {
        activity.showProgressDialog(R.string.version_download);
        frames(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        GifView gif = dialog.findViewById(R.id.gif_loading);
        assertEquals("正在下载新版本…", ((TextView) dialog.findViewById(R.id.tv_loading)).getText().toString());
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertTrue(gif.isPlaying());
        activity.dismissProgressDialog();
        frames(0);
        assertFalse(dialog.isShowing());
        // Dismissing hides the gif and stops it, so it does not play inside a hidden dialog.
        assertEquals(View.GONE, gif.getVisibility());
        assertFalse(gif.isPlaying());
        // shown again, the same dialog restarts the gif
        activity.showProgressDialog();
        frames(0);
        // Showing again reuses the same LoadingDialog instance rather than creating a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertTrue(gif.isPlaying());
    }

    @Test
    public void theTitleProgressBarSitsAtTheBottomAndFillsHalfTheProgressInSteps() {
        RelativeLayout title = new RelativeLayout(activity);
        // A 310 by 40 title bar gives the drawn lines a known full width.
        activity.addContentView(title, new ViewGroup.LayoutParams(310, 40));
        TitleProgressBar.attachTo(title, 3, 3);
        TitleProgressBar bar = (TitleProgressBar) title.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        // The bar's height is the h_dp2 dimension, and a rule pins it to the bottom of its parent.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.h_dp2), params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        frames(100);
        // A canvas 4 px high is enough, since the checks read the recorded line calls and not
        // pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(310, 4, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // progress 3 of 3 steps is 1.5: step 0 done, step 1 half (the gradient), step 2 to do; two gaps
        assertEquals(7, drawn.getLinePaintHistoryCount());
        // The indices pin the drawing order. Only the partial step uses a shader, that piece
        // starts exactly where an earlier piece stops, and the last piece ends at the full 310 px
        // width.
        assertNull(drawn.getDrawnLine(1).paint.getShader());
        assertNotNull(drawn.getDrawnLine(4).paint.getShader());
        assertEquals(drawn.getDrawnLine(2).stopX, drawn.getDrawnLine(4).startX, 0.01f);
        assertEquals(310f, drawn.getDrawnLine(6).stopX, 0.01f);
    }

    @Test
    public void animationsSetTheHeightAndHoldTheButtonWhileRunning() {
        View panel = new View(activity);
        View button = new View(activity);
        panel.setVisibility(View.GONE);
        // Before any frame runs, the gone panel becomes visible and the button is disabled.
        AnimationUtils.getInstance().expandAnimate(panel, button, 200);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(button.isEnabled());
        // After 1100 ms the animation has ended: the height equals the target and the button is
        // enabled again.
        frames(1100);
        assertEquals(200, panel.getLayoutParams().height);
        assertTrue(button.isEnabled());

        AnimationUtils.getInstance().shutDownAnimate(panel, button, 200);
        assertFalse(button.isEnabled());
        frames(1100);
        assertEquals(0, panel.getLayoutParams().height);
        assertTrue(button.isEnabled());
        // Collapsing ends at height 0 but leaves the panel visible.
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel.setVisibility(View.GONE);
        // performAnimate takes no button, so it only shows the panel and animates its height.
        AnimationUtils.getInstance().performAnimate(panel, 120);
        assertEquals(View.VISIBLE, panel.getVisibility());
        frames(1100);
        assertEquals(120, panel.getLayoutParams().height);
    }

    @Test
    public void bfHandlerHandsEachMessageToItsTarget() {
        final List<Object> handled = new ArrayList<>();
        // The target given to the constructor is handed to handle along with each message.
        BFHandler<RakeBackActivity> handler = new BFHandler<RakeBackActivity>(activity) {
            @Override
            public void handle(RakeBackActivity target, Message msg) {
                handled.add(target);
                handled.add(msg.what);
            }
        };
        handler.sendEmptyMessage(5);
        // The message is delivered only when the looper runs.
        frames(0);
        assertEquals(Arrays.<Object>asList(activity, 5), handled);
    }
}
