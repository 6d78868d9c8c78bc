/*
 * Plays one audio source at a time through a single MediaPlayer and mirrors its position on a seek
 * bar and two time labels. prepare resets the player and prepares the new source asynchronously,
 * and onPrepared sets `prepared`, the seek bar range and the total time. start then posts
 * progressTask on the main thread every 500 ms while audio plays, and pause, stop and completion
 * remove it. Every call into the player is gated on `prepared`. Player events, progress ticks and
 * seek-bar drags are passed on to the optional PlayerListener.
 */
package com.dorlelor.views.view_common.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Audio player bound to a seek bar and the elapsed / total time texts. load / prepare set a new
 * source (prepared asynchronously, not started). While playing, the seek bar and elapsed time
 * follow the position. Until setPurchased(true) the track is a trial: every position and every
 * seek-bar drag is reported to the listener, which ends the trial; with setShowProgress(true)
 * positions are reported for purchased tracks too.
 */
public class PlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Milliseconds between two progress ticks.
     */
    private static final int PROGRESS_INTERVAL = 500;
    private final SeekBar seekBar;
    private final TextView currentTimeText;
    private final TextView totalTimeText;
    /**
     * Bound to the main looper, so progressTask can touch the seek bar and text views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created by the first prepare and reused for later sources through reset. release sets it to
     * null, so the next prepare builds a new one.
     */
    private MediaPlayer mediaPlayer;
    private PlayerListener listener;
    private String url;
    /**
     * True only from onPrepared until the next prepare or release. It keeps position, seek and
     * start calls away from a player that is still preparing.
     */
    private boolean prepared;
    /**
     * Kept here so each new source, and a player created later, gets the same looping setting.
     */
    private boolean looping;
    private boolean purchased;
    private boolean showProgress;

    /**
     * Reposts itself only while the player is playing, so the chain ends by itself once playback
     * stops or `prepared` is cleared.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                int position = mediaPlayer.getCurrentPosition();
                updateProgress(position);
                // Reports on a trial track, or on a purchased one only when showProgress is set;
                // purchased with showProgress false gives no report.
                if ((showProgress || !purchased) && listener != null) {
                    listener.onProgress(position);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public PlayerController(SeekBar seekBar, TextView currentTimeText, TextView totalTimeText) {
        this.seekBar = seekBar;
        this.currentTimeText = currentTimeText;
        this.totalTimeText = totalTimeText;
        // Only the release of a drag acts; moving the thumb does not seek.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The progress is in milliseconds, because onPrepared sets the seek bar max to the
                // duration.
                int position = bar.getProgress();
                // A trial drag is reported even before the source is prepared; seeking needs
                // `prepared`.
                if (!purchased && listener != null) {
                    listener.onDragPosition(position);
                }
                if (mediaPlayer != null && prepared) {
                    mediaPlayer.seekTo(position);
                    updateProgress(position);
                }
            }
        });
    }

    /**
     * onBufferingUpdate and onDragPosition have empty defaults, so implementers may skip them.
     */
    public interface PlayerListener {
        void onPrepared();

        void onCompletion();

        void onProgress(int position);

        void onError(int what, int extra);

        default void onBufferingUpdate(int percent) {
        }

        default void onDragPosition(int position) {
        }
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setListener(PlayerListener listener) {
        setPlayerListener(listener);
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Replaces the source; onPrepared follows when it can be started.
     */
    public void prepare(String url) {
        // Pauses, cancels the ticks, rewinds the old source if it was prepared, and shows 00:00
        // before the player is reset.
        stop();
        this.url = url;
        prepared = false;
        try {
            // The callbacks are registered once, when the player is created.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
            }
            // reset returns the player to its idle state, which setDataSource requires for a
            // player that already held a source.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(looping);
            // Returns at once; onPrepared arrives later on the callback thread.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void load(String url) {
        prepare(url);
    }

    public void start() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            // Removing before posting keeps a single tick chain, even if start is called twice.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Removed even when nothing was playing, so a pending tick cannot fire after a pause.
        handler.removeCallbacks(progressTask);
    }

    /**
     * Stops playback and rewinds; the source stays loaded.
     */
    public void stop() {
        pause();
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(0);
        }
        // The display is zeroed even when no source is prepared.
        resetProgress();
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // After this, prepare has to be called before start does anything.
        prepared = false;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public boolean isLooping() {
        return looping;
    }

    public void resetProgress() {
        updateProgress(0);
    }

    /**
     * Position in milliseconds.
     */
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Length in whole seconds.
     */
    public int getDurationSeconds() {
        // Integer division, so 125900 ms gives 125.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() / 1000 : 0;
    }

    /**
     * Returns whole seconds, not milliseconds like getCurrentPosition.
     */
    public int getDuration() {
        return getDurationSeconds();
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return getUrl();
    }

    private void updateProgress(int position) {
        // The seek bar takes milliseconds and the label takes whole seconds.
        seekBar.setProgress(position);
        currentTimeText.setText(format(position / 1000));
    }

    /**
     * 125 s gives "02:05". Minutes are not capped at 59, so 3725 s gives "62:05".
     */
    private static String format(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        int duration = mp.getDuration();
        // Seek bar units equal player milliseconds, so positions need no conversion.
        seekBar.setMax(duration);
        totalTimeText.setText(format(duration / 1000));
        resetProgress();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The long product avoids int overflow: max 30000000 ms × 100 exceeds Integer.MAX_VALUE.
        // With max 240000 and 50 percent, the secondary progress is 120000.
        seekBar.setSecondaryProgress((int) ((long) seekBar.getMax() * percent / 100));
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }
}
