/*
 * Plays one video, given by the "videoUrl" and "videoTitle" intent extras, in a MatchPlayer as
 * wide as the screen. initParams reads the extras and derives the player height. initViews hides
 * the title bar, sizes and configures the player, and fills in a default title. initData starts
 * playback 500 ms later through a Handler. In landscape, back returns the player to portrait
 * instead of leaving, and tapping the root layout closes the screen. The player is paused in
 * onPause and released in both finish and onDestroy.
 */
package com.talvalio.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.views.mvideos.MatchPlayer;
import com.layout.book.R;

/**
 * 作业拓展提高视频播放界面
 */
public class HWVideoPlayActivity extends BaseNActivity {
    private LinearLayout llTitleRoot;
    private View vStatusbar;
    private RelativeLayout rlTitleRoot;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvTitle;
    private ImageView ivTitle;
    private RelativeLayout rlActRoot;
    private MatchPlayer matchPlayer;

    private Activity activity;

    private int screenWidth;
    private int screenHeight;
    /**
     * Derived from the screen width as width*211/375, so 1080 px gives 607. It is used both as the
     * player's height and as the value passed to setMoveY.
     */
    private int playerHeight;
    private String videoUrl;
    private String videoTitle;

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_hw_video_play;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        activity = this;

        screenWidth = ScreenUtils2.getScreenWidth(activity);
        screenHeight = ScreenUtils2.getScreenHeight(activity);
        playerHeight = screenWidth * 211 / 375;

        Intent data = getIntent();
        // Either extra may be absent; a null or empty title is replaced with a default in
        // initViews.
        if (data != null) {
            videoUrl = data.getStringExtra("videoUrl");
            videoTitle = data.getStringExtra("videoTitle");
        }
    }

    @Override
    public void initViews() {
        // The FLAG_FULLSCREEN window flag hides the status bar for this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏

        llTitleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        vStatusbar = (View) findViewById(R.id.v_statusbar);
        rlTitleRoot = (RelativeLayout) findViewById(R.id.rl_title_root);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        rlActRoot = (RelativeLayout) findViewById(com.galmemex.sdmarimba.R.id.rl_act_root);
        matchPlayer = (MatchPlayer) findViewById(com.galmemex.sdmarimba.R.id.mp_play);

        // The whole title bar is hidden; the title reaches the user only through the player's data
        // source.
        llTitleRoot.setVisibility(View.GONE);
        if (TextUtils.isEmpty(videoTitle)) {
            videoTitle = "拓展提高";
        }

        // The fullscreen button starts with the non-fullscreen icon, and onPlayerCreated switches
        // it later.
        matchPlayer.setFullscreenBtnIcon(R.drawable.nbvplayer_quanping);
        matchPlayer.setMoveY(playerHeight);

        matchPlayer.init();
        CommonUtils.setRelativeSize(matchPlayer, -1, playerHeight);

        initPlayer();
    }

    private void initPlayer() {
        // Battery and network-change listening are both turned off for this player.
        matchPlayer.setIsNeedBatteryListen(false);
        matchPlayer.setIsNeedNetChangeListen(false);
        matchPlayer.setDataSource(videoUrl, videoTitle);
        matchPlayer.setOnCompletionListener(new MatchPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player, boolean flag) {
                LogUtil.info("msgmsg", "播放完成----");
            }
        });
        matchPlayer.setOnPlayerCreatedListener(new MatchPlayer.OnPlayerCreatedListener() {
            @Override
            public void onPlayerCreated(boolean isFullscreen) {
                LogUtil.debug("tag", "作业拓展提高 sw:" + screenWidth + "sh:" + screenHeight);
                // Each time the player is created, the button icon is set to match whether it is
                // now fullscreen or not.
                if (isFullscreen) {
                    matchPlayer.setFullscreenBtnIcon(R.drawable.mn_player_ic_fullscreen_exit);
                } else {
                    matchPlayer.setFullscreenBtnIcon(R.drawable.nbvplayer_quanping);
                }
            }

            @Override
            public void onPlayerDestroyed() {
            }
        });
    }

    @Override
    public void initListeners() {
        rlActRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the root layout closes the screen, with rapid repeat taps filtered out.
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // The Handler is created on the thread running initData, and it starts playback 500 ms
        // later with the same URL and title given to setDataSource.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                matchPlayer.play(videoUrl, videoTitle);
            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //横屏播放时,需要对back键进行单独处理
        // Only a back press in landscape with an existing player is consumed, returning the player
        // to portrait. Any other key, or back in portrait, goes to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && matchPlayer != null) {
            matchPlayer.setProtrait();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing here stops playback whenever the screen leaves the foreground.
        if (matchPlayer != null) {
            matchPlayer.pause();
        }
    }

    @Override
    public void finish() {
        // The player is released before finishing, and onDestroy releases it again. This covers
        // both closing through finish and destruction that does not go through finish.
        if (matchPlayer != null) {
            matchPlayer.release();
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (matchPlayer != null) {
            matchPlayer.release();
        }

        super.onDestroy();
    }
}
