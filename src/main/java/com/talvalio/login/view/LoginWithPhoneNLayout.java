/*
 * A phone-plus-SMS-code login form with a resend countdown. Watchers on both inputs copy text into
 * phone and code and call updateButtonsState, which decides whether login and get-code are
 * enabled. A get-code tap asks the LoginWithPhoneNListener for a code and starts a 60-second
 * CountDownHelper, which relabels the button on each tick and restores it at the end.
 * countDownTimer is the shared state: it is non-null while a countdown runs, and
 * updateButtonsState, startCountDown and resetCountDown all read or clear it.
 */
package com.talvalio.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.CountDownHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.layout.login.R;

public class LoginWithPhoneNLayout extends LinearLayout {

    private Context context;
    private LinearLayout rootLayout;

    private EditText phoneInput;
    private TextView getCodeButton;
    private EditText codeInput;
    private TextView loginButton;


    /**
     * Both are null until their field is first edited.
     */
    String phone;
    String code;

    /**
     * Set in startCountDown and cleared by onFinish2 or resetCountDown; updateButtonsState reads
     * it so it doesn't re-enable get-code mid-countdown when both fields are filled.
     */
    CountDownHelper countDownTimer;

    private LoginWithPhoneNListener listener;


    public LoginWithPhoneNLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithPhoneNLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * 初始化自定义控件
     */
    public void initView(Context context) {
        this.context = context;
        rootLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_login_phone, this, true);

        phoneInput = (EditText) rootLayout.findViewById(R.id.et_sms_phone);
        // Looked up on this rather than rootLayout; with attachToRoot true they are the same view.
        getCodeButton = (TextView) findViewById(R.id.tv_get_sms);
        codeInput = (EditText) rootLayout.findViewById(R.id.et_sms_passdword);
        loginButton = (TextView) rootLayout.findViewById(R.id.tv_sms_login);

        // Both buttons start disabled until the watchers see input.
        getCodeButton.setEnabled(false);
        loginButton.setEnabled(false);

        bindListeners();
    }

    private void bindListeners() {
        // Makes the form consume taps so they don't fall through to views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    phone = s.toString();
                } else {
                    phone = "";
                }
                updateButtonsState();

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s != null) {
                    code = s.toString();
                } else {
                    code = "";
                }
                updateButtonsState();
            }
        });

        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check stops at the first empty field with a toast, so an empty phone is
                // reported before an empty code.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("手机号码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("验证码不能为空");
                    return;
                }
                if (listener != null) {
                    listener.onLoginClick(phone, code);
                }
            }
        });

        getCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("手机号码不能为空");
                    return;
                }
                // The countdown starts only when a listener exists, so with no listener the tap
                // does nothing beyond the phone check.
                if (listener != null) {
                    listener.onGetCodeClick(phone);
                    startCountDown();
                }
            }
        });
    }

    /**
     * For both fields filled, both buttons are enabled. For both empty, both are disabled. For
     * phone only, login is disabled and get-code is enabled. For code only, both are disabled.
     * With both filled, get-code is re-enabled only when no countdown is running. Each time
     * get-code is re-enabled, resetCountDown restores its label.
     */
    private void updateButtonsState() {
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            if (!loginButton.isEnabled()) {
                loginButton.setEnabled(true);
            }
            if (!getCodeButton.isEnabled() && countDownTimer == null) {
                getCodeButton.setEnabled(true);
                resetCountDown();
            }
        } else if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(code)) {
            if (loginButton.isEnabled()) {
                loginButton.setEnabled(false);
            }
            if (getCodeButton.isEnabled()) {
                getCodeButton.setEnabled(false);
            }
        } else if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(code)) {
            if (loginButton.isEnabled()) {
                loginButton.setEnabled(false);
            }
            // Get-code is disabled during a countdown, so typing the phone while the code field is
            // empty re-enables it, and resetCountDown cancels the running countdown and restores
            // the label.
            if (!getCodeButton.isEnabled()) {
                getCodeButton.setEnabled(true);
                resetCountDown();
            }
        } else {
            if (loginButton.isEnabled()) {
                loginButton.setEnabled(false);
            }
            if (getCodeButton.isEnabled()) {
                getCodeButton.setEnabled(false);
            }
        }
    }


    private void startCountDown() {
        // Cancels any earlier countdown first, so only one helper updates the button label.
        resetCountDown();
        // 60000 ms in total, ticking every 1000 ms.
        countDownTimer = new CountDownHelper(60000L, 1000L);
        countDownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onCountDownStart() {
                // Undoes the enable that resetCountDown just applied, keeping get-code off while
                // the countdown runs.
                if (getCodeButton != null && getCodeButton.isEnabled()) {
                    getCodeButton.setEnabled(false);
                }
            }

            @Override
            public void onTick2(long millisUntilFinished) {
                if (getCodeButton != null) {
                    // Integer division drops the fraction: 45300 ms remaining shows 45.
                    getCodeButton.setText(millisUntilFinished / 1000L + "秒后重发");
                }
            }

            @Override
            public void onFinish2() {
                // Cleared first, so a later updateButtonsState with both fields filled sees no
                // running countdown.
                countDownTimer = null;
                if (getCodeButton != null && !getCodeButton.isEnabled()) {
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setEnabled(true);
                }
            }
        });
        countDownTimer.start();
    }

    /**
     * Public, so callers can stop the countdown at any time. It always leaves get-code enabled
     * with its default label, even when the phone field is empty.
     */
    public void resetCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (getCodeButton != null) {
            getCodeButton.setText("获取验证码");
            if (!getCodeButton.isEnabled()) {
                getCodeButton.setEnabled(true);
            }
        }
    }

    public void setItemEventListener(LoginWithPhoneNListener listener) {
        this.listener = listener;
    }

    /**
     * onGetCodeClick receives the raw phone text, which is checked only for emptiness and not for
     * format.
     */
    public interface LoginWithPhoneNListener {
        void onGetCodeClick(String phone);

        void onLoginClick(String phone, String code);
    }
}
