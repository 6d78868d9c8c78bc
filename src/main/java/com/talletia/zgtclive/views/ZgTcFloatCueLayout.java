/*
 * Full-screen translucent dark overlay with a centered welcome text; tapping anywhere on it calls
 * hide. show and hide keep the static flag LiveConfig.isFloatCueShown in step with visibility.
 * hide also stores the first-show preference through LiveUserPrefs, so callers can skip the cue
 * next time.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.request.LiveUserPrefs;

/**
 * 首次进入直播间的操作提示浮层，点击关闭后不再出现
 */
public class ZgTcFloatCueLayout extends FrameLayout {

    public ZgTcFloatCueLayout(Context context) {
        super(context);
        setBackgroundColor(0xB3000000);
        TextView cueText = new TextView(context);
        cueText.setText("欢迎来到直播间\n点击任意处关闭");
        cueText.setTextColor(0xFFFFFFFF);
        cueText.setTextSize(15);
        cueText.setGravity(Gravity.CENTER);
        addView(cueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        LiveConfig.isFloatCueShown = true;
    }

    public void hide() {
        setVisibility(GONE);
        // Recorded on every hide, whether from a tap or from a caller, so any dismissal counts as
        // the cue having been seen.
        LiveUserPrefs.setFirstShowFloat(true);
        LiveConfig.isFloatCueShown = false;
    }
}
