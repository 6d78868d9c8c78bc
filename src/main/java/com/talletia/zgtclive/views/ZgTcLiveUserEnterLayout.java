/*
 * Single-line tinted message bar that starts invisible, shows a message for a time the caller
 * chooses, then hides itself. Each setDataToView cancels the pending hide and posts a new one, so
 * back-to-back messages keep the bar up until showMillis after the latest one.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.talletia.zgtclive.models.ZgTcLiveMessage;

/**
 * 评论区上方的进场/浮动消息条，显示一段时间后隐藏
 */
public class ZgTcLiveUserEnterLayout extends LinearLayout {
    private TextView msgText;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // INVISIBLE rather than GONE keeps the bar's space reserved in the layout.
            setVisibility(INVISIBLE);
        }
    };

    public ZgTcLiveUserEnterLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DensityUtil.dip2px(context, 8);
        setPadding(pad, 0, pad, 0);
        setBackgroundColor(0x66000000);
        msgText = new TextView(context);
        msgText.setTextColor(0xFFFFE082);
        msgText.setTextSize(12);
        msgText.setSingleLine(true);
        addView(msgText);
        setVisibility(INVISIBLE);
    }

    public void setDataToView(ZgTcLiveMessage message, long showMillis) {
        if (message == null || message.getContent() == null) {
            return;
        }
        // When there is no user or no name, only the message text is shown, without a name prefix.
        String name = message.getUser() != null ? message.getUser().getName() : null;
        msgText.setText(name != null ? name + "：" + message.getContent().getMsg() : message.getContent().getMsg());
        setVisibility(VISIBLE);
        removeCallbacks(hideTask);
        postDelayed(hideTask, showMillis);
    }

    public void setScreenChange(boolean isLandscape) {
        msgText.setTextSize(isLandscape ? 13 : 12);
    }
}
