/*
 * Shows a white, portrait, screen-on holding page that loads a live room's data and then hands off
 * to the trailer or live page, or closes. initData reads the room id, entry type, push url and
 * share flag from the Intent. initView builds the enter view, a hidden view shown when the room is
 * over, and two presenters, then wires their callbacks in setListeners. onPermissionChecked starts
 * loading, either directly through startLive or, for type 3, after LiveStartPresenter succeeds.
 * Retries and page exits run on the handler, and releaseResources clears active so late presenter
 * callbacks return early.
 */
package com.talletia.zgtclive.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.LiveRoomPresenter;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.views.ZgTcLiveEnterLayout;
import com.talletia.zgtclive.views.ZgTcLiveOverToBackLayout;
import com.talletia.zgtclive.wdm_live_start.presenter.LiveStartPresenter;

import java.lang.ref.WeakReference;

/**
 * 直播数据请求中转页面
 */
public class ZgTcLivePractiseActivity extends ZgTcBaseActivity {
    /**
     * Set to this activity in initData. initView and the listeners build views and navigate with
     * it, so it must be assigned before initView runs.
     */
    private Context context;
    private LiveStartPresenter startHelper;
    private FrameLayout rootLayout;
    private ZgTcLiveEnterLayout enterLayout;
    private ZgTcLiveOverToBackLayout overToBackLayout;
    /**
     * True from initData until releaseResources. The presenter callbacks, the start callback and
     * the tap handler all check it, so nothing reloads or navigates once the page has started
     * closing.
     */
    private boolean active;
    private LiveRoomPresenter liveManager;
    private int roomId;
    /**
     * Entry type from the Intent. onPermissionChecked branches on 5 and 3 and rewrites 5 to 1, and
     * onShowPage may force it to 3. Callback parameters also named type shadow it, hence the
     * qualified ZgTcLivePractiseActivity.this.type.
     */
    private int type;
    /**
     * Push url from the Intent, possibly null. onShowPage type 17 may replace it with the bundle's
     * pushUrl before forwarding it to the live page.
     */
    private String url;
    private boolean createShare;
    /**
     * Built with the no-argument Handler constructor, so posted work runs on the Looper of the
     * thread that builds the activity. releaseResources empties its queue, which cancels pending
     * retries.
     */
    private MessageHandler handler = new MessageHandler(this);

    @Override
    public void initData() {
        active = true;
        context = this;
        Intent intent = getIntent();
        // Missing extras fall back to 0, null and false. roomId is written to the LiveDataManager
        // singleton at once, so code reading it from there sees this room.
        roomId = intent.getIntExtra("zg_tc_livepage_id_key", 0);
        type = intent.getIntExtra("zg_tc_livepage_type_key", 0);
        url = intent.getStringExtra("zg_tc_livepage_url_key");
        createShare = intent.getBooleanExtra("zg_tc_live_createShare", false);
        LiveDataManager.getInstance().setLiveId(roomId); //设置当前直播间数据
        LogUtil.info("说明直播数据请求中转页面"+type);
    }

    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startHelper = new LiveStartPresenter();
        rootLayout = new FrameLayout(context);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setBackgroundColor(Color.WHITE);
        setContentView(rootLayout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        overToBackLayout = new ZgTcLiveOverToBackLayout(context);
        FrameLayout.LayoutParams overToLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        overToBackLayout.setLayoutParams(overToLayoutParams);
        // overToBackLayout is added first and hidden, then enterLayout is added above it. Both
        // fill the root, so only enterLayout is seen until onShowPage type 16 swaps their
        // visibility.
        rootLayout.addView(overToBackLayout);
        overToBackLayout.hide();

        enterLayout = new ZgTcLiveEnterLayout(context);
        FrameLayout.LayoutParams enterParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        enterLayout.setLayoutParams(enterParams);
        rootLayout.addView(enterLayout);

        liveManager = new LiveRoomPresenter(context);
        liveManager.setFromKey(type);
        // Must run last, because the listeners reference overToBackLayout, liveManager and
        // startHelper, which are created above.
        setListeners();
    }

    /**
     * 设置监听方法
     */
    private void setListeners() {

        // contentLayout belongs to the over view and may be null, in which case no tap handler is
        // attached.
        if (overToBackLayout.contentLayout != null) {
            overToBackLayout.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isRapidClickA(500)) {/*防止快速重复点击*/
                        if (active) { //结束了就不执行
                            LiveNavigator.openLivePageById(context, roomId, type);
                            exitPage();
                        }
                    }
                }
            });
        }
        // Each LiveRoomView callback first returns if active is false, so results delivered after
        // exitPage are dropped.
        liveManager.setView(new LiveRoomPresenter.LiveRoomView() {
            @Override
            public void onRoomClosed(int type, String message, Bundle bundle) {
                if (!active) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        exitPage();
                    }
                });
            }

            @Override
            public void onReserveSuccess(String message, int bookCount) {
                if (!active) return;
                // A successful reservation, like onMessage below, reloads room info at once
                // through restartLive(1). That call still returns early if the presenter is no
                // longer live-active.
                restartLive(1);
            }

            @Override
            public void onMessage(int type, String message) {
                if (!active) return;
                restartLive(1);
            }

            @Override
            public void onReserveStart() {
                if (!active) return;
            }

            @Override
            public void onEnterRoomStart() {
                if (!active) return;
                if (enterLayout != null) {
                    // onEnterRoomStart and onUserInfoStart clear the info text before a request.
                    // Room and user-info failures set it to "error".
                    enterLayout.setTvInfo("");
                }
            }

            @Override
            public void onShowPage(int type, String message, Bundle bundle) {
                LogUtil.info("toStartLiveOK" + type + "isActive" + active);
                if (!active) return;
                // Outcome by type: 15 opens the trailer page and closes; 16 hides the enter view
                // and shows the over view while staying open; 17 opens the live page and closes;
                // any other value changes nothing.
                if (type == 15) {
                    LiveNavigator.openTrailer(context, roomId);
                    exitPage();
                } else if (type == 16) {
                    if (enterLayout != null) {
                        enterLayout.hide();
                    }
                    if (overToBackLayout != null) {
                        overToBackLayout.show();
                    }
                } else if (type == 17) {
                    // With a bundle, url becomes its pushUrl entry (null if absent) and type is
                    // forced to 3. Without one, the Intent url and current type pass through
                    // unchanged.
                    if (bundle != null) {
                        url = bundle.getString("pushUrl");
                        ZgTcLivePractiseActivity.this.type = 3;
                    }
                    LiveNavigator.openLivePage(context, roomId, ZgTcLivePractiseActivity.this.type, url, createShare);
                    exitPage();
                }
            }

            @Override
            public void onReserveFailed(int type, final String message, final boolean retry) {
                if (!active) return;
                // The toast only appears when retry is true, but the page exits after any
                // reservation failure.
                LogUtil.error("BuyLiveFail" + type + "ERROR_MESS" + message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (retry) { //某些错误信息需要弹出提示
                            ToastUtil.show(message);
                        }
                        exitPage();
                    }
                });

            }

            @Override
            public void onRoomFailed(final int type, final String message, final boolean retry) {
                if (!active) return;
                LogUtil.error("toStartLiveFail" + type + "ERROR_MESS" + message + "isActive" + active);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (retry) {
                            ToastUtil.show(message);
                        }
                        // Handling by error code: -2 leaves the page as it is; -3 calls the root
                        // manager's handleBackKey(false) and exits; -4 reloads room info after 1
                        // s; -5 also shows "error" first. Other codes only get the optional toast.
                        switch (type) {
                            case -2:
                                break;
                            case -3:
                                ZgTcLiveRootManager.getInstance().handleBackKey(false);
                                exitPage();
                                break;
                            case -4:
                                restartLive(2);
                                break;
                            case -5:
                                if (enterLayout != null) {
                                    enterLayout.setTvInfo("error");
                                }
                                restartLive(2);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onUserInfoStart() {
                if (!active) return;
                if (enterLayout != null) {
                    enterLayout.setTvInfo("");
                }
            }

            @Override
            public void onUserInfoFailed(int type, String message, boolean retry) {
                if (!active) return;
                if (enterLayout != null) {
                    enterLayout.setTvInfo("error");
                }
                // Retries user info after 1 s. refreshUserInfo stops the loop once the presenter
                // is no longer live-active.
                refreshUserInfo();
            }
        });

        startHelper.setStartCallback(new LiveStartPresenter.LiveStopCallback() {
            @Override
            public void onSuccess() {
                if (!active) return;
                startLive();
            }

            @Override
            public void onError(String msg) {
                if (!active) return;
                // For msg "timeout" the tip is 开启直播失败, a newline, then timeout. A null or empty
                // msg gives just 开启直播失败.
                String tips = !TextUtils.isEmpty(msg) ? "开启直播失败\n" + msg : "开启直播失败";
                CommonUtils.showTitleToast(context, R.drawable.jiesuoshibai, tips,
                        null, 14);
                exitPage();
            }
        });

    }

    @Override
    public void onPermissionChecked() {
        //检测权限后开始请求数据
        if (type == 5) { //说明是由于权限不足造成用户去设置权限时的问题
            LogUtil.info("说明是由于权限不足造成用户去设置权限时的问题 initLoad");
            type = 1;
            startLive();
        } else if (type == 3) {
            // startHelper is null once releaseResources or finish has run. In that case the start
            // is reported as failed and the page exits.
            if (startHelper != null) {
                startHelper.startLive(String.valueOf(roomId));
            } else {
                CommonUtils.showTitleToast(context, R.drawable.jiesuoshibai, "开启直播失败",
                        null, 14);
                exitPage();
            }
        } else {
            startLive();
        }

    }

    private void startLive() {
        // This must come before any load, because restartLive and refreshUserInfo return early
        // while the presenter is not live-active.
        liveManager.setLiveActive(true);
        // Logged-in users load user info first, and others load room info straight away.
        if (LiveDataManager.getInstance().isLoggedIn()) {
            liveManager.loadUserInfo();
        } else {
            liveManager.loadRoomInfo();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy can be reached without exitPage, so resources and pending start requests are
        // released here as well. startHelper is null after exitPage, so the cancel never runs twice.
        releaseResources();
        if (startHelper != null) {
            startHelper.cancelStartLiveRequests();
        }
        startHelper = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK triggers an immediate room reload. restartLive
        // ignores it if the presenter is already released.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            restartLive(1);
        }
    }

    private void releaseResources() {
        // Order matters. active goes false first so callbacks triggered during release return
        // early, setLiveActive(false) stops the retry loops, and the queue is emptied before the
        // presenters are released and dropped. A repeat call finds both presenters null and only
        // clears the flag and queue again.
        active = false;
        if (liveManager != null) {
            liveManager.setLiveActive(false);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (liveManager != null) {
            liveManager.release();
        }
        liveManager = null;
        if (startHelper != null) {
            startHelper.cancelStartLiveRequests();
        }
        startHelper = null;
    }

    private void exitPage() {
        // Resources are released before finish, so the finish override finds startHelper already
        // null.
        releaseResources();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels start requests when finish is called without exitPage. After exitPage, startHelper
     * is already null.
     */
    @Override
    public void finish() {
        super.finish();
        if (startHelper != null) {
            startHelper.cancelStartLiveRequests();
            startHelper = null;
        }
    }

    //延迟1秒后重新请求用户数据
    private void refreshUserInfo() {
        // Each failed user-info load schedules another one 1000 ms later, so the loop runs until
        // loads stop failing or releaseResources marks the presenter inactive. The posted runnable
        // rechecks liveManager because release may happen during the delay.
        if (!liveManager.getLiveActive()) {
            LogUtil.info("OUT 直播间已结束,不再重复请求用户数据");
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveManager != null) {
                    liveManager.loadUserInfo();
                }
            }
        }, 1000);
    }

    //type 为 1 时立即重新请求房间数据，为 2 时延迟1秒
    private void restartLive(int type) {
        // Two guards: a released (null) presenter or one no longer live-active ends here. A type
        // other than 1 or 2, say 3, passes the guards and schedules nothing.
        if (liveManager == null) {
            LogUtil.info("管理类为空了");
            return;
        }
        if (!liveManager.getLiveActive()) {
            LogUtil.info("OUT 直播间已结束,不再重复请求房间数据");
            return;
        }
        if (type == 1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("tag", "toReStartLive  type == 1");
                    if (liveManager != null) {
                        liveManager.loadRoomInfo();
                    }
                }
            });
        } else if (type == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.log("tag", "toReStartLive  type == 2");
                    if (liveManager != null) {
                        liveManager.loadRoomInfo();
                    }
                }
            }, 1000);
        }

    }

    /**
     * Messages sent to this handler go to the root manager singleton, while runnables from post
     * and postDelayed bypass handleMessage and run directly. The weak reference keeps the handler
     * from holding the activity strongly.
     */
    private static class MessageHandler extends Handler {
        WeakReference<ZgTcLivePractiseActivity> activityRef;

        MessageHandler(ZgTcLivePractiseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ZgTcLiveRootManager.getInstance().handleMessage(msg);
        }
    }

}
