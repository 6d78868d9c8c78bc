/*
 * Runs the live push screen. initData reads the group id and author data from the launching
 * Intent. initView builds a full-screen ZgTcLivePratiseRootLayout in code, binds it and a message
 * handler to the ZgTcLiveRootManager singleton, and starts pushing. Every later lifecycle step is
 * forwarded to that same singleton. initView reads context and imGroupId, so initData must have
 * run before it.
 */
package com.talletia.zgtclive.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorlelor.utils.file.LogUtil;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.views.ZgTcLivePratiseRootLayout;

import java.lang.ref.WeakReference;

/**
 * 推流页面
 */
public class ZgTcLivePushActivity extends ZgTcBaseActivity {

    private ZgTcLivePratiseRootLayout praiseLayout;
    private Context context;
    /**
     * handler
     */
    private  PushHandler messageHandler = new PushHandler(this);
    /**
     * 页面类型
     */
    private int pageType;

    /**
     * 群组id
     */
    private String imGroupId;


    /**
     * 直播作者信息
     */
    private String authorData;

    /**
     * Forwards every message to the root manager. Because the class is static, it holds the
     * activity only through the weak reference and never through an implicit outer-class
     * reference.
     */
    private static class PushHandler extends Handler {
        WeakReference<ZgTcLivePushActivity> activityRef;
        PushHandler(ZgTcLivePushActivity activity){
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ZgTcLiveRootManager.getInstance().handleMessage(msg);
        }
    }

    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        praiseLayout = new ZgTcLivePratiseRootLayout(context, 1);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        praiseLayout.setLayoutParams(params);
        setContentView(praiseLayout);
        praiseLayout.setBackgroundColor(Color.WHITE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Binding comes first, so the manager already holds the layout and the handler when
        // startPushPlayer is called with this activity.
        ZgTcLiveRootManager.getInstance().bindRootLayout(messageHandler,praiseLayout);
        // Passes a fixed 3 as the first argument, not the pageType read in initData.
        ZgTcLiveRootManager.getInstance().startPushPlayer(3,imGroupId,authorData,this);
    }


    @Override
    public void initData() {
        context = this;


        Intent data = getIntent();
        // A missing extra gives 0 for the type and null for the two strings.
        pageType = data.getIntExtra("zg_tc_livepage_type_key", 0);
        imGroupId = data.getStringExtra("zg_tc_livepage_imgroup_key");
        authorData = data.getStringExtra("zg_tc_author_livepage_data_key");

    }

    @Override
    public void initListener() {

    }


    /**
     * 处理返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The manager's result decides whether Back is consumed. Every other key goes to the
            // default handling.
            return ZgTcLiveRootManager.getInstance().handleBackKey(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("msgmsg","requestCode"+requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZgTcLiveRootManager.getInstance().resumeControllers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unlike the two player screens, pause only releases the root layout here. The controllers
        // are paused later, in onStop.
        ZgTcLiveRootManager.getInstance().releaseRootLayout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZgTcLiveRootManager.getInstance().pauseControllers();
    }

    @Override
    protected void onDestroy() {
        // The manager is torn down before super.onDestroy here, which is the reverse of the player
        // screens.
        ZgTcLiveRootManager.getInstance().onDestroy();
        super.onDestroy();

    }
}
