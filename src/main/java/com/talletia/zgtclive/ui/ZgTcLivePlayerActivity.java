/*
 * Hosts the live view. It copies the page type, IM group, live id and play URL from its launching
 * Intent and builds a full-screen ZgTcLiveRootLayout. It then hands that layout and its handler to
 * the ZgTcLiveRootManager singleton, which does the real work. The back key, lifecycle steps and
 * every handler message are forwarded to that manager, so the activity keeps little state of its
 * own. initData has to run before initView, because initView uses the context that initData sets.
 */
package com.talletia.zgtclive.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorlelor.utils.file.SoftKeyboardHelper;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.views.ZgTcLiveRootLayout;

import java.lang.ref.WeakReference;

public class ZgTcLivePlayerActivity extends ZgTcBaseActivity {

    private Context context;

    /** 页面类型 */
    private int pageType;

    /** IM聊天群组 */
    private String imGroup;

    /** 根视图容器 */
    private ZgTcLiveRootLayout rootLayout;

    /**
     * The no-argument Handler constructor, run at field initialisation, binds this handler to the
     * looper of the thread creating the activity, which is the main thread.
     */
    private PlayerActivityHandler handler = new PlayerActivityHandler(this);

    @Override
    public void initData() {
        context = this;
        Intent intent = getIntent();
        // Missing int extras fall back to 0, and missing string extras come back as null.
        pageType = intent.getIntExtra("zg_tc_livepage_type_key", 0);
        imGroup = intent.getStringExtra("zg_tc_livepage_imgroup_key");
        int liveId = intent.getIntExtra("zg_tc_livepage_id_key", 0);
        String url = intent.getStringExtra("zg_tc_livepage_url_key");
        // The live id and URL go into shared singletons rather than fields, so other code sees
        // them; the heartbeat service reads this live id for its requests.
        LiveDataManager.getInstance().setLiveId(liveId);
        ZgTcLiveRootManager.getInstance().setPlayUrl(url);
    }

    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The root layout is created with 0 as its second argument, where the back-view activity
        // passes 2.
        rootLayout = new ZgTcLiveRootLayout(context, 0);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        setContentView(rootLayout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout and handler are handed over before the start call, so the manager already
        // holds both when the live session starts.
        ZgTcLiveRootManager.getInstance().bindRootLayout(handler, rootLayout);
        ZgTcLiveRootManager.getInstance().startLiveWithContext(pageType, imGroup, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // super is never called for the back key, so the manager alone decides what a back
            // press does and whether it is consumed.
            return ZgTcLiveRootManager.getInstance().handleBackKey(true);
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initListener() {
        SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(rootLayout);
        softKeyboardHelper.setSoftKeyboardListener(new SoftKeyboardHelper.SoftKeyboardListener() {
            @Override
            public void onKeyboardOpened(int keyboardHeightInPx) {

            }
            @Override
            public void onKeyboardClosed() {
                // Closing the soft keyboard also hides the root layout's edit dialog; opening it
                // does nothing.
                rootLayout.hideEditDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZgTcLiveRootManager.getInstance().resumeControllers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause the manager releases the layout first and then pauses its controllers; onResume
        // only resumes the controllers.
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
        // The manager's own cleanup runs after the framework's onDestroy.
        ZgTcLiveRootManager.getInstance().onDestroy();
    }

    /** 消息处理handler */
    private static class PlayerActivityHandler extends Handler {

        /**
         * Held weakly so that a message left in the queue does not keep a finished activity alive;
         * handleMessage never reads it.
         */
        WeakReference<ZgTcLivePlayerActivity> activityRef;

        PlayerActivityHandler(ZgTcLivePlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message goes to the manager, whatever its what code.
            ZgTcLiveRootManager.getInstance().handleMessage(msg);
        }
    }
}
