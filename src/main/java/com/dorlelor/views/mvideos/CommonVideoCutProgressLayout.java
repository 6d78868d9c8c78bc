/*
 * Lets the user choose a sub-range of a video by dragging two handles over a strip of thumbnail
 * frames, and reports the chosen start and end times. The left and right side views grow inward
 * from each edge, and their widths minus the handle widths are the trimmed pixels; updateRange
 * turns those widths into times over contentWidth and moves the middle indicator. containerWidth
 * comes only from onLayout, contentWidth only from setupSegments, and minSpanWidth from
 * setDuration, so layout must happen before setupSegments, which reruns setDuration if it ran too
 * early. Every change is pushed to a single CutProgressListener.
 */
package com.dorlelor.views.mvideos;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.CacheManager;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonVideoCutProgressLayout extends RelativeLayout {
    private Context context;
    private View leftBgView;
    private View rightBgView;
    private View centerBgView;
    private ImageView leftHandle;
    private ImageView rightHandle;
    private ImageView midIndicator;
    private LinearLayout contentLayout;
    private TextView leftTimeText;
    private TextView rightTimeText;

    private int leftHandleWidth;
    private int rightHandleWidth;
    private int minSpanWidth;       //所选区域最小值的长度
    /**
     * Width in pixels of the thumbnail strip between the two handles; every width-to-time
     * conversion divides by it, and it stays 0 until setupSegments runs.
     */
    private int contentWidth;

    /**
     * Measured width of this view, set in onLayout; handle positions reported to the listener are
     * measured from its left edge.
     */
    int containerWidth;
    int containerHeight;

    /**
     * 0 means no upper limit on the span; only setMaxDurationSpan sets it.
     */
    private int maxOffset;          //最大值时偏移量
    private long leftTime;
    private long rightTime;
    private long midTime;
    private long totalDuration;     //总时长
    private int minDuration;        //最小区域时间 毫秒
    private final int maxDuration = 360_000;        //最大区域时间 毫秒

    private final String TAG = "CommonVideoCutProgressLayout";
    private int segmentCount;
    /**
     * Ids given to the thumbnail views, one per segment, in creation order; getIds hands out this
     * same list.
     */
    private List<Integer> idList = new ArrayList<>();


    public CommonVideoCutProgressLayout(Context context) {
        super(context);
        minDuration = 15_000;
        initView(context);
    }

    public CommonVideoCutProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        minDuration = 15_000;
        initView(context);
    }


    private void initView(final Context context) {
        this.context = context;
        // Inflating with attachToRoot true adds the layout's children to this view, so the lookups
        // below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_common_video_cut, this, true);
        contentLayout = view.findViewById(R.id.ll_content_bg);
        leftBgView = view.findViewById(R.id.v_left_bg);
        rightBgView = view.findViewById(R.id.v_right_bg);
        centerBgView = view.findViewById(R.id.v_cent_bg);
        leftHandle = view.findViewById(R.id.iv_left);
        rightHandle = view.findViewById(R.id.iv_right);
        leftTimeText = view.findViewById(R.id.tv_left);
        rightTimeText = view.findViewById(R.id.tv_right);
        midIndicator = (ImageView) findViewById(R.id.iv_mid);
        // Both handles are 20 dp wide, and these widths are also the smallest allowed side-view
        // widths, so a side view at exactly its handle width means nothing is trimmed on that
        // side.
        leftHandleWidth = DensityUtil.dip2px(context, 20.0F);
        rightHandleWidth = DensityUtil.dip2px(context, 20.0F);
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftBgView.getLayoutParams();
        leftParams.width = leftHandleWidth;
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightBgView.getLayoutParams();
        rightParams.width = rightHandleWidth;
        RelativeLayout.LayoutParams midParams = (RelativeLayout.LayoutParams) midIndicator.getLayoutParams();
        // The indicator starts at the beginning of the content strip, just right of the left
        // handle.
        midParams.leftMargin = leftHandleWidth;

        // The left handle changes only the left view's width. Each move is measured from the
        // previous event's raw X, so moveValue is an increment, not a total: a width of 60 moved
        // 10 px right becomes 70.
        leftHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getRawX();
                    RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftBgView.getLayoutParams();
                    int width = leftParams.width;
                    if (cutListener != null) {
                        // Type -1 marks the left handle; the position is the left view's width,
                        // which is the x of the range start within this view.
                        cutListener.onHandleDown(-1, width, leftTime);
                    }
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {//移动的处理
                    float downNowMoveX = event.getRawX();
                    float moveValue = downNowMoveX - touchDownX;
                    //计算左右屏障
                    float newWidth = leftParams.width + moveValue;
                    // The right view's width from the params captured in initView, used to find
                    // the gap left between the two side views after this move.
                    int rightParamsWidth = rightParams.width;
                    //靠近中点的值
                    float leftmid = containerWidth - newWidth - rightParamsWidth;
                    // The left edge may not pass the content start, and the span between the inner
                    // edges must stay wider than minSpanWidth and, once set, within maxOffset. A
                    // move that breaks any rule is dropped whole rather than clamped, so the handle
                    // can stop up to one move delta short of the limit.
                    if (newWidth >= leftHandleWidth && leftmid > minSpanWidth && (maxOffset <= 0 || leftmid <= maxOffset)) {
                        leftParams.width = (int) newWidth;
                        leftBgView.setLayoutParams(leftParams);
                    }
                    // The anchor advances even when the move was refused, so distance dragged past
                    // a limit is discarded rather than applied later.
                    touchDownX = downNowMoveX;
                    if (cutListener != null) {
                        cutListener.onHandleMoved();
                    }
                    // The range is reported even when the move was refused, with type -1 so the
                    // listener gets the left edge position.
                    updateRange(-1);
                } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftBgView.getLayoutParams();
                    int width = leftParams.width;
                    if (cutListener != null) {
                        cutListener.onHandleUp(-1, width, leftTime);
                    }
                }
                // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture
                // coming to this listener.
                return true;
            }
        });

        // Mirrors the left handle: dragging right shrinks the right view, so the delta is
        // subtracted from its width.
        rightHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownRightX = event.getRawX();
                    RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightBgView.getLayoutParams();
                    // For the right handle the reported position is the x of the range end:
                    // containerWidth minus the right view's width.
                    int width = containerWidth - rightParams.width;
                    if (cutListener != null) {
                        cutListener.onHandleDown(1, width, rightTime);
                    }
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {//移动的处理
                    float downNowMoveX = event.getRawX();
                    float moveValue = downNowMoveX - touchDownRightX;
                    //计算左右屏障
                    float newWidth = rightParams.width - moveValue;
                    //靠近中点的值
                    float leftmid = containerWidth - newWidth - leftParams.width;
                    // Same rules as the left handle, with the left view's width read from the
                    // params captured in initView.
                    if (newWidth >= rightHandleWidth && leftmid > minSpanWidth && (maxOffset <= 0 || leftmid <= maxOffset)) {
                        rightParams.width = (int) (newWidth);
                        rightBgView.setLayoutParams(rightParams);
                    }
                    touchDownRightX = downNowMoveX;
                    if (cutListener != null) {
                        cutListener.onHandleMoved();
                    }
                    updateRange(1);
                } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightBgView.getLayoutParams();
                    int width = containerWidth - rightParams.width;
                    if (cutListener != null) {
                        cutListener.onHandleUp(1, width, rightTime);
                    }
                }
                return true;
            }
        });
    }


    /**
     * Takes effect only at the next setDuration, which converts it into minSpanWidth.
     */
    public void setMinSecond(int duration) {
        minDuration = duration;
    }


    /**
     * 设置视频总时长，并算出最小视频时长间隔
     *
     * @param totalDuration
     */
    public void setDuration(long totalDuration) {
        // Example: minDuration 15000, totalDuration 60000 and contentWidth 800 give a minSpanWidth
        // of 200 px, a quarter of the strip. With contentWidth still 0 the result is 0, which
        // setupSegments later treats as not yet computed.
        if (totalDuration > 0) {
            this.totalDuration = totalDuration;//一般为毫秒
            //最小宽度的比例是：
            float minD = minDuration / (float) this.totalDuration;
            this.minSpanWidth = (int) (contentWidth * minD);
            // Unless contentWidth is still 0, updateRange below replaces these values with times
            // derived from the current side-view widths.
            leftTime = 0;
            rightTime = this.totalDuration;
            if (maxLinked) {
                setMaxDurationSpan(totalDuration);
            }
        } else {
            // Without a duration the minimum span falls back to 20 dp.
            this.minSpanWidth = DensityUtil.dip2px(context, 20.0F);
        }
        updateRange(0);
    }

    /**
     * Set by setupSegments; when true, setDuration also applies setMaxDurationSpan.
     */
    boolean maxLinked;

    /**
     * 设置最大显示视频时长间隔(当前设定为6分钟，>6分钟 以6分钟显示)
     *
     * @param totalDuration
     */
    public void setMaxDurationSpan(long totalDuration) {
        if (totalDuration > 0) {
            // Sets the starting right edge so the span covers at most maxDuration. Example:
            // contentWidth 800 and totalDuration 720000 give maxOffset 400, so the right view is
            // 400 px plus the handle. With a total under maxDuration the offset is capped at
            // contentWidth, so the width equals the handle width and nothing is trimmed. Drags
            // that would widen the span past maxOffset are refused.
            float f = maxDuration / (float) totalDuration;
            maxOffset = Math.min((int) (contentWidth * f), contentWidth);
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightBgView.getLayoutParams();
            rightParams.width = (contentWidth - maxOffset + rightHandleWidth);
            rightBgView.setLayoutParams(rightParams);
        }
    }

    /**
     * Converts the side-view widths into leftTime and rightTime, reports them and moves the
     * indicator to leftTime. Example: contentWidth 800, totalDuration 60000, a left offset of 200
     * px and a right offset of 100 px give leftTime 15000, rightTime 60000 - 7500 = 52500 and a
     * span of 37500. type is -1, 1 or 0 and selects currentPosition; 0 reports position 0.
     */
    private void updateRange(int type) {
        // Before setupSegments there is no strip width to divide by, so nothing is computed or
        // reported.
        if (contentWidth <= 0) return;
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftBgView.getLayoutParams();
        int tempLeftW = (leftParams.width - leftHandleWidth);
        // Widths below the handle width count as no trim.
        int leftOff = tempLeftW < 0 ? 0 : tempLeftW;
        float leftPre = (float) leftOff / contentWidth;
        leftTime = (int) (leftPre * totalDuration);
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightBgView.getLayoutParams();
        int tempRightW = (rightParams.width - rightHandleWidth);
        int rightOff = tempRightW < 0 ? 0 : tempRightW;
        float rightPre = (float) rightOff / contentWidth;
        int rightU = (int) (rightPre * totalDuration);//自身间隔需要减去右侧值
        rightTime = (int) (totalDuration - rightU);//自身间隔需要减去右侧值

        //间隔选择区域时长
        long durationLeft = rightTime - leftTime;
        int currentPosition = 0;
        if (type == -1) {
            currentPosition = leftParams.width;
        } else if (type == 1) {
            currentPosition = containerWidth - rightParams.width;
        }
        if (cutListener != null) {
            cutListener.onRangeChanged(leftTime, rightTime, durationLeft, type, currentPosition);
        }
        // The indicator follows the range start, so after each change it sits at the left edge of
        // the selection.
        setCurTimeMid(leftTime, totalDuration);
    }

    /**
     * 设置中心时间刻度
     */
    public void setCurTimeMid(long mid, long total) {
        // Places the indicator at the same fraction of the strip as mid is of total, offset by the
        // left handle: mid 30000 of 60000 on an 800 px strip gives leftHandleWidth + 400.
        if (total > 0) {
            midTime = mid;
            int x = (int) (contentWidth * (mid / (float) total));
            RelativeLayout.LayoutParams midParams = (RelativeLayout.LayoutParams) midIndicator.getLayoutParams();
            midParams.leftMargin = leftHandleWidth + x;
            midIndicator.setLayoutParams(midParams);
        }
    }

    public List<Integer> getIds() {
        return idList;
    }

    /**
     * id is matched against the thumbnail views' ids; the bitmap is taken from the cache by path,
     * and any exception, including one from the cache, is printed and swallowed.
     */
    public void setImageToView(int id, String path) {
        try {
            if (contentLayout == null) return;
            View view = contentLayout.findViewById(id);
            if (view != null && view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(CacheManager.getInstance().getCache().getBitmap(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置切分图片的大小  长度切分z个，远点索引0
     *
     * @param duration 最大时长
     */
    public int setupSegments(int duration, boolean linked, int minLength, int singleH) {
        // Must run after onLayout has set containerWidth; otherwise contentWidth comes out
        // negative and updateRange does nothing.
        maxLinked = linked;
        contentWidth = containerWidth - rightHandleWidth - leftHandleWidth;
        CommonUtils.setRelativeSize(contentLayout, contentWidth, singleH);
        CommonUtils.setRelativeSize(leftBgView, -1, singleH);
        CommonUtils.setRelativeSize(rightBgView, -1, singleH);
        CommonUtils.setRelativeSize(centerBgView, -1, singleH);
        CommonUtils.setRelativeSize(leftTimeText, -1, singleH);
        CommonUtils.setRelativeSize(rightTimeText, -1, singleH);
        CommonUtils.setRelativeSize(midIndicator, -1, singleH);

        // The strip is split into 8 thumbnails; with contentWidth 800 each one is 100 px wide.
        segmentCount = 8;
        int w = contentWidth / segmentCount;
        // Each view's id is its segment's start in the units of duration: duration 80000 gives ids
        // 0, 10000, ..., 70000. A duration below 8 gives step 0 and id 0 for every view.
        int step = duration / segmentCount;
        LogUtil.log(TAG, "count=" + segmentCount + "sigleH" + singleH + "ph=" + containerHeight);

        // Thumbnails are built only once; later calls resize the other views but leave existing
        // thumbnails and idList as they are.
        if (contentLayout.getChildCount() == 0) {
            for (int i = 0; i < segmentCount; i++) {
                int viewId = i * step;
                ImageView imageView = new ImageView(context);
                imageView.setId(viewId);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(w, singleH));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.zhanwei_juxing);
                imageView.setBackgroundColor(0xfff90000);
                contentLayout.addView(imageView);
                idList.add(viewId);
            }
        }
        // Recomputes the minimum span now that a real contentWidth exists. This covers a
        // setDuration call made before layout.
        if (minSpanWidth == 0) {
            if (totalDuration != 0) {
                setDuration(totalDuration);
            }
            updateRange(0);
        }
        // Returns the number of thumbnail slots, which is 8.
        return segmentCount;
    }

    /**
     * 重置播放中心点（循环重置）
     */
    public void resetProgress() {
        // Puts both side views back at their handle widths, which updateRange reads as the full
        // range from 0 to totalDuration.
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftBgView.getLayoutParams();
        leftParams.width = leftHandleWidth;
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightBgView.getLayoutParams();
        rightParams.width = rightHandleWidth;
        LayoutParams midParams = (LayoutParams) midIndicator.getLayoutParams();
        midParams.leftMargin = leftHandleWidth;
        updateRange(0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Raw screen X of the last event for each handle; every move overwrites it, so deltas are per
     * event.
     */
    float touchDownX;
    float touchDownRightX;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Only a positive, changed width is stored. A change here does not recompute contentWidth;
        // only setupSegments does that.
        if (w > 0 && w != containerWidth) {
            containerWidth = w;
            containerHeight = h;
        }
    }

    /**
     * Single listener; every callback site checks it for null, so setting one is optional.
     */
    private CutProgressListener cutListener;

    public void setVideoCutProgressLayoutListener(CutProgressListener listener) {
        this.cutListener = listener;
    }

    /**
     * onHandleDown and onHandleUp receive a pixel x from this view's left edge and the current
     * leftTime or rightTime. onHandleMoved fires on every move, refused or not, before
     * onRangeChanged, which also fires with type 0 from setDuration and resetProgress.
     */
    public interface CutProgressListener {
        /**
         * @param type      当操作的一方  0：未定义对象  -1：左边 1：右边
         * @param position  当前位置
         * @param timeStamp 当前时间戳
         */
        public void onHandleDown(int type, float position, long timeStamp);

        /**
         * @param type      当操作的一方  0：未定义对象  -1：左边 1：右边
         * @param position  当前位置
         * @param timeStamp 当前时间戳
         */
        public void onHandleUp(int type, float position, long timeStamp);

        public void onHandleMoved();

        public void onRangeChanged(long leftTime, long rightTime, long duration, int type, float currentPosition);
    }
}
