/*
 * Builds its own top bar and three full-size overlays in code on top of HWPlayer, and routes every
 * tap on them through one onClick that tells them apart by identity. playVideo hides the overlays,
 * sets the title with the source and starts playback; completion hands that call's isAd flag to
 * the listener. The play mode is only stored and labelled here: taps report it, and setPlayMode
 * changes it.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.views.mvideos.HWPlayer;

/**
 * Course video player: HWPlayer with a title, a play-mode switch (single video or play on), a
 * next button, a "play next" notice after a video ends, an empty view with replay, and a
 * first-use guide. Completion reports whether the video was an ad.
 */
public class NBVPlayer extends HWPlayer implements View.OnClickListener {
    private final TextView titleText;
    private final TextView modeButton;
    private final TextView nextButton;
    private final TextView moreButton;
    private final TextView loopClueView;
    private final TextView emptyView;
    private final TextView guideView;
    /**
     * Starts as single mode; the constructor labels the button to match.
     */
    private boolean singleMode = true;
    private boolean isAd;
    private OnCompletionListener completionListener;
    private OnPlayerCreatedListener createdListener;
    private OnViewClickListener viewClickListener;

    public NBVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 lets the title take the width the three buttons leave.
        titleText = label(context, bar, 1);
        modeButton = label(context, bar, 0);
        nextButton = label(context, bar, 0);
        moreButton = label(context, bar, 0);
        // The next button stays hidden until setNextBtn2Status(true).
        nextButton.setText("下一集");
        nextButton.setVisibility(GONE);
        moreButton.setText("更多");
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Overlays are added after the bar, so when shown they are drawn over it and over the
        // video.
        loopClueView = overlay(context);
        emptyView = overlay(context);
        emptyView.setText("暂无视频，点击重新播放");
        guideView = overlay(context);
        guideView.setText("点击播放键开始播放，点击全屏键横屏观看\n（点击关闭）");
        updateModeText();
    }

    private TextView label(Context context, LinearLayout bar, int weight) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(20, 20, 20, 20);
        tv.setOnClickListener(this);
        // Weight 0 means wrap content; any other weight means width 0 plus that weight, the usual
        // way to share leftover width.
        bar.addView(tv, new LinearLayout.LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    private TextView overlay(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0xcc000000);
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(GONE);
        // The click listener makes a visible overlay take taps itself instead of passing them to
        // the controls under it.
        tv.setOnClickListener(this);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mediaPlayer, boolean isAdUrl);
    }

    public interface OnPlayerCreatedListener {
        void onScreenChanged(boolean fullscreen);

        void onPlayerCreated();

        default void onPlayerDestroyed() {
        }
    }

    public interface OnViewClickListener {
        void onPlayModeClick(boolean isSingleMode);

        void onNextClick();

        void onMoreClick();

        void onReplayClick();

        void onLoopClueClick();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPlayerCreatedListener(OnPlayerCreatedListener listener) {
        createdListener = listener;
        // Runs the creation hook now, so the new listener gets onPlayerCreated() at once.
        onPlayerCreated();
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        viewClickListener = listener;
    }

    /**
     * Plays url at once; isAd is handed back on completion.
     */
    public void playVideo(String url, String title, boolean isAd) {
        this.isAd = isAd;
        // Notices from the last video are cleared before the new one loads.
        emptyView.setVisibility(GONE);
        loopClueView.setVisibility(GONE);
        guideView.setVisibility(GONE);
        setDataSource(url, title);
        play();
    }

    /** Also shows the title, so it stands above the video before playback starts. */
    @Override
    public void setDataSource(String url, String title) {
        super.setDataSource(url, title);
        setVideoTitle(title);
    }

    public void setVideoTitle(String title) {
        titleText.setText(title);
    }

    public void setPlayMode(boolean singleMode) {
        this.singleMode = singleMode;
        updateModeText();
    }

    public boolean getPlayMode() {
        return singleMode;
    }

    private void updateModeText() {
        modeButton.setText(singleMode ? "单集播放" : "连续播放");
    }

    /**
     * Share of the video played so far, 0..1.
     */
    public float getSeekBarRate() {
        // Example: 30000 ms played of 120000 gives 0.25; a duration of 0 gives 0 instead of the
        // Infinity or NaN of float division.
        return duration > 0 ? (float) currentPosition / duration : 0f;
    }

    public void setNextBtn2Status(boolean show) {
        nextButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setFullscreenBtnStatus(boolean show) {
        // Shows or hides HWPlayer's own fullscreen button, not one of this bar.
        controlView.getFullScreenButton().setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * show: the notice after a video ended; isLast: there is no next video to play.
     */
    public void setLoopClueStatus(boolean show, boolean isLast) {
        // The text is set even when hiding, so the next show has the right notice.
        loopClueView.setText(isLast ? "已是最后一集" : "点击播放下一集");
        loopClueView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setGuideViewStatus(boolean show) {
        guideView.setVisibility(show ? VISIBLE : GONE);
    }

    public void showEmptyView() {
        emptyView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The guide is checked first so it can be closed even with no click listener set.
        if (v == guideView) {
            guideView.setVisibility(GONE);
            return;
        }
        // Every other view needs a listener; without one, taps on it are dropped.
        if (viewClickListener == null) {
            return;
        }
        if (v == modeButton) {
            // Passes the current mode unchanged; only setPlayMode switches it.
            viewClickListener.onPlayModeClick(singleMode);
        } else if (v == nextButton) {
            viewClickListener.onNextClick();
        } else if (v == moreButton) {
            viewClickListener.onMoreClick();
        } else if (v == emptyView) {
            viewClickListener.onReplayClick();
        } else if (v == loopClueView) {
            viewClickListener.onLoopClueClick();
        }
    }

    @Override
    protected void onPlayerCreated() {
        if (createdListener != null) {
            createdListener.onPlayerCreated();
        }
    }

    @Override
    protected void onScreenChanged(boolean full) {
        if (createdListener != null) {
            // Only the listener is told of the change; with none set, nothing happens here.
            createdListener.onScreenChanged(full);
        }
    }

    @Override
    protected void onPlayCompleted(MediaPlayer mp) {
        if (completionListener != null) {
            // isAd is the flag from the latest playVideo call.
            completionListener.onCompletion(mp, isAd);
        }
    }
}
