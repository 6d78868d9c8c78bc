/*
 * Hosts a live room page with LiveConfig.isLandscape set to true. initData stores the room id in
 * LiveDataManager and, for a non-empty url, sets ZgTcLiveRootManager's userRole to 3 and its push
 * URL. initView places a ZgTcLivePratiseRootLayout in a white full-screen container, registers it
 * with that singleton, starts the session and applies cached room info, logging how long each step
 * takes. Most state lives in the singleton, so this activity mainly forwards resume, pause,
 * destroy and back-key events to it. With the share flag set, the room is shared one second after
 * setup.
 */
package com.talletia.zgtclive.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.live.sdk.bridge.LiveSdkHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.SoftKeyboardHelper;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.WDMLiveRoomInfoModel;
import com.talletia.zgtclive.request.LiveUserPrefs;
import com.talletia.zgtclive.views.ZgTcLivePratiseRootLayout;
import com.talletia.zgtclive.views.ZgTcLiveRootLayout;

import java.lang.ref.WeakReference;

/**
 * 直播页面
 */
public class ZgTcLivePractiseLiveActivity extends ZgTcBaseActivity {

    private int roomId;
    private int type;
    private FrameLayout container;
    private ZgTcLiveRootLayout liveRoot;
    private boolean createShare;
    private MessageHandler handler = new MessageHandler(this);
    private String url;
    private Context context;

    @Override
    public void initData() {
        context = this;
        Intent intent = getIntent();
        roomId = intent.getIntExtra("zg_tc_livepage_id_key", 0);
        type = intent.getIntExtra("zg_tc_livepage_type_key", 0);
        createShare = intent.getBooleanExtra("zg_tc_live_createShare", false);
        url = intent.getStringExtra("zg_tc_livepage_url_key");
        // A non-empty url makes this a push entry: userRole 3 makes initLiveView start a push
        // live, and the url is stored as the push URL. Otherwise userRole keeps whatever value
        // the singleton already holds.
        if (!TextUtils.isEmpty(url)) {
            ZgTcLiveRootManager.getInstance().userRole = 3;
            ZgTcLiveRootManager.getInstance().setPushUrl(url);
        }
        LiveDataManager.getInstance().setLiveId(roomId);  //设置直播间房间号

    }

    @Override
    public void initView() {
        // startTime and the timing logs below measure setup in milliseconds and do not affect
        // behaviour.
        long startTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        container = new FrameLayout(context);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rootParams);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
        // A static flag shared by the live code, set before initLiveView builds the root layout.
        // ZgTcLivePractiseLiveVActivity sets it to false, so it holds the value of whichever page
        // ran initView last.
        LiveConfig.isLandscape = true;
        initLiveView();
        // Sharing needs both the createShare extra and a stored share way. It runs 1 s later
        // through the handler, and onDestroy cancels it if it is still pending.
        if (createShare) {
            if (!TextUtils.isEmpty(LiveUserPrefs.getCreateShareWay())) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareRoomInfo();
                    }
                }, 1000);
            }
        }
        onReady();
        long finishTime = System.currentTimeMillis();
        LogUtil.info("初始化耗时" + (finishTime - startTime));
    }


    /**
     * Shares the manager's cached room info and does nothing if the info or its data is null. The
     * summary HTML becomes plain text, using FROM_HTML_MODE_LEGACY from API 24 and the
     * one-argument call before that. The stored share way is then reset to an empty string, so the
     * check in initView skips later shares.
     */
    private void shareRoomInfo() {
        WDMLiveRoomInfoModel model = ZgTcLiveRootManager.getInstance().getRoomInfo();
        if (model != null) {
            WDMLiveRoomInfoModel.DataBean bean = model.getData();
            if (bean != null) {
                String share_url = bean.getShare_url();  //分享链接
                String share_title = bean.getTitle(); //分享标题
                String share_content = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(bean.getSummary(), Html.FROM_HTML_MODE_LEGACY).toString() : Html.fromHtml(bean.getSummary()).toString();
                String share_img_Url = bean.getPlayer_head_image(); //分享图标链接
                String shareWay = LiveUserPrefs.getCreateShareWay();
                LiveSdkHelper.share(context, shareWay, share_url, share_title, share_content, share_img_Url);
                LiveUserPrefs.setCreateShareWay("");
            }
        }
    }

    @Override
    public void onPermissionChecked() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the manager's controllers. onPause releases the manager's root layout as well as
        // pausing them.
        ZgTcLiveRootManager.getInstance().resumeControllers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZgTcLiveRootManager.getInstance().releaseRootLayout();
        ZgTcLiveRootManager.getInstance().pauseControllers();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler work, such as the delayed share, is dropped before the singleton's
        // onDestroy runs.
        clearHandler();
        ZgTcLiveRootManager.getInstance().onDestroy();
    }

    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Registers the layout with the manager before starting the session. It then starts a push
     * session when userRole is 3 (set in initData for a url entry) or calls startPraiseLive
     * otherwise, and finally applies the cached room info.
     */
    private void initLiveView() {
        long startTime = System.currentTimeMillis();
        liveRoot = new ZgTcLivePratiseRootLayout(context, ZgTcLiveRootManager.getInstance().lastBusyState);
        ViewGroup.LayoutParams rootParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        liveRoot.setLayoutParams(rootParams);
        container.addView(liveRoot);
        ZgTcLiveRootManager.getInstance().setRootLayout(liveRoot);
        long finishTime = System.currentTimeMillis();
        LogUtil.info("创建更布局耗时" + (finishTime - startTime));
        startTime = System.currentTimeMillis();
        if (ZgTcLiveRootManager.getInstance().userRole == 3) {
            ZgTcLiveRootManager.getInstance().startPushLive(ZgTcLiveRootManager.getInstance().userRole, "", this);
        } else {
            ZgTcLiveRootManager.getInstance().startPraiseLive(ZgTcLiveRootManager.getInstance().userRole, "", this);
        }
        finishTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器耗时" + (finishTime - startTime));
        startTime = System.currentTimeMillis();
        ZgTcLiveRootManager.getInstance().handleRoomInfo(ZgTcLiveRootManager.getInstance().getRoomInfo(), false);
        finishTime = System.currentTimeMillis();
        LogUtil.info("设置房间信息耗时" + (finishTime - startTime));
        SoftKeyboardHelper helper = new SoftKeyboardHelper(liveRoot);
        // Hiding the soft keyboard also closes the layout's edit dialog, and showing it needs no
        // action.
        helper.setListener(new SoftKeyboardHelper.SoftKeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                liveRoot.hideEditDialog();
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the layout exists, the manager decides and its result is returned. Before that,
        // queued handler work is cleared and the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (liveRoot != null) {
                return ZgTcLiveRootManager.getInstance().handleBackKey(true);
            } else {
                LogUtil.info("OUT 未进入直播间就结束了");
                clearHandler(); //清空对应的handler片段
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ignores every message, because this handler is used only for posting runnables.
     */
    private static class MessageHandler extends Handler {
        WeakReference<ZgTcLivePractiseLiveActivity> activityRef;

        MessageHandler(ZgTcLivePractiseLiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

        }

    }

    private void onReady() {

    }
}
