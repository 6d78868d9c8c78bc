/*
 * The birthday step of registration. The birthday field takes no keyboard input; the caller fills
 * it through setTimeToView. A text watcher copies the field into birthday, which starts at
 * 1990-01-01 and falls back to that date when it is empty at confirm time. Jump and register both
 * report the birthday through onConfirmBirthday, while back reports onBackClick and then clears
 * and hides the panel.
 */
package com.talvalio.login.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.layout.login.R;

public class LoginWithRBirthdayLayout extends RelativeLayout {

    private Context context;
    private RelativeLayout rootLayout;

    private EditText birthdayInput;
    private TextView registerButton;

    private ImageView backButton;
    private TextView jumpButton;
    private TextView titleView;
    private TextView infoView;

    /**
     * Used as-is if the user confirms without the field ever being set.
     */
    String birthday = "1990-01-01";

    private LoginWithRBirthdayListener listener;

    public LoginWithRBirthdayLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithRBirthdayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        rootLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_login_r_pass, this, true);
        //禁用键盘输入，生日通过点击选择
        birthdayInput = (EditText) rootLayout.findViewById(R.id.et_pass);
        birthdayInput.setInputType(InputType.TYPE_NULL);
        birthdayInput.setHint("请输入生日");
        // Not focusable, so a tap fires the click listener directly instead of first being spent
        // on taking focus.
        birthdayInput.setFocusable(false);
        registerButton = (TextView) rootLayout.findViewById(R.id.tv_sms_login);
        // The button, title and info texts are set in code, overriding what the inflated layout
        // defines.
        registerButton.setText("注册");
        backButton = (ImageView) rootLayout.findViewById(R.id.iv_fanhui);
        jumpButton = (TextView) rootLayout.findViewById(R.id.tv_jump);
        titleView = (TextView) rootLayout.findViewById(com.layout.book.R.id.tv_title);
        titleView.setText("选择日期");
        infoView = (TextView) rootLayout.findViewById(com.layout.book.R.id.tv_info);
        infoView.setText("你可以在个人主页中修改，并设置此信息是否可见\n为什么要提供生日信息？");
        bindListeners();
    }

    private void bindListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        jumpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jump and register share this fallback: an empty birthday, for example after
                // clear() emptied the field, is reported as 1990-01-01.
                if (TextUtils.isEmpty(birthday)) {
                    birthday = "1990-01-01";
                }
                if (listener != null) {
                    listener.onConfirmBirthday(birthday);
                }
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
                // Runs after the callback, so the listener sees the field before it is emptied.
                clear();
            }
        });

        birthdayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Mirrors whatever setTimeToView or clear wrote into the field.
                    birthday = s.toString();
                } else {
                    birthday = "";
                }
                onBirthdayChanged();
            }
        });
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(birthday)) {
                    birthday = "1990-01-01";
                }
                if (listener != null) {
                    listener.onConfirmBirthday(birthday);
                }
            }
        });
        birthdayInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isRapidClickA(500) reports as rapid are dropped before the listener is
                // asked.
                if (!CommonUtils.isRapidClickA(500)) {
                    if (listener != null) {
                        // Passes the field's current text, which may be empty after clear().
                        listener.onBirthdayInputClick(birthdayInput.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Setting the text fires the watcher, so birthday is updated to the given time as well.
     */
    public void setTimeToView(String time) {
        if (birthdayInput != null) {
            birthdayInput.setText(time);
        }
    }

    public void clear() {
        // Fires the watcher and leaves birthday empty; a later confirm then falls back to the
        // default date.
        birthdayInput.setText("");
        setVisibility(GONE);
    }

    public void setItemEventListener(LoginWithRBirthdayListener listener) {
        this.listener = listener;
    }

    private void onBirthdayChanged() {
    }

    public interface LoginWithRBirthdayListener {
        void onConfirmBirthday(String birthday);
        void onBackClick();
        void onBirthdayInputClick(String birthdayStr);

    }

}
