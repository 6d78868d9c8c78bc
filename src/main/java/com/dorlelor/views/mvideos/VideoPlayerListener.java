package com.dorlelor.views.mvideos;

import android.os.Bundle;

/**
 * Callbacks for player progress, buffering, path, errors (onEvent) and per-path prepared, play
 * started, paused and completed.
 */
public interface VideoPlayerListener {
void onProgress(long currentPosition, long duration);
void onBufferProgress(int bufferedPosition);
void onPathReady(String path);
void  onCompleted(String path);
void onEvent(String message, int code, String videoPath, Bundle extras);
void onPrepared(String id);
void onPlayStarted(String id);
void onPaused(String id);

}
