// Stand-in for ExoPlayer r1's ExoPlayerImplInternal: the playback thread behind the project's ExoPlayerImpl.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

/**
 * Runs the renderers on its own thread. To the event handler it sends: 1 prepared (obj the track
 * formats per renderer, arg1 the state), 2 state changed (arg1), 3 a play-when-ready change
 * applied, 4 an error (obj the ExoPlaybackException).
 */
final class ExoPlayerImplInternal implements Handler.Callback {
    private static final int MSG_PREPARE = 1;
    private static final int MSG_DO_SOME_WORK = 2;
    private static final int MSG_SET_PLAY_WHEN_READY = 3;
    private static final int MSG_SEEK_TO = 4;
    private static final int MSG_STOP = 5;
    private static final int MSG_RELEASE = 6;
    private static final int MSG_CUSTOM = 7;
    private static final int MSG_SET_RENDERER_SELECTED_TRACK = 8;
    private static final int MSG_INCREMENTAL_PREPARE = 9;
    private static final int WORK_INTERVAL_MS = 10;
    private static final int IDLE_INTERVAL_MS = 1000;

    private final Handler eventHandler;
    private final HandlerThread thread;
    private final Handler handler;
    private final int[] selectedTracks;
    private TrackRenderer[] renderers = new TrackRenderer[0];
    private boolean playWhenReady;
    private int state = ExoPlayer.STATE_IDLE;
    private boolean released;
    private int customMessagesSent;
    private int customMessagesProcessed;
    /** Clock for when no renderer keeps one: position = base + time since clockStart while playing. */
    private long clockBaseUs;
    private long clockStartMs = -1;
    private volatile long positionUs;
    private volatile long durationUs = -1;
    private volatile long bufferedPositionUs = -1;

    /**
     * minBufferMs and minRebufferMs are ignored in this stub, so leaving buffering waits only on
     * each enabled renderer's isReady; ExoPlayer r1 also waits until that much media is buffered
     * ahead of the position.
     */
    ExoPlayerImplInternal(Handler eventHandler, boolean playWhenReady, int[] selectedTracks,
                          int minBufferMs, int minRebufferMs) {
        this.eventHandler = eventHandler;
        this.playWhenReady = playWhenReady;
        // Only the length of the given selectedTracks is used, so every renderer starts on track 0
        // whatever was passed in, whereas ExoPlayer r1 starts from the given track indices.
        this.selectedTracks = new int[selectedTracks.length];
        thread = new HandlerThread("ExoPlayerImplInternal:Handler", Process.THREAD_PRIORITY_AUDIO);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    Looper getPlaybackLooper() {
        return thread.getLooper();
    }

    long getCurrentPosition() {
        return positionUs / 1000;
    }

    long getDuration() {
        return durationUs < 0 ? -1 : durationUs / 1000;
    }

    long getBufferedPosition() {
        return bufferedPositionUs < 0 ? -1 : bufferedPositionUs / 1000;
    }

    void prepare(TrackRenderer... renderers) {
        handler.obtainMessage(MSG_PREPARE, renderers).sendToTarget();
    }

    void setPlayWhenReady(boolean playWhenReady) {
        handler.obtainMessage(MSG_SET_PLAY_WHEN_READY, playWhenReady ? 1 : 0, 0).sendToTarget();
    }

    void seekTo(long positionMs) {
        handler.obtainMessage(MSG_SEEK_TO, positionMs).sendToTarget();
    }

    void stop() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    void setRendererSelectedTrack(int rendererIndex, int trackIndex) {
        handler.obtainMessage(MSG_SET_RENDERER_SELECTED_TRACK, rendererIndex, trackIndex).sendToTarget();
    }

    void sendMessage(ExoPlayer.ExoPlayerComponent target, int messageType, Object message) {
        synchronized (this) {
            customMessagesSent++;
        }
        handler.obtainMessage(MSG_CUSTOM, messageType, 0, new Object[]{target, message}).sendToTarget();
    }

    /** Waits until the target has handled the message. */
    synchronized void blockingSendMessage(ExoPlayer.ExoPlayerComponent target, int messageType, Object message) {
        if (released) {
            return;
        }
        int id = ++customMessagesSent;
        handler.obtainMessage(MSG_CUSTOM, messageType, 0, new Object[]{target, message}).sendToTarget();
        while (customMessagesProcessed < id && !released) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Waits until the renderers are released and the thread has ended. */
    synchronized void release() {
        if (released) {
            return;
        }
        handler.sendEmptyMessage(MSG_RELEASE);
        while (!released) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_PREPARE:
                    prepareInternal((TrackRenderer[]) msg.obj);
                    return true;
                case MSG_INCREMENTAL_PREPARE:
                    incrementalPrepare();
                    return true;
                case MSG_DO_SOME_WORK:
                    doSomeWork();
                    return true;
                case MSG_SET_PLAY_WHEN_READY:
                    setPlayWhenReadyInternal(msg.arg1 != 0);
                    return true;
                case MSG_SEEK_TO:
                    seekToInternal((Long) msg.obj);
                    return true;
                case MSG_STOP:
                    resetRenderers(false);
                    setState(ExoPlayer.STATE_IDLE);
                    return true;
                case MSG_RELEASE:
                    resetRenderers(true);
                    setState(ExoPlayer.STATE_IDLE);
                    thread.quit();
                    synchronized (this) {
                        released = true;
                        notifyAll();
                    }
                    return true;
                case MSG_CUSTOM:
                    Object[] target = (Object[]) msg.obj;
                    try {
                        ((ExoPlayer.ExoPlayerComponent) target[0]).handleMessage(msg.arg1, target[1]);
                    } finally {
                        synchronized (this) {
                            customMessagesProcessed++;
                            notifyAll();
                        }
                    }
                    return true;
                case MSG_SET_RENDERER_SELECTED_TRACK:
                    setRendererSelectedTrackInternal(msg.arg1, msg.arg2);
                    return true;
                default:
                    return false;
            }
        } catch (ExoPlaybackException e) {
            fail(e);
            return true;
        } catch (RuntimeException e) {
            fail(new ExoPlaybackException(e));
            return true;
        }
    }

    private void fail(ExoPlaybackException e) {
        eventHandler.obtainMessage(4, e).sendToTarget();
        try {
            resetRenderers(false);
        } catch (RuntimeException ignored) {
        }
        setState(ExoPlayer.STATE_IDLE);
    }

    private void prepareInternal(TrackRenderer[] newRenderers) throws ExoPlaybackException {
        resetRenderers(false);
        renderers = newRenderers;
        positionUs = 0;
        setState(ExoPlayer.STATE_PREPARING);
        incrementalPrepare();
    }

    /** Prepares every renderer; those not ready yet are tried again shortly. */
    private void incrementalPrepare() throws ExoPlaybackException {
        for (TrackRenderer renderer : renderers) {
            if (!renderer.doPrepare(positionUs)) {
                handler.sendEmptyMessageDelayed(MSG_INCREMENTAL_PREPARE, WORK_INTERVAL_MS);
                return;
            }
        }
        MediaFormat[][] formats = new MediaFormat[renderers.length][];
        long duration = 0;
        for (int i = 0; i < renderers.length; i++) {
            TrackRenderer renderer = renderers[i];
            formats[i] = new MediaFormat[renderer.getTrackCount()];
            for (int t = 0; t < formats[i].length; t++) {
                formats[i][t] = renderer.getFormat(t);
            }
            int track = i < selectedTracks.length ? selectedTracks[i] : -1;
            if (track >= 0 && track < formats[i].length) {
                renderer.enable(track, positionUs);
                long d = renderer.getDurationUs();
                duration = d < 0 || duration < 0 ? -1 : Math.max(duration, d);
            }
        }
        durationUs = duration;
        state = ExoPlayer.STATE_BUFFERING;
        eventHandler.obtainMessage(1, state, 0, formats).sendToTarget();
        handler.sendEmptyMessage(MSG_DO_SOME_WORK);
    }

    private void doSomeWork() throws ExoPlaybackException {
        handler.removeMessages(MSG_DO_SOME_WORK);
        if (state == ExoPlayer.STATE_IDLE || state == ExoPlayer.STATE_PREPARING) {
            return;
        }
        updatePosition();
        long elapsedUs = SystemClock.elapsedRealtime() * 1000;
        boolean allEnded = true;
        boolean allReady = true;
        long buffered = durationUs;
        for (TrackRenderer renderer : renderers) {
            if (!renderer.isEnabled()) {
                continue;
            }
            renderer.doSomeWork(positionUs, elapsedUs);
            allEnded &= renderer.isEnded();
            allReady &= renderer.isReady();
            long b = renderer.getBufferedPositionUs();
            buffered = b < 0 || buffered < 0 ? -1 : Math.min(buffered, b);
        }
        bufferedPositionUs = buffered;
        if (allEnded) {
            stopRenderers();
            setState(ExoPlayer.STATE_ENDED);
        } else if (state == ExoPlayer.STATE_BUFFERING && allReady) {
            setState(ExoPlayer.STATE_READY);
            if (playWhenReady) {
                startRenderers();
            }
        } else if (state == ExoPlayer.STATE_READY && !allReady) {
            stopRenderers();
            setState(ExoPlayer.STATE_BUFFERING);
        }
        if (state != ExoPlayer.STATE_ENDED) {
            boolean busy = (playWhenReady && state == ExoPlayer.STATE_READY) || state == ExoPlayer.STATE_BUFFERING;
            handler.sendEmptyMessageDelayed(MSG_DO_SOME_WORK, busy ? WORK_INTERVAL_MS : IDLE_INTERVAL_MS);
        }
    }

    private void updatePosition() {
        for (TrackRenderer renderer : renderers) {
            if (renderer.isEnabled() && renderer.getPositionUs() >= 0) {
                positionUs = renderer.getPositionUs();
                return;
            }
        }
        if (clockStartMs >= 0) {
            positionUs = clockBaseUs + (SystemClock.elapsedRealtime() - clockStartMs) * 1000;
        }
    }

    private void setPlayWhenReadyInternal(boolean play) throws ExoPlaybackException {
        playWhenReady = play;
        if (!play) {
            stopRenderers();
        } else if (state == ExoPlayer.STATE_READY) {
            startRenderers();
            handler.sendEmptyMessage(MSG_DO_SOME_WORK);
        }
        eventHandler.sendEmptyMessage(3);
    }

    private void seekToInternal(long positionMs) throws ExoPlaybackException {
        if (state == ExoPlayer.STATE_IDLE || state == ExoPlayer.STATE_PREPARING) {
            positionUs = positionMs * 1000;
            return;
        }
        stopRenderers();
        positionUs = positionMs * 1000;
        for (TrackRenderer renderer : renderers) {
            if (renderer.isEnabled()) {
                renderer.seekTo(positionUs);
            }
        }
        setState(ExoPlayer.STATE_BUFFERING);
        handler.sendEmptyMessage(MSG_DO_SOME_WORK);
    }

    private void setRendererSelectedTrackInternal(int rendererIndex, int trackIndex) throws ExoPlaybackException {
        selectedTracks[rendererIndex] = trackIndex;
        if (rendererIndex >= renderers.length || state == ExoPlayer.STATE_IDLE || state == ExoPlayer.STATE_PREPARING) {
            return;
        }
        TrackRenderer renderer = renderers[rendererIndex];
        boolean playing = renderer.isStarted();
        renderer.disable();
        if (trackIndex >= 0 && trackIndex < renderer.getTrackCount()) {
            renderer.enable(trackIndex, positionUs);
            if (playing) {
                renderer.start();
            }
        }
        handler.sendEmptyMessage(MSG_DO_SOME_WORK);
    }

    private void startRenderers() throws ExoPlaybackException {
        clockBaseUs = positionUs;
        clockStartMs = SystemClock.elapsedRealtime();
        for (TrackRenderer renderer : renderers) {
            renderer.start();
        }
    }

    private void stopRenderers() throws ExoPlaybackException {
        updatePosition();
        clockStartMs = -1;
        for (TrackRenderer renderer : renderers) {
            renderer.stop();
        }
    }

    private void resetRenderers(boolean release) {
        handler.removeMessages(MSG_DO_SOME_WORK);
        handler.removeMessages(MSG_INCREMENTAL_PREPARE);
        clockStartMs = -1;
        for (TrackRenderer renderer : renderers) {
            try {
                if (release) {
                    renderer.release();
                } else {
                    renderer.disable();
                }
            } catch (ExoPlaybackException | RuntimeException e) {
                // A renderer that fails to let go must not keep the others from doing so.
            }
        }
        if (release) {
            renderers = new TrackRenderer[0];
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            eventHandler.obtainMessage(2, newState, 0).sendToTarget();
        }
    }
}
