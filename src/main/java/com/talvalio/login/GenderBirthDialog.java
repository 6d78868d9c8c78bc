/*
 * Shows a dialog that lets the user pick either a gender or a birth date, chosen by a mode flag,
 * and reports the pick through GenderBirthListener before dismissing itself. Callers set mode,
 * gender, birthday, listener and cancelable, then call showDialog. The setters store their values
 * in fields, so they work before onCreate (the fields are read when the views are built) and after
 * it (the views are updated directly behind null checks). A DateWheelHelper drives the date
 * wheels, and its callbacks keep three zero-padded labels in step. A layout listener on the root
 * re-reads the screen and dialog sizes and, when the screen size changes, applies them again to
 * the window and the root.
 */
package com.talvalio.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.views.view_common.wheelviews.DateWheelHelper;
import com.dorlelor.views.view_common.wheelviews.WheelView;
import com.layout.book.R;

import java.util.Locale;

public class GenderBirthDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so that dialogInitData can query screen and dialog sizes again after construction.
     */
    private Context context;
    /**
     * Picks which panel is visible; onCreate reads it, and setGenderMode can change it later.
     */
    private boolean genderMode;

    private GenderBirthListener listener;

    // 控件
    private RelativeLayout rootLayout;

    private RelativeLayout genderLayout;
    private LinearLayout femaleLayout;
    private ImageView femaleCheck;
    private LinearLayout maleLayout;
    private ImageView maleCheck;

    private RelativeLayout birthLayout;
    private TextView yearText;
    private TextView monthText;
    private TextView dayText;
    private LinearLayout birthWheelLayout;
    private DateWheelHelper birthWheelHelper;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView doneText;

    // 状态与尺寸属性
    private boolean cancelable = false;

    /**
     * Snapshot taken at construction; dialogInitData compares fresh readings against these two
     * fields to detect a screen change.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Window size that applyWindowSize writes into the dialog's layout params.
     */
    private int dialogWidth;
    private int dialogHeight;
    private int navBarHeight;
    /**
     * 0 until setGender recognises a value; 1 selects the male check view and 2 the female one.
     */
    private int gender;
    /**
     * Default date 2000-01-01, used until setBirthday parses a three-part date.
     */
    private int year = 2000;
    private int month = 1;

    private int day = 1;


    public GenderBirthDialog(Context context) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        // 初始化尺寸数据
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);
        // Later sizing uses these construction-time values until a layout pass finds a different
        // screen size.
        dialogWidth = ScreenUtils2.getDialogWidth(context);
        dialogHeight = ScreenUtils2.getDialogHeight(context);

        navBarHeight = ScreenUtils2.getNavBarHeight(context);
    }


    /**
     * Runs from onCreate before setContentView, so the panel type and fullscreen flag are in place
     * before the content is attached; below KitKat the window is left untouched.
     */
    private void setupWindow() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(com.layout.login.R.layout.dialog_login_gender_birth);
        // 获得控件
        rootLayout = findViewById(com.layout.mall.R.id.rl_root);

        genderLayout = findViewById(com.layout.login.R.id.rl_gender_root);
        femaleLayout = findViewById(com.layout.login.R.id.ll_check_nv);
        femaleCheck = findViewById(com.layout.login.R.id.iv_check_nv);
        maleLayout = findViewById(com.layout.login.R.id.ll_check_nan);
        maleCheck = findViewById(com.layout.login.R.id.iv_check_nan);

        birthLayout = findViewById(com.layout.login.R.id.rl_birth_root);
        yearText = findViewById(com.layout.login.R.id.tv_check_year);
        monthText = findViewById(com.layout.login.R.id.tv_check_month);
        dayText = findViewById(com.layout.login.R.id.tv_check_day);
        birthWheelLayout = findViewById(com.layout.login.R.id.ll_birth_wheel_view);
        // The wheel views resolve through the default R class, not the login one.
        yearWheel = findViewById(R.id.year);
        monthWheel = findViewById(R.id.month);
        dayWheel = findViewById(R.id.day);

        doneText = findViewById(com.layout.login.R.id.tv_check_birth_done);

        // Must be created before the setDate call and the listener below, both of which use it.
        birthWheelHelper = new DateWheelHelper(birthWheelLayout);

        // 显示性别或生日布局
        if (genderMode) {
            birthLayout.setVisibility(View.GONE);
            genderLayout.setVisibility(View.VISIBLE);
        } else {
            birthLayout.setVisibility(View.VISIBLE);
            genderLayout.setVisibility(View.GONE);
        }

        // With gender still 0, neither check view is selected.
        maleCheck.setSelected(gender == 1);
        femaleCheck.setSelected(gender == 2);

        // init birthday views
        // Locale.CHINA keeps ASCII digits whatever the device locale is. With the defaults 2000,
        // 1, 1 the labels read "2000", "01", "01".
        yearText.setText(String.format(Locale.CHINA,"%04d", year));
        monthText.setText(String.format(Locale.CHINA,"%02d", month));
        dayText.setText(String.format(Locale.CHINA,"%02d", day));
        // Pushes the stored date, either the default or one from an earlier setBirthday, into the
        // wheels once they exist.
        birthWheelHelper.setDate(year, month, day);


        // Fires on every layout pass; dialogInitData acts only when the screen size actually
        // differs, for example after a rotation turns 1080x1920 into 1920x1080.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 比较宽高等是否变化
                dialogInitData();
            }
        });
        // 滚轮选择回调
        birthWheelHelper.setOnDateChangedListener(new DateWheelHelper.OnDateChangedListener() {
            @Override
            public void onYearChanged(int value) {
                yearText.setText(String.format(Locale.CHINA,"%04d", value));
            }

            @Override
            public void onMonthChanged(int value) {
                monthText.setText(String.format(Locale.CHINA,"%02d", value));
            }

            @Override
            public void onDayChanged(int value) {
                dayText.setText(String.format(Locale.CHINA,"%02d", value));
            }
        });


        // A tap on the root closes the dialog only when cancelable; the other three views send
        // their picks through onClick.
        rootLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        doneText.setOnClickListener(this);
    }

    /**
     * Reads all four sizes on each call but stores them only when the screen width or height
     * changed, so a layout pass at the same size does nothing.
     */
    private void dialogInitData() {
        int _newScreenWidth = ScreenUtils2.getScreenWidth(context);
        int _newScreenHeight = ScreenUtils2.getScreenHeight(context);
        int _newDialogWidth = ScreenUtils2.getDialogWidth(context);
        int _newDialogHeight = ScreenUtils2.getDialogHeight(context);
        if (screenWidth != _newScreenWidth || screenHeight != _newScreenHeight) {
            screenWidth = _newScreenWidth;
            screenHeight = _newScreenHeight;
            dialogWidth = _newDialogWidth;
            dialogHeight = _newDialogHeight;
            // Posting defers the resizing until after the current layout pass, instead of changing
            // layout params from inside onLayoutChange.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // 布局完成后再重新设置尺寸
                    applyWindowSize();
                    applyScreenSize();
                }
            });
        }
    }

    /**
     * 设置最外层容器的宽高
     */
    private void applyScreenSize() {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * The back key never reaches the superclass handler; it closes the dialog only when
     * cancelable, and otherwise it is ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                close();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public void close() {
        dismiss();
    }


    /**
     * Views exist only after onCreate, so before that only the flag is stored and onCreate applies
     * it.
     */
    public void setGenderMode(boolean genderMode) {
        this.genderMode = genderMode;
        if (genderLayout != null && birthLayout != null) {
            if (genderMode) {
                birthLayout.setVisibility(View.GONE);
                genderLayout.setVisibility(View.VISIBLE);
            } else {
                birthLayout.setVisibility(View.VISIBLE);
                genderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The size is applied after show(); any exception from either call is printed and swallowed,
     * so the caller cannot tell whether the dialog appeared.
     */
    public void showDialog() {
        try {
            show();
            applyWindowSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses dialogWidth and dialogHeight from construction or from the latest dialogInitData.
     */
    private void applyWindowSize() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        Window window = getWindow();
        if (window != null) {
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Only stores the flag that onKeyDown and the root click read; the superclass is not called.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    @Override
    public void onClick(View view) {
        // When CommonUtils.isRapidClickA(500) returns true the click is dropped, before any
        // listener or close call.
        if (CommonUtils.isRapidClickA(500))
            return;
        int id = view.getId();
        if (id == com.layout.mall.R.id.rl_root) {
            if (cancelable) {
                close();
            }
        } else if (id == com.layout.login.R.id.ll_check_nv) {
            if (!femaleLayout.isSelected()) {
                femaleLayout.setSelected(true);
            }
            if (listener != null) {
                listener.onGenderSelected("\u5973");
            }
            close();
        } else if (id == com.layout.login.R.id.ll_check_nan) {
            if (!maleLayout.isSelected()) {
                maleLayout.setSelected(true);
            }
            if (listener != null) {
                listener.onGenderSelected("\u7537");
            }
            close();
        } else if (id == com.layout.login.R.id.tv_check_birth_done) {
            // The string's format is whatever DateWheelHelper.getDate produces from the current
            // wheel positions.
            String birthday = birthWheelHelper.getDate();
            if (listener != null) {
                listener.onBirthSelected(birthday);
            }
            close();
        }
    }


    /**
     * 传入性别
     *
     * @param sex 男 or 女
     */
    public void setGender(String sex) {
        // An empty or unrecognised value leaves the previous gender unchanged, but the check views
        // are still refreshed from it.
        if (!TextUtils.isEmpty(sex)) {
            if (CommonUtils.isSameString("\u7537", sex)) {
                this.gender = 1;
            } else if (CommonUtils.isSameString("\u5973", sex)) {
                this.gender = 2;
            }
        }

        if (maleCheck != null && femaleCheck != null) {
            maleCheck.setSelected(this.gender == 1);
            femaleCheck.setSelected(this.gender == 2);
        }

    }


    /**
     * The value is split on "-" into exactly three parts; for example "1995-7-3" gives 1995, 7 and
     * 3, and the labels read "1995", "07" and "03". Any other shape keeps the earlier date, which
     * is still pushed to the wheels if they exist.
     */
    public void setBirthday(String birthday) {
        if (!TextUtils.isEmpty(birthday)) {
            String[] result = CommonUtils.splitThreeParts(birthday.toString(), "-");
            if (result != null && result.length == 3) {
                year = CommonUtils.parseIntegerSafe(result[0]);
                month = CommonUtils.parseIntegerSafe(result[1]);
                day = CommonUtils.parseIntegerSafe(result[2]);
                if (yearText != null) {
                    yearText.setText(String.format(Locale.CHINA,"%04d", year));
                }
                if (monthText != null) {
                    monthText.setText(String.format(Locale.CHINA,"%02d", month));
                }
                if (dayText != null) {
                    dayText.setText(String.format(Locale.CHINA,"%02d", day));
                }
            }
        }
        if (birthWheelHelper != null) {
            birthWheelHelper.setDate(year, month, day);
        }
    }


    public void setListener(GenderBirthListener listener) {
        this.listener = listener;
    }


    /**
     * onGenderSelected gets one of the two fixed gender strings, and onBirthSelected gets the
     * string from DateWheelHelper.getDate; each call is followed by close().
     */
    public interface GenderBirthListener {
        void onGenderSelected(String gender);

        void onBirthSelected(String birthday);
    }
}
