/*
 * Opaque dark overlay with a centered status text, shown while entering a live room. setTvInfo
 * always makes the overlay visible. The exact string "error" switches the text to a failure
 * message, and any other value, including null, restores the loading text.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 进入直播间时的过渡层，setTvInfo("error")显示失败提示
 */
public class ZgTcLiveEnterLayout extends FrameLayout {
    private TextView infoText;

    public ZgTcLiveEnterLayout(Context context) {
        super(context);
        setBackgroundColor(0xFF1A1A1A);
        // Clickable so taps do not fall through to the room views underneath.
        setClickable(true);
        infoText = new TextView(context);
        infoText.setTextColor(0xFFFFFFFF);
        infoText.setTextSize(15);
        infoText.setText("正在进入直播间...");
        addView(infoText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTvInfo(String info) {
        setVisibility(VISIBLE);
        infoText.setText(TextUtils.equals(info, "error") ? "进入直播间失败，请稍后重试" : "正在进入直播间...");
    }

    public void hide() {
        setVisibility(GONE);
    }
}
