/*
 * Drives two pop-up pickers under Robolectric: a year, month and day NumberPicker popup for the
 * birthday on the user info screen, and a step-by-step province, city and district picker for the
 * order address. Helpers fetch the newest popup after letting the main looper run, commit picker
 * values the way typed input is committed, and lay the address picker out so its rows can be
 * tapped by their text. Each test clicks the row that opens a popup, checks the picker state,
 * confirms or cancels, and then checks the text the activity shows.
 */
package com.sellalin.mylibrary;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;
import com.zenmenix.ol.activity.ConfirmOrderActivity;
import com.zenmenix.ol.activity.UserInfoCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickersTest extends AppTestCase {

    private static PopupWindow latestPopup() {
        // Idling the main looper for 100 ms lets posted show calls run before the shadow
        // application is asked for its latest popup; without it the popup could be missing or be
        // the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types value into a NumberPicker and leaves it, as a user does. */
    private static void pick(View popup, int id, int value) {
        NumberPicker picker = popup.findViewById(id);
        // The editable text of a NumberPicker is one of its children, so the loop finds it by type
        // rather than by id.
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                EditText input = (EditText) picker.getChildAt(i);
                input.setText(String.valueOf(value));
                // Setting the text alone leaves the value unchanged, because a NumberPicker
                // commits typed text when its input loses focus. Calling the focus listener with
                // false applies the value, so listeners on the year and month pickers run as they
                // would after real typing.
                input.getOnFocusChangeListener().onFocusChange(input, false);
            }
        }
    }

    private static int value(View popup, int id) {
        return ((NumberPicker) popup.findViewById(id)).getValue();
    }

    @Test
    public void aPickedDateIsShownAsTheBirthdayAndReopensSelected() throws Exception {
        loggedIn();
        UserInfoCenterActivity activity = start(UserInfoCenterActivity.class, null);
        activity.findViewById(R.id.rl_my_birthday).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        // The three pickers are packed into one number so that a single assertion checks the
        // default date: year 2019, month 7 and day 7 give 20190707.
        assertEquals(2019 * 10000 + 7 * 100 + 7, value(view, R.id.np_year) * 10000 + value(view, R.id.np_month) * 100 + value(view, R.id.np_day));
        pick(view, R.id.np_year, 2000);
        pick(view, R.id.np_month, 2);
        // the days follow the month: a leap February has 29, April 30
        assertEquals(29, ((NumberPicker) view.findViewById(R.id.np_day)).getMaxValue());
        // Day 29 is accepted only because the leap February above raised the day maximum to 29.
        pick(view, R.id.np_day, 29);
        view.findViewById(R.id.btn_confirm).performClick();
        assertFalse(popup.isShowing());
        TextView birthday = activity.findViewById(R.id.tv_birthday);
        assertEquals("2000-2-29", birthday.getText().toString());
        settle();

        activity.findViewById(R.id.rl_my_birthday).performClick();
        view = latestPopup().getContentView();
        // The reopened day picker starts at the saved 29, not at the default 7.
        assertEquals(29, value(view, R.id.np_day));
        pick(view, R.id.np_month, 4);
        assertEquals(30, ((NumberPicker) view.findViewById(R.id.np_day)).getMaxValue());
        pick(view, R.id.np_year, 2011);
        // Cancel discards the April and 2011 changes, so the shown birthday stays 2000-2-29.
        view.findViewById(R.id.btn_cancel).performClick();
        assertEquals("2000-2-29", birthday.getText().toString());
        settle();
    }

    /** Lays out the picker as on a phone and taps the row showing text. */
    private static void choose(View root, String text) {
        // Nothing lays the popup content out in this test, so it is measured and laid out at 1080
        // by 960 pixels; this gives the rows bounds before tap looks for the one showing the text.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 960);
        tap(root, text);
    }

    @Test
    public void aPickedProvinceCityAndDistrictBecomeTheOrderAddress() throws Exception {
        loggedIn();
        ConfirmOrderActivity activity = start(ConfirmOrderActivity.class, null);
        TextView address = activity.findViewById(R.id.tv_address_info);
        address.performClick();
        PopupWindow popup = latestPopup();
        View view = popup.getContentView();
        TextView title = view.findViewById(R.id.pickerTitleName);
        assertEquals("选择省份", title.getText().toString());
        // The activity window is dimmed to alpha 0.7 while the address popup is open, and it
        // returns to 1 once the popup closes.
        assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0.001f);
        // The back control is hidden at the first level, where there is nothing to go back to.
        assertEquals(View.GONE, view.findViewById(R.id.tv_back).getVisibility());
        choose(view, "北京市");
        // Picking a province switches the same view to the city level, and the title changes in
        // place.
        assertEquals("选择城市", title.getText().toString());
        // back returns to the provinces
        view.findViewById(R.id.tv_back).performClick();
        choose(view, "广东省");
        choose(view, "深圳市");
        assertEquals("选择区", title.getText().toString());
        choose(view, "南山区");
        // The address text joins the province, city and district names with no separator.
        assertEquals("广东省深圳市南山区", address.getText().toString());
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);

        // a new pick starts over at the provinces
        address.performClick();
        view = latestPopup().getContentView();
        choose(view, "北京市");
        // The province and the city share one name here, so the same text is tapped twice, once at
        // each level.
        choose(view, "北京市");
        choose(view, "海淀区");
        assertEquals("北京市北京市海淀区", address.getText().toString());
    }
}
