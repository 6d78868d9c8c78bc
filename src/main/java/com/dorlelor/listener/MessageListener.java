package com.dorlelor.listener;

import android.os.Bundle;

/**
 * Receives progress counts, typed events and id-tagged messages, with payloads carried in Bundles.
 */
public interface MessageListener {

    boolean onProgress(long current, long total);

    /**
     * 监听事件
     *
     * @param type
     * @param msg
     */
    void onEvent(String type, Bundle msg);

    void onMessage(String id, int type, Bundle msg);

}
