package com.talvalio.book.genpulianxi;

public interface PlayerControl {

    void onProgress(final float progress);

    void onPageChanged(final int page);

    void onPlayStop();

    void onPlayFinished();

    void onPlayStart();

    void onLoadFailed();

    boolean isTouchDisabled();

    void onLoadSuccess();

    boolean isPlaying();

    /**
     * Both report a jump to positionMs, with progress as its share of the whole piece:
     * onRepeatJump when the cursor wraps from the end mark to the start mark, onSeekTo when a
     * sign is tapped.
     */
    void onRepeatJump(final float progress, final long positionMs);

    void onSeekTo(final float progress, final long positionMs);

}
