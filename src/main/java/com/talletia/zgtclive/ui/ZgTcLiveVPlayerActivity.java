/*
 * Runs the live player screen. initData stores the live id in LiveDataManager and the play URL in
 * ZgTcLiveRootManager. initView then builds a full-screen ZgTcLiveRootLayout, binds it with a
 * forwarding handler to the root manager, and starts with the page type and group id. initListener
 * hides the layout's edit dialog when the soft keyboard closes. initView reads context, pageType
 * and imGroupId, and initListener reads rootLayout, so the calls must come in the order initData,
 * initView, initListener.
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

/**
 * 点播直播页面
 */
public class ZgTcLiveVPlayerActivity extends ZgTcBaseActivity {
    private ZgTcLiveRootLayout rootLayout;
    private Context context;
    /**
     * handler
     */
    private PlayerHandler messageHandler = new PlayerHandler(this);
    /**
     * 页面类型
     */
    private int pageType;

    /**
     * 群组id
     */
    private String imGroupId;

    /**
     * Sends every message straight to the root manager. Being static, it reaches the activity only
     * through the weak reference.
     */
    private static class PlayerHandler extends Handler {
        WeakReference<ZgTcLiveVPlayerActivity> activityRef;

        PlayerHandler(ZgTcLiveVPlayerActivity activity) {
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
        // The 1 passed here is the same value the push screen uses. The replay screen passes 3.
        rootLayout = new ZgTcLiveRootLayout(context, 1);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        setContentView(rootLayout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ZgTcLiveRootManager.getInstance().bindRootLayout(messageHandler, rootLayout);
        // Uses pageType from the Intent, which is 0 when the extra is absent, unlike the push
        // screen's fixed value.
        ZgTcLiveRootManager.getInstance().startLiveWithContext(pageType, imGroupId, this);
    }

    @Override
    public void initData() {
        context = this;

        Intent data = getIntent();
        pageType = data.getIntExtra("zg_tc_livepage_type_key", 0);
        imGroupId = data.getStringExtra("zg_tc_livepage_imgroup_key");
        // A missing id becomes 0 and a missing URL becomes null. Both are stored on the singletons
        // before initView starts the manager.
        int livId = data.getIntExtra("zg_tc_livepage_id_key", 0);
        String playerUrl = data.getStringExtra("zg_tc_livepage_url_key");
        LiveDataManager.getInstance().setLiveId(livId);
        ZgTcLiveRootManager.getInstance().setPlayUrl(playerUrl);
    }

    @Override
    public void initListener() {
        // The helper watches rootLayout, so initView must have created the layout first, or the
        // helper would be given null.
        SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(rootLayout);
        softKeyboardHelper.setListener(new SoftKeyboardHelper.SoftKeyboardListener() {
            @Override
            public void onKeyboardHiddenWithStart() {
                // Closing the keyboard also hides the layout's edit dialog, so the dialog is not
                // left showing without it.
                ZgTcLiveVPlayerActivity.this.rootLayout.hideEditDialog();
            }

            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
            }
        });
    }


    /**
     * 处理返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return ZgTcLiveRootManager.getInstance().handleBackKey(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZgTcLiveRootManager.getInstance().resumeControllers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing both releases the layout and pauses the controllers, so onStop has nothing left
        // to forward.
        ZgTcLiveRootManager.getInstance().releaseRootLayout();
        ZgTcLiveRootManager.getInstance().pauseControllers();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the manager is torn down, which is the reverse order of the
        // push screen.
        super.onDestroy();
        ZgTcLiveRootManager.getInstance().onDestroy();
    }
}
