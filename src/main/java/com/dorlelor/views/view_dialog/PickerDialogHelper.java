/*
 * Opens picker dialogs for an Activity and forwards each result to whichever listener the caller
 * has set. Each show method builds a new dialog, registers an inner callback and shows it. The
 * callback converts the raw result (an index, address parts, or numbers formatted as zero-padded
 * strings) and calls the stored listener only if it is non-null. Listeners are read at the moment
 * the user picks, so one set after showing still takes effect.
 */
package com.dorlelor.views.view_dialog;

import android.app.Activity;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 提供了列表、地址(省市区)、
 * 年月日(自定义)、
 * 时分(自定义)选择器
 **/
public class PickerDialogHelper {
    private Activity activity;

    private ItemListener itemListener;
    /**
     * Receives province, city and county from showAddressPicker.
     */
    private DateListener addressListener;
    private YmdListener ymdListener;
    private TimeListener timeListener;

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setYmdListener(YmdListener ymdListener) {
        this.ymdListener = ymdListener;
    }

    public PickerDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 单选列表
     *
     * @param items         列表选项
     * @param selectedIndex 默认选中的索引
     **/
    public void showListDialog(String[] items, String selectedIndex) {
        ListSelectDialog dialog = new ListSelectDialog(activity, items, selectedIndex);
        dialog.setOnIndexSelectListener(new ListSelectDialog.OnIndexSelectListener() {
            @Override
            public void onIndexSelected(int index) {
                if (itemListener != null) {
                    itemListener.onItemSelected(index);
                }
            }
        });
        dialog.showFullWidth();
    }

    public interface ItemListener {
        void onItemSelected(int index);
    }


    public void setAddressListener(DateListener addressListener) {
        this.addressListener = addressListener;
    }

    /**
     * 地址选择(省市区)
     */
    public void showAddressPicker() {
        AddressSelectDialog dialog = new AddressSelectDialog(activity);
        dialog.setOnConfirmListener(new AddressSelectDialog.OnAddressConfirmListener() {
            @Override
            public void onAddressConfirmed(String province, String city, String county) {
                if (addressListener != null) {
                    addressListener.onAddressSelected(province, city, county);
                }
            }
        });
        dialog.showFullWidth();
    }

    public interface DateListener {
        void onAddressSelected(String province, String city, String county);
    }

    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }

    /**
     * 时分(自定义)
     */
    public void showTimePicker(int hour, int min) {
        SelectTime3DDialog dialog = new SelectTime3DDialog(
                activity, SelectTime3DDialog.Type.HOURS_MINS);
        dialog.showDialog();
        GregorianCalendar calendar = new GregorianCalendar();
        // Year, month and day here are fixed; only hour and min from the arguments matter to the
        // time picker.
        calendar.set(1, 2, 5, hour, min);
        dialog.setDate(new Date(calendar.getTimeInMillis()));
        dialog.setOnTimeSelectedListener(new SelectTime3DDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int h, int m) {
                if (null != timeListener) {
                    // Pads to two digits: h 7 and m 5 become "07" and "05"; a fixed locale keeps
                    // the digits independent of the device default.
                    String hourStr = String.format(Locale.CHINA, "%02d", h);
                    String minStr = String.format(Locale.CHINA, "%02d", m);
                    timeListener.onTimeSelected(hourStr, minStr);
                }
            }
        });
    }

    public interface TimeListener {
        void onTimeSelected(String hour, String min);
    }

    /**
     * 年月日(自定义)
     */
    public void showYmdPicker(int year, int month, int day) {
        // Zero in any field falls back to a default, so (0, 0, 0) opens at year 2000, month 1, day
        // 1.
        if (year == 0)
            year = 2000;
        if (month == 0)
            month = 1;
        if (day == 0)
            day = 1;
        SelectTime3DDialog dialog = new SelectTime3DDialog(
                activity, SelectTime3DDialog.Type.YEAR_MONTH_DAY);
        dialog.showDialog();
        GregorianCalendar calendar = new GregorianCalendar();
        // Calendar months start at 0, so month 5 maps to index 4; hour, minute and second keep the
        // current time because only the date fields are set.
        calendar.set(year, month - 1, day);
        dialog.setDate(new Date(calendar.getTimeInMillis()));
        dialog.setOnDateSelectedListener(new SelectTime3DDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {

                // The year is padded to four digits, and month and day to two: 987, 3, 7 become
                // "0987", "03", "07".
                String yearStr = String.format(Locale.CHINA, "%04d", year);
                String monthStr = String.format(Locale.CHINA, "%02d", month);
                String dayStr = String.format(Locale.CHINA, "%02d", day);
                if (ymdListener != null) {
                    ymdListener.onYmdSelected(yearStr, monthStr, dayStr);
                }
            }
        });
    }

    public interface YmdListener {
        void onYmdSelected(String year, String month, String day);
    }


}
