/*
 * Frame layout whose background is a dark opaque color while loading and transparent otherwise;
 * callers switch it with showLoadingBg and hideLoadingBg.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * 播放器下方的背景层，加载中显示深色背景
 */
public class ZgTcLiveBgLayout extends FrameLayout {

    public ZgTcLiveBgLayout(Context context) {
        super(context);
    }

    public void showLoadingBg() {
        setBackgroundColor(0xFF1A1A1A);
    }

    public void hideLoadingBg() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
