/*
 * A countdown widget. start schedules a Timer that fires every second on a background thread and
 * posts an empty message to the handler, which runs formatTime. formatTime shows mInfo.remainTime
 * as days or as hours and minutes, then lowers it by one. setTimeInfo must come before start,
 * since every tick reads mInfo. Detaching cancels a running timer and records when, and attaching
 * again subtracts the time spent away and restarts. stop cancels the timer and zeroes the digit
 * views.
 */
package com.zenmenix.ol.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述:抢购页面倒计时控件
 */
@SuppressLint("HandlerLeak")
public class RushBuyCountDownTimerView extends LinearLayout {
    private CountDownTimer mCountDownTimer;
    private int sec_decade; //只能是0-5
    private int sec_unit;//只能为0-9
    private int min_decade;//只能是0-5
    private int min_unit;//只能为0-9
    private int hour_decade;
    private int hour_unit;//只能为0-9

    private TextView tv_hour_decade;
    private TextView tv_hour_unit;
    private TextView tv_min_decade;
    private TextView tv_min_unit;
    private TextView tv_sec_decade;
    private TextView tv_sec_unit;
    private final TextView tv_day;
    private final LinearLayout mLlHouse;
    private final LinearLayout mLlSecond;
    private final LinearLayout mLlMin;
    private final LinearLayout mLlDay;
    /**
     * 60, 3600 and 86400 seconds, used by formatTime to split remainTime into units.
     */
    private static int secondsPerMinute = 60;
    private static int secondsPerHour = secondsPerMinute * 60;
    private static int secondsPerDay = secondsPerHour * 24;

    /**
     * Breakdown from the last formatTime call, recomputed on every tick.
     */
    private Long day;
    private Long hour;
    private Long minute;
    private Long second;

    private Timer timer;
    private CourseInfo mInfo;
    /** elapsedRealtime when a running countdown was paused on detach, 0 when none is paused. */
    private long pausedAt;

    private Context context;
    /**
     * Created without a looper, this handler binds to the thread that builds the view, so timer
     * ticks end up running formatTime there instead of on the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            formatTime();
        }
    };

    public RushBuyCountDownTimerView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_countdowntimer, this);

        tv_hour_decade = (TextView) view.findViewById(R.id.tv_hour_decade);
        tv_hour_unit = (TextView) view.findViewById(R.id.tv_hour_unit);
        tv_min_decade = (TextView) view.findViewById(R.id.tv_min_decade);
        tv_min_unit = (TextView) view.findViewById(R.id.tv_min_unit);
        tv_sec_decade = (TextView) view.findViewById(R.id.tv_sec_decade);
        tv_sec_unit = (TextView) view.findViewById(R.id.tv_sec_unit);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        mLlHouse = (LinearLayout) view.findViewById(R.id.ll_house);
        mLlSecond = (LinearLayout) view.findViewById(R.id.ll_second);
        mLlMin = (LinearLayout) view.findViewById(R.id.ll_min);
        mLlDay = (LinearLayout) view.findViewById(R.id.ll_day);
        // The seconds group is hidden from the start, so only hours and minutes, or days, are ever
        // shown.
        mLlSecond.setVisibility(GONE);
    }

    public void start() {
        // The null check stops a repeated start from creating a second timer. The first tick fires
        // at once, then one follows every 1000 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);

        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Only the digits are reset; the day label and the visibility of the groups stay as they
        // were.
        tv_hour_decade.setText("0");
        tv_hour_unit.setText("0");
        tv_min_decade.setText("0");
        tv_min_unit.setText("0");
        tv_sec_decade.setText("0");
        tv_sec_unit.setText("0");
    }

    public void setTimeInfo(CourseInfo info) {
        // A different CourseInfo drops any recorded pause, so reattaching does not deduct
        // away-time from the new course. Passing the same object keeps the pause.
        if (info != mInfo) {
            pausedAt = 0;
        }
        mInfo = info;
    }

    /**
     * A running countdown is cancelled when the view leaves its window, so its thread does not
     * outlive the screen, and goes on, less the seconds spent away, when the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            // Drops a tick that is already queued, so formatTime does not run once more after
            // detach.
            handler.removeMessages(0);
            pausedAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view detached while its timer ran has pausedAt set, and resuming needs mInfo to
        // be non-null.
        if (pausedAt > 0) {
            // For example, remainTime 100 with 12 500 ms away gives 100 - 12 = 88. Math.max keeps
            // the result at zero or above, so the next tick shows zero before the countdown ends.
            mInfo.remainTime = Math.max(0, mInfo.remainTime - (SystemClock.elapsedRealtime() - pausedAt) / 1000);
            pausedAt = 0;
            start();
        }
    }

    public void setTime(long hour, long minutes, long seconds) {

        // Splits each value into tens and units, so 23 hours gives 2 and 3 and 45 minutes gives 4
        // and 5. formatTime always passes hours below 24.
        hour_decade = (int) (hour / 10);
        hour_unit = (int) (hour - hour_decade * 10);
        min_decade = (int) (minutes / 10);
        min_unit = (int) (minutes - min_decade * 10);
        sec_decade = (int) (seconds / 10);
        sec_unit = (int) (seconds - sec_decade * 10);
        tv_hour_decade.setText(hour_decade + "");
        tv_hour_unit.setText(hour_unit + "");
        tv_min_decade.setText(min_decade + "");
        tv_min_unit.setText(min_unit + "");
        tv_sec_decade.setText(sec_decade + "");
        tv_sec_unit.setText(sec_unit + "");
    }

    /**
     * Each call shows remainTime in seconds and then lowers it by one. For example, 90061 gives 1
     * day, 1 hour, 1 minute, 1 second. Once it is below zero the countdown has ended: the timer is
     * stopped, zero stays shown and remainTime stays negative.
     */
    public void formatTime() {
        if (mInfo.remainTime < 0) {
            stop();
            return;
        }
        // The value is captured before the decrement, so the display shows the remaining time at
        // the start of this tick. For example, remainTime 0 shows all zeros and leaves -1, so the
        // next tick stops.
        Long mtime = mInfo.remainTime;
        mInfo.remainTime = mInfo.remainTime - 1;
        day = mtime / (secondsPerDay);
        hour = (mtime - day * (secondsPerDay)) / (secondsPerHour);
        minute = (mtime - day * (secondsPerDay) - hour * (secondsPerHour))
                / (secondsPerMinute);
        second = mtime - day * (secondsPerDay) - hour * (secondsPerHour) - minute * (secondsPerMinute);

        setTime(hour, minute, second);
        // When at least one day remains, only the day count is shown and the hour and minute
        // groups are hidden.
        if (day > 0) {
            tv_day.setText(day + "");
            mLlDay.setVisibility(VISIBLE);
            mLlHouse.setVisibility(GONE);
            mLlMin.setVisibility(GONE);
        } else {
            mLlDay.setVisibility(GONE);
            mLlHouse.setVisibility(VISIBLE);
            mLlMin.setVisibility(VISIBLE);
        }
    }

    @SuppressLint("NewApi")
    private void countDown() {
        // Counts down the digit views directly, right to left. Each step goes on only when the
        // digit wrapped and needs a borrow, and stop runs once every digit has wrapped. For
        // example, 01:00:00 wraps the seconds to 59 and the minutes to 59, then the hour unit goes
        // from 1 to 0 without wrapping, giving 00:59:59.
        if (!isCarry4Unit(tv_sec_unit)) {
            return;
        }
        if (!isCarry4Decade(tv_sec_decade)) {
            return;
        }
        if (!isCarry4Unit(tv_min_unit)) {
            return;
        }
        if (!isCarry4Decade(tv_min_decade)) {
            return;
        }
        if (!isCarry4Unit(tv_hour_unit)) {
            return;
        }
        if (!isCarry4Decade(tv_hour_decade)) {
            return;
        }
        stop();
    }

    private boolean isCarry4Decade(TextView tv_decade) {
        // Reads the shown digit back from its text view. A tens digit wraps from 0 to 5 and
        // returns true to signal a borrow.
        int decade = Integer.valueOf(tv_decade.getText().toString());

        decade--;
        if (decade < 0) {
            tv_decade.setText((5) + "");
            return true;
        } else {
            tv_decade.setText(decade + "");
            return false;
        }
    }

    private boolean isCarry4Unit(TextView tv_unit) {
        // A units digit wraps from 0 to 9 and returns true to signal a borrow; otherwise it is
        // lowered by one and returns false.
        int unit = Integer.valueOf(tv_unit.getText().toString());
        unit--;
        if (unit < 0) {
            tv_unit.setText((9) + "");
            return true;
        } else {
            tv_unit.setText(unit + "");
            return false;
        }

    }
}
