/*
 * Popup date chooser that is built only through its Builder, which collects texts, colors, sizes,
 * the year range and a starting date and hands itself to the private constructor. The constructor
 * inflates the layout, wires both buttons to onClick, sets the picker ranges and finally applies
 * the starting date through setSelectedDate. Changes to the year or month run updateDays, which
 * narrows the day picker to that month's length. onClick reads the three picker values, reports
 * them on confirm and dismisses.
 */
package com.sellalin.mylibrary.datepicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellalin.mylibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup with year, month and day pickers. Confirm reports the date (month 1 to 12) and its
 * "yyyy-M-d" text, e.g. "2019-7-7"; both buttons close the popup.
 */
public class DatePickerPopWin extends PopupWindow implements View.OnClickListener {

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;
    private OnDatePickedListener mListener;

    private DatePickerPopWin(Builder builder) {
        super(builder.context);
        mListener = builder.listener;
        View view = LayoutInflater.from(builder.context).inflate(R.layout.date_picker_pop, null);
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.btn_confirm);
        cancel.setText(builder.textCancel);
        cancel.setTextColor(builder.colorCancel);
        cancel.setTextSize(builder.btnTextSize);
        cancel.setOnClickListener(this);
        confirm.setText(builder.textConfirm);
        confirm.setTextColor(builder.colorConfirm);
        confirm.setTextSize(builder.btnTextSize);
        confirm.setOnClickListener(this);

        mYearPicker = (NumberPicker) view.findViewById(R.id.np_year);
        mMonthPicker = (NumberPicker) view.findViewById(R.id.np_month);
        mDayPicker = (NumberPicker) view.findViewById(R.id.np_day);
        mYearPicker.setMinValue(builder.minYear);
        mYearPicker.setMaxValue(builder.maxYear);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mDayPicker.setMinValue(1);
        // 31 is only a starting maximum; updateDays lowers it once a year or month is set or
        // changed.
        mDayPicker.setMaxValue(31);
        // One listener serves both year and month, since a change to either can alter the month's
        // length: February 2020 has 29 days, February 2021 has 28.
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        mYearPicker.setOnValueChangedListener(dayUpdater);
        mMonthPicker.setOnValueChangedListener(dayUpdater);
        // NumberPicker takes a text size only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The setter takes pixels, so the sp size is converted with the screen's text scale:
            // 25sp at a scale of 2.0 gives 50px.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.viewTextSize,
                    builder.context.getResources().getDisplayMetrics());
            mYearPicker.setTextSize(px);
            mMonthPicker.setTextSize(px);
            mDayPicker.setTextSize(px);
        }

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take focus and receive Back while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.AnimBottom);
        // Applied last, after the ranges and listeners exist, so the values land inside the ranges
        // and the day maximum follows the parsed month.
        setSelectedDate(builder.dateChose);
    }

    /**
     * Selects a "yyyy-M-d" date (zero-padded or with trailing text is fine). Null or text that is
     * not such a date keeps the current selection.
     */
    public void setSelectedDate(String date) {
        if (date == null) {
            return;
        }
        try {
            Calendar c = Calendar.getInstance();
            // SimpleDateFormat is lenient by default, so "2019-2-30" parses as March 2, 2019, and
            // March 2 is selected.
            c.setTime(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date));
            mYearPicker.setValue(c.get(Calendar.YEAR));
            mMonthPicker.setValue(c.get(Calendar.MONTH) + 1);
            // updateDays runs before the day is set, so day 31 is not cut down by a shorter
            // maximum left over from the previous month.
            updateDays();
            mDayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            // 不是日期时保留当前选择
        }
    }

    public void showPopWin(Activity activity) {
        // The decor view only supplies the window token; BOTTOM with zero offsets pins the popup
        // to the bottom edge of the screen.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Limits the day picker to the days of the chosen month.
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear drops the current time fields so that only the given year, month and day 1 define
        // the date. Calendar months start at 0, hence the minus one.
        c.clear();
        c.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        // Year 2000, month 2 gives 29 days and 1900, month 2 gives 28. NumberPicker lowers the day
        // value if it now exceeds the new maximum.
        mDayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        // Cancel, or confirm with no listener, only falls through to dismiss.
        if (v.getId() == R.id.btn_confirm && mListener != null) {
            int year = mYearPicker.getValue();
            int month = mMonthPicker.getValue();
            int day = mDayPicker.getValue();
            // month needs no plus one here, because the month picker itself runs 1 to 12.
            mListener.onDatePickCompleted(year, month, day, year + "-" + month + "-" + day);
        }
        dismiss();
    }

    /**
     * Any option left unset keeps its default. Only the context and listener are passed to the
     * constructor, and a null listener gives a popup that reports nothing.
     */
    public static class Builder {
        private Context context;
        private OnDatePickedListener listener;
        private String textConfirm = "确认";
        private String textCancel = "取消";
        /**
         * Passed to TextView.setTextSize, which reads the number in sp.
         */
        private int btnTextSize = 16;
        private int viewTextSize = 25;
        private int colorCancel = Color.GRAY;
        private int colorConfirm = Color.BLACK;
        private int minYear = 1900;
        private int maxYear = 2100;
        /**
         * Starting date text for setSelectedDate. When it is null the pickers start at their
         * minimums, 1900-1-1 with the defaults.
         */
        private String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        public Builder viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        /**
         * Each build makes a new popup from the builder's current values, so one builder can make
         * several popups.
         */
        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }
}
