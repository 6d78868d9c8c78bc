/*
 * Builds a five-wheel date and time picker inside a given layout and reads the chosen values back
 * from it. setDateTime must run before any getter, because it looks up the year, month, day, hour
 * and minute wheels, gives each a numeric adapter and a start position, and adds listeners to the
 * year and month wheels. Those listeners rebuild the day wheel for the month's length and for leap
 * years. The mode passed in hides the wheels it does not use and picks a text size. Each getter
 * turns a wheel index back into a value: the year adds the start year, the month and day add one,
 * and the hour and minute are the index itself.
 */
package com.dorlelor.views.view_common.wheelviews;

import android.content.Context;
import android.view.View;

import com.dorlelor.R;
import com.dorlelor.views.view_dialog.SelectTime3DDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

//日期选择器
public class WheelDatePicker {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
    /**
     * Read once when the class loads, so the year wheel's upper bound stays at that year for as
     * long as the process lives.
     */
    public final static int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Year wheel index 0 maps to this year, and index i is startYear + i; for example, index 124
     * is 2024.
     */
    private int startYear = 1900;
    private int endYear = currentYear;
    private  View view; //界面布局view

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * Decides in setDateTime which wheels are hidden and what text size all five wheels get.
     */
    private SelectTime3DDialog.Type type;

    public WheelDatePicker(View view, SelectTime3DDialog.Type type) {
        super();
        this.view = view; //界面布局view
        this.type = type;
        setView(view); //绑定
    }


    /**
     * month is zero-based, as Calendar.MONTH gives it, while date is one-based and hour and minute
     * are used directly as wheel indexes; for example, (2024, 1, 29, 13, 5) selects February 29 at
     * 13:05. Calling it again rebuilds every adapter and replaces both listeners.
     */
    public void setDateTime(int year, int month,int date,int hour,int min) {

        // Months with 31 and 30 days, held as strings so a month number is matched through
        // String.valueOf; February is in neither list and falls through to the leap-year test.
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        Context context = view.getContext();

        // 年
        yearWheel = (WheelView) view.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
        yearWheel.setLabel(context.getString(R.string.pickerview_year));
        // Turns the year into a wheel index; a year before startYear or after endYear gives an
        // index outside the adapter's range.
        yearWheel.setCurrentItem(year - startYear);


        // 月
        monthWheel  = (WheelView) view.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setLabel(context.getString(R.string.pickerview_month));
        // month 从0开始
        monthWheel.setCurrentItem(month);

        // 日
        dayWheel = (WheelView) view.findViewById(R.id.day);
        // Adding one converts the zero-based month to the calendar number the lists hold. Month 1
        // becomes "2", which is in neither list, so its length comes from the leap-year test: 2000
        // gives 29 because it is divisible by 400, and 1900 gives 28 because it is divisible by
        // 100 but not by 400.
        if (list_big.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            else
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
        }

        dayWheel.setLabel(context.getString(R.string.pickerview_day));
        // Day values start at 1, so the index is one less than the date.
        dayWheel.setCurrentItem(date - 1);

        //小时,24小时
        hourWheel = (WheelView) view.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setLabel(context.getString(R.string.pickerview_hours));
        hourWheel.setCurrentItem(hour);


        //分
        minuteWheel = (WheelView) view.findViewById(R.id.min);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        minuteWheel.setLabel(context.getString(R.string.pickerview_minutes));
        minuteWheel.setCurrentItem(min);


        //添加change事件
        OnItemSelectedListener wheelListener_year = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                // The day wheel is rebuilt when the year changes because only February depends on
                // the year; index 124 gives 2024, a leap year, so February gets 29 days.
                int year_num = index + startYear;
                int day = 0;
                // 判断大小月及是否闰年,用来确定"日"的数据，动态设置最大日期
                if (list_big.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    day = 31;
                } else if (list_little.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    day = 30;
                } else {
                    // 闰年
                    if (((year_num % 4 == 0) && (year_num % 100 != 0))
                            || (year_num % 400 == 0)) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        day = 29;
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        day = 28;
                    }
                }

                // Pulls the day back to the last valid day when the month becomes shorter; for
                // example, day index 30 (the 31st) becomes index 27 (the 28th) when February 2023
                // is reached.
                if (dayWheel.getCurrentItem() > day - 1) {
                    dayWheel.setCurrentItem(day - 1);
                }

            }
        };


        // Does the same rebuild as the year listener, but takes the month from the new index and
        // the year from the year wheel's current position.
        OnItemSelectedListener wheelListener_month = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int month_num = index + 1;
                int day = 0;
                //判断大小月及是否闰年,用来确定"日"的数据-动态设置最大日期
                if (list_big.contains(String.valueOf(month_num))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    day = 31;
                } else if (list_little.contains(String.valueOf(month_num))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    day = 30;
                } else {
                    if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel.getCurrentItem() + startYear) % 100 != 0)
                            || (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        day = 29;
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        day = 28;
                    }
                }

                if (dayWheel.getCurrentItem() > day - 1) {
                    dayWheel.setCurrentItem(day - 1);
                }

            }
        };

        // Only a change of year or month can alter the number of days, so the day, hour and minute
        // wheels get no listener.
        yearWheel.setOnItemSelectedListener(wheelListener_year);
        monthWheel.setOnItemSelectedListener(wheelListener_month);


        //根据不同的模式，显示隐藏
        int textSize = 6;
        // Each Type value sets its own text size here, and all wheels stay visible for ALL; hidden
        // wheels still hold positions, and the getters read them.
        switch (type){
            case ALL:
                textSize = 18;
                break;
            case MONTH_DAY_HOUR_MIN:
                textSize = 18;
                yearWheel.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                textSize = 24;
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            case YEAR_MONTH_DAY:
                textSize = 24;
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            case HOURS_MINS:
                textSize = 24;
                yearWheel.setVisibility(View.GONE);
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                break;
        }


        dayWheel.setTextSize(textSize);
        monthWheel.setTextSize(textSize);
        yearWheel.setTextSize(textSize);
        hourWheel.setTextSize(textSize);
        minuteWheel.setTextSize(textSize);
    }

    /**
     * Valid only after setDateTime, which assigns the wheel fields.
     */
    public int getYear() {
        return yearWheel.getCurrentItem() + startYear;
    }

    public int getMonth() {
        // Returns the month one-based, from 1 to 12, unlike the zero-based month that setDateTime
        // takes.
        return monthWheel.getCurrentItem() + 1 ;
    }

    public int getDay() {
        return dayWheel.getCurrentItem() + 1 ;
    }

    public int getHour() {
        return hourWheel.getCurrentItem() ;
    }

    public int getMinute() {
        return minuteWheel.getCurrentItem() ;
    }

    public void setView(View view) {
        this.view = view;
    }

}
