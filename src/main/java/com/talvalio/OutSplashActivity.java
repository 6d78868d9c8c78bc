/*
 * Entry activity for links opened from outside the app. It copies the link's query parameters into
 * static ScreenSize fields, then starts the app again at SplashAcitivity in a fresh task and
 * finishes itself. The values stay in those static fields for later screens to read, and nothing
 * here clears them.
 */
package com.talvalio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.LogUtil;
import com.galmemex.sdmarimba.R;

import java.util.List;

/**
 * <p>外部链接入口：保存链接参数后打开启动界面
 */
public class OutSplashActivity extends BaseNActivity {

    @Override
    public void initParams() {

    }

    @Override
    public void initViews() {
        // getForegroundProcessInfo is called only to build this log message.
        LogUtil.log("ZGTCAPP当前不是启动界面,结束掉他" + getForegroundProcessInfo());
        // With no data URI the earlier static values are left as they are. With a URI, any missing
        // parameter comes back as null and replaces the older value.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String out_user_id = uri.getQueryParameter("user_id");
            String out_type_id = uri.getQueryParameter("type_id");
            String out_way = uri.getQueryParameter("way");
            String out_id = uri.getQueryParameter("id");
            String out_index = uri.getQueryParameter("index");
            LogUtil.log("APP", "out_user_id" + out_user_id);
            // Kept in static fields so IntentLauncher.openJumpPage can read them once home opens.
            ScreenSize.userId = out_user_id;
            ScreenSize.typeId = out_type_id;
            ScreenSize.way = out_way;
            ScreenSize.id = out_id;
            ScreenSize.index = out_index;
        }
        Intent intent = new Intent(OutSplashActivity.this, SplashAcitivity.class);
        // NEW_TASK with CLEAR_TASK removes the activities already in the task, so the splash
        // screen starts as the only one instead of stacking on a running instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_outsplash;
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * On Lollipop and later it reads only the first entry of getRunningAppProcesses and fills
     * packageName from its process name when that entry is in the foreground; otherwise both
     * fields stay empty. Older versions take the top activity of the single most recent task.
     */
    private ProcessInfo getForegroundProcessInfo() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ProcessInfo processInfo = new ProcessInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo appProcessInfo = appProcesses.get(0);
            if (appProcessInfo != null && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                processInfo.packageName = appProcessInfo.processName;
                processInfo.className = "";
            }
        } else {
            List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(0);
            processInfo.packageName = taskInfo.topActivity.getPackageName();
            processInfo.className = taskInfo.topActivity.getClassName();
        }
        return processInfo;
    }

    public static class ProcessInfo {
        /**
         * Empty-string defaults keep both fields non-null when the foreground check does not
         * match.
         */
        public String packageName = "";
        public String className = "";
    }
}
