/*
 * Builds in code a horizontal playback bar: play button, elapsed time, seek bar, duration and a
 * screen toggle. The buttons only dispatch events, 3158 for play/pause and 3117 for the screen
 * toggle. The caller reflects the outcome back through setDemandStatus and setShowHL/setShowVL.
 * The player position arrives through setProgress, and a finished drag dispatches 3157 with the
 * chosen position under key "p". Incoming updates are ignored while the user drags, so the thumb
 * does not jump back.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.talletia.zgtclive.manager.EventDispatcher;

/**
 * 回放控制条：播放/暂停(3158)、拖动进度(3157)、横竖屏(3117)
 */
public class ZgTcLivePlayControlLayout extends LinearLayout {
    private TextView playButton;
    private TextView timeText;
    private TextView durationText;
    private SeekBar seekBar;
    private TextView screenButton;
    /**
     * True between touch start and touch stop on the seek bar; setProgress returns early while it
     * is set.
     */
    private boolean tracking;

    public ZgTcLivePlayControlLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DensityUtil.dip2px(context, 8);
        setPadding(pad, 0, pad, 0);
        playButton = addText(context, "播放");
        timeText = addText(context, "00:00");
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        durationText = addText(context, "00:00");
        screenButton = addText(context, "全屏");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.getInstance().dispatch(3158, "", null);
            }
        });
        screenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.getInstance().dispatch(3117, "", null);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Runs for both drags and programmatic updates, so the elapsed label follows the
                // thumb live while dragging.
                timeText.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                Bundle bundle = new Bundle();
                // The value is in the same unit that setProgress feeds in, which formatTime
                // displays as seconds.
                bundle.putInt("p", bar.getProgress());
                EventDispatcher.getInstance().dispatch(3157, "", bundle);
            }
        });
    }

    private TextView addText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(12);
        int pad = DensityUtil.dip2px(context, 6);
        textView.setPadding(pad, pad, pad, pad);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    private String formatTime(int second) {
        // Minutes are not folded into hours: 3725 seconds gives 62:05.
        return String.format("%02d:%02d", second / 60, second % 60);
    }

    public void setProgress(int progress, int duration) {
        if (tracking) {
            return;
        }
        // Max is set before progress because SeekBar clamps progress to the current max.
        seekBar.setMax(duration);
        seekBar.setProgress(progress);
        durationText.setText(formatTime(duration));
    }

    public void setDemandStatus(boolean playing) {
        playButton.setText(playing ? "暂停" : "播放");
    }

    public void setShowHL() {
        screenButton.setText("竖屏");
    }

    public void setShowVL() {
        screenButton.setText("全屏");
    }

    /**
     * Only the thumb and the play label reset; the duration label and the seek bar max keep their
     * last values.
     */
    public void reset() {
        seekBar.setProgress(0);
        setDemandStatus(false);
    }
}
