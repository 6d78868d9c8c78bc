/*
 * Wraps an ExoAudioPlayer for one audio source and registers itself as all five of its listeners.
 * A caller sets the URL and calls play(), which loads the source asynchronously. onPrepared then
 * reapplies the stored speed, caches the duration and tells the PlaybackListener; resume() is what
 * actually starts sound. While playing, a 10 ms CountDownTimer polls position and duration and
 * calls stop() once the position passes the duration minus delay; onCompletion also stops unless
 * paused is set. stop() rewinds to 0 instead of releasing, so the same source can be resumed,
 * while release() ends the player.
 */
package com.talvalio.book.genpulianxi;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorlelor.utils.file.LogUtil;
import com.quaroria.library_exo.AudioPlayer;
import com.quaroria.library_exo.ExoAudioPlayer;

public  class MusicPlayer implements AudioPlayer.OnCompletionListener, AudioPlayer.OnPreparedListener, AudioPlayer.OnErrorListener, AudioPlayer.OnInfoListener, AudioPlayer.OnSeekCompleteListener {

    private final String tag = this.getClass().getSimpleName();

    private Context mContext;
    private String sourceUrl;
    private float speed = 1;
    private float volume=1;
    private boolean paused;
    private PlaybackListener listener;
    private AudioPlayer player;

    private long startTime;
    /**
     * Last value read by getCurrentPosition, with negative readings stored as 0.
     */
    private long lastPosition;

    private long duration;
    /**
     * Position captured by startPlayback just before each start.
     */
    private long pausePosition;
    private int delay ;//延迟多长时间
    private boolean restartPending;


    /**
     * At most one progress timer exists at a time: startProgressTimer cancels the previous one,
     * and release cancels the last.
     */
    private CountDownTimer timer;

    /**
     * Every player callback is routed back into this object, so onPrepared and onCompletion drive
     * the state changes below.
     */
    public MusicPlayer(Context context) {
        this.mContext = context;
        player = new ExoAudioPlayer(mContext);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnCompletionListener(this);
    }

    public void setSourceUrl(String url) {
        sourceUrl = url;

    }

    public void play() {
        try {
            // A playing player is stopped and reset so that setDataSource accepts the new source;
            // a paused player is not reset here.
            if (player.isPlaying()) {
                player.stop();
                player.reset();

            }
            player.setDataSource(sourceUrl);
            // Returns before loading finishes and onPrepared does not start playback, so the
            // caller must call resume after the listener's onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            // Failures are only printed, so a bad URL leaves the player unprepared without any
            // listener callback.
            e.printStackTrace();
        }
    }


    public void resume() {
        try {
            // An empty URL is only logged; playback is still attempted.
            if (TextUtils.isEmpty(sourceUrl))
                logMessage("声音地址不存在");
            paused = false;
            startPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(AudioPlayer mediaPlayer) {//在播放完毕被回调
        LogUtil.debug(tag, "complete" + mediaPlayer.isPlaying() + "ispause" + paused + "pretee" + player.getCurrentPosition());
        // stop() and pause() both set paused, so completion only stops a track still marked as
        // playing and onStopped is not sent twice.
        if (!paused)
        {
            stop();
        }
    }

    public void stop() {
        try {
            paused = true;
            if (listener != null) {
                listener.onStopped();
            }
            player.pause();
            // Rewinding instead of releasing keeps the prepared source, so a later resume starts
            // from the beginning.
            player.seekTo(0L);
            notifyPlayState(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(AudioPlayer mediaPlayer, int what, int extra) {//发生错误时被回调
        logMessage("onError : " + what + "#" + extra);
        // Nothing here notifies the listener or changes paused.
        return false;
    }

    public void setSpeed(float rate) {
        // Rates outside 0.3 to 1.8 (bounds included) are rejected and leave speed unchanged; for
        // example 2.0 is only logged.
        if ((double)rate>1.8){
            logMessage("最快1.8");
            return;
        }

        if ((double)rate<0.3){
            logMessage("最慢0.3");
            return;
        }

        if (rate==0.7f){
            LogUtil.info(tag,"speed="+rate);
        }

        // The stored speed is reapplied in onPrepared, so a rate set before loading still takes
        // effect.
        if (speed != rate) {
            speed = rate;
            player.setSpeed(rate);
        }
    }
    public void setVolume(float vol) {
        // Clamps into 0..1 (1.5 becomes 1) and applies the same level to both channels, only when
        // it differs from the stored volume.
        if(vol>1)vol=1f;
        if(vol<0)vol=0f;
        if (volume != vol) {
            volume = vol;
            player.setVolume(vol,vol);
        }
    }
    public float getVolume(){
        return volume;
    }


    private void logMessage(String message) {
        LogUtil.debug("MUsic", message);
    }

    public void pause() {

        // Does nothing, not even a state notification, unless player.isPlaying() is true.
        if (player != null && player.isPlaying()) {
            paused = true;
            player.pause();
            notifyPlayState(false);
        }

    }


    @Override
    public void onPrepared(AudioPlayer mediaPlayer) {//mediaplayer准备好该回调,可以在此开始播放
        LogUtil.debug(tag, "onPrepared" + SystemClock.elapsedRealtime() + "url" + sourceUrl+"isplaye"+player.isPlaying());
        // Only an idle player is configured, so a prepare callback during playback neither resets
        // speed nor notifies again.
        if (player != null && !player.isPlaying()) {
            LogUtil.debug(tag, "onPreparededdd=" + SystemClock.elapsedRealtime() + "url" + sourceUrl);
            player.setSpeed(speed);
            player.setPitch(1f);
            player.setRate(1f);
            // Caching the duration lets seekTo bound requests even before getDuration is called.
            duration = player.getDuration();

            if (listener != null) {
                listener.onPrepared();
            }

        }
    }
    public long getCurrentPosition() {

        if (player != null) {

            long time = player.getCurrentPosition();
            // Negative readings become 0 for both the return value and lastPosition.
            if (time >= 0) {
                lastPosition = time;
                return time;
            } else {
                lastPosition = 0;
                return 0;
            }

        } else {
            return 0;
        }
    }

    public long getDuration() {

        if (player != null) {
            long time =  player.getDuration();
            // Negative durations are stored and returned as 0, which also makes seekTo refuse
            // every position.
            if (time >= 0)
                duration = time;
            else
                duration = 0 ;
            return duration;
        } else {
            return 0;
        }
    }

    public interface PlaybackListener {
        public void onPlayStateChanged(boolean playing);

        public void onPrepared();

        public void onStopped();
    }

    private void notifyPlayState(boolean playing) {
        if (listener != null) {
            listener.onPlayStateChanged(playing);
        }
    }

    @Override
    public boolean onInfo(AudioPlayer mediaPlayer, int what, int extra) {//便于代码debug实现监听信息

        LogUtil.debug(tag, "onInfo" + what+"ceshi"+extra);
        return false;
    }

    private void startPlayback() {
        // The timer starts before player.start(), so the first ticks may run before playback begins.
        restartPending = false;
        pausePosition = player.getCurrentPosition();
        startProgressTimer();
        player.start();
        notifyPlayState(true);
    }

    /**
     * Stops and releases the player, cancels the progress timer and drops the listener so no more
     * callbacks reach it.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
        }
        if(timer!=null){
            timer.cancel();
        }
        if(listener!=null){
            listener=null;
        }
    }


    public void setListener(PlaybackListener listener) {
        this.listener=listener;
    }

    private void startProgressTimer() {

        if (timer != null)
            timer.cancel();

        // Runs for at most one hour and ticks every 10 ms; a tick does nothing unless the player
        // reports playing, so a paused or stopped track is left alone.
        timer = new CountDownTimer(3600000L, 10L) {

            public void onTick(long millisUntilFinished) {
                try {
                    if (player.isPlaying()) {
                        long curProgess =  getCurrentPosition();
                        duration =  getDuration();

                        // Playback ends when position plus delay exceeds the duration: with
                        // duration 30000 and delay 200, a tick at 29850 calls stop(). The duration
                        // > 0 check skips sources whose length is still unknown.
                        if (duration > 0 && (curProgess+delay) > duration) {
                            LogUtil.debug(tag, "countDownTime" + curProgess + "delay" + delay +"curMusicDurtion"+ duration);
                            // onFinish only logs, so calling it does not end the timer, which
                            // keeps ticking idle after stop.
                            onFinish();
                            stop();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                LogUtil.debug("tag", "onfinish....结束了");
            }
        };
        startTime = SystemClock.elapsedRealtime();
        timer.start();
    }


    public void seekTo(long curProgress) {
        // Accepts only 0 <= position < cached duration; larger requests are logged and negative
        // ones are dropped silently.
        if (curProgress >= 0 && curProgress < duration) {
            LogUtil.debug(tag, "seekTocurProgress" + curProgress);
            player.seekTo(curProgress);
        } else {
            if (curProgress >= duration) {
                LogUtil.debug(tag, "seekTocurProgress is max" + curProgress);

            }
        }

    }

}
