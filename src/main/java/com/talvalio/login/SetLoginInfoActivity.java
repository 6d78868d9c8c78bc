/*
 * Runs sign-in and registration by phone number in one activity, using four stacked layouts: phone
 * entry, verification code, password, and profile (nickname, gender, birth date). showStep shows
 * one layout and records currentStep, which the back key and the buttons use to move between
 * steps. infoType, read from the launching intent, picks the path. Phone and WeChat registration
 * send a register-type code, verify it, then collect a password; WeChat registers right after the
 * password, using its own name, avatar and gender. Phone login sends a login-type code and logs in
 * as soon as the code is verified. VerifyCodeManager and LoginPresenter report back through
 * listeners that initListeners wires up, so initListeners must run after initViews has created
 * them; any login or register success ends on the home screen.
 */
package com.talvalio.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseActManager;
import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.file.CountDownHelper;
import com.dorlelor.utils.file.KeyboardUtils;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.views.default_authedittext.VerificationCodeEditText;
import com.dorlelor.views.default_authedittext.listener.OnVerificationCodeChangedListener;
import com.dorlelor.views.view_common.ClearEditText;
import com.talvalio.IntentLauncher;
import com.talvalio.login.auth.LoginPresenter;
import com.talvalio.manager_common.VerifyCodeManager;
import com.talvalio.manager_common.LogoutManager;
import com.layout.login.R;

/**
 * description：设置登录信息页面
 */
public class SetLoginInfoActivity extends BaseNActivity implements View.OnClickListener {

    private Activity activity;

    /**
     * Step progress bar; showStep sets its progress to step + 1, so its max decides how many steps
     * read as complete.
     */
    private ProgressBar infoProgress;

    private RelativeLayout loginInfoLayout;
    private ImageView backPasswordButton;
    private TextView skipInfoText;
    private LinearLayout nicknameContainer;
    private ClearEditText nicknameInput;
    private LinearLayout genderContainer;
    private TextView genderText;
    private ImageView genderTagIcon;
    private LinearLayout birthContainer;
    private TextView birthText;
    private ImageView birthTagIcon;
    private ImageView nextDoneIcon;
    private RelativeLayout passwordLayout;
    private ImageView backAuthIcon;
    private LinearLayout setPasswordContainer;
    private EditText passwordInput;
    private ImageView clearPasswordIcon;
    private ImageView passwordVisibleIcon;
    private ImageView nextInfoIcon;
    private RelativeLayout vcLayout;
    private ImageView backPhoneIcon;
    private TextView authPhoneText;
    private VerificationCodeEditText vcInput;
    private TextView vcHintText;
    private TextView resendVcText;
    private ImageView nextPasswordIcon;
    private RelativeLayout phoneLayout;
    private ImageView loginCloseIcon;
    private TextView phoneStatusText;
    private ClearEditText phoneInput;
    private ImageView nextAuthIcon;

    // 顶部增大间隙
    private int statusBarHeight;
    private int screenWidth;

    private int infoType;// 注册类型：手机注册0、微信注册1，手机号登录2
    /**
     * Set by startResendCountdown and cleared by stopResendCountdown; a countdown that finished on
     * its own keeps its instance until the next start, stop or onDestroy.
     */
    private CountDownHelper countDownTimer;
    /**
     * "1" for login, "2" for registration; set in sendPhoneCode and reused unchanged by the resend
     * button.
     */
    private String verifyType;// 验证码类型
    private int currentStep;// 0输入手机号、1输入验证码、2设置密码、3输入昵称

    /**
     * Captured from the password input only when the password step's next button is pressed.
     */
    private String password;
    private String nickname;
    /**
     * "0" or "1"; becomes "1" only when the picker returns 女 or WeChat reports female (2 - 1 = 1).
     */
    private String genderCode = "0";
    /**
     * Sent as-is by submitRegister if the birth picker is never used.
     */
    private String birthDate = "2000-1-1";
    /**
     * Captured in sendPhoneCode; the resend, verify, login and register calls all reuse this value
     * rather than rereading the input.
     */
    private String phoneNumber;

    private String wxOpenId;
    private String wxHeadImg;
    private String wxName;
    private String openId = "";// 微信openId
    private String headImg = "";// 微信头像
    private int wxGender;// 微信性别 0 未定义, 1 男性, 2 女性

    private LogoutManager accountManager;
    /**
     * One presenter serves both register and loginWithCode; its results come back through the
     * AuthCallback set in initListeners.
     */
    private LoginPresenter registerHelper;
    private VerifyCodeManager verifyManager;
    /**
     * A single dialog serves both gender and birth date, switched by setGenderMode before each
     * showDialog.
     */
    private GenderBirthDialog genderBirthPicker;

    @Override
    public void initParams() {
        // Without an intent, infoType keeps its default of 0 and the screen runs as phone
        // registration.
        activity = this;
        statusBarHeight = ScreenUtils2.getStatusBarHeight(activity);
        screenWidth = ScreenUtils2.getScreenWidth(activity);
        Intent intent = getIntent();
        if (intent != null) {
            infoType = intent.getIntExtra("SetLoginInfoType", 0);
            wxOpenId = intent.getStringExtra("WXOpenID");
            wxName = intent.getStringExtra("WXName");
            wxHeadImg = intent.getStringExtra("WXHeadImg");
            wxGender = intent.getIntExtra("WXGender", 0);
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        registerHelper = new LoginPresenter();
        genderBirthPicker = new GenderBirthDialog(activity);
        verifyManager = new VerifyCodeManager();
        accountManager = new LogoutManager();

        infoProgress = findViewById(R.id.pb_info);

        loginInfoLayout = findViewById(R.id.rl_login_info);
        backPasswordButton = findViewById(R.id.iv_back_password);
        skipInfoText = findViewById(R.id.tv_skip_info);
        nicknameContainer = findViewById(R.id.ll_input_nickname);
        nicknameInput = findViewById(R.id.et_input_nickname);
        genderContainer = findViewById(R.id.ll_input_gender);
        genderText = findViewById(R.id.tv_input_gender);
        genderTagIcon = findViewById(R.id.iv_input_gender_tag);
        birthContainer = findViewById(R.id.ll_input_birth);
        birthText = findViewById(R.id.tv_input_birth);
        birthTagIcon = findViewById(R.id.iv_input_birth_tag);
        nextDoneIcon = findViewById(R.id.iv_next_done);
        genderText.setHint("请选择性别");
        birthText.setHint("请选择出生日期");

        passwordLayout = findViewById(R.id.rl_login_password);
        backAuthIcon = findViewById(R.id.iv_back_auth);
        setPasswordContainer = findViewById(R.id.ll_set_password);
        passwordInput = findViewById(R.id.et_set_password);
        clearPasswordIcon = findViewById(R.id.iv_clear_password);
        passwordVisibleIcon = findViewById(R.id.iv_password_visible);
        nextInfoIcon = findViewById(R.id.iv_next_info);
        nextInfoIcon.setEnabled(false);

        vcLayout = findViewById(R.id.rl_login_vc);
        backPhoneIcon = findViewById(R.id.iv_back_phone);
        authPhoneText = findViewById(R.id.tv_auth_phone);
        vcInput = findViewById(R.id.et_vc);
        vcHintText = findViewById(R.id.tv_vc_hint);
        resendVcText = findViewById(R.id.tv_send_vc_again);
        nextPasswordIcon = findViewById(R.id.iv_next_password);
        vcInput.setBottomNormalColor(com.layout.book.R.color.zgtc_white_alpha50);
        vcInput.setBottomSelectedColor(com.layout.book.R.color.app_white);
        nextPasswordIcon.setEnabled(false);
        nextPasswordIcon.setVisibility(View.GONE);
        resendVcText.setEnabled(true);
        resendVcText.setText("重新发送");

        phoneLayout = findViewById(R.id.rl_login_phone);
        loginCloseIcon = findViewById(R.id.iv_login_close);
        phoneStatusText = findViewById(R.id.tv_phone_status);
        phoneInput = findViewById(R.id.et_input_phone);
        nextAuthIcon = findViewById(R.id.iv_next_auth);
        nextAuthIcon.setEnabled(false);


        // Pushes the progress bar down by the status bar height so it is not drawn under the
        // status bar.
        CommonUtils.setRelativeMargins(infoProgress, 0, statusBarHeight, 0, 0);
        if (infoType == 0) {
            phoneStatusText.setText("绑定手机号");
            infoProgress.setVisibility(View.VISIBLE);
            // Registration shows all four steps, so a max of 4 lets step 3 (progress 4) fill the
            // bar.
            infoProgress.setMax(4);
        } else if (infoType == 1) {
            phoneStatusText.setText("绑定手机号");
            // The bar is hidden for WeChat, which skips the profile step, but the max is still set
            // because showStep keeps updating it.
            infoProgress.setVisibility(View.INVISIBLE);
            infoProgress.setMax(4);
            // 微信信息
            if (TextUtils.isEmpty(wxOpenId)) {
                wxOpenId = "";
            }
            openId = wxOpenId;

            if (TextUtils.isEmpty(wxName)) {
                wxName = "";
            } else if (wxName.length() > 0) {
                // A non-empty WeChat name is shortened by CommonUtils.truncateByWidth with a limit
                // of 20 and then becomes the nickname sent at registration.
                wxName = CommonUtils.truncateByWidth(wxName, 20);
            }
            nickname = wxName;


            if (TextUtils.isEmpty(wxHeadImg)) {
                wxHeadImg = "";
            }
            headImg = wxHeadImg;

            // Maps the WeChat codes onto this screen's codes. For example, 1 (male) becomes 0, 2
            // (female) becomes 1, and 0 or a negative value becomes 0.
            if (wxGender > 0) {
                wxGender -= 1;
            } else {
                wxGender = 0;
            }
            genderCode = String.valueOf(wxGender);
        } else {
            phoneStatusText.setText("输入手机号");
            infoProgress.setVisibility(View.VISIBLE);
            // Login only has the phone and code steps, so progress 1 and 2 out of 2 cover it.
            infoProgress.setMax(2);
        }

        showStep(0);// 从第一步开始展示
    }

    /**
     * 展示注册步骤
     */
    private void showStep(int step) {

        // Verification and send callbacks may call this off the main thread, so the switch is
        // routed to the UI thread. When the caller is already on the UI thread it runs at once and
        // currentStep changes before showStep returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoProgress.setProgress(step + 1);
                currentStep = step;
                phoneLayout.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
                vcLayout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
                passwordLayout.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
                loginInfoLayout.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Hardware back walks the wizard instead of closing it; at step 0, or any other step,
            // the default handling runs and the activity closes.
            switch (currentStep) {
                case 3:
                    showStep(2);

                    return true;
                case 2:
                    // From the password step, back returns to phone entry rather than the code
                    // step, because the code was already used; the typed password is wiped.
                    showStep(0);
                    passwordInput.getText().clear();

                    return true;
                case 1:
                    showStep(0);
                    // Leaving the code step cancels the resend timer so a later send starts a
                    // fresh 90-second countdown.
                    stopResendCountdown();
                    vcInput.getText().clear();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initListeners() {
        loginCloseIcon.setOnClickListener(this);
        nextAuthIcon.setOnClickListener(this);
        backPhoneIcon.setOnClickListener(this);
        resendVcText.setOnClickListener(this);
        nextPasswordIcon.setOnClickListener(this);
        backAuthIcon.setOnClickListener(this);
        clearPasswordIcon.setOnClickListener(this);
        passwordVisibleIcon.setOnClickListener(this);
        nextInfoIcon.setOnClickListener(this);
        backPasswordButton.setOnClickListener(this);
        genderContainer.setOnClickListener(this);
        birthContainer.setOnClickListener(this);
        nextDoneIcon.setOnClickListener(this);
        skipInfoText.setOnClickListener(this);


        // 手机号输入监听：验证手机号是否合法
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
                    // Only the length is checked: eleven or more characters enable the next
                    // button, with no format check here.
                    if (s.length() >= 11) {
                        nextAuthIcon.setEnabled(true);
                    } else {
                        nextAuthIcon.setEnabled(false);
                    }
                } else {
                    nextAuthIcon.setEnabled(false);
                }
                // Gravity is reapplied on every change so the number stays centered as it is typed
                // or cleared.
                phoneInput.setGravity(Gravity.CENTER);
            }
        });

        // 验证码输入变化
        vcInput.setOnVerificationCodeChangedListener(new OnVerificationCodeChangedListener() {
            @Override
            public void onVerificationCodeChanged(CharSequence s, int start, int before, int count) {
                // The hint shows only while the code box is empty and hides once any digit is
                // entered.
                if (s != null && s.length() > 0) {
                    vcHintText.setVisibility(View.GONE);
                } else {
                    vcHintText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVerificationCodeComplete(CharSequence code) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String vcCode = code.toString();
                        //验证验证码
                        showLoading("验证中...");
                        // Shows the loading dialog before the request; onVerifySuccess or
                        // onVerifyError is expected to dismiss it.
                        verifyManager.verifyCode(phoneNumber, vcCode);
                    }
                });
            }
        });

        // 密码输入监听：达到6位可注册
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password needs at least six characters before the next button turns on;
                // there is no upper limit or content check.
                if (s != null && s.length() >= 6) {
                    nextInfoIcon.setEnabled(true);
                } else {
                    nextInfoIcon.setEnabled(false);
                }
            }
        });

        // 性别生日选择
        genderBirthPicker.setListener(new GenderBirthDialog.GenderBirthListener() {
            @Override
            public void onGenderSelected(String gender) {
                genderText.setHint("");
                genderText.setText(gender);
                // Any gender text other than 女 maps to "0", so the code can only ever be "0" or
                // "1".
                if (CommonUtils.isSameString("女", gender)) {
                    genderCode = "1";
                } else {
                    genderCode = "0";
                }
            }

            @Override
            public void onBirthSelected(String birth) {
                birthText.setHint("");
                birthText.setText(birth);
                // The picker's text is stored as-is and sent unchanged as the birth date at
                // registration.
                birthDate = birth;
            }
        });

        // 登录回调
        registerHelper.setView(new LoginPresenter.AuthCallback() {
            @Override
            public void onLoginSuccess() {
                dismissLoading();
                // Both login and register success take the same exit to the home screen.
                finishToHome();
            }

            @Override
            public void onLoginError(String error) {
                dismissLoading();
                CommonUtils.showTitleToast(activity, com.layout.book.R.drawable.jiesuoshibai, error, null, 14);
            }

            @Override
            public void onRegisterSuccess() {
                dismissLoading();
                finishToHome();
            }

            @Override
            public void onRegisterError(String error) {
                dismissLoading();
                CommonUtils.showTitleToast(activity, com.layout.book.R.drawable.jiesuoshibai, error, null, 14);
            }
        });

        // 验证码回调
        verifyManager.setVerifyListener(new VerifyCodeManager.VerifyListener() {
            @Override
            public void onVerifySuccess() {
                // 验证成功，登录或者注册
                onCodeVerified();
            }

            @Override
            public void onVerifyError(String error) {
                // 验证失败
                dismissLoading();
                // A wrong code clears the boxes so the user can type a new one without deleting
                // the old digits.
                vcInput.getText().clear();
                CommonUtils.showTitleToast(activity, com.layout.book.R.drawable.jiesuoshibai, error, null, 14);
            }
        });

        // Results, successful ones included, arrive through onSendResult with a code, so
        // onSendCodeResult decides whether the code was sent.
        verifyManager.setSendListener(new VerifyCodeManager.SendCodeListener() {
            @Override
            public void onSendResult(int errorCode, String error) {
                dismissLoading();
                onSendCodeResult(errorCode, error);
            }

            @Override
            public void onSendFailure(String error) {
                dismissLoading();
                CommonUtils.showTitleToast(activity, com.layout.book.R.drawable.jiesuoshibai, error, null, 14);

            }
        });

        // 登出回调
        accountManager.setSuccessListener(new LogoutManager.SuccessListener() {

        });
        accountManager.setErrorListener(new LogoutManager.ErrorListener() {

        });
    }

    /**
     * 验证成功
     */
    private void onCodeVerified() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (infoType) {
                    // Phone registration falls through to the WeChat case: both hide the keyboard
                    // and go on to the password step.
                    case 0:
                        // 注册阶段：跳转到设置密码界面
                    case 1:
                        dismissLoading();
                        KeyboardUtils.hideKeyboard(vcInput, activity);
                        showStep(2);
                        break;
                    case 2:
                        // 登录阶段：验证码登录
                        showLoading("验证完成，登录中...");
                        registerHelper.loginWithCode(phoneNumber);
                        break;
                }
                // On every path, a verified code stops the resend timer and clears the code boxes
                // so they are empty if the user comes back.
                stopResendCountdown();
                vcInput.getText().clear();
            }
        });
    }

    /**
     * 发送验证码反馈
     */
    private void onSendCodeResult(final int errorCode, final String error) {
        switch (infoType) {
            case 0:
                // Registration accepts 2000 or 7001 as a go-ahead; any other code shows the server
                // message and the user stays on the current step.
                if (errorCode != 2000 && errorCode != 7001) {
                    CommonUtils.showTitleToast(activity, com.layout.book.R.drawable.jiesuoshibai, error, null, 14);
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 发送验证码成功：进入输入验证码步骤
                        if (errorCode == 7001) {
                            CommonUtils.showTitleToast(activity, com.layout.book.R.drawable.jiesuoshibai, error, null, 14);
                        } else {
                            CommonUtils.showTitleToast(activity, 0, "验证码已发送", null, 14);
                        }
                        authPhoneText.setText(phoneNumber);
                        showStep(1);
                        startResendCountdown();
                    }
                });
                break;
            case 1:
                if (errorCode != 2000 && errorCode != 7001) {
                    CommonUtils.showTitleToast(activity, com.layout.book.R.drawable.jiesuoshibai, error, null, 14);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 发送验证码成功：进入输入验证码步骤
                        if (errorCode == 7001) {
                            CommonUtils.showTitleToast(activity, com.layout.book.R.drawable.jiesuoshibai, error, null, 14);
                        } else {
                            CommonUtils.showTitleToast(activity, 0, "验证码已发送", null, 14);
                        }
                        authPhoneText.setText(phoneNumber);
                        showStep(1);
                        startResendCountdown();
                    }
                });
                break;
            case 2:
                // Login expects 2100 instead of 2000 as its success code; 7001 is handled the same
                // way as in the registration cases.
                if (errorCode != 2100 && errorCode != 7001) {
                    CommonUtils.showTitleToast(activity, com.layout.book.R.drawable.jiesuoshibai, error, null, 14);
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 发送验证码成功：进入输入验证码步骤
                        if (errorCode == 7001) {
                            CommonUtils.showTitleToast(activity, com.layout.book.R.drawable.jiesuoshibai, error, null, 14);
                        } else {
                            CommonUtils.showTitleToast(activity, 0, "验证码已发送", null, 14);
                        }
                        authPhoneText.setText(phoneNumber);
                        showStep(1);
                        startResendCountdown();
                    }
                });
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (CommonUtils.isRapidClickA(500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_login_close:
                // 关闭当前
                finishWithResult(0);
                break;
            case R.id.iv_next_auth:
                sendPhoneCode();
                break;
            case R.id.iv_back_phone:
                showStep(0);
                stopResendCountdown();
                vcInput.getText().clear();
                break;
            case R.id.tv_send_vc_again:
                // 重新发送验证码
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This reuses the phone number and type from the first send, so editing
                        // the phone field afterwards does not change where the code goes.
                        verifyManager.sendVerifyCode(phoneNumber, verifyType);
                        startResendCountdown();
                    }
                });
                break;
            case R.id.iv_back_auth:
                showStep(0);
                passwordInput.getText().clear();
                break;
            case R.id.iv_back_password:
            // Back from the profile step and the hidden code-step next button both land on the
            // password step and clear any leftover code.
            case R.id.iv_next_password:
                // 回到密码界面
                showStep(2);
                if (vcInput != null) {
                    vcInput.getText().clear();
                }
                break;
            case R.id.iv_clear_password:
                passwordInput.getText().clear();
                break;
            case R.id.iv_password_visible:
                // 密码显示-注册
                boolean isVisible = passwordVisibleIcon.isSelected();
                if (isVisible) {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordVisibleIcon.setSelected(!isVisible);
                Editable etable = passwordInput.getText();
                if (!TextUtils.isEmpty(etable)) {
                    // The caret is moved to the end, because changing the transformation method
                    // would otherwise leave it at the start of the text.
                    passwordInput.setSelection(etable.length());
                }
                break;
            case R.id.iv_next_info:
                // 密码到设置昵称：微信设置不完善
                password = passwordInput.getText().toString();
                KeyboardUtils.hideKeyboard(passwordInput, activity);
                // WeChat registration already has its nickname, gender and avatar, so it registers
                // straight away instead of showing the profile step.
                if (infoType == 1) {
                    submitRegister();
                    return;
                }
                showStep(3);
                break;
            case R.id.ll_input_gender:
                // 设置性别
                nicknameContainer.requestFocus();
                // The dialog is preset with the currently shown value; before any choice that
                // value is the empty text, because the prompt is set as a hint.
                genderBirthPicker.setGender(genderText.getText().toString());
                genderBirthPicker.setGenderMode(true);
                genderBirthPicker.showDialog();
                break;
            case R.id.ll_input_birth:
                // 设置生日
                nicknameContainer.requestFocus();
                genderBirthPicker.setBirthday(birthText.getText().toString());
                genderBirthPicker.setGenderMode(false);
                genderBirthPicker.showDialog();
                break;
            case R.id.tv_skip_info:
            // Skip and done submit the same way; skipping still sends whatever nickname text was
            // typed and the current gender and birth defaults.
            case R.id.iv_next_done:
                // 完成-注册
                String strNick = nicknameInput.getText().toString();
                if (TextUtils.isEmpty(strNick)) {
                    nickname = "";
                } else {
                    nickname = strNick;
                }
                submitRegister();
                break;
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        if (registerHelper != null) {
            showLoading("正在注册中...");
            // For phone registration, openId and headImg are still empty strings here. For WeChat
            // they hold the intent's values, with missing ones turned into empty strings.
            registerHelper.register(phoneNumber, password, nickname, genderCode, birthDate, openId, headImg);
        }
    }

    /**
     * 发送验证码
     */
    private void sendPhoneCode() {
        // The number is read once here and kept in phoneNumber for every later request in this
        // session.
        phoneNumber = phoneInput.getText().toString();
        // 发送验证码类型：1登录，2注册
        if (infoType == 2) {
            verifyType = "1";
        } else {
            //手机注册0、微信注册1，手机号登录2
            verifyType = "2";
        }
        // The loading dialog is dismissed in either of the send listener's callbacks.
        showLoading("手机号校验中...");
        verifyManager.sendVerifyCode(phoneNumber, verifyType);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(phoneInput, activity);
            }
        });
    }

    /**
     * 开始重新发送倒计时
     */
    private void startResendCountdown() {

        // A running countdown is cancelled first, so only one timer ever updates the resend text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            resendVcText.setEnabled(false);
            resendVcText.setText("重新发送");
        }

        // Ninety seconds with one-second ticks. onTick2 shows the remaining whole seconds; for
        // example, 45000 ms left gives "(45s)".
        countDownTimer = new CountDownHelper(90 * 1000L, 1000L);
        countDownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onCountDownStart() {
                resendVcText.setEnabled(false);
                resendVcText.setText("重新发送");
            }

            @Override
            public void onTick2(long until) {
                resendVcText.setText("(" + String.valueOf(until / 1000) + "s)");
            }

            @Override
            public void onFinish2() {
                // When the countdown ends, the resend button becomes tappable again.
                resendVcText.setEnabled(true);
                resendVcText.setText("重新发送");
            }
        });
        countDownTimer.start();
    }

    /**
     * 停止倒计时
     */
    private void stopResendCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            // Stopping early re-enables resend right away, unlike starting, which leaves it
            // disabled until onFinish2.
            resendVcText.setEnabled(true);
            resendVcText.setText("重新发送");
        }
    }


    /**
     * 完成登录
     * 关闭到home
     */
    private void finishToHome() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(phoneInput, activity);
                // Opens the main screen with clear-top, then removes LoginNewActivity from the
                // activity manager before this screen finishes, so back does not return to the
                // login screens.
                IntentLauncher.openMainClearTop(activity, "SetLoginInfo");
                BaseActManager.getAppManager().removeOnekey(LoginNewActivity.class);

                finishWithResult(0);
            }
        });
    }

    /**
     * 设置结束返回内容
     */
    private void finishWithResult(int resultCode) {
        // setResult is called only for a non-zero code; passing 0 leaves whatever result was
        // already set.
        if (resultCode != 0) {
            setResult(resultCode);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // The timer is released so its listener, which holds the resend view, does not keep
            // ticking after the activity is gone.
            countDownTimer.release();
            countDownTimer = null;
        }

        if (genderBirthPicker != null) {
            // A dialog still on screen is dismissed before the reference is dropped, so it does
            // not outlive this activity's window.
            if (genderBirthPicker.isShowing()) {
                genderBirthPicker.dismiss();
            }
            genderBirthPicker = null;
        }
    }

    @Override
    public int getLayoutId() {
        // Supplies this screen's layout; every view ID looked up in initViews must exist in it.
        return R.layout.activity_set_login_info;
    }
}
