/*
 * Splash screen that waits for two things before leaving: a login check, and an ad countdown or a
 * plain countdown. The login check is either a token validation or an immediate "not logged in"
 * result. The fields adFinished and loginState form the shared gate read by navigateWhenReady. The
 * countdown end, the skip taps and the login callbacks each set one of these fields and then call
 * it. AdLoader callbacks choose which ad view to show and how long the countdown runs.
 * finishSplash sets exiting so that onStop releases the player, timer, pending requests and ad
 * listener.
 */
package com.talvalio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.BitmapUtils;
import com.dorlelor.utils.file.ConnectivityUtil;
import com.dorlelor.utils.file.CountDownHelper;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.mvideos.CommonVideoPlayer;
import com.dorlelor.views.mvideos.VideoPlayerListener;
import com.dorlelor.views.view_common.CircleNumBgNTextView;
import com.talvalio.database.LocalMusicDao;
import com.talvalio.database.LocalMusicDatabase;
import com.talvalio.login.auth.LoginPresenter;
import com.talvalio.manager_common.AdLoader;
import com.layout.live.R;

import java.io.File;

/**
 * 启动页
 */
public class SplashAcitivity extends BaseNActivity {
    private Context context;
    private RelativeLayout splashRoot;//layout布局
    private LinearLayout normalLayout;//起始界面
    private TextView appNameView;//app名称
    private ImageView adImageView;//图片广告
    private ImageView gifAdView;//gif广告
    private CommonVideoPlayer videoPlayer;//视频播放器
    private CircleNumBgNTextView skipButton;//跳过倒计时
    private RelativeLayout adLayout;//广告布局
    private ImageView bottomLogo;//广告下角标
    private int screenWidth;//屏幕宽度
    private String fromPage;//页面来源
    private AdLoader adManager;//广告逻辑
    private LoginPresenter loginVerifier;//登录
    private final String logTag = "SplashAcitivity";
    //是否已点击跳过或倒计时结束
    private boolean adFinished;
    //登录验证状态：0未完成，1验证成功，-1验证失败或未登录
    private int loginState = 0;
    //倒计时
    CountDownHelper countdownTimer;
    /**
     * Callbacks post their UI work through this handler; onDestroy sets it to null, and every
     * callback checks for null first so late results are dropped.
     */
    private Handler handler = new Handler();
    //是否正在退出
    private boolean exiting;


    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.act_splash;
    }

    @Override
    public View createContentView() {
        return null;
    }


    @Override
    public void initParams() {
        context = this;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        // A value of "main" makes initData skip validation and ads and go straight to the login
        // screen.
        fromPage = getIntent().getStringExtra("from");
        LocalMusicDao.getInstance(BaseApplication.appContext).createTable();
        LocalMusicDatabase.getInstance(BaseApplication.appContext).createTable();
        LogUtil.info("初始化数据完成");
    }

    @Override
    public void initViews() {
        appNameView = (TextView) findViewById(R.id.tv_name);
        appNameView.setText(getResources().getString(com.layout.book.R.string.app_name));
        // When the activity is not the root of its task, it finishes at once unless debugEnabled
        // is set; returning skips the rest of the view lookup.
        if (!isTaskRoot()) {
            //如果不是调试阶段,结束掉他
            if (!BaseApplication.debugEnabled) {
                LogUtil.info("ZGTCAPP" + "当前不是启动界面,结束掉他");
                finish();
                return;
            }
        } else {
            LogUtil.info("ZGTCAPP" + "正常启动");
        }
        // The debug exemption is reset after the check, so it applies to a single launch;
        // isAppForeground stays false unless the ad area is tapped.
        BaseApplication.debugEnabled = false;
        BaseApplication.isAppForeground = false;
        splashRoot = (RelativeLayout) findViewById(com.galmemex.sdmarimba.R.id.act_splash);
        normalLayout = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_nomal);
        //广告相关view
        adLayout = (RelativeLayout) findViewById(com.galmemex.sdmarimba.R.id.rl_ad);
        adImageView = (ImageView) findViewById(com.layout.mine.R.id.iv_img);
        adImageView.setVisibility(View.GONE);
        gifAdView = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.wv_img);
        gifAdView.setVisibility(View.GONE);
        videoPlayer = (CommonVideoPlayer) findViewById(com.galmemex.sdmarimba.R.id.vv_act);
        videoPlayer.setDoTimeTask(false);
        videoPlayer.setVisibility(View.GONE);
        skipButton = (CircleNumBgNTextView) findViewById(com.galmemex.sdmarimba.R.id.tv_time_ad_show);
        skipButton.setVisibility(View.GONE);
        skipButton.setPaintColor(context.getResources().getColor(com.layout.book.R.color.black_alpha60));
        bottomLogo = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.iv_btm_logo);
        // The logo spans the full screen width, and its height is 0.293 of that width; for a width
        // of 1080 the height is (int) 316.44 = 316.
        CommonUtils.setRelativeSize(bottomLogo, screenWidth, (int) (screenWidth * 0.293f));
        // INVISIBLE keeps the logo's space in the layout; showBottomLogo later switches it to
        // VISIBLE or GONE.
        bottomLogo.setVisibility(View.INVISIBLE);
        loginVerifier = new LoginPresenter();
        adManager = new AdLoader();
        Log.i("ShowVersion", "v-" + ConnectivityUtil.getVersionName(this) + " R-12");
        // Folder deletion runs on its own thread, so view setup does not wait for file I/O.
        clearCaches();
    }

    @Override
    public void initListeners() {
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the ad area counts as a skip only while the skip button is visible,
                // which only happens after a clickable countdown has started; unlike the skip
                // button, it also sets isAppForeground.
                if (skipButton != null && skipButton.getVisibility() == View.VISIBLE) {
                    adFinished = true;
                    BaseApplication.isAppForeground = true;
                    navigateWhenReady();
                }
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps rejected by isRapidClickA(500) are ignored.
                if (!CommonUtils.isRapidClickA(500)) {
                    adFinished = true;
                    navigateWhenReady();
                }
            }
        });
        // Both outcomes record loginState before calling navigateWhenReady, so if the countdown
        // has already ended, navigation starts from this callback.
        loginVerifier.setValidateCallback(new LoginPresenter.ValidateCallback() {
            @Override
            public void onValidateSuccess() {
                //登录请求完成,会执行跳转
                loginState = 1;
                navigateWhenReady();
            }

            @Override
            public void onValidateError(String err) {
                //登录请求完成,会执行跳转
                loginState = -1;
                navigateWhenReady();
            }
        });

        adManager.setListener(new AdLoader.AdLoadListener() {
            @Override
            public void onLocalSuccess(final int duration, final String fileType, final String logoType, final String path, final String appContent, final String appKey, final boolean needShare) {
                if (handler == null) return;
                // Posting moves the view changes onto the handler's thread; hideAdViews runs first
                // so that only the chosen ad view ends up visible.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.info(logTag, "广告下载完成 path=" + path + " type=" + fileType + " time=" + duration + " content="+ appContent+" contentType"+appKey+" isShow"+needShare);
                        //隐藏所有广告视图
                        hideAdViews();
                        //保存广告内容信息
                        BaseApplication.channelId=appContent;
                        // The ad's content and key are stored in static BaseApplication fields
                        // before the type is checked, so they are saved even when the normal
                        // layout is shown.
                        BaseApplication.appKey=appKey;
                        // Duration is in seconds: a duration of 5 gives startCountdown(5000). Only
                        // "image", "gif" or "video" with a positive duration shows an ad.
                        if (CommonUtils.isSameString(fileType,"image") && duration > 0) {
                            //图片广告
                            adImageView.setVisibility(View.VISIBLE);
                            showBottomLogo(logoType);
                            startCountdown(duration * 1000,true);
                            ImageLoader.loadImage(context,adImageView, new File(path),com.layout.book.R.drawable.zhanwei_juxingv);
                        } else if (CommonUtils.isSameString(fileType,"gif") && duration >0) {
                            //gif广告
                            gifAdView.setVisibility(View.VISIBLE);
                            showBottomLogo(logoType);
                            startCountdown(duration * 1000,true);
                            ImageLoader.loadGif(context,path,gifAdView);
                        } else if (CommonUtils.isSameString(fileType,"video") && duration > 0) {
                            //视频广告
                            showBottomLogo(logoType);
                            startCountdown(duration * 1000,true);
                            // No visibility change is needed here, because playVideo makes the
                            // player visible itself.
                            playVideo(path);
                        } else {//其他类型 显示正常界面
                            // Any other type, or a duration of 0 or less, gets a one-second
                            // countdown that still shows the skip button.
                            startCountdown(1000,true);
                            showNormalLayout();
                        }
                    }
                });
            }

            @Override
            public void onLocalFailure(final int code, final String err) {
                if (handler == null) return;
                LogUtil.error(logTag, "err=" + err + "code=" + code);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏所有广告视图
                        hideAdViews();
                        //显示正常的界面
                        showNormalLayout();
                        // The two-second countdown is not clickable, so the skip button stays
                        // hidden. A network fetch is requested again, in addition to the one made
                        // in initData.
                        startCountdown(2000,false);
                        adManager.fetchNetworkAd();
                    }
                });
            }


            @Override
            public void onNetworkMessage(int code, String msg) {
                // Network messages are only logged; they do not change adFinished or loginState.
                LogUtil.error(logTag, code + "内容=:" + msg);
            }
        });
    }

    private void showBottomLogo(String logoType) {
        //根据类型显示底部角标
        if (CommonUtils.isSameString("1",logoType)) {
            bottomLogo.setVisibility(View.VISIBLE);
            bottomLogo.setImageResource(com.layout.book.R.drawable.ad_c_duolaixue);
        } else if (CommonUtils.isSameString("2",logoType)) {
            bottomLogo.setVisibility(View.VISIBLE);
            bottomLogo.setImageResource(com.layout.book.R.drawable.ad_c_jiupai);
        } else {
            bottomLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Navigates only when both conditions hold: the countdown has ended or been skipped
     * (adFinished), and login validation has finished (loginState 1 or -1). While loginState is
     * still 0 nothing happens, and the validation callback calls this again once it resolves. So
     * whichever of the two finishes last triggers the jump.
     */
    private void navigateWhenReady() {
        if (adFinished && loginState == 1) {
            gotoMain();
        } else if (adFinished && loginState == -1) {
           gotoLogin();
        }
    }

    /**
     * 登录验证成功后跳转
     */
    private void gotoMain() {
        if (handler == null) return;
        // Navigation is posted to the handler queue; finishSplash, which runs after the launch,
        // clears any messages still queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                IntentLauncher.openMain(context, "",0);
                finishSplash();
            }
        });
    }

    /**
     * 登录验证失败或未登录时跳转
     */
    private void gotoLogin() {
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Launches the login screen with the "SP" source tag.
                IntentLauncher.openLogin(context,"SP",0);
                finishSplash();
            }
        });
    }

    /**
     * 隐藏所有广告view
     */
    private void hideAdViews() {
        // Each view is null-checked because initViews can return before looking up the views.
        if (adImageView != null) {
            adImageView.setVisibility(View.GONE);
        }
        if (videoPlayer != null) {
            videoPlayer.setVisibility(View.GONE);
        }
        if (gifAdView != null) {
            gifAdView.setVisibility(View.GONE);
        }
        if (skipButton != null) {
            skipButton.setVisibility(View.GONE);
        }
        if (bottomLogo != null) {
            // INVISIBLE matches the state set in initViews, unlike the other views, which become
            // GONE.
            bottomLogo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示正常的ui
     */
    private void showNormalLayout() {
        if (normalLayout != null) {
            normalLayout.setVisibility(View.VISIBLE);
        }
    }

    private void stopVideo() {
        // release is wrapped in a try block so that a player error cannot stop the rest of the
        // onStop cleanup.
        try {
            if (videoPlayer != null) {
                videoPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放视频广告
     * @param path
     */
    public void playVideo(String path) {
        // Setup errors are printed and swallowed. The countdown started before this call still
        // runs, so leaving the splash does not depend on playback.
        try {

            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setVideoPath(path);
            // Every listener method is empty, so playback events never affect the countdown or
            // navigation.
            videoPlayer.setCommonVideoPlayerBaseListener(new VideoPlayerListener() {
                @Override
                public void onPathReady(String url) {

                }

                @Override
                public void onBufferProgress(int bufferedPosition) {
                }

                @Override
                public void onPaused(String url) {
                }

                @Override
                public void onEvent(String url, int state, String msg, Bundle bundle) {
                }

                @Override
                public void onProgress(long progress, long duration) {
                }

                @Override
                public void onPrepared(String url) {
                }

                @Override
                public void onPlayStarted(String url) {
                }

                @Override
                public void onCompleted(String url) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启倒计时
     * @param time
     */
    private void startCountdown(int time, final boolean canClick) {
        // Each call stores a new helper in countdownTimer, ticking every 1000 ms over the given
        // total time.
        countdownTimer = new CountDownHelper(time, 1000L);
        countdownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onCountDownStart() {
                //可点击
                if (skipButton != null && canClick) {
                    skipButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTick2(long millisUntilFinished) {
                if (canClick) {
                    try {
                        // Integer division truncates the remaining time: 4700 ms left shows as "4
                        // 跳过".
                        int time = (int) (millisUntilFinished / 1000);
                        skipButton.setText(time + " 跳过");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish2() {
                // The countdown sets adFinished whether or not it was clickable, so the two-second
                // failure countdown also ends the splash once login has resolved.
                adFinished = true;
                navigateWhenReady();
            }
        });
        countdownTimer.start();
    }




    /**
     * 清理数据
     */
    private void clearCaches() {
        // A plain thread, not tied to the activity lifecycle, so deletion may still be running
        // after the splash finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileCheck.deleteFolder(FileCheck.getFolderPath(ConfigManager.getInstance().getConfig().getCacheFolder()));
                    // The temp folder is deleted only if deleting the cache folder did not throw;
                    // errors from the temp folder are caught separately.
                    try {
                        FileCheck.deleteFolder(FileCheck.getFolder(ConfigManager.getInstance().getConfig().getTempFolder()).getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void initData() {
        // When coming from "main", validation and ads are skipped. loginState -1 sends the user
        // straight to the login screen.
        if (CommonUtils.isSameString(fromPage,"main")){//来自main时直接跳转
            adFinished = true;
            loginState = -1;
            navigateWhenReady();
        }else {
            if(UserPrefs.getInstance().isLoggedIn()){
                LogUtil.info(logTag, "开始验证身份");
                // The result arrives through the ValidateCallback set in initListeners, which sets
                // loginState.
                loginVerifier.validateToken();
            }else{
                // When not logged in, the state is resolved at once, so the end of the countdown
                // alone leads to the login screen.
                loginState=-1;
            }
            LogUtil.info(logTag, "开始获取本地广告");
            // The countdown, and with it adFinished, is only started from the AdLoader callbacks,
            // so navigation waits for a local ad result or a skip tap.
            adManager.loadLocalAd();
            adManager.fetchNetworkAd();
        }
    }

    /**
     * 按下返回键时直接结束启动页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back ends the splash without opening any screen; exiting is set, so onStop runs
                // the full cleanup.
                finishSplash();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.info("onStop");
        // Cleanup runs only after finishSplash. A stop for any other reason keeps the timer, the
        // pending login request and the ad listener alive.
        if (exiting) {
            stopVideo();
            if (countdownTimer != null) {
                countdownTimer.release();
                countdownTimer = null;
            }
            if (loginVerifier != null) {
                loginVerifier.cancelRequests();
            }
            if (adManager != null) {
                // Clearing the listener stops late ad callbacks from reaching the views of a
                // finishing activity.
                adManager.setListener(null);
            }
            BitmapUtils.releaseImage(adImageView);
            System.gc();
        }
    }

    private void finishSplash() {
        // exiting must be set before finish so that the onStop that follows releases resources.
        exiting = true;
        if (handler != null) {
            // This drops any runnables still queued, including a second navigation post.
            handler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is released here as well, covering a destroy that happens without finishSplash
        // having set exiting.
        if (countdownTimer != null) {
            countdownTimer.release();
            countdownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // After this, every callback's handler null check returns early.
            handler = null;
        }
    }
}
