/*
 * Full-screen editor for one class time slot: a start hour and minute from two wheels, a weekday
 * from a picker dialog and a duration in minutes typed into a field. setDataToList loads the seven
 * weekday names that showWeekDialog offers; picking one writes it into the read-only weekEdit,
 * whose watcher copies it to week. The duration field's watcher keeps duration as the parsed
 * number in text form. Tapping jumpText reads the wheels, validates week and duration, builds a
 * CreateCourseTimeModel with begin and computed end times, and passes it to the
 * TimeChangeEventListener with the index given to setPosition. Back and a successful submit both
 * hide the view.
 */
package com.talvalio.classinfo.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.models.CreateCourseTimeModel;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.wheelviews.ArrayWheelAdapter;
import com.dorlelor.views.view_common.wheelviews.WheelView;
import com.dorlelor.views.view_dialog.WheelPickerDialog;
import com.galmemex.sdmarimba.R;

import java.util.ArrayList;
import java.util.Locale;

public class CreateBanjiTimeChangeLayout extends RelativeLayout {

    /**
     * Form state read on submit; beginHour and beginMinute are filled from the wheels only when
     * jumpText is tapped.
     */
    String beginHour, beginMinute, week, duration;
    private int position;
    private Context context;
    private RelativeLayout rootView, titleLayout, weekLayout, dstimeLayout;
    private ImageView backButton, weekIcon, dstimeIcon;
    private TextView jumpText, titleText, weekTitle, dstimeTitle;
    private LinearLayout contentLayout;
    private View weekClick;
    private EditText weekEdit, dstimeEdit;
    private WheelView leftWheel, rightWheel;
    private ArrayWheelAdapter rightAdapter, leftAdapter;
    private WheelPickerDialog dialog;
    private TimeChangeEventListener itemListener;
    /**
     * Wheel labels: leftList ends up with 24 entries and rightList with 60, both filled by
     * fillNumbers.
     */
    private ArrayList<String> leftList = new ArrayList<String>();
    private ArrayList<String> rightList = new ArrayList<String>();
    ArrayList<String> weekList = new ArrayList<>();

    public CreateBanjiTimeChangeLayout(Context context) {
        super(context);
        initView(context);
    }

    public CreateBanjiTimeChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_create_banji_time_change, this, true);
        //title
        titleLayout = (RelativeLayout) rootView.findViewById(com.layout.login.R.id.rl_title);
        backButton = (ImageView) rootView.findViewById(com.layout.login.R.id.iv_fanhui);
        jumpText = (TextView) rootView.findViewById(com.layout.login.R.id.tv_jump);
        titleText = (TextView) rootView.findViewById(com.layout.book.R.id.tv_title);
        //上下课时间
        contentLayout = (LinearLayout) rootView.findViewById(com.layout.book.R.id.ll_content_das);
        // Must run before the adapters are created, since they are built over these lists.
        fillNumbers();
        leftWheel = (WheelView) rootView.findViewById(R.id.wheelview_left);
        leftAdapter = new ArrayWheelAdapter<String>(leftList);
        leftWheel.setAdapter(leftAdapter);
        // Index 3 in each list is "03", so the wheels start at 03:03.
        leftWheel.setCurrentItem(3);
        rightWheel = (WheelView) rootView.findViewById(R.id.wheelview_right);
        rightAdapter = new ArrayWheelAdapter<String>(rightList);
        rightWheel.setAdapter(rightAdapter);
        rightWheel.setCurrentItem(3);
        //重复
        weekLayout = (RelativeLayout) rootView.findViewById(R.id.rl_week);
        weekTitle = (TextView) rootView.findViewById(R.id.tv_week);
        weekEdit = (EditText) rootView.findViewById(R.id.et_week);
        // weekEdit takes no typing and is disabled, so week is set only through the dialog's
        // setText.
        weekEdit.setInputType(InputType.TYPE_NULL);
        weekEdit.setEnabled(false);
        weekIcon = (ImageView) rootView.findViewById(R.id.iv_week);
        weekClick = (View) rootView.findViewById(R.id.v_week_click);
        //课程时长
        dstimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dstime);
        dstimeTitle = (TextView) rootView.findViewById(R.id.tv_dstime);
        dstimeEdit = (EditText) rootView.findViewById(R.id.et_dstime);
        dstimeIcon = (ImageView) rootView.findViewById(R.id.iv_dstime);
        setListeners();
    }

    // hours 00-23 for the left wheel, minutes 00-59 for the right wheel
    private void fillNumbers() {
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                // Locale.US keeps ASCII digits, and "%02d" pads to two places, so 7 becomes "07".
                leftList.add(String.format(Locale.US, "%02d", i));
            }
            rightList.add(String.format(Locale.US, "%02d", i));
        }
    }

    private void setListeners() {
        // consume clicks so they don't reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onBackClick();
                }
                hide();
            }
        });
        weekEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    week = s.toString();
                } else {
                    week = "";
                }
                refresh();
            }
        });
        dstimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // The text goes through parseIntegerSafe and back to a string, so duration
                    // holds the parsed number rather than the raw text; a null Editable gives "0".
                    duration = "" + CommonUtils.parseIntegerSafe(s.toString());
                } else {
                    duration = "0";
                }
                refresh();
            }
        });
        weekClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new week dialog with a fixed title; it lists items only if setDataToList
                // has already filled weekList.
                showWeekDialog("ceshi");
            }
        });
        // jumpText serves as the confirm action for this screen.
        jumpText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel indexes point into the same lists the adapters show, so the labels
                // read back here are what the user sees.
                beginHour = leftList.get(leftWheel.getCurrentItem());
                beginMinute = rightList.get(rightWheel.getCurrentItem());
                // Week is checked before duration, so with both unset only the week toast appears.
                if (TextUtils.isEmpty(week)) {
                    ToastUtil.show("未设置星期");
                    return;
                }
                int durationMinutes = CommonUtils.parseIntegerSafe(duration);
                if (durationMinutes <= 0) {
                    ToastUtil.show("未设置时长");
                    return;
                }
                CreateCourseTimeModel timeModel = new CreateCourseTimeModel();
                timeModel.setWeek(week);
                timeModel.setBeginTime(beginHour + ":" + beginMinute);
                timeModel.setDuration(durationMinutes + "");
                // The end time is the start in minutes plus the duration, split back into hours
                // and minutes; 08:30 with 45 minutes gives 8*60+30+45 = 555, so 555/60 = 9 and
                // 555%60 = 15, written as "09:15".
                int endMinutes = CommonUtils.parseIntegerSafe("" + beginHour) * 60 + CommonUtils.parseIntegerSafe("" + beginMinute)+durationMinutes;
                int endHour = endMinutes / 60;
                int endMinute = endMinutes % 60;
                timeModel.setEndTime(String.format(Locale.US, "%02d", endHour) + ":" + String.format(Locale.US, "%02d", endMinute));
                if (itemListener != null) {
                    itemListener.onSubmit(position, timeModel);
                }
                // The view hides after the callback whether or not a listener is set.
                hide();
            }
        });
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void refresh() {
    }

    /**
     * Clearing first keeps repeated calls from duplicating the seven weekday names, Monday first
     * and Sunday last.
     */
    public void setDataToList() {
        weekList.clear();
        weekList.add("星期一");weekList.add("星期二");weekList.add("星期三");weekList.add("星期四");
        weekList.add("星期五");weekList.add("星期六");weekList.add("星期日");
        // Refreshes an open dialog so its rows match the list just built.
        if (dialog != null && dialog.isShowing()) {
            dialog.setItems(weekList);
        }
    }

    public void showWeekDialog(String title) {
        // Each call replaces the dialog field, so only the latest dialog is refreshed by
        // setDataToList.
        dialog = new WheelPickerDialog(context, title);
        dialog.showDialog();
        dialog.setOnWheelSelectListener(new WheelPickerDialog.OnWheelSelectListener() {
            @Override
            public void onItemSelected(String text, int position) {
                if (weekEdit != null) {
                    // The selected label text goes into weekEdit, and its watcher then copies it
                    // into week.
                    weekEdit.setText(text);
                }
            }
        });
        if (weekList != null && weekList.size() > 0) {
            dialog.setItems(weekList);
        }
    }

    /**
     * The position of the class time being edited; onSubmit hands it back.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setItemEventListener(TimeChangeEventListener listener) {
        this.itemListener = listener;
    }

    /**
     * Callbacks to the host; onSubmit returns the position from setPosition together with the
     * built model.
     */
    public interface TimeChangeEventListener {
        public void onBackClick();

        public void onSubmit(int position, CreateCourseTimeModel timeModel);
    }


}
