package com.dorlelor.listener;

import android.os.Bundle;

/**
 * Receives progress sizes, finished paths and error messages with codes, with extras carried in
 * Bundles.
 */
public interface MessageListener {

    boolean onProgress(long total, long current);

    /**
     * 监听事件
     *
     * @param path
     * @param extra
     */
    void onEvent(String path, Bundle extra);

    void onMessage(String msg, int code, Bundle extra);

}
