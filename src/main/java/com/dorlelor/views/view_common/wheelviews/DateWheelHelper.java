/*
 * Drives three wheels found by id in a layout as a date picker. Years run from 1900 to the year at
 * construction and months from 1 to 12. Each value is its wheel index plus a fixed base. A year or
 * month change rebuilds the day wheel for that month's length and clamps the day before the
 * listener hears the change. getDate joins the three values as text.
 */
package com.dorlelor.views.view_common.wheelviews;

import android.widget.LinearLayout;

import com.dorlelor.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year, month and day wheels (ids year, month, day) inside a layout. The day wheel follows the
 * month length; each change is reported with its 1-based value; getDate gives "yyyy-MM-dd".
 */
public class DateWheelHelper {
    /**
     * Year index 0 is 1900, so index = year - 1900.
     */
    private static final int START_YEAR = 1900;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private OnDateChangedListener listener;

    public DateWheelHelper(LinearLayout root) {
        yearWheel = (WheelView) root.findViewById(R.id.year);
        monthWheel = (WheelView) root.findViewById(R.id.month);
        dayWheel = (WheelView) root.findViewById(R.id.day);
        // Only the year wheel stops at its ends; the month and day wheels keep the wheel's default
        // wrap-around.
        yearWheel.setCyclic(false);
        yearWheel.setAdapter(new NumericWheelAdapter(START_YEAR, Calendar.getInstance().get(Calendar.YEAR)));
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        yearWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Days are clamped first, so a listener reading the date sees a valid day.
                updateDays();
                if (listener != null) {
                    listener.onYearChanged(getYear());
                }
            }
        });
        monthWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
                if (listener != null) {
                    listener.onMonthChanged(getMonth());
                }
            }
        });
        dayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (listener != null) {
                    listener.onDayChanged(getDay());
                }
            }
        });
    }

    public interface OnDateChangedListener {
        void onYearChanged(int value);

        void onMonthChanged(int value);

        void onDayChanged(int value);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * month and day are 1-based.
     */
    public void setDate(int year, int month, int day) {
        // setDate(2020, 2, 29) gives year index 120, month index 1, days 1..29 and day index 28.
        // No listener calls result, because setCurrentItem does not report.
        yearWheel.setCurrentItem(year - START_YEAR);
        monthWheel.setCurrentItem(month - 1);
        // The adapter comes before the day, since setAdapter moves the wheel back to item 0.
        dayWheel.setAdapter(new NumericWheelAdapter(1, daysOf(year, month)));
        dayWheel.setCurrentItem(day - 1);
    }

    public String getDate() {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", getYear(), getMonth(), getDay());
    }

    private int getYear() {
        return yearWheel.getCurrentItem() + START_YEAR;
    }

    private int getMonth() {
        return monthWheel.getCurrentItem() + 1;
    }

    private int getDay() {
        return dayWheel.getCurrentItem() + 1;
    }

    private void updateDays() {
        int days = daysOf(getYear(), getMonth());
        // Read before setAdapter resets the day wheel to its first item.
        int oldDay = getDay();
        int day = Math.min(oldDay, days);
        dayWheel.setAdapter(new NumericWheelAdapter(1, days));
        dayWheel.setCurrentItem(day - 1);
        // Day 31 moved to April becomes 30, and onDayChanged(30) is sent.
        if (day != oldDay && listener != null) {
            listener.onDayChanged(day);
        }
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the current time fields, so only year and month decide the result. Leap
        // years count: February 1900 gives 28 and February 2000 gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
