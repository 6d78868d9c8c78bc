/*
 * Linear layout that places its children side by side in portrait and stacks them in landscape.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 直播间商品浮层的容器，随横竖屏重新布局
 */
public class ZgTcLiveCommodityLayout extends LinearLayout {
    /**
     * Last mode passed to setChangeScreen; updateLayout reads it, so calling updateLayout alone
     * reapplies the stored mode.
     */
    private boolean landscape;

    public ZgTcLiveCommodityLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setChangeScreen(boolean isLandscape) {
        landscape = isLandscape;
        updateLayout();
    }

    public void updateLayout() {
        setOrientation(landscape ? VERTICAL : HORIZONTAL);
        requestLayout();
    }
}
