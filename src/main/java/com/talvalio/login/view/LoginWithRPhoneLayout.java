/*
 * Runs the phone-and-verification-code step of registration. Two text watchers copy the fields
 * into phone and code and call updateButtonStates, which enables next and get code depending on
 * which fields are filled. Get code asks the listener to send a code and starts a 60-second
 * CountDownHelper that locks the button and shows the seconds left; resetCodeButton cancels it and
 * restores the label. The bottom text is built from string resources and carries two clickable
 * terms links that open web pages through IntentLauncher.
 */
package com.talvalio.login.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.CountDownHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.IntentLauncher;
import com.layout.login.R;

public class LoginWithRPhoneLayout extends RelativeLayout {
    String phone;
    String code;
    /**
     * Non-null only while a countdown runs; updateButtonStates reads it so it does not re-enable
     * get code mid-countdown, and onFinish2 and resetCodeButton set it back to null.
     */
    CountDownHelper countDownTimer;
    /**
     * Kept for the link handlers, which open pages with it.
     */
    private Context context;
    private RelativeLayout containerView;
    private EditText phoneInput; // 手机号输入
    private EditText codeInput; // 验证码输入
    private TextView getCodeView; // 获取验证码按钮
    private TextView nextView; // 下一步按钮
    private ImageView backButton; // 返回按钮
    private TextView jumpView; // 跳过按钮
    private TextView bottomInfoView; // 底部条款文本
    private PhoneLoginListener itemEventListener;

    public LoginWithRPhoneLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoginWithRPhoneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void initView(Context context) {
        this.context = context;
        containerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_login_r_phone, this, true);
        phoneInput = containerView.findViewById(R.id.et_sms_phone);
        codeInput = containerView.findViewById(R.id.et_sms_passdword);
        getCodeView = containerView.findViewById(R.id.tv_get_sms);
        nextView = containerView.findViewById(R.id.tv_next);
        backButton = containerView.findViewById(R.id.iv_fanhui);
        jumpView = containerView.findViewById(R.id.tv_jump);
        bottomInfoView = containerView.findViewById(R.id.tv_btm_info);
        // This step offers no skip.
        jumpView.setVisibility(GONE);
        // 设置协议文本
        setupAgreementText();
        
        // 设置点击事件
        bindClickListeners();
    }

    /**
     * Builds the text as registText, a space, the service-terms link, "和 " and the privacy link.
     * LinkMovementMethod is what sends taps to the ClickableSpans; without it the spans would be
     * drawn but would not respond.
     */
    private void setupAgreementText() {
        // 配置服务协议点击事件
        bottomInfoView.setMovementMethod(LinkMovementMethod.getInstance());
        // regist_txt and app_name are joined with no separator, so any spacing between them has to
        // be in the resources.
        String registText = getResources().getString(com.layout.book.R.string.regist_txt) + getResources().getString(com.layout.book.R.string.app_name);
        String serviceTerm = getResources().getString(com.layout.book.R.string.service_term);
        String privacyTerm = getResources().getString(com.layout.book.R.string.privacy_term);

        ClickableSpan sv = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the service-terms page unless CommonUtils.isRapidClickA(500) reports true.
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openShowWeb(context, "registPhone", 0, "服务条款", "http://www.service-host.example/s-user-service.html");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(0xFF9B9B9B);
            }
        };

        SpannableString ss = new SpannableString(serviceTerm);
        // The span covers the whole string, from 0 to its length, and EXCLUSIVE_EXCLUSIVE keeps it
        // from spreading over text added at either edge.
        ss.setSpan(sv, 0, serviceTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        ClickableSpan v = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openShowWeb(context, "registPhone", 0, "隐私条款", "http://cdn.static-host.example/static_resource/S_privacy.html");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(0xFF9B9B9B);
            }
        };

        SpannableString ssv = new SpannableString(privacyTerm);
        ssv.setSpan(v, 0, privacyTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight removes the coloured background that a tapped link would
        // otherwise show.
        bottomInfoView.setHighlightColor(Color.TRANSPARENT);
        bottomInfoView.setText(registText + " ");
        // append keeps the spans of a SpannableString, so the links stay clickable after being
        // added to the plain prefix.
        bottomInfoView.append(ss);
        bottomInfoView.append("和 ");
        bottomInfoView.append(ssv);
    }

    private void bindClickListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemEventListener != null) {
                    itemEventListener.onBackClick();
                }
                // reset clears both fields and hides the view; each setText fires its watcher, so
                // the button states follow the emptied fields.
                reset();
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
                updateButtonStates();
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
                updateButtonStates();
            }
        });

        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again because the code-only case in updateButtonStates enables next with
                // no phone, and this toast is what stops that tap; phone is also null before the
                // first edit.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("验证码不能为空");
                    return;
                }
                if (itemEventListener != null) {
                    itemEventListener.onNextClick(phone, code);
                }
            }
        });

        getCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("手机号码不能为空");
                    return;
                }
                if (itemEventListener != null) {
                    // The countdown starts only when a listener took the request, so with no
                    // listener the button stays usable.
                    itemEventListener.onGetCodeClick(phone);
                    // 开始倒计时
                    startCountDown();
                }
            }
        });
    }

    /**
     * Both fields filled: next is on, and getCode is on unless a countdown is running. Neither
     * filled: both are off. Phone only: next is off and getCode is on. Code only: next is on and
     * getCode is off. Re-enabling getCode goes through resetCodeButton, which cancels any running
     * countdown.
     */
    private void updateButtonStates() {
        // Example: when both fields are filled while a countdown runs, countDownTimer is non-null,
        // so get code stays disabled and the seconds label keeps counting.
        boolean hasPhone = !TextUtils.isEmpty(phone);
        boolean hasCode = !TextUtils.isEmpty(code);
        
        // 更新下一步按钮状态
        if (hasPhone && hasCode) {
            if (!nextView.isEnabled()) {
                nextView.setEnabled(true);
            }
            if (!getCodeView.isEnabled() && countDownTimer == null) {
                getCodeView.setEnabled(true);
                resetCodeButton();
            }
        } else if (!hasPhone && !hasCode) {
            if (nextView.isEnabled()) {
                nextView.setEnabled(false);
            }
            if (getCodeView.isEnabled()) {
                getCodeView.setEnabled(false);
            }
        } else if (hasPhone && !hasCode) {
            // 有手机号，没有验证码
            if (nextView.isEnabled()) {
                nextView.setEnabled(false);
            }
            // Editing the phone during a countdown while the code is empty lands here, so the
            // countdown stops and the button reads 获取验证码 again.
            if (!getCodeView.isEnabled()) {
                getCodeView.setEnabled(true);
                resetCodeButton();
            }
        } else {
            // 没有手机号，有验证码
            if (!nextView.isEnabled()) {
                nextView.setEnabled(true);
            }
            if (getCodeView.isEnabled()) {
                getCodeView.setEnabled(false);
            }
        }
    }

    public void reset() {
        // The code is cleared first. With the phone still filled, that pass hits the phone-only
        // branch, which stops a running countdown through resetCodeButton; clearing the phone then
        // disables both buttons.
        codeInput.setText("");
        phoneInput.setText("");
        setVisibility(GONE);
    }

    private void startCountDown() {
        // Cancels any earlier countdown first, so the old timer stops before the new one starts
        // writing the label.
        resetCodeButton();
        // 60000 ms in total with a 1000 ms tick; a tick reporting 59400 ms shows 59秒后重发, because
        // the integer division drops the remainder.
        countDownTimer = new CountDownHelper(60000L, 1000L);
        countDownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onCountDownStart() {
                // resetCodeButton has just enabled the button, so this is where it is locked for
                // the countdown.
                if (getCodeView != null && getCodeView.isEnabled()) {
                    getCodeView.setEnabled(false);
                }
            }

            @Override
            public void onTick2(long millisUntilFinished) {
                if (getCodeView != null) {
                    getCodeView.setText(millisUntilFinished / 1000L + "秒后重发");
                }
            }

            @Override
            public void onFinish2() {
                // Cleared first, so later updateButtonStates calls can enable get code again.
                countDownTimer = null;
                if (getCodeView != null && !getCodeView.isEnabled()) {
                    getCodeView.setText("获取验证码");
                    getCodeView.setEnabled(true);
                }
            }
        });
        countDownTimer.start();
    }

    public void resetCodeButton() {
        // Cancelling before nulling stops further ticks from rewriting the label that is restored
        // below.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (getCodeView != null) {
            getCodeView.setText("获取验证码");
            if (!getCodeView.isEnabled()) {
                getCodeView.setEnabled(true);
            }
        }
    }

    public void setItemEventListener(PhoneLoginListener listener) {
        this.itemEventListener = listener;
    }

    public interface PhoneLoginListener {
        void onNextClick(String phone, String yanzhengma);

        void onGetCodeClick(String phone);

        void onBackClick();
    }
}
