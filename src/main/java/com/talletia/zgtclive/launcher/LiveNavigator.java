/*
 * Sets up the live SDKs once and offers static launchers that build Intents for the live-module
 * screens. ensureInitialized runs initSdks only while appContext is null. initSdks stores the
 * application context, starts logging, hands the context to LiveDataManager and initializes the
 * Tencent IM SDK, printing and swallowing any exception. The launchers pass ids, types, URLs and
 * flags as string-keyed extras that the target activities read. The live-page launchers switch to
 * ZgTcLivePractiseLiveVActivity when ZgTcLiveRootManager's lastBusyState is 1 or 3. Launchers that
 * take a requestCode use startActivityForResult for any non-zero code.
 */
package com.talletia.zgtclive.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.views.view_common.picture_cropping.PicCropActivity;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.rtmp.TXLiveBase;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.ui.ZgTcLivePractiseActivity;
import com.talletia.zgtclive.ui.ZgTcLivePractiseLiveActivity;
import com.talletia.zgtclive.ui.ZgTcLivePractiseLiveVActivity;
import com.talletia.zgtclive.ui.ZgTcLivePushActivity;
import com.talletia.zgtclive.ui.ZgTcTrailerActivity;
import com.talletia.zgtclive.wdm_live_start.activity.CreatePredictionActivity;
import com.talletia.zgtclive.wdm_live_start.activity.MyTutorListActivity;
import com.talletia.zgtclive.wdm_live_start.activity.OpenLiveTransitionActivity;

/**
 * 直播模块的初始化与页面跳转入口。
 */
public class LiveNavigator {

    // 腾讯云 IM SDK AppID，需替换为实际值
    private static final int IM_SDK_APP_ID = 0;

    /**
     * 应用级 Context，首次初始化时写入。
     */
    public static Context appContext;

    /**
     * 未初始化时先初始化 SDK，之后每次都刷新本地存储的 Context 与用户数据。
     */
    public static void ensureInitialized(Context application) {
        // appContext doubles as the "initialized" flag, because initSdks sets it as its first
        // step.
        if (appContext == null) {
            initSdks(application);
        }
        // Runs on every call and uses the stored appContext rather than the argument.
        PrefsUtils.init(appContext);
        LiveDataManager.getInstance().ensureVisitorUser();
    }

    public static void initSdks(Context application) {
        try {
            // Assigned before the other steps, so if any later step throws, appContext stays set
            // and ensureInitialized will not try initialization again.
            appContext = application.getApplicationContext();
            LogUtil.init(appContext);
            LiveDataManager.getInstance().setContext(application);

            Log.e("liteavsdk", "liteav sdk version is : " + TXLiveBase.getSDKVersionStr());

            // Turns off crash reporting and log printing and sets the log level to OFF. The log
            // path is built from the external storage directory.
            TIMSdkConfig sdkBaseConfig = new TIMSdkConfig(IM_SDK_APP_ID)
                    .enableCrashReport(false)
                    .enableLogPrint(false)
                    .setLogLevel(TIMLogLevel.OFF)
                    .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");

            // Uses the application argument as passed, not the stored appContext.
            TIMManager.getInstance().init(application, sdkBaseConfig);

            LogUtil.log("IM vesion" + TIMManager.getInstance().getVersion());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openLivePage(Context context, int pageId, int openlivePageType, String pushUrl, boolean createShare) {
        Intent mIntent = new Intent(context, ZgTcLivePractiseLiveActivity.class);
        // A lastBusyState of 1 or 3 replaces the default target with the alternate live activity.
        // Any other value keeps ZgTcLivePractiseLiveActivity.
        if (ZgTcLiveRootManager.getInstance().lastBusyState==1 || ZgTcLiveRootManager.getInstance().lastBusyState==3) {
            mIntent = new Intent(context, ZgTcLivePractiseLiveVActivity.class);
        }

        // These extra key strings must match exactly the keys that the target activity reads.
        mIntent.putExtra("zg_tc_livepage_id_key", pageId);
        mIntent.putExtra("zg_tc_livepage_type_key", openlivePageType);
        // The push URL travels under the "url" extra key; the key names must match what the target
        // activity reads.
        mIntent.putExtra("zg_tc_livepage_url_key", pushUrl);
        mIntent.putExtra("zg_tc_live_createShare", createShare);
        // FLAG_ACTIVITY_NEW_TASK lets this launch from a non-Activity context, such as the
        // application context.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    public static void openPractisePage(Context context, int pageId, int openlivePageType, String pushUrl, boolean createShare) {
        // Always targets ZgTcLivePractiseActivity with no lastBusyState check, but uses the same
        // four extras as openLivePage.
        Intent mIntent = new Intent(context, ZgTcLivePractiseActivity.class);

        mIntent.putExtra("zg_tc_livepage_id_key", pageId);
        mIntent.putExtra("zg_tc_livepage_type_key", openlivePageType);
        mIntent.putExtra("zg_tc_livepage_url_key", pushUrl);
        mIntent.putExtra("zg_tc_live_createShare", createShare);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    public static void openLivePageById(Context context, int pageId, int openlivePageType) {
        Intent mIntent = new Intent(context, ZgTcLivePractiseLiveActivity.class);
        // The same activity choice as in openLivePage, but only the id and type extras are sent.
        if (ZgTcLiveRootManager.getInstance().lastBusyState==1 || ZgTcLiveRootManager.getInstance().lastBusyState==3) {
            mIntent = new Intent(context, ZgTcLivePractiseLiveVActivity.class);
        }
        mIntent.putExtra("zg_tc_livepage_id_key", pageId);
        mIntent.putExtra("zg_tc_livepage_type_key", openlivePageType);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    public static void openPractisePageById(Context context, int pageId, int openlivePageType) {
        // 短时间内重复点击时不再跳转
        if (CommonUtils.isRapidClickA(500)) {
            return;
        }
        Intent mIntent = new Intent(context, ZgTcLivePractiseActivity.class);
        mIntent.putExtra("zg_tc_livepage_id_key", pageId);
        mIntent.putExtra("zg_tc_livepage_type_key", openlivePageType);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    public static void openTrailer(Context context, int liveId) {
        // Unlike the live-page launchers, this sets no FLAG_ACTIVITY_NEW_TASK, so the caller
        // passes an Activity context.
        Intent intent = new Intent(context, ZgTcTrailerActivity.class);
        intent.putExtra("zg_tc_preparation_live_id", liveId);
        context.startActivity(intent);
    }

    public static void openTrailerWithShare(Context context, int liveId, boolean createShare) {
        Intent intent = new Intent(context, ZgTcTrailerActivity.class);
        intent.putExtra("zg_tc_preparation_live_id", liveId);
        intent.putExtra("zg_tc_live_createShare", createShare);
        context.startActivity(intent);
    }

    public static void openPushPage(Context context, String ImGroupId, String liveData) {
        Intent mIntent = new Intent(context, ZgTcLivePushActivity.class);
        // The page type is always 1 here, whatever the caller wants. The IM group id and the live
        // data string go in separate extras.
        mIntent.putExtra("zg_tc_livepage_type_key", 1);
        mIntent.putExtra("zg_tc_livepage_imgroup_key", ImGroupId);
        mIntent.putExtra("zg_tc_author_livepage_data_key", liveData);
        context.startActivity(mIntent);
    }

    /**
     * The caller supplies the service class. A failure to start it is printed and swallowed, so
     * the caller gets no signal.
     */
    public static void startHeartbeatService(Context context, Class<?> serviceClass) {
        LogUtil.logWithTag("ZgTcLive", "开启心跳服务");
        try {
            context.startService(new Intent(context, serviceClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopHeartbeatService(Context context, Class<?> serviceClass) {
        LogUtil.logWithTag("ZgTcLive", "停止心跳服务");
        try {
            // Stopping uses an Intent for the same class as the start call, so callers must pass
            // the same serviceClass that they started.
            context.stopService(new Intent(context, serviceClass));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openCreatePrediction(Context context, int requestCode, boolean isCreatePrediction) {
        Intent mIntent = new Intent(context, CreatePredictionActivity.class);
        mIntent.putExtra("isCreatePrediction", isCreatePrediction);
        // A requestCode of 0 means a plain start. Any other value casts context to Activity, which
        // throws ClassCastException for a non-Activity context.
        if (requestCode == 0) {
            context.startActivity(mIntent);
        } else {
            ((Activity) context).startActivityForResult(mIntent, requestCode);
        }
    }

    public static void openTutorList(Context context, int requestCode, boolean isOutEnterInto) {
        Intent mIntent = new Intent(context, MyTutorListActivity.class);
        mIntent.putExtra("isOutEnterInto", isOutEnterInto);
        // Follows the same requestCode rule as openCreatePrediction: 0 starts plainly, and any
        // other value needs an Activity context.
        if (requestCode == 0) {
            context.startActivity(mIntent);
        } else {
            ((Activity) context).startActivityForResult(mIntent, requestCode);
        }
    }

    public static void openPicCrop(Context context, int requestCode, String url, float wh) {
        Intent mIntent = new Intent(context, PicCropActivity.class);
        // The image URL goes under "picUrl" and the width-to-height ratio goes as a float under
        // "whScale".
        mIntent.putExtra("picUrl", url);
        mIntent.putExtra("whScale", wh);
        if (requestCode == 0) {
            context.startActivity(mIntent);
        } else {
            ((Activity) context).startActivityForResult(mIntent, requestCode);
        }
    }

    public static void openLiveTransition(Context context, int requestCode, String from) {
        Intent mIntent = new Intent(context, OpenLiveTransitionActivity.class);
        // The from argument is stored under the key "form", and the target activity must read that
        // exact key.
        mIntent.putExtra("form", from);
        if (requestCode == 0) {
            context.startActivity(mIntent);
        } else {
            ((Activity) context).startActivityForResult(mIntent, requestCode);
        }
    }
}
