/*
 * Holds one process-wide listener and forwards each dispatched code, text and Bundle to it;
 * setListener replaces the previous listener, and events sent while none is set are dropped.
 */
package com.talletia.zgtclive.manager;

import android.os.Bundle;

public class EventDispatcher {
    private static EventDispatcher instance = new EventDispatcher();

    private EventListener listener;
    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void dispatch(int what,String text, Bundle data) {
        if (listener != null) {
            listener.onViewEvent(what, text, data);
        }
    }

}
