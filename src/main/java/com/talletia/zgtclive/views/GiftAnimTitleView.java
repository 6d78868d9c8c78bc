/*
 * Shows one gift notice row (avatar, user name, gift name, icon and count) that slides in from the
 * left, holds, and slides out. setDataToView stores the message, stamps starTime, marks the view
 * busy and picks an animation by the continue-send type: 1 and 3 run playNumberAnimation, which
 * pops the count, and any other type runs playEntryAnimation. Each show sequence ends in
 * playExitAnimation. resetIfSame then marks the view idle only when no newer message has replaced
 * the one that began the exit. The owner learns of progress through AnimCallback and uses isIdle
 * and matchesGift to choose a view for the next message.
 */
package com.talletia.zgtclive.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.models.ZgTcLiveMessage;

/**
 * 用来添加A布局，展现全部的部分：背景，头像，用户名，礼物名，数字动画。
 */
public class GiftAnimTitleView extends FrameLayout {


    private LayoutInflater inflater;
    private final String logTag = "GiftAnimTitleView";
    //阴影
    private ImageView shadowView;
    //背景
    private ImageView bgView;
    //用户头像
    private ImageView userIcon;
    //文字的父布局
    private LinearLayout userInfoLayout;
    //用户名
    private TextView userNameText;
    //礼物
    private TextView giftNameText;
    //数字
    private LinearLayout numLayout;
    private ImageView tagIcon;
    private TextView numBgText;
    private TextView numText;
    //礼物图标
    private ImageView giftIcon;

    private ZgTcLiveMessage curGiftMessage;
    /**
     * Set false by setDataToView and back to true only in resetIfSame, so a view stays busy
     * through its whole exit.
     */
    private boolean idle;//View是否空闲
    /**
     * Identifies the message on show. Exit listeners capture this value and resetIfSame compares
     * it, so an exit that belongs to a replaced message changes nothing.
     */
    private long starTime;//对应当前信息，开始显示的时间.
    private long lastHideTime;
    private int continueSendType;//连点类型
    /**
     * For type 3 this counts down round by round in playNumberAnimation. totalNumber keeps the
     * starting value so the shown number can be derived from the difference.
     */
    private int giftNumber;//礼物数量
    private int totalNumber;//总任务数量
    private Context context;
    //检测完成的回调
    private AnimCallback callback;

    public GiftAnimTitleView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GiftAnimTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        inflateLayout();
    }

    private void inflateLayout() {
        // Inflating with a null parent drops the root's XML layout params, so addView supplies
        // them.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.zgtc_layout_gift_anim_title, null);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        shadowView = (ImageView) layout.findViewById(R.id.zgtc_iv_shadow_gatl);
        bgView = (ImageView) layout.findViewById(R.id.zgtc_iv_bg_gatl);
        userIcon = (ImageView) layout.findViewById(R.id.zgtc_iv_user_gatl);
        userInfoLayout = (LinearLayout) layout.findViewById(R.id.zgtc_ll_txt_userinfo);
        userNameText = (TextView) layout.findViewById(R.id.zgtc_tv_name_user_gatl);
        giftNameText = (TextView) layout.findViewById(R.id.zgtc_tv_name_icon_gatl);
        numLayout = (LinearLayout) layout.findViewById(R.id.zgtc_fl_num_gatl);
        tagIcon = (ImageView) layout.findViewById(R.id.zgtc_iv_tag_icon_gatl);
        numBgText = (TextView) layout.findViewById(R.id.zgtc_tv_numBg_gatl);
        numText=(TextView)layout.findViewById(R.id.zgtc_tv_num_gatl);
        giftIcon = (ImageView) layout.findViewById(R.id.zgtc_iv_icon_gatl);
        // playNumberAnimation compares translationX with exactly -1 to learn that the row has
        // never been on screen and must slide in.
        setTranslationX(-1);//保证第一次进入动画能够正常
        setVisibility(View.INVISIBLE);
        idle = true;
    }

    public long getStarTime() {
        return starTime;
    }

    public ZgTcLiveMessage getCurGiftM() {
        return curGiftMessage;
    }

    /**
     * 是否是空闲时间
     */
    public boolean isIdle() {
        return idle;
    }

    /**
     * @param sid  用户ID
     * @param guid 礼物ID
     * @param gp   类型
     * @return 判断是否是同一个礼物
     */
    public boolean matchesGift(String sid, String guid, int gp) {
        //是否是同一个礼物的判断
        if (curGiftMessage != null) {
            ZgTcLiveMessage.UserBean curUser = curGiftMessage.getUser();
            if (curUser == null || !CommonUtils.isSameString(curUser.getUid(),sid)) {
                return false;
            }
            String cid = curGiftMessage.getContent().getGift().getGift_id();
            LogUtil.logDebug(logTag, "test" + guid + "cid" + cid);
            if (!CommonUtils.isSameString(guid,cid)) {
                return false;
            }
            // Type 3 never matches, so every type-3 send gets its own display. Example: while
            // showing gift g of type 1 from user u, matchesGift(u, g, 1) is true, while
            // matchesGift(u, g, 3) and matchesGift(u, g, 2) are false.
            if (gp != continueSendType||gp==3) {
                return false;
            }

            return true;
        } else {
            // A view that has never held a message matches anything. curGiftMessage is not cleared
            // in this class, so an idle view still compares against its last gift.
            return true;
        }
    }

    /**
     * 添加数据到控件中
     * @param message
     */
    public void setDataToView(ZgTcLiveMessage message, AnimCallback callback) {
        // The callback field is read when animations end, so after this call any of this view's
        // listeners still running report to the new callback.
        this.callback = callback;
        setDataToView(message);
    }

    /**
     * @param message 添加数据到view中
     */
    public void setDataToView(ZgTcLiveMessage message) {
        LogUtil.logDebug("TAG", "执行小动画");
        if (message != null) {
            try {
                // The row starts INVISIBLE after inflation; the first message makes it visible.
                if(!isShown()){
                    setVisibility(View.VISIBLE);
                }
                curGiftMessage = message;
                // starTime is stamped before the animation methods cancel the previous animators.
                // A cancelled exit's resetIfSame therefore sees a different time and leaves the
                // new display running.
                starTime = System.currentTimeMillis();
                LogUtil.logDebug(logTag, "testamin is=time" + starTime + "ceshi" + message.toString());
                idle = false;
                continueSendType = CommonUtils.parseIntegerSafe(message.getContent().getGift().getContinueSend());
                giftNumber = CommonUtils.parseIntegerSafe(message.getContent().getGift().getGift_number());
                totalNumber = giftNumber;
                ZgTcLiveMessage.UserBean user = message.getUser();
                // Used only when the message has no user; a user whose name is null still replaces
                // this fallback.
                String name = "匿名用户";
                String portrai="";
                if (user != null) {
                    name =user.getName();
                    portrai =user.getPortrait();
                }
                if (!TextUtils.isEmpty(portrai)) {
                    // With an empty portrait no load happens, so the icon keeps whatever image it
                    // last showed.
                    ImageLoader.loadAvatar(context, userIcon, portrai, userIcon.getWidth(), 0);
                }
                String giftName = message.getContent().getGift().getGift_name();
                if (userNameText != null) {//用户名
                    userNameText.setText(name);
                }
                if (giftNameText != null) {//礼物
                    giftNameText.setText(context.getResources().getString(R.string.zgtc_tv_gift_before_tag) + giftName);
                }


                String gift_icon = message.getContent().getGift().getGift_icon();
                // Types 1 and 3 set up the row the same way; they differ only in how
                // playNumberAnimation's end handler continues.
                if (continueSendType == 1) {//Gp = 1的播放图片
                    if (numLayout != null) {
                        numLayout.setVisibility(View.VISIBLE);
                    }
                    if (giftIcon != null) {//连续1
                        giftIcon.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(gift_icon))
                        ImageLoader.loadGiftIcon(context, giftIcon, gift_icon, 4, RdCTransformation.CornerType.ALL, giftIcon.getWidth(), R.drawable.zhanwei_fang);

                    playNumberAnimation(starTime, giftNumber, true);
                } else if (continueSendType == 3) {//Gp = 3的播放图片
                    if (numLayout != null) {
                        numLayout.setVisibility(View.VISIBLE);
                    }
                    if (giftIcon != null) {//连续3
                        giftIcon.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(gift_icon))
                        ImageLoader.loadGiftIcon(context, giftIcon, gift_icon, 4, RdCTransformation.CornerType.ALL, giftIcon.getWidth(), R.drawable.zhanwei_fang);

                    playNumberAnimation(starTime, giftNumber, true);
                } else {//Gp =2的播放文字
                    if (numLayout != null) {
                        numLayout.setVisibility(View.INVISIBLE);
                    }
                    if (giftIcon != null) {
                        giftIcon.setVisibility(View.INVISIBLE);
                    }
                    if (numLayout != null) {
                        numLayout.setVisibility(View.INVISIBLE);
                    }
                    playEntryAnimation(starTime);


                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * These hold the latest show and exit sequences. Every new show cancels both first, and
     * resetIfSame nulls them once the view goes idle.
     */
    AnimatorSet showAnimator;
    AnimatorSet hideAnimator;
    /**
     * 进入的平移动画过程
     *
     * @param startTime
     */
    private void playEntryAnimation(final long startTime) {

        // Listeners are removed before cancel because cancelling an AnimatorSet calls
        // onAnimationEnd, which would report the old display ended and start its exit.
        if (showAnimator != null) {
            showAnimator.removeAllListeners();
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            // The exit keeps its listener, so its onAnimationEnd still runs on cancel; resetIfSame
            // ignores it because starTime has already moved on.
            hideAnimator.cancel();
        }

        // Restores opacity, since an exit fades the row to 0.
        setAlpha(1f);
        // bgView width is read at call time; before layout it is 0, so the slide covers no
        // distance.
        int width = bgView.getWidth();
        //复原
        numLayout.setScaleY(1);
        numLayout.setScaleX(1);
        AnimatorSet set = new AnimatorSet();
        // An alpha change from 1 to 1 draws nothing new; it only keeps the row on screen for 2000
        // ms after the 500 ms slide before the set ends.
        ObjectAnimator showAlphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f);
        showAlphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showAlphaAnim.setDuration(2000);
        ObjectAnimator showTranslateAnim = ObjectAnimator.ofFloat(this, "translationX", -width, 0);
        showTranslateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showTranslateAnim.setDuration(500);
        set.play(showTranslateAnim);
        set.play(showAlphaAnim).after(showTranslateAnim);
        set.start();
        showAnimator = set;

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //切换下一个
                if (callback != null) {
                    // Called before the exit starts, so the owner can hand this view its next
                    // message, whose setDataToView cancels the exit that follows.
                    callback.onDisplayEnded(GiftAnimTitleView.this, starTime);
                }
                playExitAnimation(0, startTime);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * 数字动画过程
     * 连点类型为3时，数字递减后继续播放，直到减完再退出；
     * 其他类型播放一次后回调并退出。
     */
    private void playNumberAnimation(final long startTime, int num, boolean cancelPrevious) {
        // False only for the type-3 repeat, which runs inside the finished set's own
        // onAnimationEnd, so there is nothing to cancel.
        if (cancelPrevious) {//second的时候没必要取消第一个
            if (showAnimator != null) {
                showAnimator.removeAllListeners();
                showAnimator.cancel();
            }
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (numLayout != null) {
            numLayout.setVisibility(View.VISIBLE);
            if (continueSendType == 3) {
                //差值显示，出现负值的问题。
                num = totalNumber - num;
                if (num <= 0) {
                    num = 1;
                }
            }
            numBgText.setText(num + "");
            numText.setText(num + "");
        }

        final int top = getTop();
        setAlpha(1f);
        int width = bgView.getWidth();
        //复原
        numLayout.setScaleY(1);
        numLayout.setScaleX(1);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(numLayout, "scaleX", 1f,2f,1f);
        scaleXAnim.setInterpolator(new OvershootInterpolator(1.2f));
        scaleXAnim.setDuration(300);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(numLayout, "scaleY", 1f,2f,1f);
        scaleYAnim.setInterpolator(new OvershootInterpolator(1.2f));
        scaleYAnim.setDuration(300);
        ObjectAnimator holdAnim = ObjectAnimator.ofFloat(this, "alpha", 1f,1f);
        holdAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        holdAnim.setDuration(2000);

        // The slide-in depends on where the row is. An offset of -1 (never shown) or -width (fully
        // out) slides in over 300 ms, and 0 (fully in) only pops the count. Any other offset, such
        // as mid-exit, slides back from there in 100 ms. The comparisons are exact float equality.
        if (getTranslationX() == -1) {
            //第一次没显示到屏幕上的，需要做平移动画
            ObjectAnimator showTranslateAnim2 = ObjectAnimator.ofFloat(this, "translationX", -width, 0);
            showTranslateAnim2.setInterpolator(new AccelerateDecelerateInterpolator());
            showTranslateAnim2.setDuration(300);
            set.play(showTranslateAnim2);
            set.play(scaleXAnim).with(scaleYAnim).after(showTranslateAnim2);

        } else if (getTranslationX() == -width) {//已出去的做平移动画
            ObjectAnimator showTranslateAnim2 = ObjectAnimator.ofFloat(this, "translationX", -width, 0);
            showTranslateAnim2.setInterpolator(new AccelerateDecelerateInterpolator());
            showTranslateAnim2.setDuration(300);
            set.play(showTranslateAnim2);
            set.play(scaleXAnim).with(scaleYAnim).after(showTranslateAnim2);

        } else if (getTranslationX() == 0) {//已完全显示的，只做数字动画
            set.play(scaleXAnim).with(scaleYAnim);

        } else {//显示中的，从当前位置平移回来
            ObjectAnimator showTranslateAnim2 = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0);
            showTranslateAnim2.setInterpolator(new AccelerateDecelerateInterpolator());
            showTranslateAnim2.setDuration(100);
            set.play(showTranslateAnim2);
            set.play(scaleXAnim).with(scaleYAnim).after(showTranslateAnim2);

        }

        // The 2000 ms hold follows the 300 ms scale, so a first display runs about 300 + 300 +
        // 2000 = 2600 ms before its end handler.
        set.play(holdAnim).after(scaleXAnim);

        set.start();
        showAnimator = set;

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.logDebug(logTag,"onAnimationEnd"+starTime);

                // Type 3 repeats the pop, lowering giftNumber by 10 while above 20 and by 1
                // otherwise, and exits without calling onDisplayEnded once it reaches 0. Example
                // starting at 25: the shown values are 1 (0 clamped), then 10, 11, 12 and so on up
                // to 25, then the exit.
                if (continueSendType == 3) {//连点数量累计的
                    LogUtil.logDebug(logTag, "curNum" + giftNumber + "content" + continueSendType);
                    if (giftNumber<=0) {
                       playExitAnimation(top, startTime);
                    } else {

                        if (giftNumber >20) {
                            giftNumber = giftNumber - 10;
                            refreshNumber();
                        } else {
                            giftNumber = giftNumber - 1;
                            refreshNumber();
                        }
                        playNumberAnimation(startTime, giftNumber, false);

                    }
                } else if(continueSendType == 1) {//连点1
                    //切换下一个
                    if(callback!=null){
                        callback.onDisplayEnded(GiftAnimTitleView.this, starTime);
                    }
                    playExitAnimation(top, startTime);

                } else {//gp = 2 的
                    //切换下一个
                    if(callback!=null){
                        callback.onDisplayEnded(GiftAnimTitleView.this, starTime);
                    }
                    playExitAnimation(top, startTime);
                }



            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void refreshNumber() {
    }

    /**
     * Removes the show listeners first so no onDisplayEnded fires, then exits from translationX 0
     * whatever the current offset. starTime is kept, so the exit still ends in resetIfSame.
     */
    public void fadeOut() {
        lastHideTime = System.currentTimeMillis();
        if (showAnimator != null) {
            showAnimator.removeAllListeners();
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        playExitAnimation(0, starTime);
    }

    private void playExitAnimation(int top, final long startTime) {
        int width = bgView.getWidth();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator staticAnim2 = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f).setDuration(1000);
        // The row slides to -width and fades to 0 together over 300 ms; that end offset is what
        // playNumberAnimation's -width branch checks.
        ObjectAnimator hideTranslateAnim = ObjectAnimator.ofFloat(this, "translationX", 0, -width);
        ObjectAnimator hideAlphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        hideTranslateAnim.setDuration(300);
        hideAlphaAnim.setDuration(300);
        set.play(hideTranslateAnim).with(hideAlphaAnim);

        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
        hideAnimator = set;
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetIfSame(startTime);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void resetIfSame(long startTime) {
        LogUtil.logDebug(logTag, "endtime" + startTime + "star" + starTime);
        // Only the exit of the message that is still current resets state; an exit of a replaced
        // message leaves the newer display busy.
        if (startTime == starTime) {
            idle = true;
            continueSendType = 0;
            giftNumber = 0;
            showAnimator = null;
            hideAnimator = null;
            if(callback!=null){
                // Fires after the state is reset, so the owner sees isIdle true here.
                callback.onDisplayFinished();
            }
        }
    }

    //对外暴露的动画回调
    public interface AnimCallback {
        //动画全部结束
        public void onDisplayFinished();
        //每次动画结束
        public void onDisplayEnded(GiftAnimTitleView viewContainer,long startTime);
    }

}
