/*
 * Settings screen that sends each row tap to another page, toggles two data switches, logs out,
 * and binds or unbinds WeChat. It overrides the base activity's hooks. initParams stores the
 * context. initViews finds the views, creates the LogoutManager and reads the mobile-data
 * preference. initListeners routes every clickable view to onClick and registers the WeChat-unbind
 * listener on that manager, so it needs initViews to have run first. onStart fills in the phone
 * number, and onResume refreshes the WeChat label from UserPrefs, so changes made on other pages
 * show on return. Every case in onClick is gated by isRapidClickA(500).
 */
package com.talvalio.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.WeChatShareUtils;
import com.dorlelor.views.view_dialog.CommonDialog;
import com.talvalio.BaseApplication;
import com.talvalio.IntentLauncher;
import com.talvalio.manager_common.LogoutManager;
import com.live.sdk.bridge.LiveSdkHelper;
import com.galmemex.sdmarimba.R;

/**
 * function: 设置界面
 */
public class SettingActivity extends BaseNActivity implements View.OnClickListener{

    private ImageView wifiSwitch;//仅wifi
    private ImageView mobileDataSwitch;//流量开关
    private RelativeLayout msgCueLayout;//消息提醒
    private RelativeLayout blacklistLayout;//黑名单管理
    private RelativeLayout bindPhoneLayout;//绑定手机
    private RelativeLayout resetPasswordLayout;//重置密码
    private RelativeLayout resetIdLayout;//重置id
    private RelativeLayout clearCacheLayout;//清理缓存
    private TextView cacheNumText;
    private RelativeLayout helpLayout;//帮助
    private RelativeLayout statementLayout;//免责声明
    private TextView generalText;
    private RelativeLayout aboutLayout;//关于我们
    private TextView exitText;//退出登录
    private RelativeLayout campusHeadAuthLayout, bindWxLayout;
    private TextView phoneNumText, idNumText, wxStatusText;

    private LinearLayout rootLayout;//总的根布局
    /**
     * Starts true each time the screen is created and is kept only in this field and the switch's
     * selected state. Unlike mobileDataEnabled, it is never written to UserPrefs.
     */
    private boolean wifiEnabled = true;
    /**
     * Mirrors UserPrefs' net-check value: it is read in initViews and written back on every
     * toggle.
     */
    private boolean mobileDataEnabled;

    /**
     * This activity itself, used as the context for the toasts shown in the unbind callbacks.
     */
    private Context context;
    /**
     * Used on this screen only for WeChat unbinding, through unbindWx and its listener.
     */
    private LogoutManager accountManager;

    private RelativeLayout titleLayout;
    private LinearLayout titleRootLayout;
    private View statusBarView;
    private ImageView leftImage;
    private TextView leftText;
    private ImageView rightImage;
    private TextView rightText;
    private TextView titleText;

    @Override
    public void initParams() {
        this.context = this;
    }

    @Override
    public void initViews() {
        // Must exist before initListeners calls setUnbindWxListener on it.
        accountManager = new LogoutManager();

        rootLayout = (LinearLayout) findViewById(R.id.activity_setting);
        // Title bar views come from the shared layout module's R class, not this app's R.
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftImage = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightImage = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        wifiSwitch = (ImageView) findViewById(R.id.switch_wifi);//仅wifi
        mobileDataSwitch = (ImageView) findViewById(R.id.switch_liuliang);;//流量开关
        msgCueLayout = (RelativeLayout) findViewById(R.id.rl_msg_cue);; //消息提醒
        blacklistLayout = (RelativeLayout) findViewById(R.id.rl_blacklist_manager);; //黑名单管理
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_bind_phone);//绑定手机
        phoneNumText = (TextView) findViewById(R.id.tv_phone_num);
        resetPasswordLayout = (RelativeLayout) findViewById(R.id.rl_reset_password);//重置密码
        resetIdLayout = (RelativeLayout) findViewById(R.id.rl_reset_id);//重置id
        idNumText = (TextView) findViewById(R.id.tv_id_num);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);//清理缓存
        cacheNumText = (TextView) findViewById(R.id.tv_cache_num);
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);//帮助
        statementLayout = (RelativeLayout) findViewById(R.id.rl_statement);//免责声明
        generalText = (TextView) findViewById(R.id.textView);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);//关于我们
        exitText = (TextView) findViewById(R.id.tv_exit);
        campusHeadAuthLayout = findViewById(R.id.rl_campus_head_auth);
        bindWxLayout = findViewById(R.id.rl_bind_wx);
        wxStatusText = findViewById(R.id.tv_wx_status);

        // Sets the back-arrow image and the title "设置". The left and right text and the right
        // image are passed as null or 0.
        UserRoleHelper.setTitleBar(
                leftText, null, leftImage, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "设置", rightText, null,
                rightImage, 0, statusBarView, ScreenSize.statusBarHeight);

        // A selected state of true means the switch is on.
        mobileDataEnabled = UserPrefs.getInstance().isNetCheck();
        wifiSwitch.setSelected(wifiEnabled);
        mobileDataSwitch.setSelected(mobileDataEnabled);

    }

    @Override
    public void initListeners() {
        leftImage.setOnClickListener(this);
        wifiSwitch.setOnClickListener(this);
        mobileDataSwitch.setOnClickListener(this);
        msgCueLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        resetPasswordLayout.setOnClickListener(this);
        resetIdLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        statementLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        exitText.setOnClickListener(this);
        campusHeadAuthLayout.setOnClickListener(this);
        bindWxLayout.setOnClickListener(this);

        // This manager's unbindWx unbinds WeChat. On success the stored open id is cleared
        // and the label refreshed. Both callbacks dismiss the loading indicator shown in
        // showUnbindDialog.
        accountManager.setUnbindWxListener(new LogoutManager.LogoutListener() {
            @Override
            public void onSuccess() {
                dismissLoading();
                // Clearing the open id makes updateWxStatus show "未绑定". The next tap on the WeChat
                // row then starts a WeChat login instead of opening the unbind dialog.
                UserPrefs.getInstance().setWxOpenId("");
                updateWxStatus();
                CommonUtils.showTitleToast(context,com.layout.book.R.drawable.duigou,"解绑成功",null,14);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                // With msg "timeout" the toast reads "解绑失败", a line break, then "timeout". With a
                // null or empty msg it reads only "解绑失败".
                CommonUtils.showTitleToast(context,com.layout.book.R.drawable.jiesuoshibai,"解绑失败" + (!TextUtils.isEmpty(msg) ? "\n" + msg : ""),null,14);
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // 设置电话号码
        String phone = UserPrefs.getInstance().getPhone();
        if (!TextUtils.isEmpty(phone))
            phoneNumText.setText(phone);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshed in onResume so the label updates after the WeChat login flow returns to this
        // screen.
        updateWxStatus();
    }

    private void updateWxStatus()
    {
        // Both a null and an empty open id count as not bound.
        if (TextUtils.isEmpty(UserPrefs.getInstance().getWxOpenId()))
        {
            wxStatusText.setText("未绑定");
        } else
        {
            wxStatusText.setText("已绑定");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public View createContentView()
    {
        return null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case com.layout.book.R.id.iv_left: //标题左按钮
                // The action runs only when isRapidClickA(500) returns false. Every case below
                // uses the same check and argument.
                if (!CommonUtils.isRapidClickA(500))
                {
                    finish();
                }
                break;

            case R.id.tv_exit:
                // Same gate as the other cases, written as an early break.
                if (CommonUtils.isRapidClickA(500))
                {
                    break;
                }

                //退出登录
                UserPrefs.getInstance().clearAll();
                LiveSdkHelper.clearUserInfo();

                // Uses the application context because this activity finishes immediately after.
                IntentLauncher.openSplash(BaseApplication.appContext, "main", "ss");
                this.finish();

                break;

            // The last argument of openSettingChange picks the page: 0 is bind phone, 1 is reset
            // password, 2 is reset ID.
            case R.id.rl_bind_phone://绑定手机号
                if (!CommonUtils.isRapidClickA(500))
                {
                    IntentLauncher.openSettingChange(this, "setting", 0, 0);
                }
                break;

            case R.id.rl_reset_password:    //重置密码
                if (!CommonUtils.isRapidClickA(500))
                {
                    IntentLauncher.openSettingChange(this,
                                     "setting",
                                     0,
                                     1);
                }
                break;

            case R.id.rl_reset_id:  //重置ID
                if (!CommonUtils.isRapidClickA(500))
                {
                    IntentLauncher.openSettingChange(this,
                                     "setting",
                                     0,
                                     2);
                }
                break;

            case R.id.switch_liuliang:  //流量控制
                if (!CommonUtils.isRapidClickA(500))
                {
                    // Written to UserPrefs at once, so the next initViews reads the toggled value
                    // back.
                    mobileDataEnabled = !mobileDataEnabled;
                    mobileDataSwitch.setSelected(mobileDataEnabled);
                    UserPrefs.getInstance().setNetCheck(mobileDataEnabled);
                }
                break;

            case R.id.switch_wifi:  //仅wifi
                if (!CommonUtils.isRapidClickA(500))
                {
                    // Only the field and the view change, so reopening the screen resets this
                    // switch to on.
                    wifiEnabled = !wifiEnabled;
                    wifiSwitch.setSelected(wifiEnabled);
                }
                break;

            case R.id.rl_blacklist_manager: //黑名单管理
                if (!CommonUtils.isRapidClickA(500))
                {
                    IntentLauncher.openBlackListManager(this, "setting", 0);
                }
                break;

            case R.id.rl_msg_cue:  //消息提醒设置
                if (!CommonUtils.isRapidClickA(500))
                {
                    IntentLauncher.openMsgRemindSetting(this, "setting", 0);
                }
                break;

            // The last argument of openSettingFunction picks the page: 0 is clear cache, 1 is help, 2
            // is statement, 3 is about.
            case R.id.rl_clear_cache:
                if (!CommonUtils.isRapidClickA(500))
                {
                    IntentLauncher.openSettingFunction(this, "setting", 0, 0);
                }
                break;

            case R.id.rl_help:  //帮助界面
                if (!CommonUtils.isRapidClickA(500))
                {
                    IntentLauncher.openSettingFunction(this, "setting", 0, 1);
                }
                break;

            case R.id.rl_statement: //免责声明
                if (!CommonUtils.isRapidClickA(500))
                {
                    IntentLauncher.openSettingFunction(this, "setting", 0, 2);
                }
                break;

            case R.id.rl_about: //关于我们
                if (!CommonUtils.isRapidClickA(500))
                {
                    IntentLauncher.openSettingFunction(this, "setting", 0, 3);
                }
                break;

            case R.id.rl_bind_wx:
                if (!CommonUtils.isRapidClickA(500))
                {
                    // No stored open id starts a WeChat login tagged "settingWX", and a stored one
                    // opens the unbind confirmation. The label is updated later by onResume or by
                    // the unbind listener.
                    if (TextUtils.isEmpty(UserPrefs.getInstance().getWxOpenId()))
                        WeChatShareUtils.getInstance(this).loginWeChat("settingWX");
                    else
                        showUnbindDialog();
                }
                break;
            case R.id.rl_campus_head_auth:
                if (!CommonUtils.isRapidClickA(500))
                {
                    // 传false
                    IntentLauncher.openRegisterCampus(this, "setting", 0, false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Confirming shows a loading indicator and calls unbindWx. The listener set in initListeners
     * dismisses it on either result. Cancelling does nothing.
     */
    private void showUnbindDialog()
    {
        CommonDialog.ButtonClickListener listener = new CommonDialog.ButtonClickListener()
        {

            @Override
            public void onSureClick()
            {
                // The loading indicator is shown before the request, and both listener callbacks
                // set in initListeners dismiss it.
                showLoading("解除绑定中...");
                // The result arrives through the listener registered in initListeners, not as a
                // return value.
                accountManager.unbindWx();
            }

            @Override
            public void onCancelClick()
            {
            }
        };

        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelText("取消");
        dialog.setSureText("确定");
        dialog.setTitleText("解除绑定");
        dialog.setContent("确定要解除账号与微信的关联吗？解除后将无法使用微信登录此账号");
        dialog.setButtonClickListener(listener);
        dialog.showSafely();
    }


}
