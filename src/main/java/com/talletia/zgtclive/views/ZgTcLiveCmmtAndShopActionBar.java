/*
 * Text view fixed as a centered dark label on white, set up entirely in its constructor and
 * holding no state afterwards.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 竖屏评论区顶部的标题栏
 */
public class ZgTcLiveCmmtAndShopActionBar extends TextView {

    public ZgTcLiveCmmtAndShopActionBar(Context context) {
        super(context);
        setText("互动");
        setGravity(Gravity.CENTER);
        setTextColor(0xFF262626);
        setBackgroundColor(0xFFFFFFFF);
    }
}
