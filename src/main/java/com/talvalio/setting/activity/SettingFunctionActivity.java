/*
 * Shows one of four settings sections (cache cleanup, help and feedback, app statements, about),
 * chosen by the integer extra "pagerType", and sets the title bar to match. initParams must run
 * before initViews, because initViews uses pagerType to decide which section is visible and what
 * the title says. initData measures two cache directories on a worker thread. clearOrMeasureCache
 * either measures those directories or deletes them, and the cacheClearing flag stops a second run
 * while one is in progress. Results and the loading-dialog dismissal go back to the main thread
 * through uiHandler, and onClick sends rows to cache clearing, feedback or web pages.
 */
package com.talvalio.setting.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.BaseConfig;
import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ConnectivityUtil;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.IntentLauncher;
import com.galmemex.sdmarimba.R;

import java.io.File;

/**
 * 总的设置功能界面，包含清理缓存，帮助与反馈等列表
 */
public class SettingFunctionActivity extends BaseNActivity implements View.OnClickListener {
    /**
     * 界面根布局
     */
    private LinearLayout rootLayout;
    /**
     * 标题栏根布局
     */
    private LinearLayout titleRoot;
    /**
     * 标题栏根布局状态栏View
     */
    private View statusBarView;
    /**
     * 标题栏根布局title布局
     */
    private RelativeLayout titleLayout;
    /**
     * 标题栏根布局左侧返回键
     */
    private ImageView leftIcon;
    /**
     * 标题栏根布局左侧文本
     */
    private TextView leftText;
    /**
     * 标题栏根布局右侧图标
     */
    private ImageView rightIcon;
    /**
     * 标题栏根布局右侧文本
     */
    private TextView rightText;
    /**
     * 标题栏根布局标题
     */
    private TextView titleText;
    /**
     * Stays 0 when the intent or the extra is absent; a value outside 0 to 3 matches no case in
     * initViews, so all sections keep their layout-defined visibility and the title stays empty.
     */
    private int pagerType;// 0:清理缓存,1帮助与反馈,2APP声明,3关于，
    private LinearLayout cacheLayout;
    //清理缓存
    private RelativeLayout bookCacheItem;
    private TextView bookCacheText;
    private RelativeLayout classCacheItem;
    private TextView classCacheText;
    private RelativeLayout videoCacheItem;
    private TextView videoCacheText;
    private RelativeLayout otherCacheItem;
    private TextView otherCacheText;
    /**
     * Set on the calling thread before the worker starts and cleared only by a runnable posted to
     * uiHandler, so a call made during a scan or clear returns at once and is not queued.
     */
    private volatile boolean cacheClearing;// 是否正在计算，或清理缓存中
    //帮助与反馈
    private RelativeLayout helpFeedbackItem;
    private RelativeLayout teachItem;
    private RelativeLayout classItem;
    private RelativeLayout lessonPlanItem;
    private RelativeLayout lectureItem;
    private RelativeLayout practiceItem;
    private RelativeLayout onlineItem;
    private RelativeLayout accountItem;
    private TextView feedbackText;
    //APP声明
    private RelativeLayout statementItem;
    private RelativeLayout managerStateItem;
    private RelativeLayout copyrightStateItem;
    //关于
    private RelativeLayout aboutItem;
    private TextView appVersionText;
    private RelativeLayout useTermsItem;
    private RelativeLayout privacyPolicyItem;
    private RelativeLayout contactUsItem;
    /**
     * Created during field initialization with no Looper argument, so it binds to the thread that
     * constructs the activity; worker results posted here run on that thread.
     */
    private Handler uiHandler = new Handler();


    @Override
    public View createContentView() {
        // Content comes from getLayoutId instead of a view built in code.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_function;
    }

    @Override
    public void initParams() {
        // A null intent leaves pagerType at its default of 0, the cache cleanup section.
        Intent intent = getIntent();
        if (intent != null) {
            pagerType = intent.getIntExtra("pagerType", 0);// 0:清理缓存,1帮助与反馈,2APP声明,3关于
        }
    }

    @Override
    public void initViews() {
        // Each cast assumes the layout declares that view type under that id; the title bar ids
        // come from a different R class than the page's own ids.
        rootLayout = (LinearLayout) findViewById(R.id.activity_setting_function);
        //标题栏
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        //清理缓存
        cacheLayout = (LinearLayout) findViewById(R.id.ll_cache);
        bookCacheItem = (RelativeLayout) findViewById(R.id.rl_book_cache);
        bookCacheText = (TextView) findViewById(R.id.tv_book_cache_num);
        classCacheItem = (RelativeLayout) findViewById(R.id.rl_class_cache);
        classCacheText = (TextView) findViewById(R.id.tv_class_cache_num);
        videoCacheItem = (RelativeLayout) findViewById(R.id.rl_video_cache);
        videoCacheText = (TextView) findViewById(R.id.tv_video_cache_num);
        otherCacheItem = (RelativeLayout) findViewById(R.id.rl_other_cache);
        otherCacheText = (TextView) findViewById(R.id.tv_other_cache_num);
        //帮助与反馈
        helpFeedbackItem = (RelativeLayout) findViewById(R.id.rl_help_feedback);
        teachItem = (RelativeLayout) findViewById(R.id.rl_teach);
        classItem = (RelativeLayout) findViewById(R.id.rl_class);
        lessonPlanItem = (RelativeLayout) findViewById(R.id.rl_lesson_plan);
        lectureItem = (RelativeLayout) findViewById(R.id.rl_lecture);
        practiceItem = (RelativeLayout) findViewById(R.id.rl_practice);
        onlineItem = (RelativeLayout) findViewById(R.id.rl_online);
        accountItem = (RelativeLayout) findViewById(R.id.rl_account);
        feedbackText = (TextView) findViewById(R.id.tv_feedback);
        //APP声明
        statementItem = (RelativeLayout) findViewById(R.id.rl_statement);
        managerStateItem = (RelativeLayout) findViewById(R.id.rl_manager_state);
        copyrightStateItem = (RelativeLayout) findViewById(R.id.rl_copyright_state);
        //关于
        aboutItem = (RelativeLayout) findViewById(R.id.rl_about);
        appVersionText = (TextView) findViewById(R.id.tv_app_version);
        useTermsItem = (RelativeLayout) findViewById(R.id.rl_use_terms);
        privacyPolicyItem = (RelativeLayout) findViewById(R.id.rl_privacy_policy);
        contactUsItem = (RelativeLayout) findViewById(R.id.rl_contact_us);
        // 按页面类型显示对应的列表并设置标题
        String name = "";
        switch (pagerType) {
            case 0:
                name = "清理缓存";
                cacheLayout.setVisibility(View.VISIBLE);
                helpFeedbackItem.setVisibility(View.GONE);
                statementItem.setVisibility(View.GONE);
                aboutItem.setVisibility(View.GONE);
                break;
            case 1:
                name = "帮助与反馈";
                cacheLayout.setVisibility(View.GONE);
                helpFeedbackItem.setVisibility(View.VISIBLE);
                statementItem.setVisibility(View.GONE);
                aboutItem.setVisibility(View.GONE);
                break;
            case 2:
                name = "乐音云平台 APP声明";
                cacheLayout.setVisibility(View.GONE);
                helpFeedbackItem.setVisibility(View.GONE);
                statementItem.setVisibility(View.VISIBLE);
                aboutItem.setVisibility(View.GONE);
                break;
            case 3:
                name = "关于";
                cacheLayout.setVisibility(View.GONE);
                helpFeedbackItem.setVisibility(View.GONE);
                statementItem.setVisibility(View.GONE);
                aboutItem.setVisibility(View.VISIBLE);
                break;
        }
        // Only the back arrow icon and the title get content; both side texts are null and the
        // right icon id is 0. The status bar view is given the measured status bar height.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, name, rightText, null, rightIcon, 0,
                statusBarView, ScreenSize.statusBarHeight);
        // Joins the app name, " v" and the installed version name; for example, version name
        // "2.1.0" gives "<app name> v2.1.0". This runs for every pagerType, even when the about
        // section is hidden.
        appVersionText.setText(getResources().getString(com.layout.book.R.string.app_name)
                + " v" + ConnectivityUtil.getVersionName(this));
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        //清理缓存
        bookCacheItem.setOnClickListener(this);
        classCacheItem.setOnClickListener(this);
        videoCacheItem.setOnClickListener(this);
        otherCacheItem.setOnClickListener(this);
        //帮助与反馈
        teachItem.setOnClickListener(this);
        classItem.setOnClickListener(this);
        lessonPlanItem.setOnClickListener(this);
        lectureItem.setOnClickListener(this);
        practiceItem.setOnClickListener(this);
        onlineItem.setOnClickListener(this);
        accountItem.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        //APP声明
        managerStateItem.setOnClickListener(this);
        copyrightStateItem.setOnClickListener(this);
        //关于
        useTermsItem.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);
        contactUsItem.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Measurement runs whatever pagerType is, so the scan and its loading dialog appear even
        // on sections that hide the cache row.
        clearOrMeasureCache(0);// 计算缓存
    }


    /**
     * type 0 measures the cache and type 1 deletes it; any other value skips both branches but
     * still shows the dialog, blocks other calls and then resets, because the finally block always
     * runs.
     */
    private void clearOrMeasureCache(final int type) {
        if (cacheClearing) return;// 若正在计算或清理缓存中，则不继续执行
        cacheClearing = true;
        // The dialog is shown here on the calling thread and dismissed only by the runnable posted
        // from the finally block, so each call that passes the guard shows it once and dismisses
        // it once.
        showLoading("扫描中...", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (type == 0) {// 执行计算缓存
                        String cacheSdPath = FileCheck.buildSdCachePath(ConfigManager.getInstance().getConfig().getCacheDir());
                        // A missing directory counts as 0 bytes instead of failing, so the total
                        // covers only the directories that exist.
                        long sdCacheSize = FileCheck.isDirExists(cacheSdPath) ? FileCheck.getFolderSize(new File(cacheSdPath)) : 0;
                        LogUtil.logDebug("localm", "sd卡缓存" + sdCacheSize);
                        String cachePath = FileCheck.buildLocalCachePath(BaseConfig.context, ConfigManager.getInstance().getConfig().getCacheDir());
                        long cacheSize = FileCheck.isDirExists(cachePath) ? FileCheck.getFolderSize(new File(cachePath)) : 0;
                        LogUtil.logDebug("localm", "本地缓存" + cacheSize);
                        // Adds the two long byte counts and widens the sum to double for
                        // formatting; for example, 1,048,576 + 524,288 gives 1,572,864.0.
                        double totalSize = sdCacheSize + cacheSize;
                        final String text = FileCheck.formatFileSize(totalSize);
                        LogUtil.logDebug("localm", "最终缓存" + text + "数字" + totalSize);
                        // The view is updated on the handler's thread, not the worker. The null
                        // check guards the case where the field was never assigned.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (otherCacheText != null)
                                    otherCacheText.setText(text);
                            }
                        });
                    } else if (type == 1) {// 执行清理缓存
                        // Both the SD card cache directory and the local cache directory are
                        // deleted, built from the same configured cache dir name used for
                        // measuring.
                        FileCheck.deleteFolder(FileCheck.buildSdCachePath(ConfigManager.getInstance().getConfig().getCacheDir()));
                        FileCheck.deleteFolder(FileCheck.buildLocalCachePath(BaseConfig.context, ConfigManager.getInstance().getConfig().getCacheDir()));
                        // Shows the formatted size of 0 instead of measuring again after deletion.
                        final String text = FileCheck.formatFileSize(0.0);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (otherCacheText != null)
                                    otherCacheText.setText(text);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception is only printed, so the size text keeps its previous value;
                    // the finally block still clears the flag and dismisses the dialog.
                    e.printStackTrace();
                } finally {
                    // Reset from finally, together with the dismiss, so an exception cannot leave
                    // the guard stuck and block every later measure or clear.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cacheClearing = false;
                            dismissLoading();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Every case below first calls the same rapid-click check with 500 and acts only when it
        // returns false.
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                    // Closes the activity; a worker that is still running may still post to
                    // uiHandler after this.
                    finish();
                }
                break;
            case R.id.rl_book_cache://课本缓存
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_class_cache://课堂缓存
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_video_cache://视频缓存
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_other_cache://清理其他缓存
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                    // Only the "other cache" row starts deletion. It goes through the same
                    // cacheClearing guard, so a tap during the initial scan or an earlier clear is
                    // ignored.
                    clearOrMeasureCache(1);
                }
                break;
            case R.id.rl_teach:
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_class:
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_lesson_plan:
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_lecture:
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_practice:
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_online:
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_account:
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.tv_feedback://意见反馈
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                    // Passes this activity as context, with "settingFunction" as the source tag
                    // and 0 as the third argument, the same values the web-page cases below use.
                    IntentLauncher.openProblemFeedback(this, "settingFunction", 0);
                }
                break;
            case R.id.rl_manager_state://管理方声明
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_copyright_state://版权声明
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                }
                break;
            case R.id.rl_use_terms:// 使用条款
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                    // Opens a web page with this title; the terms, privacy and contact rows differ
                    // only in the title and address they pass.
                    IntentLauncher.openShowWeb(SettingFunctionActivity.this, "settingFunction",
                            0, "使用条款", "http://www.service.example/s-user-service.html");
                }
                break;
            case R.id.rl_privacy_policy://隐私协议
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                    IntentLauncher.openShowWeb(SettingFunctionActivity.this, "settingFunction",
                            0, "隐私协议", "http://cdn.static.example/static_resource/S_privacy.html");
                }
                break;
            case R.id.rl_contact_us:
                if (!CommonUtils.isRapidClickA(500)) {// 防止快速点击
                    IntentLauncher.openShowWeb(SettingFunctionActivity.this, "settingFunction",
                            0, "联系我们", "http://www.service.example/s-user-service.html");
                }
                break;
        }
    }

}
