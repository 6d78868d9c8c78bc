/*
 * Wraps an Android CountDownTimer so one countdown can be started, followed through start, tick
 * and finish events on a single listener, and stopped. The timer is built once in the constructor
 * with a fixed duration and interval. The running flag makes a start call during an active
 * countdown do nothing, and cancel clears the flag so the countdown can restart from its full
 * length.
 */
package com.dorlelor.utils.file;

import android.os.CountDownTimer;

/**
 * 用法
 * 计数
 * 1.new CountDownHelper(SOCKET_TIMEOUT, SOCKET_TIMEOUT/SOCKET_TIMEOUT_TICK);
 * 2.setListener()
 * 3.countDownHelper.start();
 * 4.记得销毁  onDestroy(){ countDownHelper.release();}
 */


public class CountDownHelper {

    private CountDownTimer timer;
    private CountDownListener listener;
    private boolean running;

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        if (timer == null) {
            timer = new CountDownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (listener != null) {
                        listener.onTick2(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    // running is cleared on a natural finish or cancel(), so a start() after
                    // release() is ignored.
                    running = false;
                    if (listener != null) {
                        listener.onFinish2();
                    }
                }
            };
        }
    }

    public void start() {
        LogUtil.debug("msgmsg", "isCountDownTimerStarted:" + running);
        if (!running) {
            running = true;
            // The start event fires before timer.start, so the listener sees it before the first
            // tick.
            if (listener != null) {
                listener.onCountDownStart();
            }
            timer.start();
        }
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
        running = false;
    }

    /**
     * 调用该方法必须的销毁
     */
    public void release() {
        // CountDownTimer.cancel does not call onFinish, so release leaves running unchanged; if
        // the countdown was active, later start calls do nothing.
        if (timer != null) {
            timer.cancel();
        }
        listener = null;
    }

    /**
     * Set this before start, or the start event is missed, since start reads the listener at once.
     */
    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public interface CountDownListener {
        void onCountDownStart();

        void onTick2(long millisUntilFinished);

        void onFinish2();
    }


}
