/*
 * Animates image bubbles that rise from the bottom centre of the layout along a curved path while
 * fading out. Each bubble first fades and scales in, then follows a randomly shaped path to a
 * random point on the top edge. Views whose animation has ended are queued by id and replayed
 * before any new view is added. Taps reach addBubble, which is throttled and counted for
 * getAddNum, while a background TimerThread posts tick every 500 ms so that bubbles keep
 * appearing; start and resume begin that timer, and pause and reset stop it.
 */
package com.talletia.zgtclive.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;

import java.util.Random;
import java.util.Vector;

public class ZgTcLivePeriscopeLayout extends RelativeLayout {
    /**
     * Time of the last handover in getAddNum; it starts at 0, so the first call hands over at
     * once.
     */
    private long lastAddTime;
    private int viewWidth;
    private int viewHeight;
    private Drawable[] drawables;
    /**
     * Ids, as strings, of bubble views whose animation has ended; showNextBubble takes them from
     * the front to reuse a view instead of adding a new one.
     */
    private Vector<String> finishedIds = new Vector<>();
    private int bubbleWidth;
    private int bubbleSize;
    /**
     * Time a bubble was last accepted by shouldAdd.
     */
    private long lastShowTime;
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelDecelInterpolator = new AccelerateDecelerateInterpolator();
    private Random random = new Random();
    private int resCount;
    private int[] resIds;
    private TimerThread timerThread;
    /**
     * Counter that gives each new TimerThread the next index.
     */
    private int threadSerial;
    /**
     * Bubbles added through addBubble since the last getAddNum handover.
     */
    private int pendingCount;
    private Context context;
    /**
     * One params object is shared by every new bubble: a bubbleSize square aligned to the bottom
     * centre.
     */
    private RelativeLayout.LayoutParams bubbleParams;

    public ZgTcLivePeriscopeLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public ZgTcLivePeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public ZgTcLivePeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context=context;
        // Bubble images come from a resource array; an entry that is not a resource reads as id 0.
        TypedArray ar = context.getResources().obtainTypedArray(R.array.zgtc_live_periscope_array);
        resCount = ar.length();
        int resIds[] = new int[resCount];

        for (int i = 0; i < resCount; i++)
            resIds[i] = ar.getResourceId(i, 0);
        ar.recycle();

        this.resIds = resIds;

        bubbleSize = context.getResources().getDimensionPixelSize(
                R.dimen.zgtc_dimen_periscope_pic_w);

        bubbleWidth = bubbleSize;
        bubbleParams=new LayoutParams(bubbleWidth, bubbleSize);
        bubbleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        lastAddTime = 0;
        loadDrawables();
    }

    public void loadDrawables() {
        // With an empty array drawables stays null, so addBubble and tick do nothing.
        if (resIds.length > 0) {
            drawables = new Drawable[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                drawables[i] = context.getResources().getDrawable(resIds[i]);
            }
        }

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is cached for placing bubbles and building paths; onDraw refreshes it as well.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
    private void incrementPending(){
        pendingCount++;
    }
    /**
     * Hands over and resets the pending count at most once per likeFlushIntervalMs; calls in
     * between return 0 and keep the count. Example: with a 3000 ms interval and 4 bubbles added, a
     * call 3.5 s after the last handover returns 4, then 0.
     */
    public int getAddNum() {
        long curTime = System.currentTimeMillis();
        if(curTime - lastAddTime > LiveConfig.likeFlushIntervalMs){
            int num= pendingCount;
            lastAddTime = curTime;
            pendingCount = 0;
            return num;
        }
        return 0;
    }

    /**
     * Dropping drawables turns addBubble and tick into no-ops until loadDrawables runs again; the
     * reuse queue is emptied and the timer stopped.
     */
    public void reset() {
        if(drawables!=null && drawables.length>0) {
            drawables = null;
        }
        if(finishedIds!=null) {
            finishedIds.clear();
        }
        logStopTimer();
    }


    public void start() {
        startTimer();
    }

    public void pause(){
        LogUtil.print("msgmsg","onPause");
        logStopTimer();
    }

    public void resume(){
        startTimer();
    }

    /**
     * Any existing timer is stopped before a new one starts, and each new thread takes the next
     * serial index.
     */
    private void startTimer(){
        //关掉旧的timer
        if(timerThread==null) {
            timerThread = new TimerThread();
            int index = threadSerial;
            threadSerial++;
            timerThread.setIndex(index);
            timerThread.setRunning(true);
            timerThread.start();
        }else{
            stopTimer();
            timerThread = new TimerThread();
            int index = threadSerial;
            threadSerial++;
            timerThread.setIndex(index);
            timerThread.setRunning(true);
            timerThread.start();
        }
    }



    private void logStopTimer(){
        LogUtil.print("msgmsg","ceshi time destroyTimeTask");
        stopTimer();

    }

    /**
     * Stopping clears the running flag and interrupts the sleep, so the thread leaves its loop
     * through the caught exception or at the next check; the field is cleared even if this throws.
     */
    private void stopTimer(){
        try {
            if (timerThread != null) {
                timerThread.setRunning(false);
                timerThread.interrupt();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        timerThread=null;
    }

    public void addBubble() {
        if(drawables==null){
            return;
        }
        // Throttles taps to one bubble per more than 10 ms; each accepted tap is also counted for
        // getAddNum.
        if (shouldAdd(10)) {
            incrementPending();
            int count = random.nextInt(2);
            showNextBubble();
        }
    }

    public void tick(){
        if(drawables==null){
            return;
        }
        int count = random.nextInt(3);
        showNextBubble();
    }

    /**
     * Reused views keep the image they were first given; only new views pick a random drawable.
     */
    private void showNextBubble() {
        if (finishedIds.size() > 0) {
            // reuse a bubble whose animation has finished
            int id = CommonUtils.parseIntSafe(finishedIds.get(0));
            finishedIds.remove(0);
            View imageView = findViewById(id);
            if(imageView==null){
                return;
            }

            // The view is moved back to the bottom centre before replaying: a width of 400, bubble
            // size 40 and height 800 give x 180 and y 760.
            imageView.setX((viewWidth - bubbleWidth) / 2);
            imageView.setY(viewHeight - bubbleSize);   //set y
            Animator set = createBubbleAnimator(imageView);
            set.addListener(new BubbleEndListener(imageView));
            set.start();
        } else {
            ImageView imageView = new ImageView(getContext());
            // An id taken from hashCode lets the view be found again once its id is queued for
            // reuse.
            imageView.setId(imageView.hashCode());
            int index = random.nextInt(drawables.length);
            imageView.setImageDrawable(drawables[index]);

            imageView.setLayoutParams(bubbleParams);
            addView(imageView);
            Animator set =createBubbleAnimator(imageView);
            set.addListener(new BubbleEndListener(imageView));
            set.start();
        }
    }

    /**
     * Background ticker: every 500 ms it posts tick to the UI thread, so bubbles keep appearing
     * without taps.
     */
    class TimerThread extends Thread{
        private boolean running;
        private int index=0;
        private long startTime;

        public void setIndex(int index){
            this.index=index;
        }

        public void setRunning(boolean running){
            this.running=running;
            if(running) {
                startTime = System.currentTimeMillis();
            }
        }

        @Override
        public void run() {
            try{
                while (running){
                    Thread.sleep(500);
                    // The loop ends once the root manager has no room data.
                    if(ZgTcLivePeriscopeLayout.this==null||ZgTcLiveRootManager.getInstance().getRoomData()==null) {
                        running = false;
                        break;
                    }
                    // periodic GC every 20 seconds
                    long curTime = System.currentTimeMillis();
                    // More than 20 s since the start or since the last collection calls System.gc
                    // and restarts the 20 s window.
                    if(curTime-startTime>1000*20){
                        startTime=curTime;
                        System.gc();
                    }
                    // tick touches views, so it is posted to the layout's UI thread; exceptions
                    // thrown there are caught and ignored.
                    ZgTcLivePeriscopeLayout.this.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tick();
                            }catch (Exception e){
                            }
                        }
                    });
                }
            }catch (Exception e){
            }

        }
    }

    /**
     * A non-positive interval falls back to 1000 ms. Example: interval 10 and last show at t=100;
     * a call at t=105 returns false, and a call at t=111 returns true and records 111.
     */
    public boolean shouldAdd(int interval) {
        long curTime = System.currentTimeMillis();
        if(interval<=0){
            interval=1000;
        }
        if (curTime - lastShowTime > interval) {
            lastShowTime = curTime;
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Animator createBubbleAnimator(View inView) {
        AnimatorSet fadeAndScale = createFadeScaleSet(inView);
        ValueAnimator displacer = createPathAnimator(inView);

        // The result runs the 500 ms fade and scale first, then the 6 s path, about 6.5 s in
        // total.
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(fadeAndScale);
        finalSet.playSequentially(fadeAndScale, displacer);
        finalSet.setInterpolator(linearInterpolator);
        finalSet.setTarget(inView);

        return finalSet;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private AnimatorSet createFadeScaleSet(View inView) {
        // The bubble grows from 20% to full size while its alpha rises over the same range.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(inView, View.ALPHA, new float[] { 0.2F, 1.0F });
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(inView, View.SCALE_X, new float[] { 0.2F, 1.0F });
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(inView, View.SCALE_Y, new float[] { 0.2F, 1.0F });

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alpha,scaleX,scaleY);
        set.setTarget(inView);
        return set;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private ValueAnimator createPathAnimator(View inView) {
        // Random points from randomPoint go to BezierEvaluator, and type 2 halves the first
        // point's y range, placing it in the upper part of the view. The path runs from the bottom
        // centre to a random x on the top edge at y 0.
        BezierEvaluator evaluator = new BezierEvaluator(randomPoint(2),
                randomPoint(1));

        // Object animator
        ValueAnimator animator = ValueAnimator.ofObject(evaluator,
                new PointF((viewWidth-bubbleWidth)/2, viewHeight-bubbleSize), new PointF(random.nextInt(getWidth()), 0));
        animator.addUpdateListener(new BubbleUpdateListener(inView));
        animator.setTarget(inView);
        animator.setDuration(6000);
        return animator;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class BubbleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View bubble;

        public BubbleUpdateListener(View inBubble) {
            bubble = inBubble;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public void onAnimationUpdate(ValueAnimator inAnimation) {
            PointF newPosition = (PointF) inAnimation.getAnimatedValue();
            bubble.setX(newPosition.x);
            bubble.setY(newPosition.y);
            // Alpha falls from 1 to 0 along the path, so the bubble fades as it rises; at fraction
            // 0.25 alpha is 0.75.
            bubble.setAlpha(1 - inAnimation.getAnimatedFraction());
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private class BubbleEndListener extends AnimatorListenerAdapter {
        private View bubble;

        public BubbleEndListener(View bubble) {
            this.bubble = bubble;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The queued id makes this view available to showNextBubble; the view stays attached,
            // with alpha 0 at the end of the path.
            if(finishedIds!=null && bubble!=null)
                finishedIds.add(bubble.getId() + "");
        }

    }

    private PointF randomPoint(int type) {
        PointF pointF = new PointF();
        // Example: a 400 by 800 view with type 2 gives x in 0..299 and y in 0..349.
        int curX = random.nextInt(viewWidth - 100);
        int curY = random.nextInt(viewHeight - 100) / type;
        pointF.x = curX;
        pointF.y = curY;
        return pointF;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshes the cached size on every draw as well as on measure.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
