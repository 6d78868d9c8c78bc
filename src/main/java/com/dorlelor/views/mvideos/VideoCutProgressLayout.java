/*
 * A video trim bar that lets the user pick a start and end time by dragging two handles over a row
 * of thumbnails. Each handle resizes a background view, leftBg or rightBg, and those widths minus
 * the handle width are scaled against contentWidth and duration to give times. onLayout must first
 * record viewWidth; initThumbnails then derives contentWidth, which setDuration,
 * setMaxDurationSpan, updateTimes and setCurTimeMid all scale by. Each drag move calls
 * CutListener.onCutChanged and then, through updateTimes, onCutTimesChanged, and moves midIcon to
 * the start time.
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

import java.util.ArrayList;
import java.util.List;

public class VideoCutProgressLayout extends RelativeLayout {
    /**
     * Timestamps of the placeholder thumbnails, in the order they were added; each one is also
     * used as that ImageView's view id.
     */
    private  List<Integer> ids=new ArrayList<Integer>();
    private TextView leftTimeText,rightTimeText;
    private ImageView rightIcon;
    private ImageView leftIcon;
    private ImageView midIcon;
    private LinearLayout thumbContainer;
    private View leftBg,rightBg,centerBg;
    private int itemCount;
    int viewWidth,viewHeight;
    /**
     * Raw x of the last left-handle event; it is replaced on every move, so each move applies only
     * the change since the previous event.
     */
    float leftDownX;
    float rightDownX;
    /**
     * Shortest allowed selection, in the same units as duration; setDuration turns it into
     * minCutPx.
     */
    private int minSecond=15000;
    private int itemWidth;
    private  int leftHandleWidth,rightHandleWidth;
    private int contentWidth;
    private int duration;//当前视频总长度
    private final int maxDuration=360000;//最长不超过6分钟
    private int minCutPx;//最短时间距离
    /**
     * Longest allowed selection in px; 0 means no limit, because both drag checks accept any span
     * while it is <= 0.
     */
    private int maxWidthPx;
    private Context context;
    private CutListener listener;//剪切改变监听
    private int leftTime,rightTime;
    private int curTimeMid;
    /**
     * When true, setDuration also calls setMaxDurationSpan to cap the selection at maxDuration.
     */
    boolean scaleEnabled;

    public VideoCutProgressLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoCutProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context) {
        this.context=context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_cut, this, true);
        thumbContainer = view.findViewById(R.id.ll_content_bg);
        leftBg = view.findViewById(R.id.v_left_bg);
        rightBg = view.findViewById(R.id.v_right_bg);
        centerBg = view.findViewById(R.id.v_cent_bg);
        leftIcon = view.findViewById(R.id.iv_left);
        rightIcon = view.findViewById(R.id.iv_right);
        leftTimeText = view.findViewById(R.id.tv_left);
        rightTimeText = view.findViewById(R.id.tv_right);
        midIcon = (ImageView) findViewById(R.id.iv_mid);

        // The background views include their handle, so a width equal to the handle width means
        // nothing is trimmed on that side.
        leftHandleWidth=DensityUtil.dpToPx(context,20);
        rightHandleWidth=DensityUtil.dpToPx(context,20);

        final RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftBg.getLayoutParams();
        leftParams.width=leftHandleWidth;
        final RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightBg.getLayoutParams();
        rightParams.width=rightHandleWidth;
        RelativeLayout.LayoutParams  midParams= (RelativeLayout.LayoutParams) midIcon.getLayoutParams();
        // The position marker starts at the left edge of the content area, just past the left
        // handle.
        midParams.leftMargin=leftHandleWidth;

        leftIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Raw screen coordinates are used because the handle moves as leftBg grows,
                    // which would shift view-relative x.
                    leftDownX=event.getRawX();
                } else if(MotionEvent.ACTION_MOVE == event.getAction()) {
                    float moveX = event.getRawX();
                    float moved = moveX - leftDownX;
                    // Dragging right widens leftBg. The new width is kept only if it stays at
                    // least one handle wide and the span left between the handles still exceeds
                    // minCutPx and, once set, stays within maxWidthPx.
                    float left = leftParams.width + moved;
                    float right = rightParams.width;
                    float cur = viewWidth - left - right;



                    if (left >= leftHandleWidth && cur > minCutPx && (maxWidthPx <= 0 || cur <= maxWidthPx)) {
                        leftParams.width = (int) (left);
                        leftBg.setLayoutParams(leftParams);
                    }
                    // The reference moves even when the width was rejected, so motion beyond a
                    // limit is dropped rather than stored up.
                    leftDownX = moveX;
                    // The listener fires on every move event, even when the width did not change.
                    if (listener != null) {
                        listener.onCutChanged();
                    }
                    updateTimes();
                } else if(MotionEvent.ACTION_UP == event.getAction()) {

                } else {
                }
                // Consuming ACTION_DOWN is what keeps the following MOVE events coming to this
                // listener.
                return true;
            }
        });
        rightIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rightDownX=event.getRawX();
                } else if(MotionEvent.ACTION_MOVE == event.getAction()) {
                    float moveX = event.getRawX();
                    float moved = moveX - rightDownX;
                    // Moving right shrinks rightBg. Example: width 220 and moved +30 give 190,
                    // which is kept only if it is at least one handle wide.
                    float right = rightParams.width - moved;
                    float cur = viewWidth - right - leftParams.width;

                    if (right >= rightHandleWidth &&  cur > minCutPx && (maxWidthPx <= 0 || cur <= maxWidthPx)) {
                        rightParams.width = (int) (right);
                        rightBg.setLayoutParams(rightParams);
                    }

                    rightDownX = moveX;
                    if (listener != null) {
                        listener.onCutChanged();
                    }
                    updateTimes();
                } else if(MotionEvent.ACTION_UP == event.getAction()) {
                } else {
                }
                return true;
            }
        });
    }


    public void setMinSecond(int minSecond) {
        this.minSecond = minSecond;
    }

    /**
     * Derives minCutPx from minSecond; a non-positive duration leaves duration unchanged and sets
     * minCutPx to 20 dp.
     */
    public void setDuration(int videoDuration){
        if(videoDuration>0){
            duration=videoDuration;
            // Example: minSecond 15000, videoDuration 60000 and contentWidth 800 give minCutPx 200.
            // contentWidth is 0 until initThumbnails runs, so calling this earlier yields minCutPx
            // 0.
            float scale=(float)minSecond/videoDuration;
            minCutPx=(int) (contentWidth*scale);
            if(scaleEnabled){
                setMaxDurationSpan( videoDuration);
            }
        }else{
            minCutPx= DensityUtil.dpToPx(context,20);
        }
        updateTimes();
    }

    /**
     * Only videos longer than maxDuration are capped; otherwise maxWidthPx and rightBg are left
     * unchanged.
     */
    public void setMaxDurationSpan(int videoDuration){
        if(videoDuration>maxDuration){
            float scale=(float)maxDuration/videoDuration;

            maxWidthPx=(int) (contentWidth*scale);
            final RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightBg.getLayoutParams();
            // rightBg is widened so the selection ends at maxDuration. Example: contentWidth 800
            // and videoDuration 720000 give maxWidthPx 400, so rightBg is 420 px.
            rightParams.width=contentWidth-maxWidthPx+rightHandleWidth;
            rightBg.setLayoutParams(rightParams);
        }
    }
    /**
     * Example: contentWidth 800 and duration 60000. leftBg 120 gives s 100 and leftTime 7500;
     * rightBg 220 gives e 200 and rightTime 45000, so the span is 37500.
     */
    private void updateTimes(){
            if(contentWidth<=0)
                return;
            // Negative widths from the handle subtraction are treated as 0, so the times stay
            // within 0 to duration.
            int s = ((RelativeLayout.LayoutParams) leftBg.getLayoutParams()).width - leftHandleWidth;
            leftTime = (int) ((float) (s < 0 ? 0 : s) / contentWidth * duration);
            int e = ((RelativeLayout.LayoutParams) rightBg.getLayoutParams()).width - rightHandleWidth;
            rightTime=duration-(int) ((float) (e < 0 ? 0 : e) / contentWidth * duration);
            int cursor=rightTime-leftTime;
            if(listener!=null){
                listener.onCutTimesChanged(leftTime,rightTime,cursor);
            }
        setCurTimeMid(leftTime,duration);
    }
/**
 * Positions the marker. Example: curTime 7500 of 60000 on contentWidth 800 gives pro 100, so
 * leftMargin is 120. A non-positive duration does nothing.
 */
public void setCurTimeMid(int curTime,int duration){
    if(duration>0) {
        curTimeMid=curTime;
        int pro=(int) (contentWidth*((float)curTime/duration));
        RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) midIcon
                .getLayoutParams();
        param.leftMargin=leftHandleWidth+pro;
        midIcon.setLayoutParams(param);

    }
}
    /**
     * Returns the live list, not a copy.
     */
    public List<Integer> getIds() {
        return ids;
    }

    /**
     * Finds the thumbnail whose id equals a timestamp from getIds and shows the cached bitmap for
     * path. Any exception is only printed.
     */
    public void setImageToView(int id,String path){
        try {
        if(thumbContainer!=null){
            View v=  thumbContainer.findViewById(id);
            if(v!=null&&v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(CacheManager.getInstance()
                        .getCache().getBitmap(path));
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Requires viewWidth from onLayout. Example: contentWidth 900 with 60 dp = 180 px gives 5
     * items 180 px wide; a duration of 60000 gives ids 0, 12000 up to 48000.
     */
    public int  initThumbnails(int videoDuration,boolean scaleEnabled){
        this.scaleEnabled=scaleEnabled;
                 contentWidth=viewWidth-rightHandleWidth-leftHandleWidth;
                int hei=DensityUtil.dpToPx(context,60);
                CommonUtils.setRelativeSize(thumbContainer,contentWidth,-1);
                itemCount=(contentWidth)/hei;
                itemWidth=contentWidth/itemCount;
                int interval=videoDuration/itemCount;
        // Thumbnails are created only once; later calls keep the existing views and ids, even for
        // a different duration.
        if(thumbContainer.getChildCount()==0){
            for (int i = 0; i <itemCount ; i++) {
                int time= (interval * i);
                ImageView imageView=new ImageView(context);
                imageView.setId(time);
                LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(itemWidth,hei);
                imageView.setLayoutParams(param);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(R.drawable.zhanwei_juxing);
                imageView.setBackgroundColor(0xFFF9F9F9);
                thumbContainer.addView(imageView);
                ids.add(time);
            }
        }


        // Covers setDuration having run before contentWidth was known, which left minCutPx at 0.
        if(minCutPx==0){
            if(duration!=0)
            setDuration(duration);
            // Runs even when duration is 0; then every computed time is 0.
            updateTimes();
        }
                // The thumbnail count is returned so the caller knows how many frames to extract.
                return itemCount;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int measuredWidth=getMeasuredWidth();
        int measuredHeight=getMeasuredHeight();
        // Only a positive, changed width is stored. Zero-width passes are ignored, so earlier
        // values survive.
        if(measuredWidth>0&&measuredWidth!=viewWidth){
            viewWidth=measuredWidth;
            viewHeight=measuredHeight;

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * onCutTimesChanged receives the start, the end and their difference, all in duration's units.
     */
    public interface CutListener{
        void onCutChanged();

        void onCutTimesChanged(int start, int end, int time);
    }
    public void setVideoCutProgressLayoutListener(CutListener cl){
        listener=cl;
    }
}
