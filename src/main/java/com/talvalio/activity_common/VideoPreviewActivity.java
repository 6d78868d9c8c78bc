/*
 * Previews one video file named by the "path" extra and lets the user confirm it, returning the
 * path to the caller. One VideoMediaPlayer is shared by two VideoControlView instances, an inline
 * one and a full-screen one. Player events carry a position, and getVideoControlView maps -1 to
 * the full-screen view and any other value to the inline view. Switching views happens in the two
 * PlayerCallback listeners, which move the player's surface with setDisplayAt and dismiss the view
 * being left. initData extracts the first frame on a worker thread as the cover.
 */
package com.talvalio.activity_common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.mvideos.VideoControlView;
import com.dorlelor.views.mvideos.VideoMediaPlayer;
import com.layout.book.R;

/**
 * 视频预览和选择界面
 */

public class VideoPreviewActivity extends BaseNActivity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView tv_left;
    private ImageView iv_right;
    private TextView tv_right;
    private TextView tv_title;
    private View v_statusbar;
    private ImageView iv_title;
    /**
     * Shared by both control views; set to null once released, which is why the callbacks test it
     * before use.
     */
    private VideoMediaPlayer player;
    private VideoControlView playView;
    private VideoControlView fullPlayView;
    /**
     * The inline view that last started playback; it is set only in onStartPlay, so before any
     * playback the full-screen exit toggle does nothing.
     */
    private VideoControlView currentView;
    private ImageView iv_play_icon_tag;
    /**
     * Keeps loadVideoCover from starting a second extraction thread; set before the thread starts
     * and cleared on the UI thread after the cover is applied.
     */
    private boolean coverLoading;
    private String videoPath;
    private String title;
    private String from;
    private LinearLayout ll_title_root;
    private RelativeLayout rl_title_root;

    @Override
    public void initParams() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("path");
        from = intent.getStringExtra("from");
    }


    @Override
    public void initViews() {
        // The player is created first so both control views can be bound to the same instance at
        // the end of this method.
        player = new VideoMediaPlayer();
        ll_title_root = findViewById(R.id.ll_title_root);
        v_statusbar = findViewById(R.id.v_statusbar);
        rl_title_root = findViewById(R.id.rl_title_root);
        iv_left = findViewById(R.id.iv_left);
        tv_left = findViewById(R.id.tv_left);
        iv_right = findViewById(R.id.iv_right);
        tv_right = findViewById(R.id.tv_right);
        tv_title = findViewById(R.id.tv_title);
        iv_title = findViewById(R.id.iv_title);
        // 自定义view
        playView = findViewById(com.layout.mine.R.id.mvp_play);
        fullPlayView = findViewById(com.layout.mine.R.id.mvp_play_full);
        iv_play_icon_tag = findViewById(com.layout.match.R.id.iv_play_icon_tag);
        iv_play_icon_tag.setVisibility(View.GONE);
        UserRoleHelper.setTitleBar(tv_left, null,
                iv_left, R.drawable.iv_back_n,
                tv_title, title,
                tv_right, "确定",
                iv_right, 0,
                v_statusbar, ScreenSize.statusBarHeight);
        fullPlayView.setVisibility(View.GONE);
        fullPlayView.setVideoMediaPlayer(player);
        // The full-screen view starts hidden and is tagged with position -1, the value
        // getVideoControlView maps back to it.
        fullPlayView.setFromPosition(-1);
        fullPlayView.setDismissView();
        playView.setVideoMediaPlayer(player);
    }


    @Override
    public void initListeners() {

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        // Inline view callbacks: entering full screen, attaching the player when the inline
        // surface appears, and starting playback.
        playView.setViewListener(new VideoControlView.PlayerCallback() {
            @Override
            public void onFullScreenToggle(int position, String videoPath) {

                // The toggle on the inline view means entering full screen. The full view copies the
                // player's current play/pause state and hides its controls and cover.
                if (playView != null && player != null && fullPlayView != null) {
                    fullPlayView.setVisibility(View.VISIBLE);
                    fullPlayView.showSurfaceView();
                    fullPlayView.setFullScreen();
                    fullPlayView.hideControl("隐藏顶部控件");
                    fullPlayView.hideControl("隐藏底部控件");
                    fullPlayView.setPlayStatus(!player.isPaused());
                    fullPlayView.hideCover();
                }
            }

            @Override
            public void onSurfaceCreated(int position) { //设置播放位置
                // When the inline surface is created the player draws into it; if the full-screen
                // surface is still visible at that moment, the full-screen view is dismissed and
                // hidden, which completes the switch back from full screen.
                if (playView != null && player != null) {
                    player.setDisplayAt(position, playView.getSurfaceHolder());
                    if (fullPlayView != null && fullPlayView.isSurfaceVisible()) {
                        fullPlayView.setDismissView();
                        fullPlayView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStartPlay(int position, SurfaceHolder surfaceHolder) {
                // Current playback is stopped and the previously active view dismissed before the
                // inline view becomes currentView, so only one view shows the player.
                if (playView != null) {
                    if (player != null) {
                        player.stopVideo();
                    }
                    if (currentView != null) {
                        currentView.setDismissView();
                    }
                    currentView = playView;
                    // With a visible surface the player is attached now; otherwise the surface is
                    // shown first and attaching is left to onSurfaceCreated above, which passes
                    // the inline holder to setDisplayAt when it fires.
                    if (playView.isSurfaceVisible()) {
                        LogUtil.i("kkkkkkkkkkkkk" + position);
                        if (player != null) {
                            player.setDisplayAt(position, surfaceHolder);
                        }
                    } else {
                        LogUtil.i("sssssssssssssss" + position);
                        playView.showSurfaceView();
                    }
                }
            }

            @Override
            public void onPlayRequest(int id) {

            }

        });

        // Full-screen view callbacks; here the toggle means leaving full screen.
        fullPlayView.setViewListener(new VideoControlView.PlayerCallback() {
            @Override
            public void onFullScreenToggle(int position, String videoPath) {
                // The inline view gets its surface back with controls hidden and its play state
                // matching the player's paused state; the full view itself is hidden later, in the
                // inline onSurfaceCreated.
                if (player != null && currentView != null) {
                    currentView.showSurfaceView();
                    currentView.hideControl("隐藏顶部控件");
                    currentView.hideControl("隐藏底部控件");
                    currentView.setPlayStatus(!player.isPaused());
                }

            }

            @Override
            public void onStartPlay(int position, SurfaceHolder surfaceHolder) {

            }

            @Override
            public void onPlayRequest(int id) {

            }

            @Override
            public void onSurfaceCreated(int position) {
                // Acts only while the full-screen view is on screen: the player is attached at
                // position -1 to its holder, so later player events target fullPlayView, and the
                // inline view is dismissed.
                if (player != null && fullPlayView != null && fullPlayView.isShown()) {
                    LogUtil.d("msg", "surfaceHolderCreated" + position);
                    player.setDisplayAt(-1, fullPlayView.getSurfaceHolder());
                    if (currentView != null) {
                        currentView.setDismissView();
                    }
                }
            }
        });

        // Each player event is routed by its position through getVideoControlView; for example
        // onProgress(-1, 5000, 60000) sets fullPlayView's seek bar to 5000 of 60000, while
        // position 0 updates playView instead.
        player.setPlayerListener(new VideoMediaPlayer.PlayerListener() {
            @Override
            public void onPaused(int position) {
                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    videoItem.setPlayStatus(false);
                }
            }

            @Override
            public void onPrepareInfo(int position, int relWidth, int relHeight, int duration) {

                // Once prepared, loading and cover are hidden, both menus are shown and both seek
                // bars start at 0 of the reported duration.
                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    videoItem.hideLoading();
                    videoItem.hideCover();
                    // 设置不同位置的视频高度信息
                    videoItem.setVideoWH();
                    // 不需要隐藏控制栏，处理显示全部状态
                    videoItem.showTopMenu();
                    videoItem.showBottomMenu();
                    // 初始化播放时间和进度
                    videoItem.setSeekBarProgress(0, duration);
                    videoItem.setSeekBarSecProgress(0, duration);
                }
            }

            @Override
            public void onPlayResume(int position) {

                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    videoItem.setPlayStatus(true);
                }
            }

            @Override
            public void onPlayStarting(int position) {

                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    // A starting play shows the loading indicator; onProgress, onBufferProgress
                    // and onPrepareInfo hide it again.
                    videoItem.setPlayStatus(true);
                    videoItem.showLoading();
                }
            }

            @Override
            public void onPlayStopped(int position) {
                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    videoItem.setPlayStatus(false);
                    videoItem.hideLoading();
                }
            }

            @Override
            public void onControlsShown(int position) {

                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    videoItem.showTopMenu();
                    videoItem.showBottomMenu();
                }
            }

            @Override
            public void onControlsHidden(int position) {

                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    videoItem.hideControl("隐藏顶部控件");
                    videoItem.hideControl("隐藏底部控件");
                }
            }

            @Override
            public void onPlayEnded(int position) {

                // At the end the controls are hidden, the play state is set to stopped and the
                // cover is shown again.
                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    videoItem.hideControl("隐藏顶部控件");
                    videoItem.hideControl("隐藏底部控件");
                    videoItem.setPlayStatus(false);
                    videoItem.showCover();
                }
            }

            @Override
            public void onPlayError(int position, String error) {


            }

            @Override
            public void onProgress(int position, int currentPosition, int duration) {

                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    videoItem.hideLoading();
                    videoItem.setSeekBarProgress(currentPosition, duration);
                }
            }

            @Override
            public void onInfoEvent(int event, int cp, int position) {


            }

            @Override
            public void onBufferProgress(int position, int percent, int time) {


                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    videoItem.hideLoading();
                    videoItem.setSeekBarSecProgress(percent, time);
                }
            }

            @Override
            public void onErrorDelayed(int what, int extra, int position, long delay) {

                // A delayed error leaves the view in the stopped state with the network error
                // display.
                VideoControlView videoItem = getVideoControlView(position);
                if (videoItem != null) {
                    videoItem.setPlayStatus(false);
                    videoItem.showNetErrorState();
                }
            }
        });

    }


    @Override
    public void initData() {
        initVideo(videoPath);
    }


    @Override
    public void onClick(View view) {
        // Confirm (iv_right or tv_right) finishes with code 200 and back (iv_left) with code 0;
        // both are skipped when CommonUtils.isRapidClickA(500) reports a rapid click, and any
        // other id does nothing.
        int id = view.getId();
        if (id != R.id.iv_left) {
            if ((id == R.id.iv_right || id == R.id.tv_right) && !CommonUtils.isRapidClickA(500))
                finishWithResult(200);
        } else if (!CommonUtils.isRapidClickA(500)) {
            finishWithResult(0); //结果码为0则当做返回处理
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: while full screen is shown it is passed to
        // fullPlayView.onFullScreenClick instead of closing, otherwise the screen closes with code
        // 0.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (fullPlayView != null && fullPlayView.isShown()) {
                fullPlayView.onFullScreenClick();
            } else {
                finishWithResult(0); //结果码为0则当做返回处理
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // releasePlayer nulls the field, so calling it again here after finishWithResult does not
        // release the player twice.
        releasePlayer(); // 释放播放器
        super.onDestroy();
    }

    // 返回
    private void finishWithResult(int code) {
        // Code 0 sets no result, so the caller sees the default cancelled result; any other code
        // returns the launching intent with videoPath added as "resultPath". For example,
        // confirming passes 200 and the caller gets back the same path it sent as "path".
        releasePlayer(); // 释放播放器
        if (code != 0) {
            Intent intent = getIntent();
            intent.putExtra("resultPath", videoPath);
            setResult(code, intent);
        }
        finish();
    }

    private void releasePlayer() {
        if (player != null) {
            player.releaseAll();
        }
        player = null;
    }


    /**
     * 根据播放位置获取播放的view
     */
    public VideoControlView getVideoControlView(int position) {
        LogUtil.i("ollll", "po=" + position);
        // The mapping relies on fullPlayView being tagged -1 in initViews and playView being
        // tagged 0 once the cover is loaded.
        if (position == -1) {
            return fullPlayView;
        } else {
            return playView;
        }
    }

    /**
     * 加载视频封面
     */
    private void loadVideoCover(final String path) {
        LogUtil.i("tag", "getVideoCover：" + path);
        // A call made while an extraction is still running returns without starting anything.
        if (!coverLoading) {
            coverLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (coverLoading) {
                            // 获取视频第一帧作为封面
                            final Bitmap bitMap = extractFrame(path);
                            LogUtil.i("tag", "bitMap:" + bitMap);
                            // View work is posted to the UI thread; the inline view receives its
                            // position 0 and path only here, after the cover is set, and is then
                            // put back in its dismissed state.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playView.setBitmapCover(bitMap);
                                    playView.showCover();
                                    coverLoading = false;
                                    playView.setFromPosition(0, path);
                                    playView.setDismissView();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 获取视频中的第一帧
     */
    private Bitmap extractFrame(String path) {
        // Returns null when setDataSource rejects the path with IllegalArgumentException; the
        // retriever is released in finally on both outcomes. OPTION_NEXT_SYNC takes the first sync
        // frame at or after time 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // api time unit is microseconds
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // 初始相关信息
    private void initVideo(String videoPath) {

        // A null or empty path closes the screen at once with code 0; otherwise only the cover is
        // loaded here.
        if (!TextUtils.isEmpty(videoPath)) {
            loadVideoCover(videoPath);
        } else {
            finishWithResult(0); //结果码为0则当做返回处理
        }
    }


    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.act_video_preview;
    }

    @Override
    public View createContentView() {
        return null;
    }
}
