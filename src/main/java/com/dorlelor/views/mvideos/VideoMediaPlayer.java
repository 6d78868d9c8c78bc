/*
 * A MediaPlayer that is its own prepare, error, completion, buffering, info and seek listener, and
 * forwards these events to one PlayerListener tagged with curPosition, a caller-supplied item
 * index. startPlay resets and prepares asynchronously. onPrepared records duration and size and
 * starts playback unless pausePlay ran in the meantime. Starting playback runs a countdown: a 300
 * ms progress timer reports positions, and a one-shot timer of timeoutMs ends it through
 * finishPlayback. Timer threads post to handler, so listener calls arrive on the thread that built
 * this object. releaseAll cancels the timers, releases the player and drops the listener and
 * handler.
 */
package com.dorlelor.views.mvideos;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VideoMediaPlayer extends MediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
                MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,MediaPlayer.OnSeekCompleteListener
{
    /**
     * The caller's item index, echoed in every callback and compared by isCurrent.
     */
    private int curPosition;
    private Timer timeoutTimer;
    private TimerTask timeoutTask;

    private boolean prepared;
    private final String logTag="VideoMediaPlayer";
    private PlayerListener listener;
    private Handler handler=new Handler();
    private int duration;
    /**
     * Countdown length: above 0 runs the hide timer plus progress, 0 runs progress only, and below
     * 0 stops both.
     */
    private int timeoutMs=10*1000;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Written from the progress timer thread and read in the posted runnable.
     */
    private int currentPosition;
    private int videoWidth;
    private int videoHeight;
    private boolean completed;
    /**
     * Starts true so that the first startPlay passes its paused check.
     */
    private boolean paused=true;
    private int bufferedPosition;
    private SurfaceHolder surfaceHolder;
    private boolean progressSuppressed=false;
    private boolean hasError;

    public VideoMediaPlayer() {
        super();
        setAudioStreamType(AudioManager.STREAM_MUSIC);
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnCompletionListener(this);
        setOnBufferingUpdateListener(this);
        setOnInfoListener(this);
        setOnSeekCompleteListener(this);
    }
    public void setDisplayAt(int pos,SurfaceHolder suholder){
        LogUtil.debug(logTag,"setCurPosition="+pos+"suholder="+(suholder==null));
        curPosition=pos;
        surfaceHolder=suholder;
        setDisplay(suholder);
    }

    /**
     * Ignored unless paused, so a second call during playback or preparation does nothing.
     */
    public void startPlay(String pathUrl,int pos) {
        try {
            if(paused){
                paused=false;
                completed = false;
                hasError=false;
                prepared=false;
                curPosition=pos;
                if(listener!=null){
                    listener.onPlayStarting(pos);
                }
                // reset returns the player to its idle state, which setDataSource requires when
                // the player was used before.
                reset();
                setDataSource(pathUrl);
                // Returns at once; playback continues in onPrepared.
                this.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Restoring paused lets a later startPlay retry.
            paused=true;
            postError("第一次播放发生错误");
        }
    }

    /**
     * True only for the given index once it is prepared and has not reported an error.
     */
    public boolean isCurrent(int pos) {
        return pos==curPosition&&prepared&&!hasError;
    }
    public boolean isPaused() {
        return paused;
    }

    /**
     * Passes the position straight to seekTo; onSeekComplete only shows a debug toast.
     */
    public void seekPosition(int seekProgress) {
        seekTo(seekProgress);
    }

    /**
     * The progress timer keeps running; only the onProgress delivery is skipped.
     */
    public void setProgressSuppressed(boolean suppressed) {
        progressSuppressed = suppressed;

    }

    /**
     * The countdown and progress timers start before start(); nothing happens if the player is
     * already playing.
     */
    private void innerPlay() {
        LogUtil.debug(logTag,"innerPlay=");
        paused = false;
        if (!isPlaying()) {
            playWithCountdown();
            start();
        }
    }

    /**
     * Ignored before preparation finishes or when not paused.
     */
    public void resume() {
        if (prepared) {
            if(paused) {
                innerPlay();
                if (listener != null) {
                    listener.onPlayResume(curPosition);
                }
            }
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Also works while preparing: the listener is told, and onPrepared then sees paused and does
     * not start.
     */
    public void pausePlay() {
        if(!paused) {
            paused = true;
            if (isPlaying()) {
                pause();
            }
            if (listener != null) {
                listener.onPaused(curPosition);
            }
        }
    }
    /**
     * Detaches the surface and cancels the timers without resetting, so a later startPlay (paused
     * is now true) resets and reloads.
     */
    public void stopVideo() {
        paused = true;
        completed = true;
        if (isPlaying()) {
            LogUtil.log(logTag,"stopVideo"+curPosition);
            pause();
        }
        setDisplay(null);
        if(listener!=null){
            listener.onPlayStopped(curPosition);
        }
        finishPlayback();
    }
    private void releasePlayer() {
        if (isPlaying()) {
            paused = true;
            stop();
        }
        reset();
        release();
    }

    /**
     * 发送错误
     * @param msg
     */
    private void postError(final String msg) {
        // The listener is read when the runnable runs, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    listener.onPlayError(curPosition,msg);
                }
            }
        });

    }

    /**
     * Shows the controls and restarts the hide countdown, which also restarts progress reporting.
     */
    public void playWithCountdown(){
        if (timeoutMs > 0) {
            if(listener!=null){
                listener. onControlsShown(curPosition);
            }
            cancelCompletionTimer();
            startCompletionTimer();
        } else if (timeoutMs == 0) {
            startTimers();
        } else {
            finishPlayback();
        }
    }

    /**
     * Shared end of the countdown: called by the timeout, by stopVideo and by releaseAll.
     */
    public void finishPlayback(){
        if(listener!=null){
            listener. onControlsHidden(curPosition);
        }
        cancelCompletionTimer();
        cancelProgressTimer();
    }
    private void startTimers() {

        // Cancelling first keeps at most one progress timer alive.
        cancelProgressTimer();
        startProgressTimer();
    }

    private void startProgressTimer() {
       try {
           progressTimer = new Timer();
           progressTask = new TimerTask() {
               @Override
               public void run() {
                   currentPosition = getCurrentPosition();
                   if(handler!=null){
                       handler.post(new Runnable() {
                           @Override
                           public void run() {
                               if(listener!=null&&!progressSuppressed)
                                   listener.onProgress(curPosition,currentPosition,duration);
                           }
                       });
                   }
               }
           };
           // The first report is immediate, then one every 300 ms.
           progressTimer.schedule(progressTask, 0, 300);
       }catch (Exception e){
           e.printStackTrace();
       }

    }
    private void cancelProgressTimer() {
        // Nulling both fields makes a repeat call a no-op.
        if (progressTimer != null && progressTask != null) {
            progressTimer.cancel();
            progressTask.cancel();
            progressTimer = null;
            progressTask = null;
        }

    }
    /**
     * One-shot timer; when it fires, finishPlayback also stops the progress timer it started.
     */
    private void startCompletionTimer() {
        timeoutTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if(handler!=null){
                    handler.post(new Runnable() {
                        public void run() {
                            finishPlayback();
                        }
                    });
                }

            }
        };
        timeoutTimer.schedule(timeoutTask, timeoutMs);
        startTimers();
    }
    private void cancelCompletionTimer() {
        if (timeoutTimer != null && timeoutTask != null) {
            timeoutTimer.cancel();
            timeoutTask.cancel();
            timeoutTimer = null;
            timeoutTask = null;
        }
    }

    /**
     * Unlike pausePlay, this sends no callback and only acts while playing.
     */
    public void pauseVideo(){
        if (isPlaying()) {
            paused = true;
            pause();
        }

    }
    /***
     * 释放播放资源
     */
    public void releaseAll() {
        cancelCompletionTimer();
        cancelProgressTimer();
        releasePlayer();
        surfaceHolder = null;
        // The listener is cleared before finishPlayback, so that call sends no onControlsHidden; a
        // null handler makes later timer and info posts skip.
        listener=null;
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        handler=null;
        finishPlayback();
    }
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtil.debug(logTag,"onBufferingUpdate="+percent);
        // Percent values outside 0 to 100 are ignored.
        if(percent<0||percent>100) return;
        // Example: duration 200000 at 25 % gives 50000. duration * percent is computed as long so
        // long media does not overflow.
        bufferedPosition = (int) ((long) duration * percent / 100);
        if(listener!=null){
            listener.onBufferProgress(curPosition,bufferedPosition,duration);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.debug(logTag,"onCompletion=");
        // The timers are not cancelled here; they run until finishPlayback.
        paused=true;
        completed=true;
        if(listener!=null){
            listener.onPlayEnded(curPosition);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        LogUtil.log(logTag,"onInfo"+what+"what"+extra);
        if(handler!=null){
            handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null){
                                listener.onInfoEvent(what,extra,curPosition);
                            }
                        }
                    });
        }

        // Returning false tells MediaPlayer the info event was not handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.debug(logTag,"onPrepared=");
        prepared= true;
        // duration is valid only from here on; before this, progress and buffering use 0.
        duration = getDuration();
        videoWidth = getVideoWidth();
        videoHeight = getVideoHeight();
        if(handler!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(listener!=null){
                        listener.onPrepareInfo(curPosition,videoWidth,videoHeight,duration);
                    }
                }
            });
        }

        // Starts automatically unless the caller paused during preparation.
        if(!paused) {
            innerPlay();
        }

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        ToastUtil.showDebug("seek ok");
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        // Code -38 sets no state and sends no callback; only the final log runs.
        if(what!=-38) {
            ToastUtil.showDebug("error code " + what);
            LogUtil.logMessage("error p="+mp.getCurrentPosition());
            final int errorPosition=mp.getCurrentPosition();
            currentPosition=errorPosition;
            hasError=true;
            // The callback is delayed by 1 s and carries the position at which the error occurred.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(listener!=null){
                        listener.onErrorDelayed(what,extra,curPosition,errorPosition);
                    }
                }
            }, 1000);
        }
        LogUtil.log(logTag,"error"+what);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /**
     * Each callback's pos is the curPosition at the moment it is delivered.
     */
    public interface PlayerListener{
      void onPaused(int pos);

        void onProgress(int pos,int currentPosition,int duration);

        /***
             * 准备信息
             * @param videoWidth
             * @param videoHeight
             * @param duration
             */
        void onPrepareInfo(int pos,int videoWidth,int videoHeight,int duration);

        /***
             * 延迟错误
             * @param what
             * @param extra
             * @param errorPosition
             */
        void onErrorDelayed(int what,int extra,int pos,long errorPosition);

        /***
             * 错误信息
             * @param msg
             */
        public void onPlayError(int pos,String msg);
        public void onPlayResume(int pos);

        /**
        * 播放缓冲信息
        * @param pos
        * @param bufferedPosition
        * @param duration
        * */

        public  void onBufferProgress(int pos,int bufferedPosition,int duration);

        public void onPlayStarting(int pos);

        /**
         * 视频出现信息
         * @param what
         * @param extra
         * */
        public void onInfoEvent(int what,int extra,int pos);

        public void onPlayStopped(int pos);
        public void onControlsShown(int pos);

        public void onControlsHidden(int pos);

        /***
         * 播放完成
         */
        public void onPlayEnded(int pos);
    }
    public void setPlayerListener(PlayerListener ll){
        listener=ll;
    }

}
