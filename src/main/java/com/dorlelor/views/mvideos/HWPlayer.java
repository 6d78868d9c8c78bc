/*
 * Wraps a VideoControlView and a VideoMediaPlayer in one frame. The controls report user actions
 * back through PlayerCallback, and the player reports playback events through PlayerListener. This
 * class turns each event into control changes such as loading, the play icon, the seek bars and
 * the cover. Every call uses the fixed position -1. Callers set the source with setDataSource,
 * then start through play, a play request from the controls, or auto play; release ends playback
 * for good. Subclasses react through the protected hooks onPlayerCreated, onScreenChanged,
 * onPlayStarted, onPlayCompleted and onProgress.
 */
package com.dorlelor.views.mvideos;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Video player view: a VideoControlView (cover, play/pause, seek bar, full screen) over one
 * VideoMediaPlayer. The full-screen button turns the activity to landscape and back; moveY is the
 * player's height in portrait. The match, course and cut players extend it with their own
 * listeners through the protected hooks.
 */
public class HWPlayer extends FrameLayout implements VideoControlView.PlayerCallback, VideoMediaPlayer.PlayerListener {
    /**
     * The single slot index passed to every control and player call; this view shows only one
     * video.
     */
    private static final int POSITION = -1;
    protected VideoControlView controlView;
    protected VideoMediaPlayer player;
    protected String url;
    private boolean autoPlay;
    private boolean fullscreen;
    /**
     * Set by release and never cleared; afterwards play and pause do nothing.
     */
    private boolean released;
    /**
     * Portrait height in pixels restored on leaving full screen; 0 or less means match parent.
     */
    private int moveY;
    /**
     * Updated by progress and prepare events for subclasses to read.
     */
    protected int currentPosition;
    protected int duration;
    private OnPlayerCreatedListener createdListener;

    public HWPlayer(Context context) {
        this(context, null);
    }

    /**
     * The controls fill the frame and get the player and both listeners before any source exists,
     * so setDataSource can follow construction directly.
     */
    public HWPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        controlView = new VideoControlView(context, POSITION);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new VideoMediaPlayer();
        controlView.setVideoMediaPlayer(player);
        controlView.setViewListener(this);
        player.setPlayerListener(this);
    }

    /**
     * Both callbacks have empty defaults. The default onPlayerCreated forwards to onCreated, so a
     * listener may override either name.
     */
    public interface OnPlayerCreatedListener {
        default void onFullscreenChanged(boolean isFullscreen) {
        }

        default void onPlayerCreated() {
            onCreated();
        }

        default void onCreated() {
        }
    }

    public void setOnPlayerCreatedListener(OnPlayerCreatedListener listener) {
        createdListener = listener;
        // Fires at once on registration, not when playback starts; a subclass that overrides
        // onPlayerCreated changes what happens here.
        onPlayerCreated();
    }

    /**
     * Sets the source shown by the controls; playback starts with the play button, or at once
     * when auto play is on.
     */
    public void setDataSource(String url, String title) {
        this.url = url;
        controlView.setFromPosition(POSITION, url);
        // Auto play has to be on before this call; turning it on afterwards starts nothing.
        if (autoPlay) {
            play();
        }
    }

    public void play() {
        if (released || url == null) {
            return;
        }
        // Unless the player reports that it is paused, it is stopped before the new start.
        if (!player.isPaused()) {
            player.stopVideo();
        }
        // The surface is attached before startPlay.
        player.setDisplayAt(POSITION, controlView.getSurfaceHolder());
        controlView.setPlayStatus(true);
        // Loading stays visible until the first progress or prepare event hides it.
        controlView.showLoading();
        player.startPlay(url, POSITION);
    }

    public void setAutoPlayStatus(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setIsNeedBatteryListen(boolean need) {
    }

    public void setIsNeedNetChangeListen(boolean need) {
    }

    public void setFullscreenBtnIcon(int res) {
        controlView.getFullScreenButton().setImageResource(res);
    }

    public void setMoveY(int moveY) {
        this.moveY = moveY;
    }

    public void setCoverVideo(String coverUrl) {
        controlView.setCover(coverUrl);
        controlView.showCover();
    }

    public boolean isPaused() {
        return player.isPaused();
    }

    public void pause() {
        if (!released) {
            player.pausePlay();
        }
    }

    /**
     * Safe to call more than once.
     */
    public void release() {
        if (!released) {
            released = true;
            player.releaseAll();
        }
    }

    public void setProtrait() {
        setFullscreen(false);
    }

    private void setFullscreen(boolean full) {
        fullscreen = full;
        // Only a context that is itself an Activity is rotated; with any other context the height
        // still changes but the orientation does not.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // Full screen, or no moveY set, fills the parent; otherwise the height is moveY. With
            // moveY 600, leaving full screen sets the height back to 600 px.
            lp.height = full || moveY <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : moveY;
            setLayoutParams(lp);
        }
        onScreenChanged(full);
    }

    // ---- hooks for the players built on this one ----

    protected void onPlayerCreated() {
        if (createdListener != null) {
            createdListener.onPlayerCreated();
        }
    }

    protected void onScreenChanged(boolean full) {
        if (createdListener != null) {
            createdListener.onFullscreenChanged(full);
        }
    }

    protected void onPlayStarted() {
    }

    protected void onPlayCompleted(MediaPlayer mp) {
    }

    protected void onProgress(int position, int duration) {
    }

    // ---- VideoControlView.PlayerCallback ----

    @Override
    public void onFullScreenToggle(int fromPosition, String videoPath) {
        // Each tap flips the stored flag, so the flag has to match the real orientation;
        // setProtrait resets it to portrait.
        setFullscreen(!fullscreen);
    }

    @Override
    public void onStartPlay(int position, SurfaceHolder surfaceHolder) {
        player.setDisplayAt(position, surfaceHolder);
    }

    @Override
    public void onSurfaceCreated(int fromPosition) {
        // Rebinds the player whenever the controls report a new surface, so playback keeps drawing
        // after the surface is recreated.
        player.setDisplayAt(fromPosition, controlView.getSurfaceHolder());
    }

    @Override
    public void onPlayRequest(int fromPosition) {
        play();
    }

    // ---- VideoMediaPlayer.PlayerListener ----

    @Override
    public void onPaused(int pos) {
        controlView.setPlayStatus(false);
    }

    @Override
    public void onProgress(int pos, int currentPosition, int duration) {
        // Records the values and moves the seek bar, then calls the two-argument onProgress hook
        // for subclasses.
        this.currentPosition = currentPosition;
        this.duration = duration;
        controlView.hideLoading();
        controlView.setSeekBarProgress(currentPosition, duration);
        onProgress(currentPosition, duration);
    }

    @Override
    public void onPrepareInfo(int pos, int videoWidth, int videoHeight, int duration) {
        // The video is ready: cover and loading give way to the controls, both seek bars restart
        // at zero, and onPlayStarted tells subclasses.
        this.duration = duration;
        controlView.hideLoading();
        controlView.hideCover();
        controlView.setVideoWH();
        controlView.showTopMenu();
        controlView.showBottomMenu();
        controlView.setSeekBarProgress(0, duration);
        controlView.setSeekBarSecProgress(0, duration);
        controlView.setPlayStatus(true);
        onPlayStarted();
    }

    @Override
    public void onErrorDelayed(int what, int extra, int pos, long errorPosition) {
        // Only this error path shows the network error state; onPlayError just clears loading and
        // the play icon.
        controlView.hideLoading();
        controlView.setPlayStatus(false);
        controlView.showNetErrorState();
    }

    @Override
    public void onPlayError(int pos, String msg) {
        controlView.hideLoading();
        controlView.setPlayStatus(false);
    }

    @Override
    public void onPlayResume(int pos) {
        controlView.setPlayStatus(true);
    }

    @Override
    public void onBufferProgress(int pos, int bufferedPosition, int duration) {
        controlView.setSeekBarSecProgress(bufferedPosition, duration);
    }

    @Override
    public void onPlayStarting(int pos) {
        controlView.setPlayStatus(true);
        controlView.showLoading();
    }

    @Override
    public void onInfoEvent(int what, int extra, int pos) {
    }

    @Override
    public void onPlayStopped(int pos) {
        controlView.setPlayStatus(false);
        controlView.hideLoading();
    }

    @Override
    public void onControlsShown(int pos) {
        controlView.showTopMenu();
        controlView.showBottomMenu();
    }

    @Override
    public void onControlsHidden(int pos) {
        controlView.hideControl(controlView.topMenuKey);
        controlView.hideControl(controlView.bottomMenuKey);
    }

    @Override
    public void onPlayEnded(int pos) {
        controlView.setPlayStatus(false);
        controlView.showCover();
        // VideoMediaPlayer is itself a MediaPlayer, which is what the hook receives; the cover is
        // shown first.
        onPlayCompleted(player);
    }
}
