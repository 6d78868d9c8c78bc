/*
 * Hosts a live room page with LiveConfig.isLandscape set to false. initData stores the room id in
 * LiveDataManager and, for a non-empty url, sets ZgTcLiveRootManager's userRole to 3 and its push
 * URL. initView places a ZgTcLivePratiseRootLayout in a white full-screen container, binds it with
 * this activity's handler to that singleton, starts the session and applies cached room info.
 * Lifecycle and back-key events are forwarded to the singleton, which holds the role, push URL,
 * room info and busy state. An optional room share runs one second after setup.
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
public class ZgTcLivePractiseLiveVActivity extends ZgTcBaseActivity {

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
        // A non-empty url switches the shared manager to userRole 3 and stores the url as the push
        // URL. Without a url, the earlier userRole stays in effect.
        if (!TextUtils.isEmpty(url)) {
            ZgTcLiveRootManager.getInstance().userRole = 3;
            ZgTcLiveRootManager.getInstance().setPushUrl(url);
        }
        LiveDataManager.getInstance().setLiveId(roomId);  //设置直播间房间号

    }

    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        container = new FrameLayout(context);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rootParams);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
        // A static flag shared by the live code, set to false here before initLiveView builds the
        // layout.
        LiveConfig.isLandscape = false;
        initLiveView();
        // The share runs only with the createShare extra and a stored share way, 1 s after setup.
        // onDestroy drops it if it is still queued.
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
    }


    /**
     * Uses the manager's cached room info and does nothing if the info or its data is null. The
     * summary HTML becomes plain text, using FROM_HTML_MODE_LEGACY from API 24. Resetting the
     * stored way to an empty string makes the check in initView skip later shares.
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
        ZgTcLiveRootManager.getInstance().resumeControllers();
    }

    @Override
    protected void onPause() {
        // Pausing releases the manager's root layout and pauses its controllers, while onResume
        // only resumes the controllers.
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
        // The queue is emptied before super.onDestroy and the manager's onDestroy, so nothing
        // already queued runs afterwards.
        clearHandler();
        super.onDestroy();
        ZgTcLiveRootManager.getInstance().onDestroy();
    }

    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initLiveView() {
        liveRoot = new ZgTcLivePratiseRootLayout(context, ZgTcLiveRootManager.getInstance().lastBusyState);
        ViewGroup.LayoutParams rootParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        liveRoot.setLayoutParams(rootParams);
        container.addView(liveRoot);
        // Binds both the handler and the layout to the manager. MessageHandler passes any message
        // that reaches this handler back to the manager.
        ZgTcLiveRootManager.getInstance().bindRootLayout(handler, liveRoot);
        // userRole 3, set in initData for a url entry, starts a push session, and any other role
        // calls startPraiseLive. Cached room info is applied afterwards with false as the second
        // argument.
        if (ZgTcLiveRootManager.getInstance().userRole == 3) {
            ZgTcLiveRootManager.getInstance().startPushLive(ZgTcLiveRootManager.getInstance().userRole, "", this);
        } else {
            ZgTcLiveRootManager.getInstance().startPraiseLive(ZgTcLiveRootManager.getInstance().userRole, "", this);
        }
        ZgTcLiveRootManager.getInstance().handleRoomInfo(ZgTcLiveRootManager.getInstance().getRoomInfo(), false);
        SoftKeyboardHelper helper = new SoftKeyboardHelper(liveRoot);
        // A hidden soft keyboard closes the layout's edit dialog, and showing it is ignored.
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
        // With the layout present, the manager decides and its return value is used. Otherwise
        // queued handler work is cleared and the default handling runs.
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

    private static class MessageHandler extends Handler {
        WeakReference<ZgTcLivePractiseLiveVActivity> activityRef;

        MessageHandler(ZgTcLivePractiseLiveVActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Each message reaching this handler is passed to the manager's handleMessage, while
            // posted runnables run directly instead.
            ZgTcLiveRootManager.getInstance().handleMessage(msg);
        }

    }

    private void onReady() {

    }
}
