/*
 * Login screen that reads a phone number and password, checks that neither is empty, shows a
 * loading dialog and passes both to LoginPresenter. The presenter reports back through the
 * AuthCallback set in initListeners. On success the dialog closes, the main screen opens and this
 * activity finishes; on error the message is shown as a toast. The other buttons start WeChat
 * login or open the set-login-info screen. initListeners uses the presenter and views assigned in
 * initViews, so those must be set first.
 */
package com.talvalio.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.WeChatShareUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.ClearEditText;
import com.talvalio.IntentLauncher;
import com.talvalio.login.auth.LoginPresenter;
import com.layout.login.R;

public class LoginNewActivity extends BaseNActivity implements View.OnClickListener{

    /**
     * Holds this activity itself, used as the Context for IntentLauncher and WeChatShareUtils
     * calls.
     */
    private Context context;
    //登录请求
    private LoginPresenter presenter;
    //背景
    private ImageView bgImageView;
    //logo
    private ImageView logoImageView;
    //输入框
    private ClearEditText phoneEdit;
    private ClearEditText passwordEdit;
    //忘记密码
    private TextView forgetPasswordView;
    //登入按钮
    private TextView loginView;
    //注册按钮
    private TextView registerView;
    //微信登入
    private ImageView wechatLoginView;

    @Override
    public void initParams() {
        context = this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        //登录请求
        presenter = new LoginPresenter();
        //背景
        bgImageView = (ImageView)findViewById(R.id.iv_bg);
        //logo
        logoImageView = (ImageView)findViewById(R.id.iv_app_logo);
        //输入框
        phoneEdit = findViewById(R.id.et_phone_num);
        passwordEdit = findViewById(R.id.et_password_num);
        //忘记密码
        forgetPasswordView = findViewById(R.id.tv_forget_password);
        //登入按钮
        loginView = (TextView)findViewById(R.id.tv_to_login);
        //注册按钮
        registerView = (TextView)findViewById(R.id.tv_to_register);
        wechatLoginView = (ImageView)findViewById(R.id.iv_login_wechat);
        // The app name comes from the book module's resources, not this login module's R, giving a
        // label such as 注册 <app name> 账户.
        String registerTips = "注册 " + getString(com.layout.book.R.string.app_name) + " 账户";
        registerView.setText(registerTips);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        loginView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);

        presenter.setView(new LoginPresenter.AuthCallback() {
            @Override
            public void onRegisterSuccess() {

            }

            @Override
            public void onLoginSuccess() {
                //设置登入信息
                dismissLoading();
                // Opens the main screen, then finishes through finishWithResult(0), which sets no
                // result code.
                IntentLauncher.openMain(LoginNewActivity.this.context, "SetLoginInfo", 0);
                finishWithResult(0);
            }

            @Override
            public void onRegisterError(String msg) {
                
            }

            @Override
            public void onLoginError(String msg) {
                dismissLoading();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 结束时的统一处理方案
     */
    public void finishWithResult(int typeId) {
        // A non-zero typeId sets result code 200 before finishing; both callers in this class pass
        // 0, so no result is set.
        if (typeId != 0) {
            setResult(200);
        }
        finish();
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finishWithResult(0), and returning true stops the default back
        // handling from also running.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithResult(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按键处理
     */
    @Override
    public void onClick(View v) {
        // When isRapidClickA(500) returns true, the click is ignored before any branch runs.
        if(CommonUtils.isRapidClickA(500))
            return;
        int id = v.getId();
        if (id == R.id.iv_login_wechat) {
            //调取微信
            WeChatShareUtils.getInstance(this.context).loginWeChat("loginWX");
        } else if (id == R.id.tv_forget_password) {
            // Forget-password and register open the same screen with the same tag and 113; only
            // the last argument differs, 2 here and 0 for register.
            IntentLauncher.openSetLoginInfo(this.context, "loginNew", 113, 2);
        } else if (id == R.id.tv_to_register) {
            IntentLauncher.openSetLoginInfo(this.context, "loginNew", 113, 0);
        } else if (id == R.id.tv_to_login) {
            //验证账号
            String loginPhone = phoneEdit.getText().toString();
            // Fields are checked in order: if both are empty, only the phone prompt appears and
            // the password is never read.
            if (TextUtils.isEmpty(loginPhone)) {
                ToastUtil.show("请输入手机号");
                return;
            }
            String loginPwd = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(loginPwd)) {
                ToastUtil.show("请输入密码");
                return;
            }
            // The dialog stays up until the presenter calls onLoginSuccess or onLoginError, and
            // both of them dismiss it.
            showLoading("登录中...");
            presenter.loginWithPassword(loginPhone, loginPwd);
        }
    }
}
