/*
 * Plays a video from a path into a SurfaceView and reports progress and events to one
 * VideoPlayerListener. The MediaPlayer is created in surfaceCreated, and preparation starts either
 * from play() or, with needFirstPlay, as soon as the surface appears. onPrepared then records the
 * duration, fits the surface to the video and starts playback unless pause() cancelled it.
 * playState (idle, preparing, prepared) and the paused and startOnPrepared flags together decide
 * what play, pause and completion do. A Timer reports the position every 300 ms while playing, and
 * release stops and frees the player and drops the listener.
 */
package com.dorlelor.views.mvideos;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dorlelor.R;
import com.dorlelor.utils.file.CommonUtil;
import com.dorlelor.utils.file.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CommonVideoPlayer extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {


    private final String TAG = "CommonVideoPlayer";
    private Context context;
    SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder; //SurfaceHolder 控制器
    private MediaPlayer mediaPlayer = null;
    /**
     * Exists only while playback runs; null means no progress reports are scheduled.
     */
    private Timer progressTimer;
    private TimerTask progressTask;

    private long duration;//总时长
    private String videoPath; //视频地址
    private boolean looping = false; //是否设置了 循环播放
    private boolean paused; //默认是 false
    /**
     * Set by preparePlayer and cleared by pause, so a pause during preparation stops onPrepared
     * from starting playback.
     */
    private boolean startOnPrepared; //准备完成后是否自动播放
    /**
     * Set in prepareMediaPlayer; release leaves it true.
     */
    private boolean playerCreated; //player是否创建好

    /**
     * Read in surfaceCreated: when true, preparation starts as soon as the surface exists, without
     * a play() call.
     */
    private boolean needFirstPlay; // 首帧是否需要播放
    /**
     * Chooses fit-center (true) over center-crop (false) sizing of the surface in onPrepared.
     */
    private boolean viewCenter;

    private final int STATE_IDLE = 0; //初始
    private final int STATE_PREPARING = 1;// 准备ing
    private final int STATE_PREPARED = 2; //准备完毕
    /**
     * Starts at STATE_IDLE; preparePlayer moves it to preparing, onPrepared to prepared, and
     * stopPlayer or a failed prepare back to idle.
     */
    private int playState;

    private int videoWidth;
    private int videoHeight;

    /**
     * -1 means no repeat range; only setRepeateTime changes these, once the duration is known.
     */
    private long repeatStart = -1;  //视频循环开始时间
    private long repeatEnd = -1; //视频循环结束时间
    /**
     * When false, startPlayer skips the progress timer, so onProgress is never called.
     */
    private boolean doTimeTask = true;//是否需要更新进度条


    //===================public=========
    public CommonVideoPlayer(Context context) {
        this(context, null);
    }

    public CommonVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CommonVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(context, attrs);
        addSurfaceView();
    }


    //构造函数
    public CommonVideoPlayer(Context context, boolean needFirstPlay, boolean viewCenter) {
        // Sets both flags directly instead of reading XML attributes.
        super(context);
        this.needFirstPlay = needFirstPlay;
        this.viewCenter = viewCenter;
        this.context = context;
        addSurfaceView();
    }

    //读取自定义属性
    private void applyAttributes(Context context, AttributeSet attrs) {

        if (attrs == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MNViderPlayer);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            // viewCenter is read only when mnFirstNeedPlay is among the attributes set, so
            // mnViewCenter on its own leaves it false.
            if (typedArray.getIndex(i) == R.styleable.MNViderPlayer_mnFirstNeedPlay) {
                needFirstPlay = typedArray.getBoolean(R.styleable.MNViderPlayer_mnFirstNeedPlay, false);
                viewCenter = typedArray.getBoolean(R.styleable.MNViderPlayer_mnViewCenter, false);
            }
        }
        typedArray.recycle();
    }

    private void addSurfaceView() {
        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(surfaceView);
        initHolder();
    }

    //================player set========================
    private void initHolder() {
        Log.i(TAG, "initSurfaceView");
        surfaceHolder = surfaceView.getHolder();//SurfaceHolder是SurfaceView的控制接口
        // Keeps the screen on while this surface is shown.
        surfaceHolder.setKeepScreenOn(true);
        // This registration drives player creation, because surfaceCreated builds the MediaPlayer.
        surfaceHolder.addCallback(this);//因为这个类实现了SurfaceHolder.Callback接口，所以回调参数直接this
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Percent values outside 0..100 are ignored. The long cast keeps duration times percent
        // from overflowing int before the division.
        if (percent < 0 || percent > 100) return;
        // Example: duration 200000 ms at 50% gives 100000, reported through onBufferProgress.
        int cur = (int) ((long) mp.getDuration() * percent / 100);
        if (playerListener != null) {
            playerListener.onBufferProgress(cur);
        }
    }

    public void setCicle(boolean circle) {
        looping = circle;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marked paused first so that play() can restart a finished video; the restarting branches
        // below clear it again in startPlayer.
        paused = true;
        // With a repeat range set, completion seeks back to repeatStart and plays on, whatever
        // looping says.
        if (repeatEnd > 0) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo((int) repeatStart);
            }
            startPlayer();
        } else {
            if (looping) {
                // A start after completion plays again from the beginning.
                startPlayer();
            } else {
                // Without looping the progress timer stops and paused stays true.
                stopProgressTimer();
                if (playerListener != null) {
                    playerListener.onCompleted(getVideoPath());//正常结束
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Every code other than -38 goes to the listener as event -40006. Returning false lets the
        // MediaPlayer go on to call onCompletion.
        if (what != -38) {
            dispatchError("视频错误：" + what + "_" + extra, -40006, null);
        }
        LogUtil.log(TAG, "error" + what);
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtil.log(TAG, "onInfo" + what + "_" + extra);
        return false;
    }

    /**
     * 时长  毫秒级别
     */

    public long getDuration() {
        // 0 until onPrepared reads the duration from the player.
        return duration;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playState = STATE_PREPARED;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }
        if (playerListener != null) {
            playerListener.onPrepared(getVideoPath());//视频开始播放、表示已经
        }
        // Either layout is skipped if onVideoSizeChanged has not yet reported a size.
        if (viewCenter) {
            applyFitCenterLayout();
        } else {
            applyCenterCropLayout();
        }
        // preparePlayer set paused to true, so finishing preparation starts playback unless pause()
        // was called meanwhile.
        if (paused && startOnPrepared) {
            startPlayer();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        prepareMediaPlayer();
        // Preparation starts here only with needFirstPlay and while idle; otherwise play() starts it.
        if (playerCreated && needFirstPlay && playState == STATE_IDLE) {
            preparePlayer();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * 初始化播放器
     */
    private void prepareMediaPlayer() {
        LogUtil.logDetail(TAG, "surfaceCreated " + "mediaPlayer==null?" + (mediaPlayer == null));
        // The player is built only once; a later surface reuses it and is only rebound below.
        if (mediaPlayer == null) {
            if (playerListener != null) {
                // onPathReady fires before the player exists, once per player creation.
                playerListener.onPathReady(getVideoPath());//路径准备ok
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            playerCreated = true;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);//设置显示画面的容器
        }
    }

    private void preparePlayer() {
        // Checks run in order, and each hard failure sends one event code and returns: empty path
        // -40002, already preparing -10001, http path with no network -40000.
        if (TextUtils.isEmpty(getVideoPath())) {
            dispatchError("视频地址有误", -40002, null);
            return;
        }

        if (playState == STATE_PREPARING) {
            dispatchError("视频正在准备中请稍等", -10001, null);
            return;
        }

        if (!CommonUtil.isNetworkAvailable(context) && getVideoPath().startsWith("http")) {
            dispatchError("当前网络不可用,检查网络设置", -40000, null);
            return;
        }

        // A mobile network only produces the warning event -10000; preparation still goes ahead.
        if (CommonUtil.isMobileNetwork(context)) {
            dispatchError("请注意,当前网络状态切换为3G/4G网络", -10000, null);
        }
        try {
            // The state moves to preparing before the calls, so a second request during async
            // preparation is refused above.
            playState = STATE_PREPARING;
            paused = true;
            startOnPrepared = true;
            // reset returns the player to its idle state, which setDataSource requires when a
            // source was already loaded.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getVideoPath());
            mediaPlayer.prepareAsync();//异步加载
        } catch (Exception e) {
            e.printStackTrace();
            playState = STATE_IDLE;
            paused = false;
            dispatchError("视频准备失败", -40001, null);
        }
    }


    //=======================================播放器控制==========================================
    public void play() {
        // In the prepared state, play only restarts a paused player, seeking first to repeatStart
        // when one is set; a player that is already playing gets event -10002.
        if (playState == STATE_PREPARING) {
            dispatchError("视频正在准备中请稍等", -10001, null);
            return;
        }
        if (playState == STATE_IDLE) {
            preparePlayer();
        } else if (playState == STATE_PREPARED) {
            if (paused) {//暂时处理
                if (repeatStart >= 0) {
                    mediaPlayer.seekTo((int) repeatStart);
                }
                startPlayer();
            } else {
                dispatchError("操作太快了", -10002, null);
            }
        }
    }


    private void startPlayer() {
        try {
            // paused is cleared before start and set back if start or the callback throws, in
            // which case event -40004 is sent.
            paused = false;
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            if (playerListener != null) {
                // Playback start is reported through onPlayStarted, and pause() reports through onPaused.
                playerListener.onPlayStarted(getVideoPath());//视频准备好了进入播放状态
            }
            if (doTimeTask) {
                startProgressTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            paused = true;
            dispatchError("视频播放失败", -40004, null);
        }
    }


    public void pause() {
        // Returns early when already paused, except while preparing with autostart pending; that
        // call still goes on to cancel the autostart by clearing startOnPrepared.
        if (paused && !(playState == STATE_PREPARING && startOnPrepared)) {//pause 暂停状态  pause==false 播放状态
            return;
        }
        paused = true;
        startOnPrepared = false;
        try {
            // During preparation the MediaPlayer is not told to pause; clearing startOnPrepared is
            // enough to keep onPrepared from starting it.
            if (playState != STATE_PREPARING) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            if (playerListener != null) {
                playerListener.onPaused(getVideoPath());
            }
            stopProgressTimer();
        } catch (Exception e) {
            e.printStackTrace();
            dispatchError("视频暂停失败", -40003, null);
        }
    }


    private void stopPlayer() {
        // The state goes to idle first, so the next play() prepares the source again.
        playState = STATE_IDLE;
        // A playing player is paused first, which sends onPaused and stops the progress timer.
        if (!paused) {
            pause();
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(TAG, "播放器停止出现异常");
        }
    }

    /**
     * After release the listener is gone and mediaPlayer is null; the next surfaceCreated builds a
     * new player.
     */
    public void release() {
        stopPlayer();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            setCommonVideoPlayerBaseListener(null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(TAG, "播放器释放出现异常");
        }
    }


    /**
     * Errors and notices alike go through onEvent with a code; without a listener they are
     * dropped.
     */
    public void dispatchError(String message, int code, Bundle bundle) {
        if (playerListener != null) {
            playerListener.onEvent(message, code, videoPath, bundle);
        }
    }


    VideoPlayerListener playerListener; //事件抛出


    public void setCommonVideoPlayerBaseListener(VideoPlayerListener playerListener) {
        this.playerListener = playerListener;
    }


    //=====================================视频比例 ============================================

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Only positive sizes are stored; onPrepared resizes the surface from them, not this
        // method.
        if (width > 0 && height > 0) {
            if (width != videoWidth || height != videoHeight) {
                // 视频尺寸发生变化
                videoWidth = width;
                videoHeight = height;
            }
        }
    }


    /**
     * Scales the surface to fit inside this view at the video's aspect ratio and centres it with
     * margins. Example: a 1920x1080 video in a 1080x1920 view gives 1.78 > 0.56, so the width
     * fills at 1080, the height is 607 and the top margin is (1920 - 607) / 2 = 656.
     */
    public void applyFitCenterLayout() {
        if (videoWidth == 0 || videoHeight == 0) return;
        int videoW = videoWidth;
        int videoH = videoHeight;
        int curW = getWidth();
        int curH = getHeight();

        int vWidth = videoW;
        int vHeight = videoH;
        LogUtil.log(TAG, "curW=" + curW + "curH" + curH + "videoWidth" + videoWidth + "videoHeight" + videoHeight);
        float videoP = videoW / (float) videoH;
        if (videoW / (float) curW > videoH / (float) curH) {
            vWidth = curW;
            vHeight = (int) (vWidth / videoP);
        } else {
            vHeight = curH;
            vWidth = (int) (vHeight * videoP);
        }


        int top = (curH - vHeight) / 2;
        int left = (curW - vWidth) / 2;

        FrameLayout.LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        lp.width = vWidth;
        lp.height = vHeight;
        lp.topMargin = top;
        lp.leftMargin = left;

        surfaceView.setLayoutParams(lp);
    }

    /**
     * Scales the surface to cover this view, letting it spill past one side, and centres it with
     * margins that may be negative. Example: a 1920x1080 video in a 1080x1920 view gives width
     * 3413, which is not below 1080, so the height stays 1920 and the left margin is (1080 - 3413)
     * / 2 = -1166.
     */
    public void applyCenterCropLayout() {
        if (videoWidth == 0 || videoHeight == 0) return;

        int videoW = videoWidth;
        int videoH = videoHeight;
        int curW = getWidth();
        int curH = getHeight();
        int vWidth = videoW;
        int vHeight = videoH;
        LogUtil.log(TAG, "curW=" + curW + "curH" + curH + "videoWidth" + videoWidth + "videoHeight" + videoHeight);
        float videoP = videoW / (float) videoH;
        vWidth = (int) (curH * videoP);
        if (vWidth < curW) {
            vWidth = curW;
            vHeight = (int) (vWidth / videoP);
        } else {
            vHeight = curH;
        }
        int top = (curH - vHeight) / 2;
        int left = (curW - vWidth) / 2;
        LogUtil.log(TAG, "curW=" + curW + "curH" + curH + "videoWidth" + videoWidth + "videoHeight" + videoHeight + "vWidth" + vWidth + "vHeight" + vHeight + "top" + top + "left" + left);
        FrameLayout.LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        lp.width = vWidth;
        lp.height = vHeight;
        lp.topMargin = top;
        lp.leftMargin = left;
        surfaceView.setLayoutParams(lp);
    }

    //========================================其他功能===================
    public void setRepeateTime(long repeatStart, long repeatEnd) {
        // Accepted only once the duration is known and when 0 <= start < end <= duration; with
        // duration 60000, (10000, 20000) is kept and (20000, 10000) is only logged.
        if (duration > 0 && repeatStart >= 0 && repeatEnd > 0 && repeatStart < duration && repeatEnd <= duration && repeatStart < repeatEnd) {
            this.repeatStart = repeatStart;
            this.repeatEnd = repeatEnd;
        } else {
            LogUtil.logMessage("检查视频数据是否正常");
        }
    }

    public void setDoTimeTask(boolean doTimeTask) {
        this.doTimeTask = doTimeTask;
    }

    private void startProgressTimer() {
        try {
            // At most one timer runs; starting again while one runs does nothing.
            if (progressTimer != null) return;
            progressTimer = new Timer();
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread; copying the field lets the null
                    // check and the calls use one player even if release clears the field
                    // meanwhile.
                    MediaPlayer player = mediaPlayer;
                    if (player == null) return;
                    long duration;
                    long curDuration;
                    try {
                        duration = player.getDuration();
                        curDuration = player.getCurrentPosition();
                    } catch (Exception e) {
                        return;
                    }
                    if (playerListener != null) {
                        // onProgress is called on the timer thread, not the UI thread.
                        playerListener.onProgress(curDuration, duration);
                    }
                }
            };
            // The first report is immediate, then one every 300 ms.
            progressTimer.schedule(progressTask, 0, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null && progressTask != null) {
            // A cancelled Timer cannot be scheduled again, so both are nulled and the next start
            // builds new ones.
            progressTimer.cancel();
            progressTask.cancel();
            progressTimer = null;
            progressTask = null;
        }
    }


}
