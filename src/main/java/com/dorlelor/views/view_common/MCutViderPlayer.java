/*
 * Plays one video through HWPlayer and can loop a range of it. setRepeateTime stores the range,
 * and onProgress reports every position to the cut bar and seeks back once the end is passed. A
 * tagged flag given with each play is returned unchanged on completion, and the play start tells
 * the cut bar the full duration.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.dorlelor.views.mvideos.HWPlayer;

/**
 * Player of the video-cut screens: HWPlayer that repeats the chosen range (setRepeateTime) and
 * tells the cut bar the video length when it starts (onMinWidth) and the position while
 * playing.
 */
public class MCutViderPlayer extends HWPlayer {
    /**
     * -1 in both means no loop; onProgress only acts once repeatEnd is above 0.
     */
    private int repeatStart = -1;
    private int repeatEnd = -1;
    private boolean tagged;
    private OnCompletionListener completionListener;
    private OnPlayerCreatedListener createdListener;
    private SeekBackListener seekBackListener;

    public MCutViderPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp, boolean tagged);
    }

    /**
     * Empty subtypes, so either name can be passed to the setters.
     */
    public interface CompletionListener extends OnCompletionListener {
    }

    public interface OnPlayerCreatedListener {
        default void onPlayStart() {
        }

        default void onPlayStop() {
        }

        default void onPlayChanged(boolean isHorizontal) {
        }
    }

    public interface PlayerCreatedListener extends OnPlayerCreatedListener {
    }

    public interface SeekBackListener {
        void onMinWidth(int duration);

        /**
         * Implementing only onCurTimeMid is enough, since this default forwards to it.
         */
        default void onCurTimeChanged(int curTime, int duration) {
            onCurTimeMid(curTime, duration);
        }

        default void onCurTimeMid(int curTime, int duration) {
        }
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPlayerCreatedListener(OnPlayerCreatedListener listener) {
        createdListener = listener;
    }

    public void setSeekBackListener(SeekBackListener listener) {
        seekBackListener = listener;
    }

    /**
     * Plays url at once; tagged is handed back on completion.
     */
    public void play(String url, String title, boolean tagged) {
        this.tagged = tagged;
        setDataSource(url, title);
        play();
    }

    public void playWithTag(String url, String title, boolean tagged) {
        play(url, title, tagged);
    }

    public void setFirstVedioImg(String videoPath) {
        controlView.setCoverVideo(videoPath, 0);
        controlView.showCover();
    }

    /**
     * From now on playback loops between start and end (ms).
     */
    public void setRepeateTime(int start, int end) {
        // A bad range (negative start, or end not after start) is ignored and any earlier range
        // stays; (2000, 5000) seeks to 2000 ms at once.
        if (start >= 0 && end > start) {
            repeatStart = start;
            repeatEnd = end;
            player.seekTo(start);
        }
    }

    @Override
    protected void onPlayStarted() {
        if (seekBackListener != null) {
            // The cut bar gets the full length before the start listener runs.
            seekBackListener.onMinWidth(duration);
        }
        if (createdListener != null) {
            createdListener.onPlayStart();
        }
    }

    @Override
    protected void onScreenChanged(boolean full) {
        if (createdListener != null) {
            createdListener.onPlayChanged(full);
        }
    }

    @Override
    protected void onProgress(int position, int duration) {
        if (seekBackListener != null) {
            seekBackListener.onCurTimeChanged(position, duration);
        }
        // The listener sees the position before the jump: with range 2000-5000, a tick at 5030 is
        // reported, then playback returns to 2000.
        if (repeatEnd > 0 && position >= repeatEnd) {
            player.seekTo(repeatStart);
        }
    }

    @Override
    protected void onPlayCompleted(MediaPlayer mp) {
        if (createdListener != null) {
            // Stop comes before completion, which carries the flag from the last play call.
            createdListener.onPlayStop();
        }
        if (completionListener != null) {
            completionListener.onCompletion(mp, tagged);
        }
    }
}
