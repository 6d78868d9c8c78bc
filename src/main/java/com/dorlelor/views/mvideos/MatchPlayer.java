/*
 * Wraps HWPlayer for screens that play one video by URL and title: play loads and starts it, stop
 * halts the underlying player, init resets the controls, and setCoverVideo shows a frame of a
 * video as the cover. Three optional listeners are each held in one field. HWPlayer's hooks
 * onPlayerCreated, onScreenChanged, onPlayStarted and onPlayCompleted are forwarded to them behind
 * null checks, so none of them has to be set.
 */
package com.dorlelor.views.mvideos;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * HWPlayer for match and homework videos: play(url, title) starts at once, stop() ends playback,
 * and listeners hear start, completion and screen-mode changes.
 */
public class MatchPlayer extends HWPlayer {
    private OnCompletionListener completionListener;
    private OnPlayerCreatedListener createdListener;
    private OnVideoPlayListener videoPlayListener;

    public MatchPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp, boolean shouldFinish);
    }

    public interface OnPlayerCreatedListener {
        /**
         * A listener that overrides only onPlayerCreated(boolean) also hears every screen-mode
         * change, because this default forwards the flag to it.
         */
        default void onScreenModeChanged(boolean isFullScreen) {
            onPlayerCreated(isFullScreen);
        }

        default void onPlayerCreated(boolean isFullscreen) {
        }

        default void onPlayerCreated() {
        }

        default void onPlayerDestroyed() {
        }
    }

    public interface OnVideoPlayListener {
        void onVideoPlay();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPlayerCreatedListener(OnPlayerCreatedListener listener) {
        createdListener = listener;
        // Runs the creation hook at once, so a listener set after the player exists still gets
        // onPlayerCreated().
        onPlayerCreated();
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        videoPlayListener = listener;
    }

    /**
     * Puts the controls back to their first state: stopped, cover shown.
     */
    public void init() {
        controlView.setPlayStatus(false);
        controlView.showCover();
    }

    public void play(String url, String title) {
        setDataSource(url, title);
        play();
    }

    public void stop() {
        player.stopVideo();
    }

    public void setCoverVideo(String videoUrl, int frameTime) {
        controlView.setCoverVideo(videoUrl, frameTime);
        controlView.showCover();
    }

    @Override
    public void release() {
        // The listener hears onPlayerDestroyed only after HWPlayer's own release has run.
        super.release();
        if (createdListener != null) {
            createdListener.onPlayerDestroyed();
        }
    }

    @Override
    protected void onPlayerCreated() {
        super.onPlayerCreated();
        if (createdListener != null) {
            createdListener.onPlayerCreated();
        }
    }

    @Override
    protected void onScreenChanged(boolean full) {
        // HWPlayer handles the change first, then the listener gets the new mode through
        // onScreenModeChanged.
        super.onScreenChanged(full);
        if (createdListener != null) {
            createdListener.onScreenModeChanged(full);
        }
    }

    @Override
    protected void onPlayStarted() {
        if (videoPlayListener != null) {
            videoPlayListener.onVideoPlay();
        }
    }

    @Override
    protected void onPlayCompleted(MediaPlayer mp) {
        if (completionListener != null) {
            // shouldFinish is always false from this player.
            completionListener.onCompletion(mp, false);
        }
    }
}
