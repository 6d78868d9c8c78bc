/*
 * Inflates the practice control panel and routes its input to a PractiseView listener: back, play
 * and repeat clicks, plus three volume sliders mapped to 0..1. The speed and metronome buttons
 * toggle two settings panels, and at most one is open at a time. Opening a panel notifies the
 * listener, locks play and repeat, and shows the panel; closing goes through the panel's
 * setDismissView. setFollowTimePractiseControlListener also hands the listener to both panels, and
 * until it is called the back, play, repeat and slider events reach no one. The host pushes state
 * back through setPlayStatus, setIvRepeatStatus, setMpbProgress and setVolume, and calls release
 * at teardown.
 */
package com.talvalio.book.genpulianxi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlelor.models.PrepareLessonsModel;
import com.talvalio.book.genpulianxi.PractiseView;
import com.layout.book.R;

import java.util.List;

/**
 * 跟谱练习控制面板: 返回、播放、区间重复、速度、节拍器、三轨音量(节拍/伴奏/乐器)与进度
 */
public class FollowTimePractiseXControl extends RelativeLayout implements View.OnClickListener {

    /**
     * Hint popup anchored below the repeat button; it is rebuilt on each show and dismissed by
     * setIvRepeatStatus(false) and release.
     */
    public PopupWindow tipPopup;

    private ImageView ivPlay, ivRepeat;
    private SeekBar sbJiepai, sbBanzou, sbYueqi;
    private ProgressBar pbProgress;
    private FollowTimePractiseXSpeedControl speedControl;
    private FollowTimePractiseXJiePaiQiControl jiePaiQiControl;

    private PractiseView listener;
    /**
     * Set while a settings panel is open; onClick ignores play and repeat while it is true.
     */
    private boolean locked;
    /**
     * Mirrors the last setPlayStatus call and is what isPlaying returns.
     */
    private boolean playing;
    private List<PrepareLessonsModel.DataBean.ItemsBean> items;
    private int itemIndex;

    public FollowTimePractiseXControl(Context context) {
        super(context);
        initView(context);
    }

    public FollowTimePractiseXControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the inflated children are added to this layout, and the returned
        // view is this layout itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_followtime_x_control, this, true);
        ivPlay = (ImageView) rootView.findViewById(R.id.iv_play);
        ivRepeat = (ImageView) rootView.findViewById(R.id.iv_repeat);
        sbJiepai = (SeekBar) rootView.findViewById(R.id.sb_jiepai);
        sbBanzou = (SeekBar) rootView.findViewById(R.id.sb_banzou);
        sbYueqi = (SeekBar) rootView.findViewById(R.id.sb_yueqi);
        pbProgress = (ProgressBar) rootView.findViewById(R.id.pb_progress);
        speedControl = (FollowTimePractiseXSpeedControl) rootView.findViewById(R.id.ftp_speed_control);
        jiePaiQiControl = (FollowTimePractiseXJiePaiQiControl) rootView.findViewById(R.id.ftp_jiepaiqi_control);

        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_speed).setOnClickListener(this);
        rootView.findViewById(R.id.tv_jiepaiqi).setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivRepeat.setOnClickListener(this);

        SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check stops setVolume, which moves the sliders in code, from
                // echoing volumes back to the listener.
                if (!fromUser || listener == null) return;
                // Inverse of the *100 in setVolume; progress 75 becomes 0.75.
                float vol = progress / 100f;
                if (seekBar == sbJiepai) {
                    listener.onJiepaiVolume(vol);
                } else if (seekBar == sbBanzou) {
                    listener.onBanzouVolume(vol);
                } else {
                    listener.onYueqiVolume(vol);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbJiepai.setOnSeekBarChangeListener(volumeListener);
        sbBanzou.setOnSeekBarChangeListener(volumeListener);
        sbYueqi.setOnSeekBarChangeListener(volumeListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back works even while the controls are locked.
            if (listener != null) listener.onFinish();
        } else if (id == R.id.iv_play) {
            if (!locked && listener != null) listener.onPlayClick();
        } else if (id == R.id.iv_repeat) {
            if (!locked && listener != null) listener.onRepeatClick();
        } else if (id == R.id.tv_speed) {
            togglePanel(speedControl, jiePaiQiControl);
        } else if (id == R.id.tv_jiepaiqi) {
            togglePanel(jiePaiQiControl, speedControl);
        }
    }

    /**
     * 打开设置面板时先停止播放并锁定控件, 面板关闭时(setDismissView)通过 onPanelClosed 解锁
     */
    private void togglePanel(View panel, View other) {
        // Pressing the button of the panel that is already open only closes it, without reopening
        // or locking.
        if (panel.getVisibility() == VISIBLE) {
            dismissPanel(panel);
            return;
        }
        // The other panel is closed first so that only one panel is ever open.
        dismissPanel(other);
        if (listener != null) listener.onPanelOpened();
        // Locks even when no listener is set; play and repeat stay disabled until unlockControls
        // is called.
        lockControls();
        panel.setVisibility(VISIBLE);
    }

    private void dismissPanel(View panel) {
        // Any view that is not the speed panel is treated as the metronome panel.
        if (panel == speedControl) {
            speedControl.setDismissView();
        } else {
            jiePaiQiControl.setDismissView();
        }
    }

    public void setFollowTimePractiseControlListener(PractiseView listener) {
        this.listener = listener;
        // Both panels get the same listener so their own setting changes reach it directly.
        speedControl.setFollowTimePractiseControlListener(listener);
        jiePaiQiControl.setFollowTimePractiseControlListener(listener);
    }

    public void setDataToList(List<PrepareLessonsModel.DataBean.ItemsBean> items, int index) {
        this.items = items;
        this.itemIndex = index;
    }

    public void lockControls() {
        locked = true;
        ivPlay.setEnabled(false);
        ivRepeat.setEnabled(false);
    }

    public void unlockControls() {
        locked = false;
        ivPlay.setEnabled(true);
        ivRepeat.setEnabled(true);
    }

    /**
     * @param showPlay true 显示播放按钮(已停止), false 显示暂停按钮(播放中)
     */
    public void setPlayStatus(boolean showPlay) {
        // Stored as the inverse of the argument, so ivPlay is selected exactly while playing.
        playing = !showPlay;
        ivPlay.setSelected(playing);
    }

    /**
     * Returns the flag from the last setPlayStatus call, or false before any call.
     */
    public boolean isPlaying(View view) {
        return playing;
    }

    public void setIvRepeatStatus(boolean repeat) {
        ivRepeat.setSelected(repeat);
        // The popup is shown only when the button is attached to a window, because showAsDropDown
        // needs a window token; the selected state applies either way.
        if (repeat && ivRepeat.getWindowToken() != null) {
            TextView tip = new TextView(getContext());
            tip.setText("请在乐谱上点击设置重复的起点和终点");
            tip.setTextColor(Color.WHITE);
            tip.setBackgroundColor(0xcc333333);
            tip.setPadding(20, 10, 20, 10);
            // An earlier popup is dismissed before its reference is replaced, so it cannot stay on
            // screen out of reach.
            if (tipPopup != null) tipPopup.dismiss();
            tipPopup = new PopupWindow(tip, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tipPopup.setOutsideTouchable(true);
            tipPopup.showAsDropDown(ivRepeat);
        } else if (tipPopup != null) {
            tipPopup.dismiss();
        }
    }

    public void setMpbProgress(float progress) {
        // progress is a 0..1 fraction scaled to the bar's max and truncated; 0.42 with max 1000
        // gives 420.
        pbProgress.setProgress((int) (progress * pbProgress.getMax()));
    }

    /**
     * 参数顺序: 节拍、伴奏、乐器
     */
    public void setVolume(float jiepai, float banzou, float yueqi) {
        // These changes reach onProgressChanged with fromUser false, so the listener is not called
        // back.
        sbJiepai.setProgress((int) (jiepai * 100));
        sbBanzou.setProgress((int) (banzou * 100));
        sbYueqi.setProgress((int) (yueqi * 100));
    }

    public void pausePlay() {
        // Shows the play state and resets the metronome panel without notifying the listener.
        setPlayStatus(true);
        jiePaiQiControl.resetState();
    }

    public void release() {
        // Stops the metronome panel's playback and removes the hint popup.
        jiePaiQiControl.stopPlayback();
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
    }
}
