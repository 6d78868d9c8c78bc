/*
 * Runs the app's main screen: a bottom bar whose first and fourth items stay visible switches
 * between four fragments kept in the FragmentManager by tag, while startup work and server checks
 * run alongside. onPreCreate restores the selected tag and initViews relies on it, then builds the
 * fragments and shows one; initListeners registers result callbacks on the managers that initViews
 * created; initData starts the remote requests. The selected tag lives both in currentFragTag and
 * in the static ScreenSize.mainFragTag, and every switch sets both before calling
 * showSelectedFragment. Manager results come back through those callbacks, which push unread
 * badges and counts into the fragments or show toasts. Scan results return through
 * onActivityResult and are dispatched by the "type" field of their JSON.
 */
package com.talvalio.homepage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.RenderScript;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.base.callback.ViewCallback;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.config.UpdateConfig;
import com.dorlelor.models.QCSchoolModel;
import com.dorlelor.models.QCTvModel;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ConnectivityUtil;
import com.dorlelor.utils.file.LocationHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.dorlelor.views.view_dialog.UpgradeDialog;
import com.talvalio.ApiUrls;
import com.talvalio.BaseApplication;
import com.talvalio.IntentLauncher;
import com.talvalio.classinfo.presenter.TeacherClassPresenter;
import com.talvalio.conversation.repository.ConversationRepository;
import com.talvalio.homepage.fragment.HomeFragment;
import com.talvalio.homepage.fragment.MainThreeFragment;
import com.talvalio.homepage.fragment.MainTwoFragment;
import com.talvalio.homepage.fragment.MineFragment;
import com.talvalio.login.auth.LoginPresenter;
import com.talvalio.malls.ActivityLauncher;
import com.talvalio.manager_common.UserApiManager;
import com.talvalio.services.AppVersionUpdateService;
import com.talvalio.services.jpush.JPushAliasManager;
import com.google.gson.Gson;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibJoinClassQRCode;
import com.melvolor.models.LibUserNoReadNotice;
import com.melvolor.models.LibWXData;
import com.melvolor.models.UserServerLastChat;
import com.melvolor.models.VersionModel;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.live.sdk.bridge.LiveSdkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick handles all tab taps through View.OnClickListener, and ViewCallback supplies the
 * onPageShown, onAction and onEvent entry points further down.
 */
public class MainActivity extends BaseNActivity implements View.OnClickListener, ViewCallback {
    //底部布局的5个横向布局
    private LinearLayout page1Layout;
    private LinearLayout page2Layout;
    private LinearLayout page3Layout;
    private LinearLayout page4Layout;
    private LinearLayout page5Layout;
    //底部布局的图片
    private ImageView page1Icon;
    private ImageView page2Icon;
    private ImageView page3Icon;
    private ImageView page4Icon;
    private ImageView page5Icon;
    //底部布局图标下边的文字
    private TextView page1Text;
    private TextView page2Text;
    private TextView page3Text;
    private TextView page4Text;
    private TextView page5Text;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
     * 0, the first press always takes the toast branch: the current time minus 0 is far above
     * 2000.
     */
    private long lastBackPressTime = 0;
    //Fragment对象
    private HomeFragment fragmentOne;
    private MainTwoFragment fragmentTwo;
    private MainThreeFragment fragmentThree;
    private MineFragment fragmentFour;
    private FragmentManager fragmentManager;
    /**
     * Shared by showFragment and hideFragment, each of which begins a fresh transaction and
     * commits it at once, so this field only ever holds the most recent one.
     */
    private FragmentTransaction transaction;
    /**
     * Tag of the selected tab, saved under "fragTag". showSelectedFragment treats any value other
     * than the first three tags, including null, as the fourth tab.
     */
    private String currentFragTag;
    private Gson gson = new Gson();
    private Context context;
    /**
     * Stops a second version request from starting while one is in flight. Both the success and
     * the error listener reset it.
     */
    private boolean versionChecking;
    private UpgradeDialog updateDialog;
    private String updateMessage;
    /**
     * Value 1 marks a forced update: the dialog's cancel actions then keep it open.
     */
    private int imposedUpdate;
    /**
     * Set when the server reports a different version. onStart shows the dialog again while this
     * is true, and it is cleared only when a non-forced dialog is cancelled.
     */
    private boolean hasUpdate;
    private UserApiManager commonManager;
    private LoginPresenter loginManager;
    private TeacherClassPresenter classInfoManager;
    /**
     * Value of the "showFrag" intent extra, used by initViews when no tag was restored from saved
     * state.
     */
    private String showFragTag;
    /**
     * True only when the saved state held a non-empty "fragTag", so a restored selection wins over
     * the intent extra.
     */
    private boolean savedTagRestored;
    private RenderScript renderScript;
    private ConversationRepository chatManager;

    //私有控件
    private RelativeLayout rootLayout;

    private View bottomBgView;

    private RelativeLayout fragmentContainer;

    private LinearLayout bottomBar;

    @Override
    public void initParams() {
        // Kept as a field so the anonymous callbacks below can pass the activity as their context.
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            showFragTag = intent.getStringExtra("showFrag");
        }
    }

    @Override
    public void initViews() {
        // The anonymous callbacks in initListeners dereference these four objects without null
        // checks, so they must be created here before that registration happens.
        commonManager = new UserApiManager();
        loginManager = new LoginPresenter();
        classInfoManager = new TeacherClassPresenter();
        chatManager = new ConversationRepository();
        rootLayout = (RelativeLayout) findViewById(R.id.activity_main);
        bottomBgView = findViewById(R.id.v_bg_btm_am);
        fragmentContainer = (RelativeLayout) findViewById(R.id.rl_fragment_am);
        bottomBar = (LinearLayout) findViewById(R.id.rl_btm_am);
        /** 找到底部布局的横向布局 **/
        page1Layout = findViewById(R.id.ll_page1);
        /** 找到底部布局横向布局里面的图片 **/
        page1Icon = findViewById(R.id.iv_page1);
        /** 找到底部布局横向布局里面的文字 **/
        page1Text = findViewById(R.id.tv_page1);
        // 找到底部布局的第二个横向布局
        page2Layout = findViewById(R.id.ll_page2);
        // 找到底部布局第二个横向布局里面的图片
        page2Icon = findViewById(R.id.iv_page2);
        // 找到底部布局第二个横向布局里面的文字
        page2Text = findViewById(R.id.tv_page2);
        // 找到底部布局的第三个横向布局
        page3Layout = findViewById(R.id.ll_page3);
        // 找到底部布局第三个横向布局里面的图片
        page3Icon = findViewById(R.id.iv_page3);
        // 找到底部布局第三个横向布局里面的文字
        page3Text = findViewById(R.id.tv_page3);
        // 找到底部布局的第四个横向布局
        page4Layout = findViewById(R.id.ll_page4);
        //找到底部布局第四个横向布局中的图片
        page4Icon = findViewById(R.id.iv_page4);
        //找到底部布局第四个横向布局中的文字
        page4Text = findViewById(R.id.tv_page4);
        // 找到底部布局第五个横向布局
        page5Layout = findViewById(R.id.ll_page5);
        //找到底部布局第五个横向布局中的图片
        page5Icon = findViewById(R.id.iv_page5);
        //找到底部布局第五个横向布局中的文字
        page5Text = findViewById(R.id.tv_page5);
        //隐藏第五、第二和第三个标签
        page5Layout.setVisibility(View.GONE);
        // Only the first and fourth items remain visible, and the fifth layout never gets a click
        // listener.
        page2Layout.setVisibility(View.GONE);
        page3Layout.setVisibility(View.GONE);
        // 初始化Fragment
        initFragments();
        // A tag restored from saved state is kept. Otherwise a missing or empty "showFrag" extra
        // opens the first tab. Any other value is used as given, and unknown values end up on the
        // fourth tab.
        if (savedTagRestored) {
            // For example, an extra of "MainFragmentThree" still shows the third fragment even
            // though its bar item is hidden.
            ScreenSize.mainFragTag = currentFragTag;
        } else if (TextUtils.isEmpty(showFragTag)) {
            currentFragTag = "MainFragmentOne";
            ScreenSize.mainFragTag = "MainFragmentOne";
        } else {
            currentFragTag = showFragTag;
            ScreenSize.mainFragTag = showFragTag;
        }
        // 显示选中的Fragment
        showSelectedFragment();

        // Created with the activity context and released in onDestroy.
        renderScript = RenderScript.create(context);
        //设置别名
        JPushAliasManager.getInstance().applyAlias(context);
        ZgTcLiveRootManager.getInstance().initImManager();
        // The outcome of this check arrives through the ReadStateCallback registered in
        // initListeners.
        chatManager.validateServer();
    }

    @Override
    public void initListeners() {
        // 注册页面切换监听
        page1Layout.setOnClickListener(this);
        page2Layout.setOnClickListener(this);
        page3Layout.setOnClickListener(this);
        page4Layout.setOnClickListener(this);

        /** 客服身份验证的回调 **/
        chatManager.setReadStateCallback(new ConversationRepository.ReadStateCallback() {
            @Override
            public void onServerConfirmed() {
                UserPrefs.getInstance().setUserServerSp(true);
            }

            @Override
            public void onServerRejected() {
                UserPrefs.getInstance().setUserServerSp(false);
            }

            @Override
            public void onServerCheckFailed(String failMsg) {
                LogUtil.log("tag", "验证客服身份失败 failMsg:" + failMsg);
            }
        });

        // Receives the outcome of verifyCode, which onActivityResult calls for scanned codes of
        // type "textbook".
        commonManager.setVerifyCallback(new UserApiManager.VerifyCallback() {
            @Override
            public void onVerified() {
                CommonUtils.showTitleToast(context, com.layout.book.R.drawable.duigou, "解锁成功！", null, 14);
            }

            @Override
            public void onVerifyError(String message) {
                CommonUtils.showTitleToast(context, com.layout.book.R.drawable.jiesuoshibai, message, null, 14);
            }
        });
        // 加入班级结果
        classInfoManager.setJoinCallback(new TeacherClassPresenter.ResultCallback() {
            @Override
            public void onSuccess(String className) {
                CommonUtils.showTitleToast(context, 0, "欢迎加入《" + className + "》", null, 14);
            }

            @Override
            public void onFailure(String message) {
                CommonUtils.showTitleToast(context, com.layout.book.R.drawable.jiesuoshibai, message, null, 14);
            }
        });

        // 验证登录状态
        loginManager.setValidateCallback(new LoginPresenter.ValidateCallback() {
            @Override
            public void onValidateError(String message) {
                ToastUtil.show(message);
                logout();
            }

            @Override
            public void onValidateSuccess() {
            }
        });
        // Handles the TV login started from a scanned "tv" code. Both branches dismiss the loading
        // view that onActivityResult showed before reporting the location.
        commonManager.setReportCallback(new UserApiManager.ReportCallback() {
            @Override
            public void onReported() {
                dismissLoading();
                CommonUtils.showTitleToast(context, com.layout.book.R.drawable.duigou, "TV登录成功", null, 14);
            }

            @Override
            public void onReportError(String message) {
                dismissLoading();
                CommonUtils.showTitleToast(context, com.layout.book.R.drawable.jiesuoshibai, message, null, 14);
            }
        });
        /**  检查是否有新消息的回调 **/
        commonManager.setNoticeCallback(new UserApiManager.NoticeCallback() {
            @Override
            public void onNotice(LibUserNoReadNotice.DataBean data) {
                if (data != null) {
                    if (data.getOn() == 1) {
                        updateUnreadBadge(true);
                    } else {
                        updateUnreadBadge(false);
                    }
                } else {
                    updateUnreadBadge(false);
                }
            }

            @Override
            public void onNoticeError(String message) {
                updateUnreadBadge(false);
                LogUtil.log("tag", "新消息检查失败！" + message);
            }
        });
        commonManager.setWxCallback(new UserApiManager.WxDataCallback() {
            @Override
            public void onWxData(LibWXData.DataBean data) {
                String wxAppId = data.getApp_id();
                // An empty app id from the server falls back to the value from ConfigManager, so
                // the stored key is always written.
                wxAppId = TextUtils.isEmpty(wxAppId) ? ConfigManager.getInstance().getWxAppId() : wxAppId;
                PrefsUtils.getInstance(context).put("app_id_wx", (Object) wxAppId);

                // Each payment field follows the same rule: an empty server value is replaced by a
                // fixed literal before it is written to prefs under its own key.
                String key = data.getBeecloud_app_id();
                key = TextUtils.isEmpty(key) ? "YOUR_BEECLOUD_APP_ID" : key;
                PrefsUtils.getInstance(context).put("BeeCloud_app_key", (Object) key);

                String secret = data.getBeecloud_sc();
                secret = TextUtils.isEmpty(secret) ? "YOUR_BEECLOUD_APP_SECRET" : secret;
                PrefsUtils.getInstance(context).put("BeeCloud_app_secret", (Object) secret);

                String secretTest = data.getBeecloud_test_sc();
                secretTest = TextUtils.isEmpty(secretTest) ? "YOUR_BEECLOUD_TEST_SECRET" : secretTest;
                PrefsUtils.getInstance(context).put("BeeCloud_app_test_secret", (Object) secretTest);
            }

            @Override
            public void onError(String message) {
                LogUtil.log("tag", "获取微信APP_ID失败：" + message);
            }
        });

        /**  提交客服回溯信息的回调 **/
        chatManager.setReplyCallback(new ConversationRepository.ReplyCallback() {
            @Override
            public void onReplySent() {
                LogUtil.log("tag", "提交客服回溯信息成功！");
            }

            @Override
            public void onReplyFailed(String message) {
                LogUtil.log("tag", "提交客服回溯信息失败 failMsg：" + message);
            }
        });
        /**  检测客服最后一条消息的回调 **/
        chatManager.setLastChatCallback(new ConversationRepository.LastChatCallback() {
            @Override
            public void onLastChatLoaded(UserServerLastChat.DataBean data) {
                if (data != null) {
                    if (!UserPrefs.getInstance().isUserServerSp()) {
                        if (data.getAnswer_id() == 0) {
                            updateUnreadCount(0);
                        } else {
                            int isRead = data.getIs_read();
                            updateUnreadCount(isRead == 1 ? 0 : 1);
                        }
                    } else {
                        int isRead = data.getIs_read();
                        updateUnreadCount(isRead == 1 ? 0 : 1);
                    }
                }
            }

            @Override
            public void onLastChatFailed(String message) {
                LogUtil.log("tag", "failMag:" + message);
            }
        });
    }

    // 辅助方法：更新Fragment中的未读标记
    private void updateUnreadBadge(boolean hasUnread) {
        if (fragmentOne != null) {
            fragmentOne.setNewMessage(hasUnread);
        }
        if (fragmentTwo != null) {
            fragmentTwo.setMsgDot(hasUnread);
        }
        if (fragmentThree != null) {
            fragmentThree.setMsgDot(hasUnread);
        }
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // 读取之前保存的选择
        if (savedInstanceState != null) {
            currentFragTag = savedInstanceState.getString("fragTag");
            ScreenSize.mainFragTag = currentFragTag;
            savedTagRestored = !TextUtils.isEmpty(currentFragTag);
        } else {
            currentFragTag = "MainFragmentOne";
            ScreenSize.mainFragTag = "MainFragmentOne";
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the read of "fragTag" in onPreCreate.
        outState.putString("fragTag", currentFragTag);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasUpdate) {
            if (!(updateDialog != null && updateDialog.isShowing())) {
                showUpdateDialog(updateMessage, imposedUpdate);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 检查登录状态 **/
        if (loginManager != null) {
            loginManager.validateToken();
        }
        chatManager.loadLastChat();
    }

    /**
     * 显示选中Fragment
     */
    private void showSelectedFragment() {
        LogUtil.log("msgmsg", "zhan shi" + currentFragTag);
        if (CommonUtils.isSameString(currentFragTag, "MainFragmentOne")) {
            showFragment(fragmentOne, "MainFragmentOne");
            hideFragment("MainFragmentTwo");
            hideFragment("MainFragmentThree");
            hideFragment("MainFragmentFour");
            hideFragment("MainFragmentClubber");
            updateTabSelection("MainFragmentOne");
        } else if (CommonUtils.isSameString(currentFragTag, "MainFragmentTwo")) {
            showFragment(fragmentTwo, "MainFragmentTwo");
            hideFragment("MainFragmentOne");
            hideFragment("MainFragmentThree");
            hideFragment("MainFragmentFour");
            hideFragment("MainFragmentClubber");
            updateTabSelection("MainFragmentTwo");
        } else if (CommonUtils.isSameString(currentFragTag, "MainFragmentThree")) {
            showFragment(fragmentThree, "MainFragmentThree");
            hideFragment("MainFragmentOne");
            hideFragment("MainFragmentTwo");
            hideFragment("MainFragmentFour");
            hideFragment("MainFragmentClubber");
            updateTabSelection("MainFragmentThree");
        } else {
            showFragment(fragmentFour, "MainFragmentFour");
            hideFragment("MainFragmentOne");
            hideFragment("MainFragmentTwo");
            hideFragment("MainFragmentThree");
            hideFragment("MainFragmentClubber");
            updateTabSelection("MainFragmentFour");
        }
    }


    /**
     * 更新底部导航栏的标签状态
     */
    public void updateTabSelection(String fragTag) {
        page1Text.setSelected(CommonUtils.isSameString(fragTag, "MainFragmentOne"));
        page1Icon.setSelected(CommonUtils.isSameString(fragTag, "MainFragmentOne"));

        page2Text.setSelected(CommonUtils.isSameString(fragTag, "MainFragmentTwo"));
        page2Icon.setSelected(CommonUtils.isSameString(fragTag, "MainFragmentTwo"));

        page3Text.setSelected(CommonUtils.isSameString(fragTag, "MainFragmentThree"));
        page3Icon.setSelected(CommonUtils.isSameString(fragTag, "MainFragmentThree"));

        page4Text.setSelected(CommonUtils.isSameString(fragTag, "MainFragmentFour"));
        page4Icon.setSelected(CommonUtils.isSameString(fragTag, "MainFragmentFour"));

        page5Text.setSelected(CommonUtils.isSameString(fragTag, "MainFragmentClubber"));
        page5Icon.setSelected(CommonUtils.isSameString(fragTag, "MainFragmentClubber"));
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        // Reuses fragments that the FragmentManager already holds under these tags, for example
        // after the activity was recreated. Without this, showFragment would add a second instance
        // beside the restored one. New instances are not added here; showFragment adds them on
        // first display.
        fragmentManager = getFragmentManager();
        // 第一个Fragment
        if (fragmentOne == null) {
            Fragment cFragment = fragmentManager.findFragmentByTag("MainFragmentOne");
            if (cFragment == null) {
                fragmentOne = new HomeFragment();
            } else {
                fragmentOne = (HomeFragment) cFragment;
            }
        }
        // 第二个Fragment
        if (fragmentTwo == null) {
            Fragment cFragment = fragmentManager.findFragmentByTag("MainFragmentTwo");
            if (cFragment == null) {
                fragmentTwo = new MainTwoFragment();
            } else {
                fragmentTwo = (MainTwoFragment) cFragment;
            }
        }
        // 第三个Fragment
        if (fragmentThree == null) {
            Fragment cFragment = fragmentManager.findFragmentByTag("MainFragmentThree");
            if (cFragment == null) {
                fragmentThree = new MainThreeFragment();
            } else {
                fragmentThree = (MainThreeFragment) cFragment;
            }
        }
        // 第四个Fragment
        if (fragmentFour == null) {
            Fragment cFragment = fragmentManager.findFragmentByTag("MainFragmentFour");
            if (cFragment == null) {
                fragmentFour = new MineFragment();
            } else {
                fragmentFour = (MineFragment) cFragment;
            }
        }
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragment(String hideTag) {
        // Does nothing when no fragment is registered under the tag or it is already hidden.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // instead of throwing.
        Fragment cFragment = fragmentManager.findFragmentByTag(hideTag);
        if (cFragment != null) {
            LogUtil.debug("msgmsg", "cFragment" + hideTag);
            if (!cFragment.isHidden()) {
                transaction = fragmentManager.beginTransaction();
                transaction.hide(cFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 显示Fragment
     */
    private void showFragment(Fragment fragment, String showTag) {
        // A fragment already registered under the tag is simply shown. Otherwise the given
        // instance is added into rl_fragment_am under that tag, unless it is already added, which
        // is what makes the tag lookups elsewhere find it. Any exception from the transaction is
        // caught and printed, so a failed switch leaves the previous fragment on screen.
        try {
            Fragment cFragment = fragmentManager.findFragmentByTag(showTag);
            transaction = fragmentManager.beginTransaction();
            if (cFragment != null) {
                LogUtil.log("msgmsg", "zhan shi1" + showTag);
                transaction.show(cFragment);
            } else {
                LogUtil.log("msgmsg", "zhan shi2" + showTag);
                if (!fragment.isAdded()) {
                    transaction.add(R.id.rl_fragment_am, fragment, showTag);
                }
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        // Starts the WeChat and payment key fetch, whose result is saved by WxDataCallback, and
        // then the version check.
        if (commonManager != null) {
            commonManager.fetchWxData();
        }
        checkAppVersion();

        // When the application flag is set, the pending push target is opened and the flag is
        // reset first, so it is handled only once. Otherwise the generic jump page is opened.
        if (BaseApplication.isAppForeground) {
            BaseApplication.isAppForeground = false;
            IntentLauncher.openByPushType(context, BaseApplication.appKey, BaseApplication.channelId, "");
        } else {
            IntentLauncher.openJumpPage(context);
        }

        reportDeviceInfo();
    }

    private void reportDeviceInfo() {
        // Collects app and device details into one multi-line text. It is sent through sendReply,
        // and ReplyCallback logs the outcome.
        String version = ConnectivityUtil.getAppVersionName(context);
        String brand = ConnectivityUtil.getBrand();
        String model = ConnectivityUtil.getModel();
        String product = ConnectivityUtil.getProduct();
        String deviceId = ConnectivityUtil.getDeviceId(context);
        String systemVersion = ConnectivityUtil.getSystemVersion(context);
        String systemLang = ConnectivityUtil.getSystemLanguage();
        boolean isRoot = ConnectivityUtil.isRooted();
        chatManager.sendReply("app版本：" + version + "\n产品Brand：" + brand
                + "\n产品Model：" + model + "\n产品Product：" + product
                + "\n设备ID：" + deviceId + "\n手机系统版本：" + systemVersion
                + "\n手机系统语言：" + systemLang + "\n是否有root权限：" + isRoot);
    }

    /**
     * 处理跳转目标
     */
    private void handleJumpTarget() {
        String goId = ScreenSize.jumpId;
        String instruName = ScreenSize.jumpName;
        /** 直播间预览 **/
        if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_live_advance")) {
            LiveNavigator.openPractisePageById(context, CommonUtils.parseIntegerSafe(goId), 2);
        }
        /** 直播间进入 **/
        else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_live_room")) {
            LiveNavigator.openPractisePageById(context, CommonUtils.parseIntegerSafe(goId), 1);
        }
        /** 商品详情 **/
        else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_store_goods")) {
            ActivityLauncher.launchCommodityDetail(context, "outMain", goId, 0);
        }
        /** 活动详情 **/
        else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_movement_home")) {
            IntentLauncher.openNBMDetail(context, "outMain", 0, goId);
        }
        /** 教材主页 **/
        else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_videoCourse_home")) {
            IntentLauncher.openVideoCourseDetail(context, "outMain", 0, CommonUtils.parseIntegerSafe(goId));
        }
        /** 教材视频 **/
        else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_videoCourse_video")) {
            IntentLauncher.openVideoCoursePlay(context, "outMain", 0, goId, instruName);
        }
        /** 动态详情 **/
        else if (CommonUtils.isSameString(ScreenSize.jumpType, "jump_hlag_favour2")) {
            String favourId = ScreenSize.jumpId;
            IntentLauncher.openRoyalMatchDetail(context, "outMain", 0, favourId);
        }
        else if (!TextUtils.isEmpty(ScreenSize.goType) && !TextUtils.isEmpty(ScreenSize.goRoleId)) {
            String goType = ScreenSize.goType;
            String goRoleId = ScreenSize.goRoleId;
        }
        ScreenSize.goRoleId = "";
        ScreenSize.goType = "";
        ScreenSize.jumpId = "";
        ScreenSize.jumpType = "";
        ScreenSize.jumpName = "";
    }

    /**
     * 检查Apk版本
     */
    private void checkAppVersion() {
        // Sends the token and the local version code. An update is flagged only when ret is 0,
        // data is present, down_url is non-empty and the server's version string differs from the
        // local code. Example: a local code of 42 and a server value of "42" clear hasUpdate,
        // while "43" sets it. Any difference counts, not only a higher number.
        if (versionChecking) return;
        versionChecking = true;
        String version = String.valueOf(ConnectivityUtil.getVersionCode(this));
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("version", version);
        ApiUrls.getAppVersion(params, new Response.Listener<VersionModel>() {
            @Override
            public void onResponse(VersionModel versionModel) {
                versionChecking = false;
                LogUtil.debug("tag", "版本信息以获取");
                if (versionModel != null) {
                    LogUtil.debug("tag", "版本信息以获取" + versionModel.toString());
                    if (versionModel.getRet() == 0) {
                        VersionModel.DataBean dataBean = versionModel.getData();
                        if (dataBean != null) {
                            if (!TextUtils.isEmpty(dataBean.getDown_url())) {
                                if (!CommonUtils.isSameString(dataBean.getVersion(), String.valueOf(ConnectivityUtil.getVersionCode(context)))) {
                                    hasUpdate = true;
                                    updateMessage = dataBean.getMessage();
                                    imposedUpdate = dataBean.getImposed_upddate();
                                    UpdateConfig.downUpdateUrlKey = dataBean.getDown_url();
                                    // The dialog appears one second after the response.
                                    // updateMessage and imposedUpdate are read when the Runnable
                                    // runs.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showUpdateDialog(updateMessage, imposedUpdate);
                                        }
                                    }, 1000);
                                } else {
                                    hasUpdate = false;
                                }
                            } else {
                                hasUpdate = false;
                            }
                        } else {
                            hasUpdate = false;
                        }
                    } else {
                        // A non-zero ret only logs the server message and leaves hasUpdate as it
                        // was.
                        String message = versionModel.getMessage();
                        LogUtil.log("msgmsg", "获取用户版本失败" + (message == null ? "" : message));
                    }
                } else {
                    LogUtil.log("msgmsg", "获取用户版本失败存在问题，待查:");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Resetting the guard here as well lets a later call try again after a network
                // failure.
                versionChecking = false;
                LogUtil.log("msgmsg", "获取用户版本失败");
                if (volleyError != null) {
                    LogUtil.log("msgmsg", "获取用户版本失败" + volleyError.getMessage(), volleyError);
                }
            }
        });
    }

    /**
     * 显示更新弹窗
     */
    private void showUpdateDialog(String message, int imposed) {
        // An empty server message is replaced by a default text. No dialog is built while the
        // activity is finishing.
        if (TextUtils.isEmpty(message)) {
            message = "有新版本了,快点更新吧~";
        }
        if (!MainActivity.this.isFinishing()) {
            updateDialog = new UpgradeDialog(MainActivity.this, message);
            updateDialog.showFullSize();
            updateDialog.setListener(new UpgradeDialog.DialogListener() {
                @Override
                public void onAction(int tag) {
                    // Actions 3 and 2 are handled the same way. With imposed equal to 1 the dialog
                    // stays open, updateSkipped is set to false and a toast asks for the update.
                    // Otherwise the dialog is dismissed, hasUpdate is cleared so onStart will not
                    // reopen it, and updateSkipped is set to true.
                    if (tag == 3) {
                        if (imposed == 1) {
                            //强制更新不能取消
                            UpdateConfig.updateSkipped = false;
                            ToastUtil.show("App 需要更新");
                        } else {
                            //不强制更新可以取消
                            hasUpdate = false;
                            updateDialog.dismiss();
                            UpdateConfig.updateSkipped = true;
                        }
                    } else if (tag == 2) {
                        if (imposed == 1) {
                            //强制更新不能取消
                            UpdateConfig.updateSkipped = false;
                            ToastUtil.show("App 需要更新");
                        } else {
                            //不强制更新可以取消
                            hasUpdate = false;
                            updateDialog.dismiss();
                            UpdateConfig.updateSkipped = true;
                        }
                    } else {
                        // Any other action starts the update service, unless
                        // UpdateConfig.enableUpdate is already true, in which case a toast reports
                        // the update is in progress.
                        if (!UpdateConfig.enableUpdate) {
                            startUpdateService();
                        } else {
                            ToastUtil.show("App 正在更新中请稍等...");
                        }
                    }
                }
            });
        }
    }

    /**
     * 启动更新服务
     */
    private void startUpdateService() {
        // Starts AppVersionUpdateService with an explicit intent.
        startService(new Intent(this, AppVersionUpdateService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the RenderScript context created in initViews and nulls the field so it cannot
        // be destroyed twice.
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab sets both the field and the static tag before showing, and ignores the tap when
        // CommonUtils.isRapidClickA(500) reports a rapid click.
        if (v.getId() == R.id.ll_page1) {
            if (!CommonUtils.isRapidClickA(500)) {
                currentFragTag = "MainFragmentOne";
                ScreenSize.mainFragTag = "MainFragmentOne";
                showSelectedFragment();
            }
        } else if (v.getId() == R.id.ll_page2) {
            if (!CommonUtils.isRapidClickA(500)) {
                currentFragTag = "MainFragmentTwo";
                ScreenSize.mainFragTag = "MainFragmentTwo";
                showSelectedFragment();
            }
        } else if (v.getId() == R.id.ll_page3) {
            if (!CommonUtils.isRapidClickA(500)) {
                currentFragTag = "MainFragmentThree";
                ScreenSize.mainFragTag = "MainFragmentThree";
                showSelectedFragment();
            }
        } else if (v.getId() == R.id.ll_page4) {
            if (!CommonUtils.isRapidClickA(500)) {
                currentFragTag = "MainFragmentFour";
                ScreenSize.mainFragTag = "MainFragmentFour";
                showSelectedFragment();
            }
        }
    }

    @Override
    public void onPageShown() {
        // The result arrives in NoticeCallback, which switches the unread badge on or off.
        commonManager.fetchUnreadNotice();
    }

    @Override
    public void onAction(String type, boolean imm, int position) {
        // "camera_scan" opens the scanner with request code 0xF0F0, the value onActivityResult
        // matches. "msg_notice" opens the message list. Any other type does nothing.
        if (CommonUtils.isSameString(type, "camera_scan")) {
            // 扫码
            IntentLauncher.openCaptureScan(context, "main", 0xF0F0);
        } else if (CommonUtils.isSameString(type, "msg_notice")) {
            // 进入消息通知
            IntentLauncher.openMsgList(context, "main", 0);
        }
    }

    public void fragmentOnStart(View view) {
    }

    @Override
    public void onEvent(String type, String msg) {
        // Only the pair type "sToT" with msg "ok" refreshes the first fragment; every other event
        // is ignored.
        if (CommonUtils.isSameString("ok", msg)) {
            if (CommonUtils.isSameString("sToT", type)) {
                if (fragmentOne != null) {
                    fragmentOne.refresh();
                }
            }
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Clears stored user data and the live SDK user info before opening the splash screen and
        // finishing this activity.
        UserPrefs.getInstance().clearAll();
        LiveSdkHelper.clearUserInfo();
        IntentLauncher.openSplash(context, "main", "ss");
        finish();
    }

    /**
     * 按两次退出APP
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, or one more than 2000 ms after the last toast, shows the toast and
        // consumes the event. Example: presses at 10000 ms and then 11500 ms exit, since the gap
        // of 1500 is at most 2000. A press at 12500 ms would instead show the toast again. Other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastBackPressTime) > 2000) {
                ToastUtil.show("再按一次退出" + getResources().getString(com.layout.book.R.string.app_name));
                lastBackPressTime = currentTime;
                return true; // 消费事件
            } else {
                // 完全退出应用
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新未读消息数量状态
     */
    private void updateUnreadCount(int count) {
        // Sets the same count on the first three fragments, skipping any that is still null.
        if (fragmentOne != null) {
            fragmentOne.setUnreadCount(count);
        }
        if (fragmentTwo != null) {
            fragmentTwo.setMsgCount(count);
        }
        if (fragmentThree != null) {
            fragmentThree.setMsgCount(count);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0xF0F0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("SCAN_RESULT");
                LogUtil.debug("return josn" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject != null) {
                            if (!jsonObject.isNull("type")) {
                                String type = jsonObject.getString("type");
                                // A class code is handled only for students and only when both
                                // class_id and school_id are non-empty. The code's time value is
                                // passed on as a string.
                                if (CommonUtils.isSameString(type, "class")) {
                                    // 班级二维码
                                    LibJoinClassQRCode classModel = gson.fromJson(result, LibJoinClassQRCode.class);
                                    LogUtil.log("tag", "加入班级返回的json：" + result);
                                    if (classModel != null && CommonUtils.isSameString(classModel.getType(), "class")) {
                                        if (UserRoleHelper.isStudent()) {
                                            String classId = classModel.getClass_id();
                                            String schoolId = classModel.getSchool_id();
                                            if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(schoolId)) {
                                                if (classInfoManager != null) {
                                                    classInfoManager.joinClass(classId, schoolId, String.valueOf(classModel.getTime()), classModel.getClass_name());
                                                }
                                            }
                                        } else {
                                            CommonUtils.showTitleToast(context, 0, "只有学生才能加入班级哟！", null, 14);
                                        }
                                    }
                                } else if (CommonUtils.isSameString(type, "school")) {
                                    // 跳转学校详情
                                    QCSchoolModel sModel = gson.fromJson(result, QCSchoolModel.class);
                                    LogUtil.debug("school" + sModel);
                                    // The raw JSON text is passed on unchanged, and request code
                                    // 103 makes its result come back to this method.
                                    if (sModel != null && CommonUtils.isSameString(sModel.getType(), "school")) {
                                        IntentLauncher.openCertificationToTeacher(context, "main", 103, result);
                                    }
                                } else if (CommonUtils.isSameString(type, "tv")) {
                                    // TV登录
                                    QCTvModel tModel = gson.fromJson(result, QCTvModel.class);
                                    LogUtil.debug("tvModel" + tModel);
                                    if (tModel != null && CommonUtils.isSameString(tModel.getType(), "tv")) {
                                        if (commonManager != null) {
                                            showLoading("验证身份中请稍等...");
                                            // When location is on, fresh coordinates overwrite the
                                            // stored ones. Either way the stored values are read
                                            // back, so coordinates saved by an earlier scan are
                                            // used when location is currently off.
                                            if (LocationHelper.getInstance(context).isLocationEnabled()) {
                                                // 已开启，请求定位
                                                String[] latAndLon = LocationHelper.getInstance(context).requestLocation();
                                                PrefsUtils.getInstance(context).put("np_nb_latitude_sp", (Object) latAndLon[0]);
                                                PrefsUtils.getInstance(context).put("np_nb_longitude_sp", (Object) latAndLon[1]);
                                            }
                                            String lat = PrefsUtils.getInstance(context).getString("np_nb_latitude_sp", "");
                                            String lon = PrefsUtils.getInstance(context).getString("np_nb_longitude_sp", "");
                                            LogUtil.log("tag", "定位数据  经度:" + lon + "  纬度:" + lat);
                                            // Only when both values are non-empty is the location
                                            // reported, with longitude passed before latitude.
                                            // Otherwise the loading view is dismissed here,
                                            // because ReportCallback will not run, and a dialog
                                            // asks the user to enable location.
                                            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                                                // 得到保存的定位数据
                                                commonManager.reportLocation(result, lon, lat);
                                            } else {
                                                dismissLoading();
                                                // 弹窗提示
                                                ThreeButtonDialog tDialog = new ThreeButtonDialog(context, "提示");
                                                tDialog.setContent("无法获取位置信息，请确认已开启定位服务后重试！");
                                                tDialog.setCancelText("取消");
                                                tDialog.setSureText("确定");
                                                tDialog.showDialog();
                                            }
                                        }
                                    }
                                } else if (CommonUtils.isSameString(type, "textbook")) {
                                    if (commonManager != null) {
                                        // The raw JSON is sent for verification, and
                                        // VerifyCallback shows the unlock result.
                                        commonManager.verifyCode(result);
                                    }
                                } else if (CommonUtils.isSameString(type, "mechanism_code")) {
                                    // A code of type "mechanism_code" opens campus registration
                                    // without reading any other field.
                                    IntentLauncher.openRegisterCampus(context, "main", 0, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            /** 刷新首页 **/
            if (UserRoleHelper.isStudent() && loginManager != null) {
                // After a successful certification, a student's token is validated again, and the
                // first fragment is refreshed whatever the role.
                loginManager.validateToken();
            }
            if (fragmentOne != null) {
                fragmentOne.refresh();
            }
        }
    }
}
