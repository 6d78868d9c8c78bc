package com.talvalio.book.genpulianxi;

public interface PlayerControl {

    void setSpeed(final float speed);

    void setMode(final int mode);

    void stop();

    void start();

    void pause();

    void reset();

    boolean isReady();

    void release();

    boolean isPlaying();

    /**
     * Fades volume from a start value; fadeSpeed only takes the target, so speed fades from the
     * current speed.
     */
    void fadeVolume(final float from, final long fadeDelay);

    void fadeSpeed(final float toSpeed, final long fadeDelay);

}
