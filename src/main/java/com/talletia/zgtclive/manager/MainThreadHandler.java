/*
 * Runs each message posted to it on the main looper and hands it to
 * ZgTcLiveRootManager.handleMessage after logging what and arg1. getInstance creates the one
 * instance lazily.
 */
package com.talletia.zgtclive.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dorlelor.utils.file.LogUtil;

public class MainThreadHandler extends Handler {
    private final String tag = "MHandlerManager";
    private static volatile MainThreadHandler instance;
    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        // The volatile field lets this unlocked check see only a fully built instance; the second
        // check inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (MainThreadHandler.class) {
                if (instance == null) {
                    instance = new MainThreadHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null){
        // Exceptions thrown while handling a message are caught and logged here.
        try {
            LogUtil.info(tag,"msg" + msg.what + "arg1" + msg.arg1);
            ZgTcLiveRootManager.getInstance().handleMessage(msg);
        } catch (Exception e) {
            Log.e(tag, "handleMessage failed for msg " + msg.what, e);
        }
        }
    }
}
