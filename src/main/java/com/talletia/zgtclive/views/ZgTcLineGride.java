/*
 * Plain view whose background is a vertical gradient from a faint dark tint at the bottom to fully
 * transparent at the top, giving a soft shadow line.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 底部操作栏上方的渐变阴影线
 */
public class ZgTcLineGride extends View {

    public ZgTcLineGride(Context context) {
        super(context);
        setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x22000000, 0x00000000}));
    }
}
