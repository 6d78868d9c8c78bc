/*
 * An account-security screen serves one of four modes chosen by the "changeType" extra: 0 binds a
 * new phone, 1 sets a new password, 2 changes the ID, and 3 only shows a panel saying the ID
 * cannot be changed. initParams reads the mode, initViews finds the views and creates the two
 * helper objects, initListeners attaches text watchers and callbacks, and initData calls
 * applyChangeType to shape the layout. Text watchers copy each input into the String fields.
 * Submitting validates those fields and asks VerifyCodeManager to check the SMS code. A successful
 * check hands off to AccountSecurityUpdater, whose listeners close the screen.
 */
package com.talvalio.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.CountDownHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.manager_common.VerifyCodeManager;
import com.talvalio.setting.model.AccountSecurityUpdater;
import com.galmemex.sdmarimba.R;

//账号安全--手机绑定、设置新密码、修改ID
public class SettingChangeActivity extends BaseNActivity implements View.OnClickListener {

    /**
     * Holds the activity itself, so the anonymous callbacks below can pass a Context to toasts.
     */
    private Context context;

    private LinearLayout activityRoot;
    private LinearLayout titleRoot;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    //内容信息
    private LinearLayout contentLayout;
    private EditText oldPhoneEdit;
    private View topView;
    private EditText phoneEdit;          //手机号码信息
    private EditText smsCodeEdit;        //验证码信息
    private TextView smsButton;          //获取验证码按钮

    private EditText newPasswordEdit;       //新的密码输入框
    private LinearLayout newIdLayout;
    private EditText newIdEdit;         //新ID输入框
    private TextView confirmButton;
    private RelativeLayout cannotReviseLayout;
    private LinearLayout helpLayout;

    /**
     * Pixel heights for topView: the small gap is used in mode 0 under the visible old-phone row,
     * and the large gap in modes 1 and 2 where that row is hidden.
     */
    private int topMarginSmall;
    private int topMarginLarge;

    /**
     * 0 is phone binding, 1 is the new password, 2 is an ID change and 3 means the ID cannot be
     * changed; it stays 0 when the extra is absent.
     */
    private int changeType; //修改的内容类型
    private AccountSecurityUpdater settingModel;
    VerifyCodeManager verifyCodeManager;
    /**
     * oldPhone is set once in applyChangeType. The other four strings are kept in step by the text
     * watchers and read by updateSmsButtonState, requestSmsCode, submitChange and the verify
     * callback.
     */
    String oldPhone;    //旧手机号
    String newPhone;    //新手机号
    String smsCode;     //验证码
    String newPassword; //新密码
    String newId;       //新ID

    /**
     * The countdown currently running, if any; startSmsCountdown replaces it with a fresh instance
     * each time.
     */
    CountDownHelper smsTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_change;
    }

    @Override
    public View createContentView() {
        // Returns null; the content comes from the layout id above.
        return null;
    }

    @Override
    public void initParams() {
        context = this;
        // Converts 17 dp and 30 dp to pixels for the current screen density.
        topMarginSmall = DensityUtil.dp2px(this, 17.0F);
        topMarginLarge = DensityUtil.dp2px(this, 30.0F);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves 0, so the screen falls back to phone binding.
            changeType = intent.getIntExtra("changeType", 0);
        }
    }

    @Override
    public void initViews() {
        //实例化
        settingModel = new AccountSecurityUpdater();
        // Both objects must exist before initListeners registers callbacks on them, or those calls
        // would hit null fields.
        verifyCodeManager = new VerifyCodeManager();

        //基本布局
        activityRoot = (LinearLayout) findViewById(R.id.activity_setting_change);
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);                  //左边图标
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);                   //左边文字
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);                //右边图标
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);                 //右边文字
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);                 //中间标题

        //内容信息
        contentLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_content);
        oldPhoneEdit = (EditText) findViewById(R.id.et_old_phone);
        topView = (View) findViewById(R.id.v_top);
        phoneEdit = (EditText) findViewById(com.layout.login.R.id.et_sms_phone);             //手机号
        smsCodeEdit = (EditText) findViewById(com.layout.login.R.id.et_sms_passdword);       //验证码
        smsButton = (TextView) findViewById(com.layout.login.R.id.tv_get_sms);               //获取验证码按钮
        // Starts disabled; the phone watcher enables it once newPhone is non-empty.
        smsButton.setEnabled(false);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_pass);
        newIdLayout = (LinearLayout) findViewById(R.id.ll_new_id);
        newIdEdit = (EditText) findViewById(R.id.et_new_id);
        confirmButton = (TextView) findViewById(R.id.tv_do);                 //执行按钮
        cannotReviseLayout = (RelativeLayout) findViewById(R.id.rl_cannot_revise_id);
        helpLayout = (LinearLayout) findViewById(R.id.ll_help);

        //默认是修改内容
        contentLayout.setVisibility(View.VISIBLE);
        cannotReviseLayout.setVisibility(View.GONE);
        // Sets an empty title; applyChangeType fills in the real one later.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou, titleText, "", rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);
    }

    /**
     * Switches visibility, margins, button text and title on changeType. A value outside 0 to 3
     * leaves the default content layout and an empty title.
     */
    private void applyChangeType() {
        String title = "";
        switch (changeType) {
            case 0:  //手机号绑定
                title = "手机绑定";
                oldPhoneEdit.setVisibility(View.VISIBLE);
                CommonUtils.setLinearSize(topView, -1, topMarginSmall);
                newPasswordEdit.setVisibility(View.GONE);
                newIdLayout.setVisibility(View.GONE);
                confirmButton.setText("绑定");

                // The stored phone, or an empty string when none is saved, is shown after a fixed
                // label prefix in a read-only field.
                String phone = UserPrefs.getInstance().getPhone();
                if (TextUtils.isEmpty(phone)) {
                    phone = "";
                }
                oldPhoneEdit.setText("旧手机号：" + phone);
                oldPhoneEdit.setFocusable(false);
                oldPhoneEdit.setClickable(false);
                phoneEdit.setHint("请输入新手机号码，暂时只支持中国大陆");
                phoneEdit.setFocusable(true);
                phoneEdit.setClickable(true);
                // Recovers the number by cutting the label prefix off the field text. For example,
                // a stored "12345" makes the text prefix+"12345", and the substring gives "12345".
                // With no stored phone the text is only the prefix, so oldPhone becomes "", and
                // submitChange then rejects mode 0.
                oldPhone = oldPhoneEdit.getText().toString();
                if (!TextUtils.isEmpty(oldPhone)) {
                    if (oldPhone.length() > "旧手机号：".length()) {
                        oldPhone = oldPhone.substring("旧手机号：".length(), oldPhone.length());
                    } else {
                        oldPhone = "";
                    }
                }
                break;
            case 1:  //密码设置修改
                title = "设置新密码";
                oldPhoneEdit.setVisibility(View.GONE);
                CommonUtils.setLinearSize(topView, -1, topMarginLarge);
                //手机号设置
                String phone1 = UserPrefs.getInstance().getPhone();
                if (!TextUtils.isEmpty(phone1)) {
                    phoneEdit.setText(phone1);
                    phoneEdit.setFocusable(false);
                    phoneEdit.setClickable(false);
                } else {
                    phoneEdit.setFocusable(true);
                    phoneEdit.setClickable(true);
                }
                newPasswordEdit.setVisibility(View.VISIBLE);
                newIdLayout.setVisibility(View.GONE);
                confirmButton.setText("修改");
                break;
            case 2:  //ID修改
                title = "修改ID";
                oldPhoneEdit.setVisibility(View.GONE);
                CommonUtils.setLinearSize(topView, -1, topMarginLarge);
                //手机号设置
                String phone2 = UserPrefs.getInstance().getPhone();
                if (!TextUtils.isEmpty(phone2)) {
                    phoneEdit.setText(phone2);
                    phoneEdit.setFocusable(false);
                    phoneEdit.setClickable(false);
                } else {
                    phoneEdit.setFocusable(true);
                    phoneEdit.setClickable(true);
                }
                newPasswordEdit.setVisibility(View.GONE);
                newIdLayout.setVisibility(View.VISIBLE);
                confirmButton.setText("修改");
                break;
            case 3:  //ID不可修改
                title = "修改ID";
                // Mode 3 hides the whole input area and shows only the cannot-revise panel.
                contentLayout.setVisibility(View.GONE);
                cannotReviseLayout.setVisibility(View.VISIBLE);
                break;
        }
        // onDestroy reads this title text back to decide which update to report.
        titleText.setText(title);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        //记录手机号
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    newPhone = editable.toString();
                } else {
                    newPhone = "";
                }
                updateSmsButtonState();
            }
        });
        //验证码改变监听
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    smsCode = editable.toString();
                } else {
                    smsCode = "";
                }
            }
        });
        //密码改变监听
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    newPassword = editable.toString();
                } else {
                    newPassword = "";
                }
            }
        });
        //新ID
        newIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    newId = editable.toString();
                } else {
                    newId = "";
                }
            }
        });
        //验证码发送回调
        verifyCodeManager.setSendListener(new VerifyCodeManager.SendCodeListener() {
            @Override
            public void onSendResult(int errorCode, String msg) {
                dismissLoading();
                if (changeType == 0) {
                    if (errorCode == 2000) {
                        CommonUtils.showTitleToast(context, 0, "验证码已发送", null, 14);
                        //计时
                        startSmsCountdown();
                    } else {
                        ToastUtil.showError(msg);
                    }
                } else {
                    if (errorCode == 2100) {
                        CommonUtils.showTitleToast(context, 0, "验证码已发送", null, 14);
                        //计时
                        startSmsCountdown();
                    } else {
                        ToastUtil.showError(msg);
                    }
                }
            }

            @Override
            public void onSendFailure(String msg) {
                dismissLoading();
                ToastUtil.showError(msg);
            }
        });
        //验证回调
        verifyCodeManager.setVerifyListener(new VerifyCodeManager.VerifyListener() {
            @Override
            public void onVerifySuccess() {
                switch (changeType) {
                    case 0:  //手机号绑定
                        settingModel.updatePhone(oldPhone, newPhone);
                        break;
                    case 1:  //密码设置修改
                        settingModel.updatePassword(newPassword);
                        break;
                    case 2:  //ID修改，服务器没有对应接口
                        dismissLoading();
                        break;
                }
                // With a non-empty phone and the button disabled by a countdown, this cancels the
                // countdown and allows a new code to be requested at once.
                updateSmsButtonState();
            }
            @Override
            public void onVerifyError(final String msg) {
                // Runs the toast and view changes through runOnUiThread, so they happen on the
                // main thread whichever thread reports the error.
                SettingChangeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showError(msg);
                        dismissLoading();
                        updateSmsButtonState();
                    }
                });
            }
        });
        //手机号修改回调
        settingModel.setPhoneListener(new AccountSecurityUpdater.PhoneUpdateListener() {
            @Override
            public void onSuccess() {
                UserPrefs.getInstance().setPhone(newPhone);
                ToastUtil.showSuccess("手机绑定成功！");
                finish();
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                ToastUtil.showError(msg);
            }
        });
        //密码修改回调
        settingModel.setPasswordListener(new AccountSecurityUpdater.PasswordUpdateListener() {
            @Override
            public void onSuccess() {
                ToastUtil.showSuccess("密码修改成功！");
                finish();
            }
            @Override
            public void onFailure(String msg) {
                dismissLoading();
                ToastUtil.showError(msg);
            }
        });
    }

    /**
     * An empty phone disables the SMS button. A non-empty phone re-enables it if it was disabled.
     * Both paths go through resetSmsCountdown, so a running countdown is cancelled and the label is
     * reset.
     */
    private void updateSmsButtonState() {
        if (TextUtils.isEmpty(newPhone)) {
            resetSmsCountdown();
            smsButton.setEnabled(false);
        } else {
            // The countdown disables the button, so editing a non-empty number during a countdown
            // resets it. When the button is already enabled, further edits change nothing.
            if (!smsButton.isEnabled()) {
                resetSmsCountdown();
                smsButton.setEnabled(true);
            }
        }
    }

    private void startSmsCountdown() {
        //移除倒计时
        resetSmsCountdown();
        // Runs 90 000 ms with a tick every 1000 ms. The label shows whole seconds by integer
        // division, so 45 500 ms left displays 45.
        smsTimer = new CountDownHelper(90 * 1000, 1000);
        smsTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onCountDownStart() {
                if (smsButton != null && smsButton.isEnabled()) {
                    smsButton.setEnabled(false);
                }
            }
            @Override
            public void onTick2(long millisUntilFinished) {
                if (smsButton != null) {
                    smsButton.setText(millisUntilFinished / 1000 + "秒后重发");
                }
            }
            @Override
            public void onFinish2() {
                // Restores the label and enables the button only if it is still disabled, so the
                // button is not touched a second time when updateSmsButtonState already re-enabled
                // it.
                if (smsButton != null && !smsButton.isEnabled()) {
                    smsButton.setText("获取验证码");
                    smsButton.setEnabled(true);
                }
            }
        });
        smsTimer.start();
    }

    /**
     * Cancels the timer but keeps the object and does not change the enabled state; callers set
     * that themselves.
     */
    public void resetSmsCountdown() {
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        if (smsButton != null) {
            smsButton.setText("获取验证码");
        }
    }

    //取消验证码计时
    public void cancelSmsTimer() {
        // Called from onDestroy; it uses release rather than the cancel used by resetSmsCountdown.
        if (smsTimer != null) {
            smsTimer.release();  //释放
        }
    }

    @Override
    public void initData() {
        applyChangeType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                // Ignores back taps that come within 500 ms of the previous one.
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
            case com.layout.login.R.id.tv_get_sms:
                // An empty phone stops the request with a warning before any loading is shown.
                if (TextUtils.isEmpty(newPhone)) {
                    ToastUtil.showWarning("手机号码不能为空");
                    return;
                }
                requestSmsCode();
                break;
            case R.id.tv_do:  //提交
                submitChange();
                break;
        }
    }

    //发送验证码
    private void requestSmsCode() {
        // Sends type "2" for phone binding and "1" for every other mode, including the default for
        // modes 2 and 3.
        String type = "1";
        switch (changeType) {
            case 0:
                type = "2";
                break;
            case 1:
                type = "1";
                break;
        }
        showLoading("手机号校验中...");
        verifyCodeManager.sendVerifyCode(newPhone, type);
    }

    //提交修改
    private void submitChange() {
        // Checks run in order, and the first failure shows a warning and returns. Only a fully
        // valid form shows loading and verifies the code, and the actual update happens later in
        // onVerifySuccess. Mode 3 has no branch, so nothing happens.
        switch (changeType) {
            case 0:
                if (TextUtils.isEmpty(oldPhone)) {
                    ToastUtil.showWarning("旧手机号码为空！");
                    return;
                }
                if (TextUtils.isEmpty(newPhone)) {
                    ToastUtil.showWarning("新手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {  //验证码不能为空
                    ToastUtil.showWarning("验证码不能为空");
                    return;
                }
                showLoading("绑定中...");
                verifyCodeManager.verifyCode(newPhone, smsCode);
                break;
            case 1:
                if (TextUtils.isEmpty(newPhone)) {
                    ToastUtil.showWarning("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {  //验证码不能为空
                    ToastUtil.showWarning("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) { //新密码不能为空
                    ToastUtil.showWarning("新密码不能为空");
                    return;
                }
                // Only the minimum length is checked: "abc12" with 5 characters is rejected and
                // "abc123" with 6 passes.
                if (newPassword.length() < 6) {
                    ToastUtil.showWarning("请输入6-20位的数字、字母（区分大、小写）和符号所组成的密码");
                    return;
                }
                showLoading("修改中...");
                verifyCodeManager.verifyCode(newPhone, smsCode);
                break;
            case 2:
                if (TextUtils.isEmpty(newPhone)) {
                    ToastUtil.showWarning("手机号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {  //验证码不能为空
                    ToastUtil.showWarning("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(newId)) { //新ID不能为空
                    ToastUtil.showWarning("新的ID不能为空");
                    return;
                }
                showLoading("修改中...");
                verifyCodeManager.verifyCode(newPhone, smsCode);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the countdown before the activity is torn down, so no tick reaches a destroyed
        // view.
        cancelSmsTimer();
        if (settingModel != null) {
            // The report is chosen by matching the title text, so these strings must stay
            // identical to the titles set in applyChangeType. The ID modes report nothing.
            String text = titleText.getText().toString();
            if (CommonUtils.isSameString(text, "手机绑定")) {
                settingModel.reportPhoneUpdated();
            } else if (CommonUtils.isSameString(text, "设置新密码")) {
                settingModel.reportPasswordUpdated();
            }
        }
        super.onDestroy();
    }

}
