/*
 * Plays one audio URL through ExoPlayer with a ScaledAudioRenderer, so speed, pitch and rate can
 * change. Speed, pitch, rate and volume are kept in fields and pushed into each new renderer, so
 * they may be set before or after prepareAsync. prepareAsync always discards any old player and
 * builds a fresh one. ExoPlayer state reports then drive the prepared flag and the prepared,
 * completion and info listeners.
 */
package com.quaroria.library_exo;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.FrameworkSampleSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.quaroria.library_exo.audio.ScaledAudioRenderer;

/**
 * 基于 ExoPlayer 的音频播放器, 解码后的 PCM 经 ScaledAudioRenderer 变速变调。
 * 需在有 Looper 的线程上创建, 回调都在该线程上。
 */
public class ExoAudioPlayer implements AudioPlayer, ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener {

    private final Context context;
    /**
     * new Handler() binds to the constructing thread's Looper and throws on a thread without one;
     * the renderer is given this handler for its events.
     */
    private final Handler handler = new Handler();
    private ExoPlayer player;
    private ScaledAudioRenderer renderer;
    private String url;
    /**
     * Guards onPrepared so it fires once per preparation, not on every later READY; reset and stop
     * clear it.
     */
    private boolean prepared;
    private float speed = 1f;
    private float pitch = 1f;
    private float rate = 1f;
    private float volume = 1f;

    private OnCompletionListener completionListener;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    public ExoAudioPlayer(Context context) {
        // Keeping the application context avoids holding a shorter-lived context such as an
        // Activity; it falls back to the given context if none is returned.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        // ExoPlayer 跳转后直接回到 READY 状态, 没有单独的跳转完成事件
    }

    @Override
    public void setDataSource(String url) {
        this.url = url;
    }

    @Override
    public void prepareAsync() {
        // Releases any previous player and clears prepared first, so repeated calls never keep an
        // old player and onPrepared fires again for the new one.
        reset();
        // The arguments are renderer count, minimum buffer and minimum rebuffer in ms: one slot
        // for the single audio renderer, 1 s buffered to start or resume after a seek, and 5 s to
        // resume after a stall.
        player = ExoPlayer.Factory.newInstance(1, 1000, 5000);
        player.addListener(this);
        renderer = new ScaledAudioRenderer(new FrameworkSampleSource(context, Uri.parse(url), null),
                MediaCodecSelector.DEFAULT, null, true, handler, this, null, AudioManager.STREAM_MUSIC);
        // Replays the stored settings, so values set before preparing, or on an earlier player,
        // carry over.
        renderer.setSpeed(speed);
        renderer.setPitch(pitch);
        renderer.setRate(rate);
        player.prepare(renderer);
        // Volume is set through a message handled on the playback thread; the float is boxed to a
        // Float for it.
        player.sendMessage(renderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, volume);
    }

    @Override
    public void start() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
        }
        // Cleared even when there is no player, so a later preparation reports onPrepared again.
        prepared = false;
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == ExoPlayer.STATE_READY;
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player == null ? -1 : player.getDuration();
    }

    @Override
    public void reset() {
        release();
        prepared = false;
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            // Nulling renderer keeps setSpeed, setPitch and setRate from touching the released
            // renderer; they still update their fields.
            renderer = null;
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (renderer != null) {
            renderer.setSpeed(speed);
        }
    }

    @Override
    public void setPitch(float pitch) {
        this.pitch = pitch;
        if (renderer != null) {
            renderer.setPitch(pitch);
        }
    }

    @Override
    public void setRate(float rate) {
        this.rate = rate;
        if (renderer != null) {
            renderer.setRate(rate);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        // One volume serves both channels, so the louder side wins: (0.2, 0.8) gives 0.8. Without
        // a player, the value is only stored and is applied at the next prepareAsync.
        volume = Math.max(left, right);
        if (player != null) {
            player.sendMessage(renderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, volume);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (infoListener != null) {
            infoListener.onInfo(this, playbackState, playWhenReady ? 1 : 0);
        }
        // The first READY after a preparation sets prepared and calls onPrepared. Later READY
        // reports, after a seek or a rebuffer, skip this branch.
        if (playbackState == ExoPlayer.STATE_READY && !prepared) {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (errorListener != null) {
            // Both error paths report what = 1 and extra = 0 and drop the exception, so listeners
            // cannot tell them apart.
            errorListener.onError(this, 1, 0);
        }
    }

    @Override
    public void onDecoderInitializationError(Exception e) {
        if (errorListener != null) {
            errorListener.onError(this, 1, 0);
        }
    }
}
