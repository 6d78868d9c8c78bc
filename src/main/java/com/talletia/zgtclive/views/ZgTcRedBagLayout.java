/*
 * Drives a floating red-bag or coupon button that shows a countdown, shakes when it is ready and
 * dispatches events through EventDispatcher when tapped. setCountdown either rebuilds and starts a
 * CountDownHelper, whose ticks format the time through setTimeStatus and whose finish calls
 * setCountdown(0, ...), or, for zero or less, stops the timer and starts the looping shake.
 * setCouponData shows a coupon count instead, and updateParams and setIsCoupon reposition and
 * reskin the views through updateLayout. countdownMillis and shareFlag are shared between the
 * timer callbacks and the tap and open-animation bundles. shakePending and shakeRunning together
 * keep the shake loop from stacking or restarting after a cancel.
 */
package com.talletia.zgtclive.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.CountDownHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.EventDispatcher;

public class ZgTcRedBagLayout extends RelativeLayout {
    private Context context;
    private ImageView redBagBg   ;
    private ImageView redBagIcon ;
    private TextView  timeText   ;
    private int marginHorizontal;
    private int marginRight;
    private int marginVertical;
    private boolean isLeft;
    private int parentHeight;
    private boolean isCompact;
    /**
     * Default of 1800000 ms (30 minutes) used by the timer built in the constructor; setRedBagTime
     * replaces it before setCountdown rebuilds the timer.
     */
    private long countdownDuration = 1800000;
    private boolean isCoupon;
    private String couponCode = "";
    private boolean hasRedBag;
    private int timeLimit = 10*1000;
    /**
     * Remaining time in ms, updated on each tick by setTimeStatus and zeroed on finish; sent as
     * "curMil" in the tap and open-animation bundles.
     */
    private long countdownMillis;

    private int screenWidth;
    private int screenHeight;

    /**
     * While true, the end of each shake cycle starts the next one.
     */
    private boolean shakePending;
    /**
     * Guards startShake so calls made while a cycle is playing do nothing.
     */
    private boolean shakeRunning;
    /**
     * Built lazily once and reused for every cycle; cancelShake sets it to null so the next
     * startShake builds a fresh set.
     */
    AnimatorSet shakeAnimator = null;
    /**
     * Sent as "isShare" with events 3123 and 3124.
     */
    private int shareFlag ;

    public ZgTcRedBagLayout(Context context) {
        this(context, null);
    }

    public ZgTcRedBagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZgTcRedBagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The dp values are converted to pixels once here and reused by updateLayout and
        // playOpenAnimation.
        marginHorizontal = DensityUtil.dip2px(context, 8f);
        marginRight = DensityUtil.dip2px(context, 9f);
        marginVertical = DensityUtil.dip2px(context, 6f);

        View view = LayoutInflater.from(context).inflate(R.layout.zgtc_redbag_layout, this, true);
        redBagBg = (ImageView) view.findViewById(R.id.zgtc_live_redbag_bg);
        redBagIcon = (ImageView) view.findViewById(R.id.zgtc_live_redbag );
        timeText = (TextView) view.findViewById(R.id.zgtc_redbag_time);
        redBagIcon.setVisibility(VISIBLE);
        // Builds a timer with the default duration but does not start it; only setCountdown starts
        // a timer.
        initCountdown();
        initClick();
        // The view stays hidden with no red bag until setCountdown or setCouponData reports one.
        setVisibility(INVISIBLE);
        hasRedBag = false;
    }

    private void initClick() {
        redBagIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidClickA(500)) return;
                // Coupon mode dispatches 3127 with the coupon id; otherwise the background is
                // hidden and 3123 carries the remaining time and the share flag.
                if(isCoupon){
                    Bundle bundle = new Bundle();
                    bundle.putString("couponid", couponCode);
                    EventDispatcher.getInstance().dispatch(3127, "", bundle);
                }else{
                    //开始拆红包
                    redBagBg.setVisibility(INVISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putLong("curMil", countdownMillis);
                    bundle.putInt("isShare",shareFlag);
                    EventDispatcher.getInstance().dispatch(3123, "", bundle);
                }
            }
        });
    }

    public void setIsShare(int isShare) {
        this.shareFlag = isShare;
    }

    /**
     * seconds strictly between 0 and 10000 runs a countdown, and seconds of zero or less enters
     * the ready state. For 10000 or more, only shareFlag and the shake cancel take effect. For
     * example, 90 sets the duration to 90000 ms, and the first display is 01:30. shareF is read
     * only in the ready branch.
     */
    public void setCountdown(int seconds, int isShare, int shareF) {
        this.shareFlag = isShare;
        // Stops any shake left from an earlier ready state before the new state is applied.
        cancelShake();
        //region 判断是否开启红包
        if(seconds > 0 && seconds < 10000){
            // Stays invisible whenever LiveConfig.isGiftEnabled is true, yet hasRedBag is still
            // set.
            if (LiveConfig.isGiftEnabled) {
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
            }
            hasRedBag = true;
            timeLimit = seconds;
            countdownMillis = seconds;
            // Must run before initCountdown, which reads countdownDuration when it constructs the
            // helper.
            setRedBagTime(seconds * 1000);
            initCountdown();
            startCountdown();
        } else if(seconds<=0){
            timeLimit = 0;
            countdownMillis = 0;
            if (LiveConfig.isGiftEnabled) {
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
            }
            hasRedBag = true;
            // Cancelling here stops later ticks from overwriting the text, which is cleared below.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Timer expiry comes back through here with shareF 0, so a finished countdown always
            // starts the shake.
            if (shareF ==0) {
                setShakeAnim();
            }
            timeText.setText("");
        }
        //endregion
    }

    /**
     * couponNum is parsed with parseIntegerSafe. A count above zero shows it with a suffix, so "3"
     * becomes "3个". Otherwise the view hides and hasRedBag is cleared. This does not switch to
     * coupon mode; setIsCoupon does that.
     */
    public void setCouponData(String couponId, String couponNum){
        couponCode = couponId;
        int couponCount = CommonUtils.parseIntegerSafe(couponNum);
        cancelShake();
        if(couponCount > 0){
            timeText.setText(couponCount+"个");
            if (LiveConfig.isGiftEnabled) {
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
            }
            hasRedBag = true;
        }else{
            setVisibility(INVISIBLE);
            hasRedBag = false;
        }
    }

    /**
     * shakePending makes the shake loop: onAnimationEnd restarts it while the flag stays set.
     */
    public void setShakeAnim() {
        // Set before starting so the end callback keeps restarting the cycle.
        shakePending = true;
        startShake();
    }

    public void cancelShake() {
        if (shakeAnimator != null) {
            // The flags are cleared before cancel() because Animator.cancel also fires
            // onAnimationEnd. With shakePending still true, that callback would restart the shake.
            shakePending = false;
            // With both flags cleared, the onAnimationEnd that cancel() fires neither restarts the
            // shake nor leaves startShake blocked.
            shakeRunning = false;
            shakeAnimator.cancel();
            shakeAnimator = null;
        }
    }

    /**
     * Each cycle rocks the icon between +5 and -5 degrees for 500 ms, holds an alpha 1-to-1
     * animation for 1000 ms as a pause, then rocks again for 500 ms, so one pass lasts about 2 s.
     */
    public void startShake() {
        //抖动动画
        if (!shakeRunning) {
            shakeRunning = true;
            if (shakeAnimator == null) {
                shakeAnimator = new AnimatorSet();
                ObjectAnimator shakeAnim = null;
                shakeAnim = ObjectAnimator.ofFloat(redBagIcon,"rotation",0, +5,0,-5,0,+5,0,-5,0,5,0,-5,0);
                shakeAnim.setDuration(500);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(redBagIcon,"alpha",1,1);
                alphaAnim.setDuration(1000);
                ObjectAnimator shakeAnim2 = ObjectAnimator.ofFloat(redBagIcon,"rotation",0, +5,0,-5,0,+5,0,-5,0,5,0,-5,0);
                shakeAnim2.setDuration(500);
                shakeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Cleared before the pending check so the recursive startShake passes its
                        // guard.
                        shakeRunning = false;
                        if (shakePending) {
                            startShake();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        shakeRunning = false;
                        // Restores rotation and alpha so a cancelled shake never leaves the icon
                        // tilted.
                        redBagIcon.setRotation(0);
                        redBagIcon.setAlpha(1);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                shakeAnimator.play(shakeAnim);
                shakeAnimator.play(alphaAnim).after(shakeAnim);
                shakeAnimator.play(shakeAnim2).after(alphaAnim);
            }
            shakeAnimator.start();
        }
    }
    /**
     * Integer division truncates, so 59999 ms shows 00:59 and 125000 ms shows 02:05. Minutes are
     * not capped, so the default 1800000 ms shows 30:00.
     */
    private void setTimeStatus(long ms) {
        long sec = ms / 1000;
        countdownMillis = ms;
        if (sec <= 59) {
            timeText.setText(String.format("00:%02d", sec));
        } else {
            timeText.setText(String.format("%02d:%02d", sec / 60, sec % 60));
        }
    }

    public void playOpenAnimation() {
        //region 计算左右和横竖屏进入效果
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);
        int leftMargin;
        int centerXOffset ;
        int leftMarginY;
        int centerYOffset ;
        // Portrait when width is less than height. Each translation runs through two keyframes, a
        // small first offset and then a final offset toward the centre. For example, on a screen
        // 1080 px wide with marginHorizontal at 24 px, the final X offset is 120 - 540 = -420.
        // Compact portrait and landscape keep Y at 0.
        if (screenWidth < screenHeight) {
            leftMargin = -marginHorizontal;
            centerXOffset = 5*marginHorizontal - screenWidth/2;
            leftMarginY = marginRight*9;
            centerYOffset = screenHeight/2 - marginRight*8;
            if (isCompact) {
                leftMarginY = 0;
                centerYOffset = 0;
            }
        } else {
            leftMargin = -marginHorizontal*2;
            centerXOffset = 5*marginHorizontal - screenWidth/2;
            leftMarginY = 0;
            centerYOffset = 0;
        }
        //endregion
        AnimatorSet animatorSet = new AnimatorSet();
        // Over 400 ms the icon grows 1 to 2.1 to 5 times, moves, and turns to -90 degrees about Y.
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(redBagIcon, "scaleX", 1.0f, 2.1f,5f);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(redBagIcon, "scaleY", 1.0f, 2.1f,5f);
        ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(redBagIcon, "translationX", 0f, leftMargin, centerXOffset);
        ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(redBagIcon, "translationY", 0f, leftMarginY, centerYOffset);
        ObjectAnimator rotateYAnim = ObjectAnimator.ofFloat(redBagIcon, "rotationY", 0f, 0f,-90f);

        animatorSet.play(scaleAnimX).with(scaleAnimY).with(translateXAnim).with(translateYAnim).with(rotateYAnim);
        animatorSet.setDuration(400);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //开始拆红包
                Bundle bundle = new Bundle();
                bundle.putLong("curMil", countdownMillis);
                bundle.putInt("isShare",shareFlag);
                // After dispatching 3124 with the remaining time, resetRedBagView undoes the
                // animation so the icon can be shown again.
                EventDispatcher.getInstance().dispatch(3124, "", bundle);
                resetRedBagView();
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * Reverses every property the open animation changes, resets alpha, and reshows the background
     * that the tap handler hid.
     */
    private void resetRedBagView() {
        redBagIcon.setTranslationX(0);
        redBagIcon.setTranslationY(0);
        redBagIcon.setScaleX(1.0f);
        redBagIcon.setScaleY(1.0f);
        redBagIcon.setRotationY(0f);
        redBagIcon.setAlpha(1f);
        redBagIcon.setVisibility(VISIBLE);
        redBagBg.setVisibility(VISIBLE);
    }

    /**
     * Fields are stored before updateLayout because it reads all three.
     */
    public void updateParams(boolean left, int pHeight, boolean compact) {
        parentHeight = pHeight;
        isLeft = left;
        isCompact = compact;
        updateLayout();
    }

    /**
     * 红包已领完：停止倒计时和抖动并隐藏
     */
    public void reset() {
        cancelShake();
        pauseCountdown();
        hasRedBag = false;
        setVisibility(INVISIBLE);
    }

    public void setIsCoupon(boolean coupon){
        isCoupon = coupon;
        updateLayout();
    }

    /**
     * The background top margin is a fraction of parentHeight: 0.55 for left and compact, 0.4 for
     * left only, 0.3 otherwise. For a parent 1000 px high that gives 550, 400 or 300. It is
     * aligned to the parent's right in every case.
     */
    private void updateLayout() {
        RelativeLayout.LayoutParams bgLayoutParams = (LayoutParams) redBagBg.getLayoutParams();
        if (isLeft) {
            if (isCompact) {
                bgLayoutParams.topMargin = (int) (0.55* parentHeight);
            } else {
                bgLayoutParams.topMargin = (int) (0.4* parentHeight);
            }
            bgLayoutParams.rightMargin = marginHorizontal;
            bgLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        } else {
            bgLayoutParams.rightMargin = marginRight;
            bgLayoutParams.topMargin = (int) (0.3* parentHeight);
            bgLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        }
        redBagBg.setLayoutParams(bgLayoutParams);
        // red-bag frame
        RelativeLayout.LayoutParams layoutParam = (LayoutParams) redBagIcon.getLayoutParams();
        // Width comes from the icon's current height: 1.99 times for a coupon and 8/9 for a red
        // bag. A height of 90 gives 179 or 80. Rules for the other mode are removed with
        // addRule(rule, 0) because the same LayoutParams object is reused across calls.
        int value =  layoutParam.height;
        if(isCoupon){
            layoutParam.width = (int) (value * 1.99);
            // The right margin of 5 is raw pixels, not dp.
            layoutParam.setMargins(0, 0, 5, marginVertical);
            layoutParam.addRule(ALIGN_LEFT, 0);
            layoutParam.addRule(ALIGN_TOP, 0);
            layoutParam.addRule(ALIGN_BOTTOM,R.id.zgtc_live_redbag_bg);
            layoutParam.addRule(ALIGN_PARENT_RIGHT);
        }else {
            layoutParam.width = value*8/9;
            layoutParam.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
            layoutParam.addRule(ALIGN_BOTTOM, 0);
            layoutParam.addRule(ALIGN_PARENT_RIGHT, 0);
            layoutParam.addRule(ALIGN_LEFT,R.id.zgtc_live_redbag_bg);
            layoutParam.addRule(ALIGN_TOP,R.id.zgtc_live_redbag_bg);
        }
        redBagIcon.setLayoutParams(layoutParam);
        // Coupon mode also stops the timer and hides the background behind the icon.
        if(isCoupon){
            pauseCountdown();
            redBagBg.setVisibility(INVISIBLE);
            redBagIcon.setImageResource(R.drawable.zgtc_coupon_icon);
            timeText.setVisibility(VISIBLE);
        }else{
            redBagBg.setVisibility(VISIBLE);
            redBagIcon.setImageResource(R.drawable.zgtc_redbag);
            timeText.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaced by every initCountdown call and cancelled by pauseCountdown and the ready branch of
     * setCountdown.
     */
    private CountDownHelper countDownTimer;

    public void setRedBagTime(long countDownTime) {
        countdownDuration = countDownTime;
    }

    public void initCountdown() {
        // The old helper is cancelled first so two timers never write to the same text view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownHelper(countdownDuration, 1000L);
        countDownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onCountDownStart() {
                // The first display shows the full duration before any tick arrives.
                setTimeStatus(countdownDuration);
            }

            @Override
            public void onTick2(long millisUntilFinished) {
                setTimeStatus(millisUntilFinished);
            }

            @Override
            public void onFinish2() {
                // Enters the ready state with shareF 0, so the shake starts and the time text is
                // cleared.
                countdownMillis = 0;
                setCountdown(0,shareFlag,0);
                timeText.setText("");
            }
        });
    }

    public void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public void pauseCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
