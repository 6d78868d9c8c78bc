/*
 * Declares a MediaPlayer-style audio player contract. Callers set a URL, call prepareAsync and
 * wait for OnPreparedListener; they can then start, pause and seek, and tune speed, pitch, rate
 * and volume. Listeners report completion, errors and state changes back.
 */
package com.quaroria.library_exo;

/**
 * 音频播放器接口(MediaPlayer 式调用): 设置地址、准备、播放、暂停、跳转、速度/音调/速率与音量
 */
public interface AudioPlayer {

    /** 播放完毕 */
    interface OnCompletionListener {
        void onCompletion(AudioPlayer player);
    }

    /** 准备完成 */
    interface OnPreparedListener {
        void onPrepared(AudioPlayer player);
    }

    /** 出错 */
    interface OnErrorListener {
        /**
         * Returns a boolean, but ExoAudioPlayer ignores the value.
         */
        boolean onError(AudioPlayer player, int what, int extra);
    }

    /** 状态信息, what 为播放状态 */
    interface OnInfoListener {
        /**
         * In ExoAudioPlayer, what is the ExoPlayer playback state and extra is 1 when
         * play-when-ready is on, otherwise 0.
         */
        boolean onInfo(AudioPlayer player, int what, int extra);
    }

    /** 跳转完成(纯音频播放器没有单独的事件) */
    interface OnSeekCompleteListener {
    }

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    /**
     * OnSeekCompleteListener declares no methods, and ExoAudioPlayer discards whatever is passed
     * here.
     */
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    /** 设置播放地址 */
    void setDataSource(String url);

    /** 异步准备 */
    void prepareAsync();

    /** 开始播放 */
    void start();

    /** 停止 */
    void stop();

    /** 暂停 */
    void pause();

    /** 是否正在播放 */
    boolean isPlaying();

    /** 当前位置(ms) */
    long getCurrentPosition();

    /** 总时长(ms), 未知时为 -1 */
    long getDuration();

    /** 重置, 可重新设置地址 */
    void reset();

    /** 释放 */
    void release();

    /** 跳转(ms) */
    void seekTo(long positionMs);

    /** 速度(不变调) */
    void setSpeed(float speed);

    /** 音调 */
    void setPitch(float pitch);

    /** 速率(速度与音调一起变) */
    void setRate(float rate);

    /** 音量 0..1 */
    void setVolume(float left, float right);
}
