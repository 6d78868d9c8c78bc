/*
 * Builds, in code, a video trimming panel. A thin progress bar runs across the top. A dark info
 * area in the middle holds the range control, duration, start, end and floating time labels. A
 * bottom bar holds cancel, confirm and a shared play/pause spot. Every size is computed from the
 * screen width or height through ScreenSize.scaleSize while the constructor runs. Range control
 * callbacks move and fill the floating label and are forwarded, like button taps, to the
 * CutControlListener; the host drives the panel back through setDuration, the setProgress
 * overloads, setCutTotalTime and the show*Button methods.
 */
package com.talvalio.activity_common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.CommonUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.views.mvideos.CommonVideoCutProgressLayout;
import com.dorlelor.views.view_common.CircleNumBgNTextView;
import com.dorlelor.views.view_common.MProgressBar;
import com.layout.book.R;

/**
 * Only a Context constructor exists, so the panel is built in code; XML inflation needs a
 * (Context, AttributeSet) constructor.
 */
public class CommonVideoCupCotrolView extends RelativeLayout {

    private Context context;

    private MProgressBar progressBar;
    private RelativeLayout bottomBar;
    private TextView cancelView, confirmView;
    private ImageView playButton, pauseButton;
    private RelativeLayout infoLayout;

    private RelativeLayout cutLayout;
    private CommonVideoCutProgressLayout cutProgressLayout;
    private CircleNumBgNTextView progressTimeView;
    private TextView durationView;
    private TextView startTimeView, endTimeView;

    /**
     * Screen size in pixels, read once in initView; the scaled sizes and the right-edge clamp in
     * setProgressTvParams use these values, and nothing here refreshes them afterwards.
     */
    private int screenWidth, screenHeight;
    private int barHeight;
    private int bottomBarHeight;
    private long duration;

    /**
     * Receiver of every user action; it stays null until setViewListener is called, and each
     * forward checks for null, so events before then are dropped.
     */
    private CutControlListener viewListener;

    /**
     * Callbacks raised by the panel: the four button taps, onCutReset whenever a range handle
     * moves, and onCutProgressChanged with each range the range control reports.
     */
    public interface CutControlListener {
        public void onPlayClick();

        public void onPauseClick();

        public void onCancelClick();

        public void onConfirmClick();

        public void onCutReset();

        public void onCutProgressChanged(long startTime, long endTime, long totalTime);
    }

    /**
     * The whole view tree and its listeners exist once the constructor returns, so the setters can
     * be used right away.
     */
    public CommonVideoCupCotrolView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Gives callers direct access to the range control beyond what this panel wraps.
     */
    public CommonVideoCutProgressLayout getCutProgressLayout() {
        return this.cutProgressLayout;
    }

    /**
     * Creates the children in a fixed order: the top bar, then the bottom bar and its contents,
     * then the info area between them and its children, and last the listeners. The info area must
     * come after both bars, because its BELOW and ABOVE rules name their ids.
     */
    private void initView(Context context) {
        this.context = context;
        this.screenWidth = ScreenUtils2.getScreenWidth(context);
        this.screenHeight = ScreenUtils2.getScreenHeight(context);
        // 计算进度条高度
        this.barHeight = (int) ScreenSize.scaleSize(10f, 1334f, this.screenHeight);
        // 初始化进度条
        this.progressBar = new MProgressBar(context);
        // RelativeLayout rules refer to siblings by id, so the bar takes its hash code as id for
        // infoLayout's BELOW rule; bottomBar gets an id the same way for ABOVE.
        this.progressBar.setId(this.progressBar.hashCode());
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.barHeight);
        this.progressBar.setLayoutParams(barParams);
        this.addView(this.progressBar);
        // Starts the bar at 1 with its middle marker hidden; setProgress(float) replaces the value
        // later.
        this.progressBar.setCurNum(1f);
        this.progressBar.setShowMid(false);
        this.progressBar.setMColor(context.getResources().getColor(R.color.black_5d5c66), //
                context.getResources().getColor(R.color.red_e5675c), //
                context.getResources().getColor(R.color.red_e5675c));

        // 计算底边bar高度
        this.bottomBarHeight = (int) ScreenSize.scaleSize(120f, 1334f, this.screenHeight);
        // 初始化底边bar
        this.bottomBar = new RelativeLayout(context);
        this.bottomBar.setId(this.bottomBar.hashCode());
        this.bottomBar.setBackgroundColor(context.getResources().getColor(R.color.black_5d5c66));
        LayoutParams bottomBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.bottomBarHeight);
        // Pins the bar to the bottom edge of the panel at its scaled height.
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.bottomBar.setLayoutParams(bottomBarParams);
        this.addView(this.bottomBar);
        // 分割线View
        View borderView = new View(context);
        // Fills the bottom bar except for a 1px margin on each side, so the bar's own background
        // shows as a thin frame around a darker fill. It is added first so the buttons draw on top
        // of it.
        LayoutParams borderViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        borderViewParams.setMargins(1, 1, 1, 1);
        borderView.setBackgroundColor(context.getResources().getColor(R.color.black_353340));
        borderView.setLayoutParams(borderViewParams);
        this.bottomBar.addView(borderView);

        // 取消和完成
        int btnMargin = (int) ScreenSize.scaleSize(30f, 750f, this.screenWidth);
        // Text sizes are computed in pixels, hence COMPLEX_UNIT_PX below; cancel and confirm share
        // this size and btnMargin.
        int txtSize = (int) ScreenSize.scaleSize(34f, 1334f, this.screenHeight);
        this.cancelView = new TextView(context);
        // Full bar height plus centred gravity keeps the label vertically centred; with no
        // horizontal rule it sits at the left edge, inset by btnMargin.
        LayoutParams cancelViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cancelViewParams.leftMargin = btnMargin;
        this.cancelView.setLayoutParams(cancelViewParams);
        this.cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        this.cancelView.setTextColor(context.getResources().getColor(R.color.app_white));
        this.cancelView.setText("取消");
        this.cancelView.setGravity(Gravity.CENTER);
        this.bottomBar.addView(this.cancelView);

        this.confirmView = new TextView(context);
        LayoutParams confirmViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Mirrors cancel on the right edge, inset by the same btnMargin.
        confirmViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        confirmViewParams.rightMargin = btnMargin;
        this.confirmView.setLayoutParams(confirmViewParams);
        this.confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        this.confirmView.setTextColor(context.getResources().getColor(R.color.red_e5675c));
        this.confirmView.setText("完成");
        this.confirmView.setGravity(Gravity.CENTER);
        this.bottomBar.addView(this.confirmView);

        // 播放和暂停
        int playBtnW = (int) ScreenSize.scaleSize(46f, 750f, this.screenWidth);
        // Width is scaled from the screen width and height from the screen height, so the box need
        // not be square; FIT_CENTER keeps the icon's proportions inside it.
        int playBtnH = (int) ScreenSize.scaleSize(46f, 1334f, this.screenHeight);

        this.playButton = new ImageView(context);
        LayoutParams playBtnparams = new LayoutParams(playBtnW, playBtnH);
        playBtnparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.playButton.setLayoutParams(playBtnparams);
        this.playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.playButton.setImageResource(R.drawable.mn_player_play);
        this.bottomBar.addView(this.playButton);

        // Pause shares play's centred spot. Only play shows at first, and the show*Button methods
        // swap the two.
        this.pauseButton = new ImageView(context);
        LayoutParams pauseBtnParams = new LayoutParams(playBtnW, playBtnH);
        pauseBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.pauseButton.setLayoutParams(pauseBtnParams);
        this.pauseButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.pauseButton.setImageResource(R.drawable.mn_player_pause);
        this.bottomBar.addView(this.pauseButton);
        this.pauseButton.setVisibility(View.GONE);

        // 中间信息显示区域
        this.infoLayout = new RelativeLayout(context);
        LayoutParams infoLayoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Stretched between the top bar and the bottom bar through the ids set above.
        infoLayoutparams.addRule(RelativeLayout.BELOW, this.progressBar.getId());
        infoLayoutparams.addRule(RelativeLayout.ABOVE, this.bottomBar.getId());
        this.infoLayout.setLayoutParams(infoLayoutparams);
        this.infoLayout.setBackgroundColor(context.getResources().getColor(R.color.black_282630));
        this.addView(this.infoLayout);
        // 剪切行为窗口
        int cuttingLayoutH = (int) ScreenSize.scaleSize(134f, 1334f, this.screenHeight);
        int cuttingTop = (int) ScreenSize.scaleSize(128f, 1334f, this.screenHeight);
        this.cutLayout = new RelativeLayout(context);
        // The holder is pushed down from the info area's top by cuttingTop and has the same height
        // as the range control inside it.
        LayoutParams cuttingLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, cuttingLayoutH);
        cuttingLayoutParams.topMargin = cuttingTop;
        this.cutLayout.setLayoutParams(cuttingLayoutParams);
        this.infoLayout.addView(this.cutLayout);
        // 初始化剪切进度控件
        this.cutProgressLayout = new CommonVideoCutProgressLayout(context);
        LayoutParams cutVCPLParams = new LayoutParams(LayoutParams.MATCH_PARENT, cuttingLayoutH);
        this.cutProgressLayout.setLayoutParams(cutVCPLParams);
        this.cutLayout.addView(this.cutProgressLayout);

        // 播放时间滑动tv
        int progressTop = (int) ScreenSize.scaleSize(38f, 1334f, this.screenHeight);
        int progressH = (int) ScreenSize.scaleSize(56f, 1334f, this.screenHeight);
        int progressSize = (int) ScreenSize.scaleSize(32f, 1334f, this.screenHeight);
        // Horizontal padding is half the label height: for example, a progressH of 56 px gives 28
        // px on each side of the floating label's text.
        int progressPadding = progressH / 2;
        int progressLeft = (int) ScreenSize.scaleSize(20f, 750f, this.screenWidth);
        int progressRight = (int) ScreenSize.scaleSize(30f, 750f, this.screenWidth);

        this.durationView = new TextView(context);
        LayoutParams durationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, progressH);
        // Top right of the info area, in the same row as the floating time label, since both use
        // progressTop.
        durationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        durationParams.topMargin = progressTop;
        durationParams.rightMargin = progressRight;
        this.durationView.setLayoutParams(durationParams);
        this.durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressSize);
        this.durationView.setTextColor(context.getResources().getColor(R.color.app_white));
        this.durationView.setText("时长：0s");
        this.durationView.setGravity(Gravity.CENTER);
        this.infoLayout.addView(durationView);

        // 剪切时间tv
        this.progressTimeView = new CircleNumBgNTextView(context);
        // The floating label that follows a dragged handle starts at the left margin;
        // setProgressTvParams moves it later by rewriting leftMargin.
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, progressH);
        progressParams.leftMargin = progressLeft;
        progressParams.topMargin = progressTop;
        this.progressTimeView.setLayoutParams(progressParams);
        this.progressTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressSize);
        this.progressTimeView.setTextColor(context.getResources().getColor(R.color.app_white));
        this.progressTimeView.setText("00:00");
        this.progressTimeView.setGravity(Gravity.CENTER);
        this.progressTimeView.setPadding(progressPadding, 0, progressPadding, 0);
        this.infoLayout.addView(this.progressTimeView);
        // Hidden until a handle is pressed. onHandleDown and range changes with action -1 or 1
        // show it, and onHandleUp hides it.
        this.progressTimeView.setVisibility(View.GONE);

        // 开始和结束
        int timeViewLeft = (int) ScreenSize.scaleSize(20f, 750f, this.screenWidth);
        int timeViewBottom = (int) ScreenSize.scaleSize(28f, 1334f, this.screenHeight);
        this.startTimeView = new TextView(context);
        LayoutParams startTimeViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, progressH);
        // The start and end labels sit in the bottom corners of the info area. The start label
        // keeps 00:00, while setDuration writes the formatted duration into the end label.
        startTimeViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        startTimeViewParams.bottomMargin = timeViewBottom;
        startTimeViewParams.leftMargin = timeViewLeft;
        this.startTimeView.setLayoutParams(startTimeViewParams);
        this.startTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressSize);
        this.startTimeView.setTextColor(context.getResources().getColor(R.color.app_white));
        this.startTimeView.setText("00:00");
        this.startTimeView.setGravity(Gravity.CENTER);
        this.infoLayout.addView(startTimeView);

        this.endTimeView = new TextView(context);
        LayoutParams endTimeViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, progressH);
        endTimeViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        endTimeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        endTimeViewParams.bottomMargin = timeViewBottom;
        endTimeViewParams.rightMargin = timeViewLeft;
        this.endTimeView.setLayoutParams(endTimeViewParams);
        this.endTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressSize);
        this.endTimeView.setTextColor(context.getResources().getColor(R.color.app_white));
        this.endTimeView.setText("00:00");
        this.endTimeView.setGravity(Gravity.CENTER);
        this.infoLayout.addView(this.endTimeView);

        // 设置监听
        this.setupListeners();
    }

    /**
     * Wires the range control and the four buttons. A button tap is ignored when
     * CommonUtils.isRapidClickA(500) returns true.
     */
    private void setupListeners() {

        this.cutProgressLayout.setVideoCutProgressLayoutListener(new CommonVideoCutProgressLayout.CutProgressListener() {
            @Override
            public void onRangeChanged(long startRange, long endRange,
                                       long totalTime, int handleAction, float handleX) {
                // Only handle actions -1 and 1 move the floating label: -1 shows startRange and 1
                // shows endRange. Any other action only forwards the range.
                if (handleAction == -1 || handleAction == 1) {
                    // 在拖动的滑块上方显示对应时间
                    int tvWidth = CommonVideoCupCotrolView.this.progressTimeView.getViewW();
                    if (handleAction != 1) {
                        // Centres the label on the handle. For example, handleX 300 and a label
                        // width of 121 give 121/2 = 60 by integer division, so the label starts at
                        // 240.
                        float tvStartX = handleX - tvWidth / 2;
                        CommonVideoCupCotrolView.this.setProgressTvParams(true, tvStartX, startRange);
                    } else {
                        float tvEndX = handleX - tvWidth / 2;
                        CommonVideoCupCotrolView.this.setProgressTvParams(true, tvEndX, endRange);
                    }
                }

                // The range is forwarded whether or not the label moved.
                if (CommonVideoCupCotrolView.this.viewListener != null) {
                    CommonVideoCupCotrolView.this.viewListener.onCutProgressChanged(startRange, endRange,
                            totalTime);
                }

            }

            @Override
            public void onHandleMoved() {
                // Any handle movement reaches the listener as onCutReset.
                if (CommonVideoCupCotrolView.this.viewListener != null) {
                    CommonVideoCupCotrolView.this.viewListener.onCutReset();
                }
            }

            @Override
            public void onHandleUp(int handleAction, float handleX, long setProgressValue) {
                // Release hides the floating label, but still sets its margin to the raw handleX
                // (not centred) and its text to setProgressValue.
                CommonVideoCupCotrolView.this.setProgressTvParams(false, handleX, setProgressValue);
            }

            @Override
            public void onHandleDown(int handleAction, float handleX, long setProgressValue) {
                // 在按下的滑块上方显示对应时间
                int tvWidth = CommonVideoCupCotrolView.this.progressTimeView.getViewW();
                // Both branches centre the label on the handle and show setProgressValue; only
                // action 1 takes the second branch.
                if (handleAction != 1) {
                    float tvStartX = handleX - tvWidth / 2;
                    CommonVideoCupCotrolView.this.setProgressTvParams(true, tvStartX, setProgressValue);
                } else {
                    float tvEndX = handleX - tvWidth / 2;
                    CommonVideoCupCotrolView.this.setProgressTvParams(true, tvEndX, setProgressValue);
                }
            }

        });

        this.playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClickA(500)) {
                    if (CommonVideoCupCotrolView.this.viewListener != null) {
                        CommonVideoCupCotrolView.this.viewListener.onPlayClick();
                    }
                }
            }
        });

        this.pauseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClickA(500)) {
                    if (CommonVideoCupCotrolView.this.viewListener != null) {
                        CommonVideoCupCotrolView.this.viewListener.onPauseClick();
                    }
                }
            }
        });

        this.cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClickA(500)) {
                    // The range control is reset before onCancelClick is called.
                    CommonVideoCupCotrolView.this.resetCutProgress();
                    if (CommonVideoCupCotrolView.this.viewListener != null) {
                        CommonVideoCupCotrolView.this.viewListener.onCancelClick();
                    }
                }
            }
        });

        this.confirmView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClickA(500)) {
                    if (CommonVideoCupCotrolView.this.viewListener != null) {
                        CommonVideoCupCotrolView.this.viewListener.onConfirmClick();
                    }
                }
            }
        });

    }

    /**
     * Shows the floating label when isDown is true and hides it otherwise, clamps its left edge
     * within the screen, then sets its text to the formatted time. Visibility changes only when it
     * differs, so repeated calls during a drag leave it alone.
     */
    public void setProgressTvParams(boolean isDown, float progressStartX,long setProgressValue) {
        
        if (isDown) {
            if (this.progressTimeView.getVisibility() == View.GONE) {
                this.progressTimeView.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.progressTimeView.getVisibility() == View.VISIBLE) {
                this.progressTimeView.setVisibility(View.GONE);
            }
        }

        float newStartX = progressStartX;

        RelativeLayout.LayoutParams startTimeViewParams = (RelativeLayout.LayoutParams) this.progressTimeView
                .getLayoutParams();

        // If the label would pass the right screen edge it is pinned flush to it: width 120 on a
        // 1080 px screen with start 1000 gives 1120 > 1080, so leftMargin becomes 960. A negative
        // start such as -30 becomes 0.
        int progressTimeViewW = this.progressTimeView.getViewW();
        if (progressTimeViewW + newStartX > screenWidth) {
            startTimeViewParams.leftMargin = screenWidth - progressTimeViewW;
        } else {
            newStartX = newStartX < 0 ? 0 : newStartX;
            startTimeViewParams.leftMargin = (int) newStartX;
        }
        
        this.setProgressTvTime(setProgressValue);
    }

    /**
     * Called by the cancel tap before the listener hears of it; the host may also call it.
     */
    public void resetCutProgress() {
        if (this.cutProgressLayout != null) {
            this.cutProgressLayout.resetProgress();
        }
    }

    /**
     * Drives the thin top bar only; the overload taking two longs passes both values to the range
     * control's setCurTimeMid instead.
     */
    public void setProgress(float progress) {
        if (this.progressBar != null) {
            this.progressBar.setCurNum(progress);
        }
    }

    /**
     * Writes the value as given, followed by " s", with no unit conversion; for example, 15 shows
     * 时长：15 s.
     */
    public void setCutTotalTime(long totalTime) {
        if (this.durationView != null) {
            this.durationView.setText("时长：" + totalTime + " s");
        }
    }

    /**
     * Called from setProgressTvParams each time the floating label is placed, using
     * CommonUtil.formatTime for the text.
     */
    public void setProgressTvTime(long timeMs) {
        if (this.progressTimeView != null) {
            this.progressTimeView.setText(String.valueOf(CommonUtil.formatTime(timeMs)));
        }
    }

    /**
     * Stores the duration, passes it to the range control's setDuration and shows it, formatted,
     * on the end label.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        if (this.cutProgressLayout != null) {
            this.cutProgressLayout.setDuration(duration);
        }
        if (this.endTimeView != null) {
            this.endTimeView.setText(String.valueOf(CommonUtil.formatTime(duration)));
        }
    }

    public void setProgress(long curProgress, long totalProgress) {
        if (this.cutProgressLayout != null) {
            this.cutProgressLayout.setCurTimeMid(curProgress, totalProgress);
        }
    }

    public void setViewListener(CutControlListener listener) {
        this.viewListener = listener;
    }

    /**
     * Tapping play or pause only notifies the listener and does not swap the icons, so the host
     * calls this and showPauseButton to match the player state.
     */
    public void showPlayButton() {
        if (this.pauseButton != null) {
            this.pauseButton.setVisibility(View.GONE);
        }
        if (this.playButton != null) {
            this.playButton.setVisibility(View.VISIBLE);
        }
    }

    public void showPauseButton() {
        if (this.pauseButton != null) {
            this.pauseButton.setVisibility(View.VISIBLE);
        }
        if (this.playButton != null) {
            this.playButton.setVisibility(View.GONE);
        }
    }
}
