// Stand-in for ExoPlayer r1's TrackRenderer: renders one track of a source, driven by the playback thread.
package com.google.android.exoplayer;

/**
 * Lifecycle, called on the playback thread: prepare until true, enable one track, start/stop
 * with playback, doSomeWork repeatedly, disable, release.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    private boolean enabled;
    private boolean started;

    /** Gets ready to tell its tracks; true once they are known. */
    protected abstract boolean doPrepare(long positionUs) throws ExoPlaybackException;

    protected abstract int getTrackCount();

    protected abstract MediaFormat getFormat(int track);

    protected abstract void onEnabled(int track, long positionUs) throws ExoPlaybackException;

    protected abstract void doSomeWork(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

    protected abstract void seekTo(long positionUs) throws ExoPlaybackException;

    protected abstract boolean isEnded();

    protected abstract boolean isReady();

    /** In µs; -1 when unknown. */
    protected abstract long getDurationUs();

    /** In µs; -1 when unknown. */
    protected abstract long getBufferedPositionUs();

    /** The playback position this renderer keeps as the clock, or -1 when it keeps none. */
    protected long getPositionUs() {
        return -1;
    }

    protected void onStarted() throws ExoPlaybackException {
    }

    protected void onStopped() throws ExoPlaybackException {
    }

    protected void onDisabled() throws ExoPlaybackException {
    }

    protected void onReleased() throws ExoPlaybackException {
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }

    final void enable(int track, long positionUs) throws ExoPlaybackException {
        enabled = true;
        onEnabled(track, positionUs);
    }

    final void start() throws ExoPlaybackException {
        if (enabled && !started) {
            started = true;
            onStarted();
        }
    }

    final void stop() throws ExoPlaybackException {
        if (started) {
            started = false;
            onStopped();
        }
    }

    final void disable() throws ExoPlaybackException {
        stop();
        if (enabled) {
            enabled = false;
            onDisabled();
        }
    }

    final void release() throws ExoPlaybackException {
        disable();
        onReleased();
    }

    final boolean isEnabled() {
        return enabled;
    }

    protected final boolean isStarted() {
        return started;
    }
}
