/*
 * Single callback through which views pass an event code, text and a bundle.
 */
package com.talletia.zgtclive.manager;

import android.os.Bundle;

/**
 * 直播间控件事件监听，由根布局实现
 */
public interface EventListener {
    void onViewEvent(int what, String message, Bundle bundle);
}
