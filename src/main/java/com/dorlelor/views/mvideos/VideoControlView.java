/*
 * Builds a video control overlay: it inflates layout_videocontrol, owns a SurfaceView whose holder
 * goes to a PlayerCallback, and forwards user actions (cover tap, play/pause, full screen, seek
 * drag, single tap) to an attached VideoMediaPlayer. Play state sits in the playing flag, which
 * startPlay sets and setPlayStatus otherwise drives from outside. fromPosition identifies this
 * view in every callback; the value -1 enables orientation handling and the top menu. Player and
 * listener calls are skipped while either is null, so setVideoMediaPlayer and setViewListener
 * should run before the user interacts. Surface size and placement come from setSufaceViewParams,
 * using the video size and scaleType.
 */
package com.dorlelor.views.mvideos;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.CommonUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.ProgressWheel;
import com.dorlelor.views.view_dialog.ReportConfirmDialog;

public class VideoControlView extends RelativeLayout implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, View.OnClickListener {

    private Context context;
    private View rootView;
    private RelativeLayout topMenu;
    private ImageView backButton;
    private TextView timeText;
    private TextView titleText;
    private ProgressWheel loadingWheel;
    private LinearLayout errorLayout;
    private ImageView lockImage;
    private RelativeLayout bottomMenu;
    private ImageView playPauseButton;
    private ImageView fullScreenButton;
    private SeekBar seekBar;
    private ImageView centerPlayImage;
    private RelativeLayout volumeLayout;
    private TextView volumePercentText;
    private ImageView volumeIcon;
    private RelativeLayout brightnessLayout;
    private TextView brightnessPercentText;
    private RelativeLayout progressLayout;
    private TextView progressTimeText;
    private ImageView progressIcon;
    private String coverUrl;
    private String videoPath;
    private ImageView coverImage;
    private RelativeLayout centerMenu;
    private SurfaceView surfaceView;
    private ImageView batteryImage;
    private TextView systemTimeText;
    private ImageView pauseAdImage;
    private TextView pauseAdTimeText;
    private LinearLayout netErrorLayout;
    private SurfaceHolder surfaceHolder;
    private RelativeLayout progressRoot;
    private VideoMediaPlayer player;
    private PlayerCallback viewListener;
    /**
     * Sizing mode for setSufaceViewParams: 1 fits the whole video inside the area, 2 fills the
     * area and may overflow it, and any other value stretches the surface to the area.
     */
    private int scaleType;
    private int videoWidth;
    private int videoHeight;
    /**
     * Passed back in every PlayerCallback call; -1 makes onConfigurationChanged resize the surface
     * and lets showTopMenu show the top bar.
     */
    private int fromPosition;
    /**
     * Only setFullScreen sets this in this class; once true, onFullScreenClick requests portrait
     * before notifying the listener.
     */
    private boolean fullScreenRequested;
    /**
     * Last max pushed to the seek bar, shared by both progress setters so setMax runs only when a
     * new positive max arrives.
     */
    private int maxProgress;
    private int currentProgress;
    private int secondaryProgress;
    private GestureDetector gestureDetector;
    private AudioManager audioManager;
    private int maxVolume;
    private int currentVolume;
    /**
     * startPlay sets this and setPlayStatus updates it; the play/pause button picks pause or
     * resume from it, and startPlay only proceeds while it is false.
     */
    private boolean playing;
    private final String TAG = "VideoControlView";
    /**
     * When true, startPlay hands the request to the listener through onPlayRequest instead of
     * starting the player here.
     */
    private boolean noPlay = false;
    private int gestureState;

    /**
     * Programmatic creation with an explicit position; scaleType keeps its default 0, so the
     * surface stretches to fill the area.
     */
    public VideoControlView(Context context, int fromPosition) {
        super(context);
        gestureState = 0;
        this.fromPosition = fromPosition;
        initView(context);
    }

    /**
     * Inflation from XML: scaleType is read from the attributes before initView builds and sizes
     * anything.
     */
    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureState = 0;
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * fromPosition keeps its default 0 until a setFromPosition overload is called.
     */
    public VideoControlView(Context context) {
        super(context);
        gestureState = 0;
        initView(context);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public int getFromPosition() {
        return fromPosition;
    }

    /**
     * GONE also removes the surface from layout, and isSurfaceVisible then reports false.
     */
    public void setDismissView() {
        if (surfaceView != null) {
            surfaceView.setVisibility(GONE);
        }
    }

    public void showSurfaceView() {
        if (surfaceView != null) {
            surfaceView.setVisibility(VISIBLE);
        }
    }

    public boolean isSurfaceVisible() {
        return (surfaceView != null && surfaceView.getVisibility() == VISIBLE);
    }

    public void setVideoMediaPlayer(VideoMediaPlayer player) {
        this.player = player;
    }

    /**
     * Sets both the identifier and the path that startPlay gives the player and onFullScreenClick
     * gives the listener.
     */
    public void setFromPosition(int position, String videoPath) {
        fromPosition = position;
        this.videoPath = videoPath;
    }

    public void setIsNoPlay(boolean isNoPlay) {
        noPlay = isNoPlay;
    }

    /**
     * Loads the cover with ScreenSize.screenWidth as the target width and color_drawable_translate
     * as the placeholder.
     */
    public void setCover(String coverUrl) {
        this.coverUrl = coverUrl;
        ImageLoader.loadImage(context, coverImage, coverUrl, ScreenSize.screenWidth, R.drawable.color_drawable_translate);
    }

    /**
     * Uses a frame of the video, picked by frameTime, as the cover image.
     */
    public void setCoverVideo(String videoUrl, int frameTime) {
        ImageLoader.loadVideoCover(context, coverImage, videoUrl, frameTime, R.drawable.color_drawable_translate);
    }

    public void setBitmapCover(Bitmap bitmap) {
        coverImage.setImageBitmap(bitmap);

    }

    public void setFromPosition(int pos) {
        fromPosition = pos;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    /**
     * Reads mnViewScaleType into scaleType with a default of 0; if the XML sets no attribute from
     * this styleable the loop never runs and scaleType stays 0. The array is recycled afterwards,
     * as TypedArray requires.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MNViderPlayer);
        int count = arr.getIndexCount();
        for (int i = 0; i < count; i++) {
            arr.getIndex(i);
            scaleType = arr.getInteger(R.styleable.MNViderPlayer_mnViewScaleType, 0);
        }
        arr.recycle();
    }

    /**
     * The order of steps matters: child views are looked up first, then the surface and gesture
     * views are set up, and only then are controls hidden. hideAllControls touches the volume,
     * brightness and progress layouts, which initGestureViews looks up, so swapping those two
     * calls would hit null views.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater infl = LayoutInflater.from(context);
        rootView = infl.inflate(R.layout.layout_videocontrol, this, true);
        centerMenu = (RelativeLayout) rootView.findViewById(R.id.mn_rl_center_menu);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.mn_palyer_surfaceView);
        playPauseButton = (ImageView) rootView.findViewById(R.id.mn_iv_play_pause);
        bottomMenu = (RelativeLayout) rootView.findViewById(R.id.mn_rl_bottom_menu);
        fullScreenButton = (ImageView) rootView.findViewById(R.id.mn_iv_fullScreen);
        timeText = (TextView) rootView.findViewById(R.id.mn_tv_time);
        systemTimeText = (TextView) rootView.findViewById(R.id.mn_tv_system_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.mn_seekBar);
        backButton = (ImageView) rootView.findViewById(R.id.mn_iv_back);
        titleText = (TextView) rootView.findViewById(R.id.mn_tv_title);
        topMenu = (RelativeLayout) rootView.findViewById(R.id.mn_rl_top_menu);
        progressRoot = (RelativeLayout) rootView.findViewById(R.id.mn_player_rl_progress);
        lockImage = (ImageView) rootView.findViewById(R.id.mn_player_iv_lock);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.mn_player_ll_error);
        netErrorLayout = (LinearLayout) rootView.findViewById(R.id.mn_player_ll_net);
        loadingWheel = (ProgressWheel) rootView.findViewById(R.id.mn_player_progressBar);
        batteryImage = (ImageView) rootView.findViewById(R.id.mn_iv_battery);
        centerPlayImage = (ImageView) rootView.findViewById(R.id.mn_player_iv_play_center);
        // inflate with attachToRoot true returns the root, so rootView is this view and both
        // lookups search the same tree.
        coverImage = (ImageView) findViewById(R.id.mn_player_iv_first);
        pauseAdImage = (ImageView) rootView.findViewById(R.id.iv_pause_ad);
        pauseAdTimeText = (TextView) rootView.findViewById(R.id.tv_pause_ad_time);
        initSurface();
        initGestureViews();
        hideAllControls();
        bindClickListeners();
    }

    private void bindClickListeners() {
        centerPlayImage.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        netErrorLayout.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Progress updates from the player are suppressed while the thumb is dragged;
            // onStopTrackingTouch lifts this again.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    player.setProgressSuppressed(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    player.setProgressSuppressed(false);
                    int max = VideoControlView.this.seekBar.getMax();
                    int progress = VideoControlView.this.seekBar.getProgress();
                    // Seeks only strictly inside the range: with max 60000, a release at 0 or at
                    // 60000 does not seek, while 59999 does.
                    if (progress < max && progress > 0) {
                        player.seekTo(progress);
                    }
                }
            }
        });
    }

    /**
     * Keeps the screen on while the surface is shown and registers this view for surface
     * callbacks, which report creation to the listener.
     */
    private void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A cover tap never starts the player here; the listener decides through onPlayRequest.
        if (id == R.id.mn_player_iv_first) {
            LogUtil.debug("mn_player_iv_first");
            // Taps that CommonUtils.isRapidClickA(500) flags are dropped; the same guard protects
            // play/pause, startPlay and the full-screen toggle.
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            if (viewListener != null) {
                viewListener.onPlayRequest(fromPosition);
            }
        } else if (id == R.id.mn_iv_play_pause) {
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            if (player != null) {
                // Pauses when playing is true; otherwise resumePlay runs, which may show the
                // mobile data dialog first.
                if (playing) {
                    player.pausePlay();
                } else {
                    resumePlay();
                }
            }
        } else if (id == R.id.mn_player_iv_play_center) {
            startPlay();
        } else if (id == R.id.mn_iv_fullScreen) {
            onFullScreenClick();
        } else if (id == R.id.mn_iv_back) {
            // Back shares the full-screen handler, which leaves to portrait and calls
            // onFullScreenToggle.
            onFullScreenClick();
        } else if (id == R.id.mn_player_ll_net) {
            // Tapping the network error panel retries through startPlay.
            startPlay();
        }
    }

    /**
     * Also run when the mobile data dialog is confirmed: an unprepared player is started from the
     * beginning, a prepared one is resumed.
     */
    public void togglePlay() {
        if (player != null) {
            if (!player.isPrepared()) {
                startPlay();
            } else {
                resumePlay();
            }
        }
    }

    /**
     * Checks run in order: noPlay delegation, then the mobile data prompt, then the rapid click
     * guard. playing is set before the player starts and blocks repeated starts until
     * setPlayStatus(false) clears it.
     */
    private void startPlay() {
        if (noPlay) {
            if (viewListener != null) {
                viewListener.onPlayRequest(fromPosition);
            }
            return;
        }
        // On mobile data without stored consent the dialog appears instead, and playback waits for
        // its onSure.
        if (CommonUtil.isMobileNetwork(context)) {
            if (!UserPrefs.getInstance().isNetCheck()) {
                showMobileNetDialog();
                return;
            }
        }
        if (CommonUtils.isRapidClickA(500)) {
            return;
        }
        if (!playing) {
            playing = true;
            // The listener receives the surface holder before the player is asked to start.
            notifyPlayStart();
            hideNetError();
            if (player != null) {
                player.startPlay(videoPath, fromPosition);
            }
        }
    }

    /**
     * Same mobile data check as startPlay, but without the rapid click guard, and playing is left
     * unchanged.
     */
    private void resumePlay() {
        if (CommonUtil.isMobileNetwork(context)) {
            if (!UserPrefs.getInstance().isNetCheck()) {
                showMobileNetDialog();
                return;
            }
        }
        hideNetError();
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Pauses first so nothing plays while the dialog is open. onSure stores consent so later
     * mobile data checks pass and then calls togglePlay; cancel leaves playback paused.
     */
    public void showMobileNetDialog() {
        if (player != null) {
            player.pausePlay();
        }
        ReportConfirmDialog dialog = new ReportConfirmDialog(context, "提示", context.getString(R.string.mnPlayerMobileNetHint));
        dialog.setListener(new ReportConfirmDialog.ConfirmListener() {
            @Override
            public void onSure() {

                UserPrefs.getInstance().setNetCheck(true);
                togglePlay();
            }

            @Override
            public void onCancel() {
            }

        });
        dialog.showDialog();
    }

    /**
     * Does nothing without a listener. If setFullScreen ran before, portrait is requested first;
     * the listener then performs the toggle with this view's position and path.
     */
    public void onFullScreenClick() {
        if (CommonUtils.isRapidClickA(500)) {
            return;
        }
        if (viewListener != null) {
            if (fullScreenRequested) {
                setProtrait();
            }
            viewListener.onFullScreenToggle(fromPosition, videoPath);
        }
    }

    /**
     * 非全屏的适应
     */
    public void setVideoWH() {
        // Passing 0, 0 makes setSufaceViewParams fall back to this view's measured size.
        if (player != null) {
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
            setSufaceViewParams(0, 0);
        }
    }

    /**
     * 全屏适应播放
     */
    public void setFullScreen() {
        // A video wider than tall (say 1920x1080) rotates the activity to landscape, and resizing
        // is then left to onConfigurationChanged; a taller or square one (say 720x1280) keeps the
        // orientation and is sized to the screen at once. The context must be an Activity.
        if (player != null) {
            fullScreenRequested = true;
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
            LogUtil.debugWithTag("tag", "match videoWidth:" + videoWidth + "  videoHight:" + videoHeight);
            if (videoWidth > videoHeight) {
                setLandscape();
            } else {
                Activity activity = (Activity) context;
                setSufaceViewParams(CommonUtil.getScreenWidth(activity), CommonUtil.getScreenHeight(activity));
            }
        }
    }

    /**
     * Only the view with fromPosition -1 reacts. Portrait clears the window's full-screen flag and
     * landscape adds it; in both cases the surface is resized to the display size read after the
     * change. Any exception, such as a context that is not an Activity, is printed and swallowed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {

            if (fromPosition == -1) {
                Activity activity = (Activity) context;

                int w = ScreenUtils2.getDisplayWidth(activity);
                int h = ScreenUtils2.getDisplayHeight(activity);
                LogUtil.log("w=" + w
                        + "h=" + h + "po" + newConfig.orientation + "vw" + this.getMeasuredWidth());

                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (player != null) {
                        videoWidth = player.getVideoWidth();
                        videoHeight = player.getVideoHeight();
                        setSufaceViewParams(w, h);
                    }
                }
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (player != null) {
                        videoWidth = player.getVideoWidth();
                        videoHeight = player.getVideoHeight();
                        setSufaceViewParams(w, h);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLandscape() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setProtrait() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Non-positive arguments fall back to the measured size; if that is also 0, nothing changes.
     * Example, video 1920x1080 in a 1080x1920 area, ratio about 1.78: scaleType 1 gives 1080x607
     * with topMargin (1920-607)/2=656; scaleType 2 gives 3413x1920 with leftMargin
     * (1080-3413)/2=-1166, so the surface overflows on both sides; other types give 1080x1920 with
     * no margins.
     */
    public void setSufaceViewParams(int actualWidth, int actualHeight) {
        int curW = getMeasuredWidth();
        int curH = getMeasuredHeight();
        if (actualWidth <= 0 || actualHeight <= 0) {
            actualWidth = curW;
            actualHeight = curH;
        }
        if (actualWidth > 0 && actualHeight > 0) {
            int vWidth = 0;
            int vHeight = 0;
            FrameLayout.LayoutParams layoutP = null;
            float ratio = (float) videoWidth / videoHeight;
            int topMargin = 0;
            int leftMargin = 0;
            if (scaleType == 1) {
                if (videoWidth / (float) actualWidth > videoHeight / (float) actualHeight) {
                    vHeight = (int) (actualWidth / ratio);
                    vWidth = actualWidth;
                } else {
                    vWidth = (int) (actualHeight * ratio);
                    vHeight = actualHeight;
                }
            } else if (scaleType == 2) {
                vHeight = (int) (actualWidth / ratio);
                if (vHeight < actualHeight) {
                    vWidth = (int) (actualHeight * ratio);
                    vHeight = actualHeight;
                } else {
                    vWidth = actualWidth;
                }
            } else {
                vHeight = actualHeight;
                vWidth = actualWidth;
            }
            leftMargin = (actualWidth - vWidth) / 2;
            topMargin = (actualHeight - vHeight) / 2;
            // The cast holds only while the SurfaceView's parent in layout_videocontrol is a
            // FrameLayout.
            layoutP = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            layoutP.width = vWidth;
            layoutP.height = vHeight;
            layoutP.topMargin = topMargin;
            layoutP.leftMargin = leftMargin;

            LogUtil.debugWithTag(TAG, "setSufaceViewParams vWidth" + vWidth + "vHeight" + vHeight + "curW" + actualWidth + "curH" + actualHeight + "topM" + topMargin + "leftM" + leftMargin);
            surfaceView.setLayoutParams(layoutP);
        }
    }

    private void notifyPlayStart() {
        if (viewListener != null) {
            viewListener.onStartPlay(fromPosition, getSurfaceHolder());
        }
    }

    /**
     * Called from outside to report state: playing hides the center button, paused shows it with
     * the play icon, and the bottom button icon follows. This is the only place in this class that
     * clears playing, which lets startPlay run again.
     */
    public void setPlayStatus(boolean isPlay) {
        playing = isPlay;
        if (isPlay) {
            centerPlayImage.setVisibility(GONE);
            centerPlayImage.setImageResource(R.drawable.mn_player_pause);
            playPauseButton.setImageResource(R.drawable.mn_player_pause);

        } else {
            centerPlayImage.setVisibility(VISIBLE);
            centerPlayImage.setImageResource(R.drawable.mn_player_center_play);
            playPauseButton.setImageResource(R.drawable.mn_player_play);

        }
    }

    public void showLoading() {
        if (loadingWheel.getVisibility() != VISIBLE) {
            loadingWheel.setVisibility(VISIBLE);
        }
    }

    /**
     * max is applied only when positive and changed, so a 0 max keeps the last range; the time
     * text still shows both values, formatted by CommonUtil.formatTime as progress/max.
     */
    public void setSeekBarProgress(int progress, int max) {
        if (seekBar != null) {
            if (maxProgress != max && max > 0) {
                maxProgress = max;
                seekBar.setMax(max);
            }
            currentProgress = progress;
            seekBar.setProgress(progress);
            timeText.setText(CommonUtil.formatTime(progress) + "/" + CommonUtil.formatTime(max));
        }
    }

    /**
     * Shares maxProgress with setSeekBarProgress, so whichever call arrives first sets the range;
     * only the secondary bar moves and the time text is left alone.
     */
    public void setSeekBarSecProgress(int progress, int max) {
        if (seekBar != null) {
            if (maxProgress != max && max > 0) {
                maxProgress = max;
                seekBar.setMax(max);
            }

            secondaryProgress = progress;
            seekBar.setSecondaryProgress(progress);

        }
    }

    public void hideLoading() {
        hideControl(loadingKey);
    }

    public void showBottomMenu() {
        if (bottomMenu.getVisibility() != VISIBLE) {
            bottomMenu.setVisibility(VISIBLE);
        }
    }

    /**
     * Views whose fromPosition is not -1 return early and never show the top menu.
     */
    public void showTopMenu() {
        if (fromPosition != -1) {
            return;
        }
        if (topMenu.getVisibility() != VISIBLE) {
            topMenu.setVisibility(VISIBLE);
        }
    }

    /**
     * Puts the network error panel in place of the center play button, loading wheel and bottom
     * menu; tapping the panel retries through startPlay.
     */
    public void showNetErrorState() {
        if (netErrorLayout != null) {
            if (netErrorLayout.getVisibility() != VISIBLE) {
                netErrorLayout.setVisibility(VISIBLE);
            }
        }
        hideControl(centerPlayKey);
        hideControl(loadingKey);
        hideControl(bottomMenuKey);
    }

    public void hideNetError() {
        hideControl(netErrorKey);
    }

    /**
     * Start state after inflation: nine overlays are hidden, while the center play button and the
     * cover keep whatever visibility the layout gives them.
     */
    private void hideAllControls() {
        hideControl(errorKey);
        hideControl(lockKey);
        hideControl(netErrorKey);
        hideControl(volumeKey);
        hideControl(brightnessKey);
        hideControl(progressKey);
        hideControl(topMenuKey);
        hideControl(bottomMenuKey);
        hideControl(loadingKey);
    }

    /**
     * Run on every finger lift to clear the volume, brightness and progress overlays.
     */
    private void hideGestureOverlays() {
        hideControl(volumeKey);
        hideControl(brightnessKey);
        hideControl(progressKey);
    }

    /**
     * Maps one of the key constants below, matched with CommonUtils.isSameString, to its view and
     * sets it GONE; a key that matches none does nothing.
     */
    public void hideControl(String key) {
        if (CommonUtils.isSameString(errorKey, key)) {
            errorLayout.setVisibility(GONE);
        } else if (CommonUtils.isSameString(lockKey, key)) {
            lockImage.setVisibility(GONE);
        } else if (CommonUtils.isSameString(netErrorKey, key)) {
            netErrorLayout.setVisibility(GONE);
        } else if (CommonUtils.isSameString(volumeKey, key)) {
            volumeLayout.setVisibility(GONE);
        } else if (CommonUtils.isSameString(brightnessKey, key)) {
            brightnessLayout.setVisibility(GONE);
        } else if (CommonUtils.isSameString(progressKey, key)) {
            progressLayout.setVisibility(GONE);
        } else if (CommonUtils.isSameString(topMenuKey, key)) {
            topMenu.setVisibility(GONE);
        } else if (CommonUtils.isSameString(bottomMenuKey, key)) {
            bottomMenu.setVisibility(GONE);
        } else if (CommonUtils.isSameString(loadingKey, key)) {
            loadingWheel.setVisibility(GONE);
        } else if (CommonUtils.isSameString(centerPlayKey, key)) {
            centerPlayImage.setVisibility(GONE);
        }
    }

    /**
     * Public keys for hideControl, one per overlay; each only has to differ from the others.
     */
    public final String errorKey = "隐藏错误控件";
    public final String lockKey = "隐藏锁控件";
    public final String netErrorKey = "隐藏网络错误控件";
    public final String volumeKey = "隐藏声音控件";
    public final String brightnessKey = "隐藏亮度控件";
    public final String progressKey = "隐藏中部进度条控件";
    public final String topMenuKey = "隐藏顶部控件";
    public final String bottomMenuKey = "隐藏底部控件";
    public final String loadingKey = "隐藏进度圈控件";
    public final String centerPlayKey = "隐藏中部播放控件";


    /**
     * context must already be set, since the detector and the AudioManager are built from it;
     * initView assigns it before calling this. The music stream's max and current volume are read
     * once here.
     */
    private void initGestureViews() {
        volumeLayout = (RelativeLayout) findViewById(R.id.mn_gesture_volume_layout);
        volumePercentText = (TextView) findViewById(R.id.mn_gesture_tv_volume_percentage);
        volumeIcon = (ImageView) findViewById(R.id.mn_gesture_iv_player_volume);
        progressLayout = (RelativeLayout) findViewById(R.id.mn_gesture_progress_layout);
        progressTimeText = (TextView) findViewById(R.id.mn_gesture_tv_progress_time);
        progressIcon = (ImageView) findViewById(R.id.mn_gesture_iv_progress);
        brightnessLayout = (RelativeLayout) findViewById(R.id.mn_gesture_light_layout);
        brightnessPercentText = (TextView) findViewById(R.id.mn_geture_tv_light_percentage);
        gestureDetector = new GestureDetector(context, this);
        setLongClickable(true);
        gestureDetector.setIsLongpressEnabled(true);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Every touch goes to the gesture detector, and a finger lift hides the gesture overlays
     * first. Because onDown returns true, the detector's result claims the down event and the rest
     * of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.debugWithTag("VideoControlView", "onTouchEvent" + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_UP) {
            gestureState = 0;
            hideGestureOverlays();
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Ignored unless the player reports this view's position as current. A hidden bottom menu
     * leads to playWithCountdown, a visible one to finishPlayback.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        LogUtil.debug("onSingleTapUp");
        if (player != null) {
            if (!player.isCurrent(fromPosition)) {
                return false;
            }
            if (bottomMenu.getVisibility() != VISIBLE) {

                player.playWithCountdown();
            } else {
                player.finishPlayback();

            }
        }
        return false;
    }

    /**
     * Scroll and fling are not consumed, so no volume, brightness or seek gesture is driven from
     * here.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Stores the new holder so getSurfaceHolder and onStartPlay hand out the live surface, then
     * tells the listener this position's surface is ready.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        LogUtil.debugWithTag(TAG, "surfaceCreated=" + fromPosition);
        if (viewListener != null) {
            viewListener.onSurfaceCreated(fromPosition);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Only logs; surfaceHolder keeps the old holder until the next surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.debugWithTag(TAG, "surfaceDestroyed=" + fromPosition);
    }

    public void setViewListener(PlayerCallback listener) {
        viewListener = listener;
    }

    public ImageView getFullScreenButton() {
        return fullScreenButton;
    }

    public void hideCover() {
        coverImage.setVisibility(GONE);
    }

    public void showCover() {
        coverImage.setVisibility(VISIBLE);
    }

    /**
     * Implemented by the owner of this view; every method receives the view's fromPosition, so one
     * listener can serve several views.
     */
    public interface PlayerCallback {

        void onFullScreenToggle(int fromPosition, String videoPath);

        void onStartPlay(int postion, SurfaceHolder surfaceHolder);

        void onSurfaceCreated(int fromPosition);

        void onPlayRequest(int fromPosition);
    }

}
