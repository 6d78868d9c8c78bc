/*
 * A full-screen dialog that hosts a WheelDatePicker and reports the chosen date and time when it
 * closes. onCreate inflates the layout, builds the picker over the content layout with the given
 * Type and seeds it with the current time. setDate can then move the picker to another date.
 * Tapping the root layout or pressing back runs confirm, which passes year, month and day to the
 * date listener and hour and minute to the time listener, then dismisses the dialog.
 */
package com.dorlelor.views.view_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlelor.R;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.views.view_common.wheelviews.WheelDatePicker;

import java.util.Calendar;
import java.util.Date;

//用于选择时间的对话框
public class SelectTime3DDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private Context context;
    WheelDatePicker timePicker;

    /**
     * Picks which wheels the picker shows; WheelDatePicker hides the other wheels and sets the
     * text size by it.
     */
    public enum Type {ALL, YEAR_MONTH_DAY, HOURS_MINS,MONTH_DAY_HOUR_MIN,YEAR_MONTH,}
    private Type type;

    private OnDateSelectedListener dateListener;
    private OnTimeSelectedListener timeListener;

    /**
     * The picker is built in onCreate, not here, so the type must be set before the dialog is
     * first shown.
     */
    public SelectTime3DDialog(Context context,Type type) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        this.type = type;
        initView();
    }

    private void setupWindow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dlg_time_select_3d);


        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_das);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content_das);
        // Created in onCreate, so timePicker stays null until the dialog has been shown.
        timePicker = new WheelDatePicker(contentLayout,type);
        Calendar c = Calendar.getInstance();
       c.setTimeInMillis (System.currentTimeMillis());
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as setDateTime expects, so a date in March passes 2.
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        timePicker.setDateTime(year,month,date,hour,min);
        rootLayout.setOnClickListener(this);


    }

    //设置日期
    public void setDate(Date date){
        Calendar c = Calendar.getInstance();
        // A null date resets the wheels to the current time; setDate needs onCreate to have run,
        // because timePicker is created there.
        if(date==null){
            c.setTimeInMillis (System.currentTimeMillis());
        }else{
            c.setTime(date);
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        timePicker.setDateTime(year,month,day,hour,min);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not cancel: it confirms the current wheel values and dismisses.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            confirm();
            return false;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }


    public void showDialog() {
        show();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Below KitKat the height uses the usable screen height instead of the full screen height,
        // in line with setupWindow, which sets fullscreen only from KitKat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        p.height = ScreenSize.usableHeight;
        else
            p.height = ScreenSize.screenHeight;  //高度设置为屏幕高度

        p.width = ScreenSize.screenWidth;    //宽度设置为屏幕宽度
        getWindow().setAttributes(p);
    }

    private void initView() {

    }

    public void setOnDateSelectedListener(OnDateSelectedListener dateListener) {
        this.dateListener = dateListener;
    }
    /**
     * 点击控件
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_root_das) {
            confirm();
        }
    }


    /**
     * 选择好时间后的操作
     */
    public void confirm() {
        // The month passed on is one-based, from getMonth, unlike Calendar's. Both listeners can
        // be set, and each gets values even from wheels that the Type hides.
        if (dateListener != null && timePicker != null) {

            dateListener.onDateSelected(timePicker.getYear(),
                    timePicker.getMonth(), timePicker.getDay());
        }

        if (timeListener != null && timePicker != null){
            timeListener.onTimeSelected(timePicker.getHour(),timePicker.getMinute());
        }

        // Dismisses whether or not any listener was set.
        dismiss();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int minute);
    }

    public  void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener){
        this.timeListener = onTimeSelectedListener;
    }

}
