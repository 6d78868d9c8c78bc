/*
 * Builds and positions the bottom control overlay of a live view. It holds a right-side container
 * with a touch strip and a periscope bubble layer, a comment hint, and image buttons that each
 * forward clicks to EventDispatcher as numeric events. initView creates every child with zero-size
 * RelativeLayout params. onLayout caches each new measured size and calls updateBottomLayout and
 * updateButtonLayout, which post work that swaps in real sizes and rules and finally runs
 * refreshAllStatus. refreshAllStatus sets each control's visibility or icon from shared
 * ZgTcLiveRootManager state combined with this view's menuOpen, isLinking, queuePosition and oneUp
 * flags. Each public setter changes one flag and then re-runs that refresh.
 */
package com.talletia.zgtclive.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlelor.utils.ClickUtil;
import com.dorlelor.utils.file.LogUtil;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.EventDispatcher;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.request.LiveUserPrefs;

/**
 * 直播页面底部控件的容器
 */

public class ZgTcLiveCASBtmControlLayout extends RelativeLayout {
    /**
     * Set once in initView; nearly every dimension, color and string lookup in this class goes
     * through it.
     */
    public Context context;
    private String TAG = "ZgTcLiveCASBtmControlLayout";

    public View bottomView;
    public ZgTcLineGride lineGride;
    public ZgTcLiveCircleNumBgNTextView commentHint;
    public ImageView giftBtn;
    public ImageView shareBtn;
    /**
     * Receives one addBubble call each time a touch event reaches touchOverlay.
     */
    public ZgTcLivePeriscopeLayout periscopeLayout;
    /**
     * Plain View with no drawing of its own, used only as a touch target; updateBottomLayout
     * resizes it to the lower half of this layout.
     */
    public View touchOverlay;
    public FrameLayout periscopeContainer;
    /**
     * Written only by setMenuStatus. When no busy or live state overrides them, setMenuBtnStatus
     * and setMoreLayoutStatus read it so that moreBtn and moreLayout are always in opposite
     * states.
     */
    private boolean menuOpen; //更多菜单是否展开
    /**
     * Set by setOneUP; it only changes which icon studentListBtn shows.
     */
    private boolean oneUp;
    public ImageView studentListBtn;
    public ImageView breakBtn;
    public ImageView otherBreakBtn;//断开其他连麦的按钮
    public ImageView exitBtn;
    public ImageView requestBtn;
    public BubbleTextView requestBubble;
    public ImageView moreBtn;
    public JpLiveMoreLayout moreLayout;
    public BubbleTextView exitGuideBubble;//退出连麦引导气泡
    public ImageView micChangeBtn;//小窗切换按钮

    /**
     * Written by setLinking, which also zeroes queuePosition. It decides whether the break,
     * other-break, exit and request buttons and the exit guide bubble are shown.
     */
    protected boolean isLinking = false;//是否正在连麦中
    /**
     * A value greater than 0 shows the rank bubble above requestBtn. While isLinking is true,
     * setQueuePosition only lets 0 overwrite it.
     */
    protected int queuePosition = 0;//更新后的排队位置

    //底部条的高度
    public int bottomBarHeight;
    //渐变条高度
    public int shaderHeight;
    /**
     * Last measured width and height cached by onLayout. Both are 0 until the first layout pass,
     * and updateBottomLayout's posted runnable sizes the overlay and comment hint from them.
     */
    public int layoutWidth;
    public int layoutHeight;

    /**
     * Constructor for creating the view in code; all child setup happens in initView.
     */
    public ZgTcLiveCASBtmControlLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Constructor used for XML inflation; the attribute set is passed to the superclass only and
     * is not read here.
     */
    public ZgTcLiveCASBtmControlLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    /**
     * Children are added in a fixed order, and in a RelativeLayout later children draw on top and
     * are offered touches first. The periscope container therefore sits beneath every button added
     * after it.
     */
    public void initView(Context context) {
        this.context = context;

        // Loads the bar heights before any child is created.
        loadDimens();

        // Added first so it is the lowest layer: a right-aligned column of fixed width that stops
        // a bottom-bar height above the bottom edge.
        periscopeContainer = new FrameLayout(context);
        layoutContainer(periscopeContainer);
        addView(periscopeContainer);
        //触摸overlay在periscopeLayout的下面，即上一级别
        touchOverlay = new View(context);
        // Uses FrameLayout params because the parent is periscopeContainer. The cast in
        // updateBottomLayout relies on this.
        layoutPeriscope(touchOverlay);
        periscopeContainer.addView(touchOverlay);
        // Added after touchOverlay, so inside the container the periscope layer is drawn over the
        // overlay and offered touches before it.
        periscopeLayout = new ZgTcLivePeriscopeLayout(context);
        layoutPeriscope(periscopeLayout);
        periscopeContainer.addView(periscopeLayout);


        bottomView = new View(context);
        bottomView.setBackgroundColor(context.getResources().getColor(R.color.zgtc_white));
        // Each child gets 0x0 RelativeLayout params here and keeps them until one of the update
        // methods resizes it. Those methods cast getLayoutParams to RelativeLayout.LayoutParams,
        // so the params must stay of that type.
        hideView(bottomView);
        addView(bottomView);

        lineGride = new ZgTcLineGride(context);
        hideView(lineGride);
        addView(lineGride);

        commentHint = new ZgTcLiveCircleNumBgNTextView(context);
        hideView(commentHint);
        // Paint and bound colors are set again in updateBottomLayout; only text, padding, typeface
        // and size are fixed here.
        commentHint.setText(context.getResources().getString(R.string.zgtclive_tv_cmmt_hint));
        commentHint.setGravity(Gravity.CENTER_VERTICAL);
        commentHint.setTextColor(context.getResources().getColor(R.color.zgtc_gray_cccccc));
        commentHint.setPadding(context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_padding), 0, context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_padding), 0);
        commentHint.setTypeface(Typeface.SANS_SERIF);
        commentHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_size));
        commentHint.setBoundColor(context.getResources().getColor(R.color.zgtc_gray_cccccc));
        // A bound width of 0 is set once here and not changed anywhere in this class.
        commentHint.setBoundWidth(0);
        addView(commentHint);


        giftBtn = new ImageView(context);
        hideView(giftBtn);
        giftBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        giftBtn.setImageResource(R.drawable.jplive_pra_liwu);
        addView(giftBtn);


        shareBtn = new ImageView(context);
        hideView(shareBtn);
        shareBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shareBtn.setImageResource(R.drawable.jplive_pra_fenxiang2);
        addView(shareBtn);


        micChangeBtn = new ImageView(context);
        hideView(micChangeBtn);
        micChangeBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        micChangeBtn.setImageResource(R.drawable.jptv_chuangkouqiehuan);
        addView(micChangeBtn);


        moreBtn = new ImageView(context);
        hideView(moreBtn);
        moreBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        moreBtn.setImageResource(R.drawable.jplive_pra_gengduo);
        addView(moreBtn);


        studentListBtn = new ImageView(context);
        hideView(studentListBtn);
        studentListBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        studentListBtn.setImageResource(R.drawable.jplive_pra_liebiao_xuesheng);
        addView(studentListBtn);

        breakBtn = new ImageView(context);
        hideView(breakBtn);
        breakBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        breakBtn.setImageResource(R.drawable.jplive_pra_jieshu);
        addView(breakBtn);

        otherBreakBtn = new ImageView(context);
        hideView(otherBreakBtn);
        otherBreakBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        otherBreakBtn.setImageResource(R.drawable.jplive_pra_jieshu);
        addView(otherBreakBtn);

        exitBtn = new ImageView(context);
        hideView(exitBtn);
        exitBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        exitBtn.setImageResource(R.drawable.jplive_pra_tuichulianmai);
        addView(exitBtn);

        requestBtn = new ImageView(context);
        hideView(requestBtn);
        requestBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        requestBtn.setImageResource(R.drawable.jplive_pra_jushou_xuesheng);
        addView(requestBtn);

        // Its text is set only by refreshChangeQueue, to the queue rank.
        requestBubble = new BubbleTextView(context);
        hideView(requestBubble);
        requestBubble.setTextColor(getResources().getColor(R.color.app_white));
        requestBubble.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(requestBubble);


        // Only ever toggled through show and hide in setMoreLayoutStatus; its size and padding
        // come from updateButtonLayout.
        moreLayout = new JpLiveMoreLayout(context);
        hideView(moreLayout);
        moreLayout.setGravity(Gravity.CENTER_VERTICAL);
        moreLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(moreLayout);


        //退出连麦引导提示
        exitGuideBubble = new BubbleTextView(context);
        hideView(exitGuideBubble);
        exitGuideBubble.setTextColor(getResources().getColor(R.color.app_white));
        exitGuideBubble.setGravity(Gravity.CENTER_HORIZONTAL);
        exitGuideBubble.setText(context.getResources().getString(R.string.jplive_pre_guide_exit));
        addView(exitGuideBubble);

        // Runs last because the listeners reference touchOverlay, periscopeLayout and the buttons
        // created above.
        bindClickListeners();
    }

    /**
     * INVISIBLE keeps both views' space in the layout. No refresh method touches commentHint, so
     * it stays hidden. setGiftBtnStatus can make giftBtn visible again on the next
     * refreshAllStatus.
     */
    public void hideCommentAndGift() {
        commentHint.setVisibility(INVISIBLE);
        giftBtn.setVisibility(INVISIBLE);
    }

    /**
     * A 0x0 size lets the view exist in the hierarchy without taking space or drawing until real
     * params are set.
     */
    private void hideView(View view) {
        view.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
    }

    /**
     * Fixed width from resources, full container height. updateBottomLayout later overrides the
     * height only for touchOverlay.
     */
    private void layoutPeriscope(View view) {
        view.setLayoutParams(new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_periscope_layout_w), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Aligns to the right edge at full parent height, with a bottom margin equal to the bottom bar
     * dimension so the column ends above the bar.
     */
    private void layoutContainer(View view) {
        RelativeLayout.LayoutParams lp = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_periscope_layout_w), LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_v_btm_v_h);
        view.setLayoutParams(lp);
    }

    /**
     * Every listener only dispatches an event code with an empty string or the queue position and
     * a null extra. What happens next is decided by whoever handles the code in EventDispatcher.
     */
    private void bindClickListeners() {
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks for which ClickUtil.isRapidClick(300) reports true are dropped. The same
                // guard wraps the gift, student list, break, other-break, exit and request
                // buttons.
                if (!ClickUtil.isRapidClick(300))
                    EventDispatcher.getInstance().dispatch(4108, "", null);
            }
        });

        giftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isRapidClick(300))
                    EventDispatcher.getInstance().dispatch(3111, "", null);
            }
        });
        studentListBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isRapidClick(300))
                    EventDispatcher.getInstance().dispatch(4100, "", null);
            }
        });
        breakBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // breakBtn and otherBreakBtn dispatch the same code, 4101. Which one is shown
                // depends on liveState in refreshBreakBtnStatus and setOtherBreakBtnStatus.
                if (!ClickUtil.isRapidClick(300))
                    EventDispatcher.getInstance().dispatch(4101, "", null);
            }
        });
        otherBreakBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isRapidClick(300))
                    EventDispatcher.getInstance().dispatch(4101, "", null);
            }
        });
        exitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isRapidClick(300))
                    EventDispatcher.getInstance().dispatch(4102, "", null);
            }
        });
        requestBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The queue position is sent as its decimal text. For example, a position of 3
                // dispatches "3", and the reset value 0 dispatches "0".
                if (!ClickUtil.isRapidClick(300))
                    EventDispatcher.getInstance().dispatch(4103, "" + queuePosition, null);
            }
        });
        commentHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // No rapid-click guard here, unlike the buttons above; the share and mic-change
                // listeners below have none either.
                EventDispatcher.getInstance().dispatch(3115, "", null);
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Logs the action only. Returning false leaves the event unconsumed, so normal
                // child dispatch and handling are unaffected.
                LogUtil.debug(TAG, "onTouch" + motionEvent.getAction());
                return false;
            }
        });
        touchOverlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Runs for every event the overlay receives. Because it returns false and a plain
                // View is not clickable, normally only the ACTION_DOWN of each gesture arrives, so
                // each tap adds one bubble and dispatches 3119 once.
                periscopeLayout.addBubble();
                EventDispatcher.getInstance().dispatch(3119, "", null);
                return false;
            }
        });
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventDispatcher.getInstance().dispatch(3125, "", null);
            }
        });
        micChangeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventDispatcher.getInstance().dispatch(4114, "", null);
            }
        });
    }

    /**
     * Re-read at the start of updateBottomLayout so the values follow the current resource
     * configuration.
     */
    public void loadDimens() {
        bottomBarHeight = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_v_btm_v_h);
        shaderHeight = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_v_shader_v_h);
    }

    /**
     * Only logs the new state; no layout or status is changed.
     */
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        LogUtil.info("msgmsg", "screenState" + screenState);
    }

    /**
     * Lays out the bottom bar, shader line, touch overlay and comment hint for the current size
     * and orientation.
     */
    public void updateBottomLayout() {
        try {

            //设置子控件的参数
            loadDimens();
            // Outside a room nothing is repositioned, but the loadDimens call above has already
            // run.
            if (!ZgTcLiveRootManager.getInstance().isInRoom())
                return;

            // Deferred with post so the changes run after the current layout pass. Changing params
            // inside onLayout would otherwise request another layout in the middle of the pass.
            post(new Runnable() {
                @Override
                public void run() {
                    int pRightMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_nomal_pv_right);

                    FrameLayout.LayoutParams overlayParams = (FrameLayout.LayoutParams) touchOverlay.getLayoutParams();
                    // Covers the lower half only. For example, a layoutHeight of 800 gives a
                    // height of 400 and a top margin of 400.
                    overlayParams.height = layoutHeight / 2;
                    overlayParams.topMargin = layoutHeight / 2;
                    touchOverlay.setLayoutParams(overlayParams);

                    LayoutParams lp = (LayoutParams) bottomView.getLayoutParams();
                    lp.width = LayoutParams.MATCH_PARENT;
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_v_btm_v_h);
                    // addRule sets the rule in place, so repeated calls on the same params do not
                    // stack up.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    bottomView.setLayoutParams(lp);

                    lp = (LayoutParams) lineGride.getLayoutParams();
                    lp.width = LayoutParams.MATCH_PARENT;
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_v_shader_v_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    // The bottom margin equals bottomView's height, so the shader line sits
                    // directly on top of the bar.
                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_v_btm_v_h);
                    lineGride.setLayoutParams(lp);

                    int cmmtWRmax = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_v_w_rmax);
                    // getDimensionPixelOffset truncates the dimension, while the other two round
                    // it with getDimensionPixelSize.
                    int cmmtWRVmax = context.getResources().getDimensionPixelOffset(R.dimen.zgtc_dimen_tv_cmmt_v_w_rvmax);
                    int cmmtWMax = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_v_w_max);
                    // In landscape, the comment hint always uses the fixed maximum width. In
                    // portrait, its width is the layout width minus a right-side
                    // reserve: cmmtWRVmax when the root layout's state is 0, otherwise cmmtWRmax.
                    int actualWidth = cmmtWMax;
                    if (!LiveConfig.isLandscape) {
                        actualWidth = layoutWidth - cmmtWRmax;
                        if (ZgTcLiveRootManager.getInstance().getRootLayout() != null && ZgTcLiveRootManager.getInstance().getRootLayout().orientationState == 0) {
                            actualWidth = layoutWidth - cmmtWRVmax;
                        }

                        // Clamps the portrait width. With layoutWidth 1080, cmmtWRmax 400 and
                        // cmmtWMax 600, 680 is at least the max, so 600 is used. With layoutWidth
                        // 900 the result is 500, which is kept. Before the first layout,
                        // layoutWidth 0 gives a negative value, which also falls back to 600.
                        if (actualWidth <= 0 || actualWidth >= cmmtWMax) {
                            actualWidth = cmmtWMax;
                        }
                    }

                    lp = (LayoutParams) commentHint.getLayoutParams();
                    lp.width = actualWidth;
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_v_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_v_left);
                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_cmmt_v_bottom);
                    commentHint.setLayoutParams(lp);
                    // The comment hint's fill and border colors are applied here, after sizing,
                    // not in initView.
                    commentHint.setPaintColor(context.getResources().getColor(R.color.jplive_cmt_btn_bg));
                    commentHint.setBoundColor(context.getResources().getColor(R.color.zgtc_cmmt_tvbtn_bound_bg));
                }
            });

            // Both orientation branches leave bottomView and lineGride invisible. They keep their
            // size but draw nothing.
            if (LiveConfig.isLandscape) {
                bottomView.setVisibility(View.INVISIBLE);
                lineGride.setVisibility(View.INVISIBLE);
            } else {
                bottomView.setVisibility(View.INVISIBLE);
                lineGride.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out every button and bubble, then refreshes their visibility. Everything runs in one
     * posted runnable, so sizes and states are applied together after the current layout pass.
     */
    protected void updateButtonLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gift margins depend on the live and busy state, so the gift button is laid
                    // out by its own method, which setGiftBtnStatus also calls.
                    layoutGiftBtn();

                    LayoutParams lp = (LayoutParams) shareBtn.getLayoutParams();
                    lp.width = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_iv_share_v_w);
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_iv_share_v_h);
                    // Share, mic-change and more buttons share the same size and top margin and
                    // are all aligned to the top-right.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_share_v_bottom);
                    lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_share_v_right);
                    shareBtn.setLayoutParams(lp);

                    // Only the right margin differs from shareBtn, so this button sits at its own
                    // horizontal position in the same row.
                    lp = (LayoutParams) micChangeBtn.getLayoutParams();
                    lp.width = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_iv_share_v_w);
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_iv_share_v_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_share_v_bottom);
                    lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_micchange_v_right);
                    micChangeBtn.setLayoutParams(lp);

                    // Same size and margins as shareBtn, so the two occupy the same spot. The
                    // status methods never show both: shareBtn is visible only when busy state is
                    // 2 or 3 or liveState is 2 or 3, and in exactly those cases moreBtn is GONE.
                    lp = (LayoutParams) moreBtn.getLayoutParams();
                    lp.width = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_iv_share_v_w);
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_iv_share_v_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_share_v_bottom);
                    lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_tv_share_v_right);
                    moreBtn.setLayoutParams(lp);

                    // The student list, break, other-break, exit and request buttons are anchored
                    // bottom-right, each with its own size and margins from resources.
                    lp = (LayoutParams) studentListBtn.getLayoutParams();
                    lp.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_stu_btn_w);
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_stu_btn_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_stu_btn_r);
                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_stu_btn_b);
                    studentListBtn.setLayoutParams(lp);

                    lp = (LayoutParams) breakBtn.getLayoutParams();
                    lp.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_break_btn_w);
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_break_btn_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_break_btn_r);
                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_break_btn_b);
                    breakBtn.setLayoutParams(lp);

                    lp = (LayoutParams) otherBreakBtn.getLayoutParams();
                    lp.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_break_other_btn_w);
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_break_other_btn_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_break_other_btn_r);
                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_break_other_btn_b);
                    otherBreakBtn.setLayoutParams(lp);

                    lp = (LayoutParams) exitBtn.getLayoutParams();
                    lp.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_exit_btn_w);
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_exit_btn_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_exit_btn_r);
                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_exit_btn_b);
                    exitBtn.setLayoutParams(lp);

                    lp = (LayoutParams) requestBtn.getLayoutParams();
                    lp.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_btn_w);
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_btn_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_btn_r);
                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_btn_b);
                    requestBtn.setLayoutParams(lp);

                    // The bubble keeps at least this width and grows with its rank text because
                    // the width is WRAP_CONTENT.
                    requestBubble.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_tv_w));

                    lp = (LayoutParams) requestBubble.getLayoutParams();
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_tv_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_tv_r);
                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_tv_b);
                    requestBubble.setLayoutParams(lp);
                    requestBubble.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_tv_size));

                    lp = (LayoutParams) moreLayout.getLayoutParams();
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_ll_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_d_ll_t);
                    moreLayout.setLayoutParams(lp);
                    // The left padding is half the row height. For example, a height of 80 px
                    // gives 40 px of left padding.
                    moreLayout.setPadding(lp.height / 2, 0, 0, 0);

                    exitGuideBubble.setMinWidth(context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_tv_w));

                    lp = (LayoutParams) exitGuideBubble.getLayoutParams();
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_tv_h);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_tv_r);
                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_tv_b);
                    exitGuideBubble.setLayoutParams(requestBubble.getLayoutParams());
                    exitGuideBubble.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_tv_size));

                    // Visibility is applied after the params so newly sized views immediately take
                    // the state the current flags require.
                    refreshAllStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each method reads the shared root-manager state on its own, so the call order does not
     * change the outcome. setGiftBtnStatus may re-run layoutGiftBtn as part of this pass.
     */
    public void refreshAllStatus() {
        setMenuBtnStatus();
        setMoreLayoutStatus();
        setShareBtnStatus();
        refreshExitBtnStatus();
        refreshBreakBtnStatus();
        refreshStudentListStatus();
        refreshChangeQueue();
        setGiftBtnStatus();
        setOtherBreakBtnStatus();
        setGuideExitMic();
        setMICChangeIv();
    }

    /**
     * Chooses the gift margins by case. Busy state 2 or 3 uses the request button margins.
     * Otherwise live type 2 uses the gift margins. Otherwise liveState 2 uses the gift margins and
     * any other liveState uses the request button margins.
     */
    private void layoutGiftBtn() {
        LayoutParams lp = (LayoutParams) giftBtn.getLayoutParams();
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_iv_gift_v_w);
        lp.height = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_iv_gift_v_h);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // For example, lastBusyState 1 with live type 2 reaches the second branch and places the
        // gift at its own gift margins, whatever liveState is.
        if (ZgTcLiveRootManager.getInstance().lastBusyState == 2 || ZgTcLiveRootManager.getInstance().lastBusyState == 3) {
            lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_btn_r);
            lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_btn_b);
        } else if (ZgTcLiveRootManager.getInstance().getLiveType() == 2) {
            lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_tv_gift_v_right);
            lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_tv_gift_v_bottom);
        } else {
            if (ZgTcLiveRootManager.getInstance().liveState == 2) {
                lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_tv_gift_v_right);
                lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_tv_gift_v_bottom);
            } else {
                lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_btn_r);
                lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.jplive_dimen_request_btn_b);
            }

        }
        giftBtn.setLayoutParams(lp);
    }

    /**
     * Opening the menu hides moreBtn and shows moreLayout unless busy state or liveState 2 or 3
     * forces both hidden.
     */
    public void setMenuStatus(boolean open) {
        menuOpen = open;
        refreshAllStatus();
    }

    /**
     * moreLayout is shown only when busy state is not 2 or 3, liveState is neither 2 nor 3, and
     * menuOpen is true.
     */
    public void setMoreLayoutStatus() {
        if (moreLayout != null) {
            if ((ZgTcLiveRootManager.getInstance().lastBusyState == 2
                    || ZgTcLiveRootManager.getInstance().lastBusyState == 3))
                moreLayout.hide();
            else if (ZgTcLiveRootManager.getInstance().liveState == 2)
                moreLayout.hide();
            else if (ZgTcLiveRootManager.getInstance().liveState == 3)
                moreLayout.hide();
            else {
                if (menuOpen) {
                    moreLayout.show();
                } else {
                    moreLayout.hide();
                }
            }
        }
    }

    /**
     * The exact inverse of moreLayout inside the menu branch. In the override cases both are
     * hidden.
     */
    public void setMenuBtnStatus() {
        if (moreBtn != null) {
            if ((ZgTcLiveRootManager.getInstance().lastBusyState == 2
                    || ZgTcLiveRootManager.getInstance().lastBusyState == 3))
                moreBtn.setVisibility(View.GONE);
            else if (ZgTcLiveRootManager.getInstance().liveState == 2)
                moreBtn.setVisibility(View.GONE);
            else if (ZgTcLiveRootManager.getInstance().liveState == 3)
                moreBtn.setVisibility(View.GONE);
            else {
                if (menuOpen) {
                    moreBtn.setVisibility(View.GONE);
                } else {
                    moreBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Visible when busy state is 2 or 3 or liveState is 2 or 3; otherwise GONE.
     */
    public void setShareBtnStatus() {
        if (shareBtn != null) {
            if ((ZgTcLiveRootManager.getInstance().lastBusyState == 2
                    || ZgTcLiveRootManager.getInstance().lastBusyState == 3))
                shareBtn.setVisibility(View.VISIBLE);
            else if (ZgTcLiveRootManager.getInstance().liveState == 3 || ZgTcLiveRootManager.getInstance().liveState == 2) {
                shareBtn.setVisibility(VISIBLE);
            } else {
                shareBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In busy state 2 or 3 it returns early and skips layoutGiftBtn, keeping the margins set by
     * the last layout.
     */
    public void setGiftBtnStatus() {
        if (giftBtn != null) {
            if ((ZgTcLiveRootManager.getInstance().lastBusyState == 2
                    || ZgTcLiveRootManager.getInstance().lastBusyState == 3)) {
                giftBtn.setVisibility(View.VISIBLE);
                return;
            }
            if (ZgTcLiveRootManager.getInstance().liveState == 3 || ZgTcLiveRootManager.getInstance().liveState == 2) {
                if (giftBtn != null) {
                    giftBtn.setVisibility(View.VISIBLE);
                }
            } else {
                if (giftBtn != null) {
                    giftBtn.setVisibility(View.GONE);
                }
            }

            // Re-applies the margins because liveState or live type may have changed since
            // updateButtonLayout ran.
            layoutGiftBtn();
        }
    }

    /**
     * Shown only when not busy, liveState is 2 and isLinking is true.
     */
    public void setOtherBreakBtnStatus() {
        if (otherBreakBtn != null) {
            if ((ZgTcLiveRootManager.getInstance().lastBusyState == 2
                    || ZgTcLiveRootManager.getInstance().lastBusyState == 3))
                otherBreakBtn.setVisibility(View.GONE);
            else if (ZgTcLiveRootManager.getInstance().liveState == 2) {
                if (isLinking) {
                    otherBreakBtn.setVisibility(View.VISIBLE);
                } else {
                    otherBreakBtn.setVisibility(View.GONE);
                }
            } else {
                otherBreakBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any change of the linking state clears the stored queue rank before refreshing, so the rank
     * bubble disappears.
     */
    public void setLinking(boolean linking) {
        this.isLinking = linking;
        queuePosition = 0;//重置为0
        refreshAllStatus();
    }

    /**
     * Shown only when not busy, liveState is 3 and isLinking is true.
     */
    private void refreshExitBtnStatus() {
        if (exitBtn != null) {
            if ((ZgTcLiveRootManager.getInstance().lastBusyState == 2
                    || ZgTcLiveRootManager.getInstance().lastBusyState == 3))
                exitBtn.setVisibility(View.GONE);
            else if (ZgTcLiveRootManager.getInstance().liveState == 3) {
                if (isLinking) {
                    exitBtn.setVisibility(View.VISIBLE);
                } else {
                    exitBtn.setVisibility(View.GONE);
                }
            } else {
                exitBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown only when not busy, liveState is 1 and isLinking is true.
     */
    private void refreshBreakBtnStatus() {
        if (breakBtn != null) {
            if ((ZgTcLiveRootManager.getInstance().lastBusyState == 2
                    || ZgTcLiveRootManager.getInstance().lastBusyState == 3))
                breakBtn.setVisibility(View.GONE);
            else if (ZgTcLiveRootManager.getInstance().liveState == 1) {
                if (isLinking) {
                    breakBtn.setVisibility(View.VISIBLE);
                } else {
                    breakBtn.setVisibility(View.GONE);
                }
            } else {
                breakBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setQueuePosition(int queuePosition) {
        if (queuePosition == -1) {//-1 时只按当前排位重置按钮状态
            // Only the request icon and bubble are touched here; no full refresh runs. For
            // example, with a stored rank of 2 this passes false, and with 0 it passes true.
            if (this.queuePosition > 0) {
                setClickRequestStatus(false);
            } else {
                setClickRequestStatus(true);
            }
        } else {
            // While linking, a new nonzero rank is ignored. For example, with isLinking true, 5 is
            // dropped but 0 is stored. The refresh runs either way.
            if (!isLinking|| queuePosition == 0) {
                this.queuePosition = queuePosition;
            }
            refreshAllStatus();
        }
    }

    //点击连麦按钮后的状态
    public void setClickRequestStatus(boolean fexceedmaxmember) {
        // Only the icon changes and the bubble is always hidden. With any liveState other than 3,
        // both the button and the bubble are hidden.
        if (requestBtn != null) {
            if (ZgTcLiveRootManager.getInstance().liveState == 3) {
                if (fexceedmaxmember) {
                    requestBubble.setVisibility(View.GONE);
                    requestBtn.setImageResource(R.drawable.jplive_pra_jushou_xuesheng2);
                } else {
                    requestBubble.setVisibility(View.GONE);
                    requestBtn.setImageResource(R.drawable.jplive_pra_jushou_xuesheng);
                }
            } else {
                requestBtn.setVisibility(View.GONE);
                requestBubble.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows requestBtn only for live type 2, when not busy, with liveState 3 and not linking.
     * Every other combination hides both the button and the bubble.
     */
    public void refreshChangeQueue() {
        if (requestBtn != null) {

            LogUtil.debug(TAG, "showChangeQueIv" + queuePosition + "isLinking" + isLinking + "cid" + ZgTcLiveRootManager.getInstance().liveState);
            if (ZgTcLiveRootManager.getInstance().getLiveType() != 2) {
                requestBtn.setVisibility(View.GONE);
                requestBubble.setVisibility(View.GONE);
                return;
            }
            if ((ZgTcLiveRootManager.getInstance().lastBusyState == 2
                    || ZgTcLiveRootManager.getInstance().lastBusyState == 3)) {
                requestBtn.setVisibility(View.GONE);
                requestBubble.setVisibility(View.GONE);
            } else if (ZgTcLiveRootManager.getInstance().liveState == 3) {
                if (!isLinking) {
                    requestBtn.setVisibility(View.VISIBLE);
                    if (queuePosition > 0) {
                        requestBubble.setVisibility(View.VISIBLE);
                        // For example, a queuePosition of 4 shows the bubble text "排位 4" together
                        // with the queued icon.
                        requestBubble.setText("排位 " + queuePosition);
                        requestBtn.setImageResource(R.drawable.jplive_pra_jushou_xuesheng2);
                    } else {
                        requestBubble.setVisibility(View.GONE);
                        requestBtn.setImageResource(R.drawable.jplive_pra_jushou_xuesheng);
                    }
                } else {
                    requestBtn.setVisibility(View.GONE);
                    requestBubble.setVisibility(View.GONE);
                }
            } else {
                requestBtn.setVisibility(View.GONE);
                requestBubble.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only the student list icon on the next refresh; visibility still follows liveState.
     */
    public void setOneUP(boolean oneUp) {
        this.oneUp = oneUp;
        refreshAllStatus();
    }

    //观众列表
    public void refreshStudentListStatus() {
        // Shown only when not busy and liveState is 1 or 2. oneUp then picks which of the two
        // icons is used.
        if (studentListBtn != null) {
            if ((ZgTcLiveRootManager.getInstance().lastBusyState == 2
                    || ZgTcLiveRootManager.getInstance().lastBusyState == 3)) {
                studentListBtn.setVisibility(View.GONE);
            } else if (ZgTcLiveRootManager.getInstance().liveState == 1 || ZgTcLiveRootManager.getInstance().liveState == 2) {
                studentListBtn.setVisibility(View.VISIBLE);
                if (oneUp) {
                    studentListBtn.setImageResource(R.drawable.jplive_pra_jushou);
                } else {
                    studentListBtn.setImageResource(R.drawable.jplive_pra_liebiao_xuesheng);//学生列表
                }
            } else {
                studentListBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setGuideExitMic() {
        // The guide is shown at most once per stored preference. Any later refresh takes the else
        // branch and hides it, even if its 3-second timer has not ended.
        if (ZgTcLiveRootManager.getInstance().liveState == 3 && isLinking && LiveUserPrefs.getGuideExitMic()) {
            exitGuideBubble.setVisibility(View.VISIBLE);
            startGuideAnimation(exitGuideBubble);
            // Cleared right after showing, so the guide does not reappear on later refreshes.
            LiveUserPrefs.setGuideExitMic(false);
        } else {
            exitGuideBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only when liveState is 2 and the root manager reports the small view as shown. Busy
     * state is not checked here.
     */
    public void setMICChangeIv() {
        if (ZgTcLiveRootManager.getInstance().liveState == 2 && ZgTcLiveRootManager.getInstance().isSmallViewShown()) {
            micChangeBtn.setVisibility(VISIBLE);
        } else {
            micChangeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The animated values are never read. The animator only serves as a 3000 ms timer whose end
     * hides the target view.
     */
    private void startGuideAnimation(final View target) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(3000);
        animator.start();
        // Adding the listener right after start still catches the end, because the animation
        // cannot finish before this code returns on the same thread.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (target != null) {
                    target.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Only a real size change triggers the update methods. Their posted param changes request
        // another layout, and this check stops that pass from repeating the update when the size
        // is unchanged.
        if (width != layoutWidth || layoutHeight != height) {
            layoutWidth = width;
            layoutHeight = height;
            updateBottomLayout();
            updateButtonLayout();
        }
    }


    /**
     * Only logs the new size; repositioning is driven from onLayout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.debug(TAG, "onSizeChanged" + w + "h=" + h);

    }
}
