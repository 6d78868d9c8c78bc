/*
 * Wraps ExoPlayerImplInternal so the thread that builds the player can drive it: commands such as
 * prepare, seek, stop and track changes are forwarded to the internal player. Results come back as
 * Messages on eventHandler, and handleInternalMessage turns them into listener callbacks.
 * playWhenReady and selectedTracks are kept here so their getters answer at once. playbackState
 * and trackFormats change only when an incoming message arrives. pendingSetCount pairs each
 * setPlayWhenReady change with its later acknowledgement.
 */
package com.google.android.exoplayer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressLint({"HandlerLeak"})
final class ExoPlayerImpl
  implements ExoPlayer
{
  private final Handler eventHandler;
  // Copy-on-write, so a listener can be added while callbacks are being delivered without
  // disturbing that loop; adding the same listener twice has no effect.
  private final CopyOnWriteArraySet<ExoPlayer.Listener> listeners;
  private final ExoPlayerImplInternal internalPlayer;
  private final int[] selectedTracks;
  private final MediaFormat[][] trackFormats;
  private boolean playWhenReady;
  private int playbackState;
  // Number of setPlayWhenReady changes sent to the internal player that have not yet been
  // acknowledged by a message with what == 3.
  private int pendingSetCount;

  public ExoPlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs)
  {
    Log.i("ExoPlayerImpl", "Init 1.5.8");
    this.playWhenReady = false;
    // Starts at 1 and is replaced only by arg1 of messages 1 and 2 from the internal player.
    this.playbackState = 1;
    this.listeners = new CopyOnWriteArraySet();
    this.trackFormats = new MediaFormat[rendererCount][];
    this.selectedTracks = new int[rendererCount];
    // Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
    // running this constructor, and every internal message is handled on that thread.
    this.eventHandler = new Handler()
    {
      public void handleMessage(Message msg) {
        ExoPlayerImpl.this.handleInternalMessage(msg);
      }
    };
    // The selectedTracks array object itself is passed here, not a fresh array.
    this.internalPlayer = new ExoPlayerImplInternal(this.eventHandler, this.playWhenReady, this.selectedTracks, minBufferMs, minRebufferMs);
  }

  public Looper getPlaybackLooper()
  {
    return this.internalPlayer.getPlaybackLooper();
  }

  public void addListener(ExoPlayer.Listener listener) {
    this.listeners.add(listener);
  }

  public int getPlaybackState() {
    return this.playbackState;
  }

  public void prepare(TrackRenderer... renderers) {
    // Clears formats cached from any earlier preparation so they are not reused; they are filled
    // again when a message with what == 1 arrives.
    Arrays.fill(this.trackFormats, null);
    this.internalPlayer.prepare(renderers);
  }

  public void setSelectedTrack(int index, int track) {
    // Only a changed value is forwarded. An index outside 0 to rendererCount - 1 throws
    // ArrayIndexOutOfBoundsException.
    if (this.selectedTracks[index] != track) {
      this.selectedTracks[index] = track;
      this.internalPlayer.setRendererSelectedTrack(index, track);
    }
  }

  public int getSelectedTrack(int index) {
    return this.selectedTracks[index];
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady != playWhenReady) {
      this.playWhenReady = playWhenReady;
      // Listeners are told at once with the current playbackState, before the internal player has
      // applied the change.
      this.pendingSetCount += 1;
      this.internalPlayer.setPlayWhenReady(playWhenReady);
      for (ExoPlayer.Listener listener : this.listeners)
        listener.onPlayerStateChanged(playWhenReady, this.playbackState);
    }
  }

  public boolean getPlayWhenReady()
  {
    return this.playWhenReady;
  }

  public void seekTo(long positionMs) {
    this.internalPlayer.seekTo(positionMs);
  }

  public void stop() {
    this.internalPlayer.stop();
  }

  public void release() {
    this.internalPlayer.release();
    // Removing queued messages stops callbacks posted before release from reaching listeners
    // afterwards.
    this.eventHandler.removeCallbacksAndMessages(null);
  }

  public void sendMessage(ExoPlayer.ExoPlayerComponent target, int messageType, Object message) {
    this.internalPlayer.sendMessage(target, messageType, message);
  }

  public void blockingSendMessage(ExoPlayer.ExoPlayerComponent target, int messageType, Object message)
  {
    this.internalPlayer.blockingSendMessage(target, messageType, message);
  }

  public long getDuration() {
    return this.internalPlayer.getDuration();
  }

  public long getCurrentPosition() {
    return this.internalPlayer.getCurrentPosition();
  }

  public long getBufferedPosition()
  {
    return this.internalPlayer.getBufferedPosition();
  }

  public int getBufferedPercentage()
  {
    long bufferedPosition = getBufferedPosition();
    long duration = getDuration();
    // Either position unknown (-1) gives 0, and a zero duration gives 100; otherwise, for example,
    // 30000 ms buffered of 120000 ms gives 3000000 / 120000 = 25.
    return (bufferedPosition == -1L) || (duration == -1L) ? 0 : (int)(duration == 0L ? 100L : bufferedPosition * 100L / duration);
  }

  void handleInternalMessage(Message msg)
  {
    switch (msg.what) {
    case 1:
      // msg.obj must be an array with at least trackFormats.length entries; its rows are copied
      // into the existing array.
      System.arraycopy(msg.obj, 0, this.trackFormats, 0, this.trackFormats.length);
      this.playbackState = msg.arg1;
      for (ExoPlayer.Listener listener : this.listeners)
        listener.onPlayerStateChanged(this.playWhenReady, this.playbackState);
      break;
    case 2:
      this.playbackState = msg.arg1;
      for (ExoPlayer.Listener listener : this.listeners)
        listener.onPlayerStateChanged(this.playWhenReady, this.playbackState);
      break;
    case 3:
      this.pendingSetCount -= 1;
      // Only the acknowledgement that brings the count back to zero notifies listeners, so two
      // quick toggles produce a single onPlayWhenReadyCommitted.
      if (this.pendingSetCount == 0) {
        for (ExoPlayer.Listener listener : this.listeners)
          listener.onPlayWhenReadyCommitted();
      }
      break;
    case 4:
      ExoPlaybackException exception = (ExoPlaybackException)msg.obj;
      for (ExoPlayer.Listener listener : this.listeners)
        listener.onPlayerError(exception);
    }
  }
}
