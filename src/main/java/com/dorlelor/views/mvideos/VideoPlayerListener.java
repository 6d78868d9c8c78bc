package com.dorlelor.views.mvideos;

import android.os.Bundle;

/**
 * Callbacks for player progress, state, path, errors and per-id start, pause and stop.
 */
public interface VideoPlayerListener {
void onProgress(long currentPosition, long duration);
void onStateChanged(int state);
void onPathReady(String path);
void  onError(String cause);
void onEvent(String message, int code, String videoPath, Bundle extras);
void onStart(String id);
void onPause(String id);
void onStop(String id);

}
