/*
 * Follows the same flow as ZgTcLivePlayerActivity, with two differences: its root layout is
 * created with 2 as the second argument instead of 0, and it registers no soft-keyboard listener.
 * It copies the Intent's page type, IM group, live id and play URL into its fields and the shared
 * singletons. It then hands its layout and handler to ZgTcLiveRootManager. The back key, lifecycle
 * steps and every handler message are forwarded to that manager.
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

import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.views.ZgTcLiveRootLayout;

import java.lang.ref.WeakReference;

public class ZgTcLivePlayerBackActivity extends ZgTcBaseActivity {

    private Context context;

    /** 页面类型 */
    private int pageType;

    /** IM聊天群组 */
    private String imGroup;

    /** 根视图容器 */
    private ZgTcLiveRootLayout rootLayout;

    /**
     * Created at field initialisation with the no-argument Handler constructor, so it runs on the
     * main thread's looper.
     */
    private PlayerBackActivityHandler handler = new PlayerBackActivityHandler(this);

    @Override
    public void initData() {
        context = this;
        Intent intent = getIntent();
        // Missing int extras fall back to 0, and missing string extras come back as null; initView
        // relies on the context set here.
        pageType = intent.getIntExtra("zg_tc_livepage_type_key", 0);
        imGroup = intent.getStringExtra("zg_tc_livepage_imgroup_key");
        int liveId = intent.getIntExtra("zg_tc_livepage_id_key", 0);
        String url = intent.getStringExtra("zg_tc_livepage_url_key");
        // Stored in singletons so the manager and the heartbeat service see the same live id and
        // URL.
        LiveDataManager.getInstance().setLiveId(liveId);
        ZgTcLiveRootManager.getInstance().setPlayUrl(url);
    }

    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rootLayout = new ZgTcLiveRootLayout(context, 2);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        setContentView(rootLayout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Binding comes before the start call, so the manager holds the layout and handler when
        // the session starts.
        ZgTcLiveRootManager.getInstance().bindRootLayout(handler, rootLayout);
        ZgTcLiveRootManager.getInstance().startLiveWithContext(pageType, imGroup, this);
    }

    @Override
    public void initListener() {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // super is skipped for the back key, so the manager alone decides what a back press
            // does.
            return ZgTcLiveRootManager.getInstance().handleBackKey(true);
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZgTcLiveRootManager.getInstance().resumeControllers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The layout is released before the controllers pause; onResume only resumes the
        // controllers.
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
        ZgTcLiveRootManager.getInstance().onDestroy();
    }

    /** 消息处理handler */
    private static class PlayerBackActivityHandler extends Handler {

        /**
         * Held weakly so that a queued message cannot keep a finished activity alive;
         * handleMessage never reads it.
         */
        WeakReference<ZgTcLivePlayerBackActivity> activityRef;

        PlayerBackActivityHandler(ZgTcLivePlayerBackActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is passed to the manager unchanged.
            ZgTcLiveRootManager.getInstance().handleMessage(msg);
        }
    }
}
