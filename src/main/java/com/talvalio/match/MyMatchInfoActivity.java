/*
 * Shows the current user's own match entry: a status string from the launching Intent decides
 * whether the entry details or a rejection panel is visible and whether sharing is offered, and an
 * inline video view can hand playback to a full-screen view. Both VideoControlView instances share
 * one VideoMediaPlayer, and engine callbacks carry a player id that getVideoView maps back to a
 * view, -1 for the full-screen one and anything else for the inline one. initParams has to run
 * before initViews, because initViews reads matchStatus and the activity field set there. Every
 * exit path releases the shared engine and clears the network listener before finishing.
 */
package com.talvalio.match;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.mvideos.VideoControlView;
import com.dorlelor.views.mvideos.VideoMediaPlayer;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.manager_common.NetManager;
import com.layout.match.R;

/**
 * Acts as its own click listener for the back icon, share icon, share text and join-again link,
 * all dispatched in onClick.
 */
public class MyMatchInfoActivity extends BaseNActivity implements View.OnClickListener {

    private ImageView userIcon;
    private TextView userName ;
    private TextView userNum ;
    private TextView zanNum ;
    private TextView storyText ;
    private TextView groupText ;
    private TextView addressText ;

    private RelativeLayout rootLayout  ;

    private LinearLayout titleRootLayout  ;
    private View statusBarView ;
    private RelativeLayout titleBarLayout ;
    private ImageView leftIcon ;
    private TextView leftText ;
    private ImageView rightIcon ;
    private TextView rightText ;
    private TextView titleText ;
    private ImageView titleIcon ;
    private TextView shareText ;

    private LinearLayout matchInfoLayout ;
    private LinearLayout refuseLayout ;
    private TextView refuseText ;
    private TextView refuseReason ;
    private TextView joinAgainText ;

    /**
     * Inline video view; every engine callback whose id is not -1 is routed to it by getVideoView.
     */
    private VideoControlView player;
    private Activity activity;
    private String title;
    private String shareTitle;
    /**
     * Raw status from the "matchStatus" extra; it stays null when the activity has no Intent, and
     * applyMatchStatus then takes its fallback branch.
     */
    private String matchStatus ;
    private String shareContent;
    private String shareImageUrl;
    private String shareUrl;

    /**
     * Full-screen overlay bound to the same engine as the inline view, hidden until the inline
     * view asks for full screen, and addressed by id -1.
     */
    private VideoControlView fullPlayer;
    private ImageView playIconTag;
    /**
     * The inline view that last started playback; it stays null until onStartPlay runs, so
     * returning from full screen and the mobile-network warning do nothing before that.
     */
    private VideoControlView currentPlayer;

    /**
     * One engine shared by both views; releasePlayers sets it to null, after which every null
     * check in this class skips it.
     */
    private VideoMediaPlayer videoPlayer;
    private ProgressHelper playerHelper;

    /**
     * Registered in onResume and unregistered in onPause, so network callbacks arrive only while
     * the page is in the foreground.
     */
    private NetManager netManager;

    @Override
    public void initParams() {
        // Kept so that the anonymous listeners, the share dialog and IntentLauncher calls below
        // all receive this activity.
        activity = this;
        Intent intent = getIntent();
        if (intent != null) {
            matchStatus = intent.getStringExtra("matchStatus");
            LogUtil.debug("tag","matchStatus:"+matchStatus);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_match_info;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {

        // Helpers are built before the view lookups, because the views set up later in this method
        // are bound to videoPlayer.
        playerHelper = new ProgressHelper(activity);

        videoPlayer = new VideoMediaPlayer();

        netManager = new NetManager(this);

        rootLayout = (RelativeLayout)findViewById(R.id.activity_my_match_info);

        // Title-bar ids come from the com.layout.book R class and profile ids from other modules'
        // R classes, so they must all exist in the inflated activity_my_match_info layout.
        titleRootLayout = (LinearLayout)findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = (View)findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout)findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView)findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView)findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView)findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView)findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView)findViewById(com.layout.book.R.id.tv_title);
        titleIcon = (ImageView)findViewById(com.layout.book.R.id.iv_title);

        player = (VideoControlView) findViewById(com.layout.mine.R.id.mvp_play);

        userIcon = (ImageView)findViewById(com.layout.mine.R.id.iv_user_icon);
        userName = (TextView)findViewById(com.layout.mall.R.id.tv_user_name);
        userNum = (TextView)findViewById(R.id.tv_user_num);
        zanNum = (TextView)findViewById(com.layout.mine.R.id.tv_zan_num);
        groupText = (TextView)findViewById(R.id.tv_group);
        addressText = (TextView)findViewById(com.layout.mine.R.id.tv_address);
        storyText = (TextView)findViewById(R.id.tv_story);

        shareText = (TextView)findViewById(R.id.tv_share);

        matchInfoLayout = (LinearLayout)findViewById(R.id.ll_my_match_info);
        refuseLayout = (LinearLayout)findViewById(R.id.ll_my_match_refuse);
        refuseText = (TextView)findViewById(R.id.tv_refuse_text);
        refuseReason = (TextView)findViewById(R.id.tv_refuse_reason);
        joinAgainText = (TextView)findViewById(R.id.tv_join_again);
        // Starting state with the info panel shown and the refusal panel hidden; applyMatchStatus
        // below may swap them.
        matchInfoLayout.setVisibility(View.VISIBLE);
        refuseLayout.setVisibility(View.GONE);


        fullPlayer = (VideoControlView) findViewById(com.layout.mine.R.id.mvp_play_full);
        playIconTag = (ImageView)findViewById(R.id.iv_play_icon_tag);
        playIconTag.setVisibility(View.GONE);


        // Must come after shareText, rightIcon and both panels are looked up, since it changes
        // every one of them.
        applyMatchStatus(matchStatus);

        UserRoleHelper.setTitleBar(leftText,null,leftIcon, com.layout.book.R.drawable.iv_back_n,
                titleText,title,rightText,null,rightIcon,
                com.layout.book.R.drawable.jpfenxiang,statusBarView, ScreenSize.statusBarHeight);


        // setFromPosition(-1) matches the -1 id that getVideoView and onSurfaceCreated use for the
        // full-screen view.
        fullPlayer.setVisibility(View.GONE);
        fullPlayer.setVideoMediaPlayer(videoPlayer);
        fullPlayer.setFromPosition(-1);
        fullPlayer.setDismissView();

        player.setVideoMediaPlayer(videoPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (netManager!=null)
            netManager.registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the page leaves the foreground; once releasePlayers has run,
        // videoPlayer is null and this is skipped.
        if (videoPlayer != null) {
            videoPlayer.stopVideo();
        }
        if (netManager!=null)
            netManager.unregisterReceiver();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        shareText.setOnClickListener(this);
        joinAgainText.setOnClickListener(this);

        //播放器事件
        player.setViewListener(new VideoControlView.PlayerCallback() {
            @Override
            public void onFullScreenToggle(int id, String title) {
                //切换到全屏播放器
                if (player != null && videoPlayer != null && fullPlayer != null) {
                    fullPlayer.setVisibility(View.VISIBLE);
                    fullPlayer.showSurfaceView();
                    fullPlayer.setFullScreen();
                    fullPlayer.hideControl(fullPlayer.topMenuKey);
                    fullPlayer.hideControl(fullPlayer.bottomMenuKey);
                    fullPlayer.setPlayStatus(!videoPlayer.isPaused());
                    fullPlayer.hideCover();
                }
            }

            @Override
            public void onSurfaceCreated(int id) {
                if (player != null && videoPlayer != null) {
                    // When the inline surface exists, the engine draws to it under this view's id,
                    // and a full-screen view that is still visible is dismissed and hidden.
                    videoPlayer.setDisplayAt(id, player.getSurfaceHolder());
                    if (fullPlayer != null && fullPlayer.isSurfaceVisible()) {
                        fullPlayer.setDismissView();
                        fullPlayer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPlayRequest(int id) {

            }

            @Override
            public void onStartPlay(int id, SurfaceHolder surfaceHolder) {
                //传递id可以得到正在操作的播放器
                if (player != null) {
                    // A new start first stops the engine and dismisses the previously current
                    // view, then records this view as current.
                    if (videoPlayer != null) {
                        videoPlayer.stopVideo();
                    }

                    if (currentPlayer != null) {
                        currentPlayer.setDismissView();
                    }

                    currentPlayer = player;

                    // With the surface already up, the engine attaches at once; otherwise
                    // showSurfaceView is called, and attaching is left to onSurfaceCreated.
                    if (player.isSurfaceVisible()) {
                        LogUtil.debugMessage("kkkkkkkkkkkkk"+id);
                        if (videoPlayer != null) {
                            videoPlayer.setDisplayAt(id, surfaceHolder);
                        }
                    } else {
                        LogUtil.debugMessage("sssssssssssssss"+id);
                        player.showSurfaceView();
                    }
                }
            }

        });
        fullPlayer.setViewListener(new VideoControlView.PlayerCallback() {
            @Override
            public void onStartPlay(int id, SurfaceHolder surfaceHolder) {

            }

            @Override
            public void onFullScreenToggle(int id, String title) {
                // Leaving full screen needs a current inline view: its surface is shown again with
                // menus hidden and the engine's play or pause state copied onto its button.
                if (videoPlayer != null && currentPlayer != null) {
                    currentPlayer.showSurfaceView();
                    currentPlayer.hideControl(currentPlayer.topMenuKey);
                    currentPlayer.hideControl(currentPlayer.bottomMenuKey);
                    currentPlayer.setPlayStatus(!videoPlayer.isPaused());
                }
            }

            @Override
            public void onSurfaceCreated(int id) {
                // The isShown check limits this to a visible overlay; the engine then draws to it
                // under id -1 and the inline view is dismissed.
                if (videoPlayer != null && fullPlayer != null && fullPlayer.isShown()) {
                    LogUtil.info("msg", "surfaceHolderCreated" + id);
                    videoPlayer.setDisplayAt(-1, fullPlayer.getSurfaceHolder());
                    if (currentPlayer != null) {
                        currentPlayer.setDismissView();
                    }
                }
            }

            @Override
            public void onPlayRequest(int id) {

            }
        });

        // Each engine event carries the id that was passed to setDisplayAt, and getVideoView turns
        // that id into the view to update.
        videoPlayer.setPlayerListener(new VideoMediaPlayer.PlayerListener() {
            @Override
            public void onPrepareInfo(int playerId, int mVideoWidth, int mVideoHeight, int mFileDuration) {
                //准备信息  首先获取时长
                VideoControlView par = getVideoView(playerId);
                if (par != null) {
                    par.hideLoading();
                    par.hideCover();
                    //通过宽高比设置SurFaceView视频的宽高
                    par.setVideoWH();
                    //准备成功后显示顶部和底部菜单
                    par.showTopMenu();
                    par.showBottomMenu();
                    //第一次SeekBar监听进度，SeekBar颜色进度条
                    par.setSeekBarProgress(0, mFileDuration);
                    //第一次SeekBar监听进度，SeekBar灰色进度条
                    par.setSeekBarSecProgress(0, mFileDuration);
                }
            }

            @Override
            public void onPaused(int playerId) {
                VideoControlView par = getVideoView(playerId);
                if (par != null) {
                    // Playback paused, so the button shows the paused state.
                    par.setPlayStatus(false);
                }
            }

            @Override
            public void onPlayResume(int playerId) {
                VideoControlView par = getVideoView(playerId);
                if (par != null) {
                    par.setPlayStatus(true);
                }
            }

            @Override
            public void onPlayStarting(int playerId) {
                VideoControlView par = getVideoView(playerId);
                if (par != null) {
                    par.setPlayStatus(true);
                    par.showBottomMenu();
                }
            }

            @Override
            public void onBufferProgress(int playerId, int bufferedPosition, int duration) {
                VideoControlView par = getVideoView(playerId);
                if (par != null) {
                    // Buffer progress drives the secondary bar only; bufferedPosition 30000 with
                    // duration 120000 is passed through unchanged.
                    par.hideLoading();
                    par.setSeekBarSecProgress(bufferedPosition, duration);
                }
            }

            @Override
            public void onInfoEvent(int what, int extra, int playerId) {

            }

            @Override
            public void onErrorDelayed(int what, int extra, int playerId, long errorPosition) {
                VideoControlView par = getVideoView(playerId);
                // An error marks the view as paused and shows its network-error state;
                // errorPosition is not used.
                if (par != null) {
                    par.setPlayStatus(false);
                    par.showNetErrorState();
                }
            }

            @Override
            public void onControlsShown(int playerId) {
                VideoControlView par = getVideoView(playerId);
                if (par != null) {
                    //显示顶部和底部菜单
                    par.showTopMenu();
                    par.showBottomMenu();
                }
            }

            @Override
            public void onPlayStopped(int playerId) {
                VideoControlView par = getVideoView(playerId);
                if (par != null) {
                    par.setPlayStatus(false);
                    par.hideLoading();
                }
            }

            @Override
            public void onPlayError(int playerId, String message) {

            }

            @Override
            public void onPlayEnded(int playerId) {
                VideoControlView par = getVideoView(playerId);
                if (par != null) {
                    //播放完成后，隐藏顶部和底部菜单
                    par.hideControl(par.topMenuKey);
                    par.hideControl(par.bottomMenuKey);
                    par.setPlayStatus(false);
                    par.showCover();
                }
            }

            @Override
            public void onControlsHidden(int playerId) {
                VideoControlView par = getVideoView(playerId);
                if (par != null) {
                    par.hideControl(par.topMenuKey);
                    par.hideControl(par.bottomMenuKey);
                }
            }

            @Override
            public void onProgress(int playerId, int currentPosition, int mFileDuration) {
                VideoControlView par = getVideoView(playerId);
                if (par != null) {
                    // Each progress tick also hides the loading indicator, so a stall that showed
                    // it clears once progress resumes.
                    par.hideLoading();
                    par.setSeekBarProgress(currentPosition, mFileDuration);
                }
            }
        });

        netManager.setListener(new NetManager.NetStateListener() {
            //网络监听
            @Override
            public void onWifi() {
                ToastUtil.showDebug("wifi");
            }

            @Override
            public void onMobile() {
                ToastUtil.showDebug("mobile");
                // The warning dialog appears only when the isNetCheck preference is false, a
                // current view exists and that view is playing; on wifi or when disconnected, only
                // a debug toast is shown.
                if (!UserPrefs.getInstance().isNetCheck() && currentPlayer != null) {
                    if (currentPlayer.isPlaying()) {
                        currentPlayer.showMobileNetDialog();
                    }
                }
            }

            @Override
            public void onDisconnected() {
                ToastUtil.showDebug("nonono");
            }
        });


    }




@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // While the full-screen view is visible, back acts like its full-screen button and returns to
    // the inline view; otherwise the page closes. Returning true in both cases keeps the default
    // back handling from running.
    if (KeyEvent.KEYCODE_BACK == keyCode) {
        if (fullPlayer != null && fullPlayer.isShown()) {
            fullPlayer.onFullScreenClick();
        } else {
            closePage();
        }
        return true;

    }
    return super.onKeyDown(keyCode, event);
}

    /**
     * The engine is released before finish so that nothing keeps playing after the page closes.
     */
    private void closePage() {
        /**
         * 关闭播放器
         */
        releasePlayers();
        /**
         * 关闭页面
         */
        finish();

    }


    //释放所有播放器
    private void releasePlayers() {
        // After releaseAll the field is nulled, so the later onPause and the listener callbacks
        // skip the engine.
        if (videoPlayer != null){
            videoPlayer.releaseAll();
        }
        videoPlayer = null;
        if (netManager!=null)
            netManager.clearListener();
    }

    /**
     * 根据id返回播放器，-1为全屏播放器
     * @return
     */
    public VideoControlView getVideoView(int id) {
        LogUtil.debug("ollll", "po=" + id);
        // Only two views exist, so any id other than -1, not just the inline view's own id,
        // resolves to the inline player.
        if (id == -1) {
            return fullPlayer;
        }
        return player;
    }

    private void applyMatchStatus(String matchStatus) {
        // Maps the status text. "通过" (approved) shows the details and enables sharing, and "待审核"
        // (pending review) shows the details but disables sharing with the text "审核进行中".
        if (CommonUtils.isSameString("通过",matchStatus)) {
            matchInfoLayout.setVisibility(View.VISIBLE);
            refuseLayout.setVisibility(View.GONE);
            shareText.setText("立即分享");
            shareText.setEnabled(true);
            rightIcon.setVisibility(View.VISIBLE);
        } else if (CommonUtils.isSameString("待审核",matchStatus)) {
            matchInfoLayout.setVisibility(View.VISIBLE);
            refuseLayout.setVisibility(View.GONE);
            shareText.setText("审核进行中");
            shareText.setEnabled(false);
            rightIcon.setVisibility(View.INVISIBLE);
        } else if (CommonUtils.isSameString("拒绝",matchStatus)) {
            matchInfoLayout.setVisibility(View.GONE);
            refuseLayout.setVisibility(View.VISIBLE);
            shareText.setText("审核未通过");
            shareText.setEnabled(false);
            rightIcon.setVisibility(View.INVISIBLE);
        } else {
            // Any other value, including a missing extra, is treated the same as approved.
            matchInfoLayout.setVisibility(View.VISIBLE);
            refuseLayout.setVisibility(View.GONE);
            shareText.setText("立即分享");
            shareText.setEnabled(true);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch passes through CommonUtils.isRapidClickA(500), and a true result skips the
        // action.
        if (id == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500))
                closePage();
        } else if (id == com.layout.book.R.id.iv_right || id == R.id.tv_share) {
            if (!CommonUtils.isRapidClickA(500))
                showShareDialog();
        } else if (id == R.id.tv_join_again) {
            if (!CommonUtils.isRapidClickA(500)) {
                // Join again opens the join screen, releases the engine, reports RESULT_OK to the
                // caller, and closes this page.
                IntentLauncher.openJoinMatch(activity, "myMatchInfo",0);
                releasePlayers();
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * The share type the user picks in the dialog is forwarded with the share fields to
     * IntentLauncher.openToShare, again behind the rapid-click check.
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String type) {
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openToShare(activity, type,
                            shareUrl,shareTitle,shareContent,shareImageUrl,0);
                }
            }
        });
        shareDialog.showSafely();
    }
}
