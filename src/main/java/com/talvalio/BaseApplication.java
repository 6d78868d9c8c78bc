/*
 * Application class that, on process start, sets up base config, lifecycle tracking and logging,
 * then JPush, Weibo auth, the live SDKs and share helper, then Umeng analytics, and finally a
 * lifecycle listener. Weibo and Umeng values are read from ConfigManager's config after
 * BaseConfig.init has run. All of onCreate sits in one try block, so a failure in any step skips
 * every step after it, including the listener, while the app keeps running. The listener pairs
 * Umeng page timing for each activity and keeps a stored flag for the login screen.
 */
package com.talvalio;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.dorlelor.base.BaseConfig;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.file.ActivityLifecycleTracker;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.talvalio.live.LiveShareHelper;
import com.talvalio.login.LoginNewActivity;
import com.layout.book.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.WbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.talletia.zgtclive.launcher.LiveNavigator;

/**
 * <p> Application
 */
public class BaseApplication extends MultiDexApplication {

    /**
     * Set first in onCreate, so it is null until the Application is created; afterwards it serves
     * as a process-wide context.
     */
    public static Context appContext;
    public static boolean isAppForeground;
    public static boolean debugEnabled;
    public static String appKey;
    public static String channelId;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            appContext = this;
            BaseConfig.init(this);
            ActivityLifecycleTracker.init(this);
            LogUtil.init(getApplicationContext());
            //JPUSH
            initJPush(appContext);
            //AUTH for WeiBo
            ConfigManager.ConfigValues configValues = ConfigManager.getInstance().getConfig();
            // This local hides the static appKey field, which stays unset here; the Weibo AuthInfo
            // gets the config's getQqAppId value as its key.
            String appKey = configValues.getQqAppId();
            String redirectUrl = configValues.getRedirectUrl();
            String scope = configValues.getWeiboScope();
            WbSdk.install(this, new AuthInfo(this, appKey, redirectUrl, scope));
            LiveNavigator.initSdks(appContext);
            LiveShareHelper.getInstance().register();
            //UMENG
            boolean debugMode = LogUtil.isDebugMode();
            // Both follow LogUtil.isDebugMode: Umeng encryption is on and logging off outside
            // debug mode, and the reverse in debug mode.
            UMConfigure.setEncryptEnabled(!debugMode);
            UMConfigure.setLogEnabled(debugMode);
            UMConfigure.init(appContext, configValues.getUmengAppKey(), configValues.getAppName(), UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setScenarioType(appContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.openActivityDurationTrack(false); // 禁止默认的页面统计方式
            // Runs last, so the listener's MobclickAgent calls only start after UMConfigure.init.
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * init jpush
     */
    private void initJPush(Context appContext) {
        // Has its own try, so a JPush failure is caught here and the Weibo and Umeng steps in
        // onCreate still run.
        try {
            JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
            JPushInterface.init(appContext);     	// 初始化 JPush
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(appContext);
            builder.statusBarDrawable = R.drawable.jpush_notification_icon;
            builder.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;  //设置为呼吸灯闪烁、点击后自动消失
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                    | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动、呼吸灯闪烁都要
            // Registered under builder id 1, so notifications that refer to that id get this icon,
            // flags and defaults.
            JPushInterface.setPushNotificationBuilder(1, builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * register listeners
     */
    private void initListeners() {
        // The tracker forwards activity callbacks here. "is_loginresume_sp" is true only from
        // LoginNewActivity's resume until its next pause, stop or destroy. MobclickAgent.onResume
        // and onPause are called for every activity in place of the automatic page tracking turned
        // off in onCreate.
        ActivityLifecycleTracker.getInstance().setListener(new ActivityLifecycleTracker.ActivityLifecycleListener() {
            @Override
            public void onActivityCreated2(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityResumed2(Activity activity) {
                if (activity instanceof LoginNewActivity) {
                    PrefsUtils.getInstance(activity).put("is_loginresume_sp", true);
                }
                MobclickAgent.onResume(activity);
            }

            @Override
            public void onActivityPaused2(Activity activity) {
                if (activity instanceof LoginNewActivity) {
                    PrefsUtils.getInstance(activity).put("is_loginresume_sp", false);
                }
                MobclickAgent.onPause(activity);
            }

            @Override
            public void onActivityStopped2(Activity activity) {
                if (activity instanceof LoginNewActivity) {
                    PrefsUtils.getInstance(activity).put("is_loginresume_sp", false);
                }

            }

            @Override
            public void onActivitySaveInstanceState2(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed2(Activity activity) {
                if (activity instanceof LoginNewActivity) {
                    PrefsUtils.getInstance(activity).put("is_loginresume_sp", false);
                }

            }

            @Override
            public void onActivityStarted2(Activity activity) {

            }
        });
    }
}
