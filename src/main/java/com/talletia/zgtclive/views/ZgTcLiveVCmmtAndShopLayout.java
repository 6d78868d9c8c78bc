/*
 * Builds and positions the vertical live-room overlay: an action bar, a content area holding the
 * comment list, user-enter banner and new-comment tip, a bottom control bar, a commodity strip, a
 * gift title strip and a red bag layer, all stacked inside one FrameLayout. Whenever onLayout sees
 * a new measured size, or the tip or action bar position changes, a posted pass recomputes each
 * child's margins from the last measured height. That pass places the content area six comment
 * rows above the bottom bar and stacks the commodity and gift strips above it. The comment list's
 * touch and scroll listeners tell the shared ZgTcLiveRootManager whether the user has scrolled
 * away from the newest comment, and updateCmmtTip shows or hides the tip that jumps back to it. A
 * separate shop panel switches between a watch list and a summary text.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.adapter.MessageAdapter;
import com.talletia.zgtclive.adapter.WatchListAdapter;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;

public class ZgTcLiveVCmmtAndShopLayout extends FrameLayout {
    /**
     * Kept so the scroll listener can ask for the first and last visible comment positions and the
     * item count.
     */
    private LinearLayoutManager cmmtLayoutManager;
    private Context context;
    private ImageView arrowImage;
    /**
     * contentLayout gets new margins on every layout pass; shopLayout holds the watch list and
     * summary text and is exposed for callers.
     */
    public RelativeLayout contentLayout,shopLayout;
    public ZgTcLiveCommodityLayout commodityLayout;
    /**
     * Tip bar at the bottom of the content area, hidden until updateCmmtTip asks to show it.
     */
    private LinearLayout cmmtTipLayout;
    public MessageAdapter commentAdapter;
    public RecyclerView commentRecyclerView;
    private RecyclerView shopRecyclerView;
    private TextView tipText,summaryText;
    /**
     * lastWidth and lastHeight hold the size last seen in onLayout and start at 0, so the first
     * layout always counts as a change; smallMargin is 8dp, and reservedWidth is 108dp taken off
     * the screen width when sizing the comment list.
     */
    private int lastWidth, lastHeight,smallMargin,reservedWidth;

    private WatchListAdapter watchAdapter;
    public ZgTcLiveCmmtAndShopActionBar actionBar;
    public ZgTcLiveUserEnterLayout userEnterLayout;
    public GiftAnimTitleLayout giftTitleLayout;
    /**
     * Top margin for the action bar, applied by the next posted layout pass after setActionBarTop.
     */
    private int actionBarTop;
    /**
     * Last visibility requested through updateCmmtTip; the layout pass reads it to leave room
     * under the comment list for the tip.
     */
    private boolean tipShown;
    private final String logTag = "ZgTcLiveCmmtAndShopLayout";
    /**
     * Both are filled by initSize before any child is created, because the comment list and the
     * action bar take them as their sizes.
     */
    public int rvWidth,actionBarHeight;
    public ZgTcLiveVCASBtmControlLayout bottomControlLayout;
    public ZgTcRedBagLayout redBagLayout;
    /**
     * Both constructors build the whole child tree in code through initView; attributes given to
     * the second one are only passed to FrameLayout.
     */
    public ZgTcLiveVCmmtAndShopLayout(Context context) {
        super(context);
        initView(context);
    }
    public ZgTcLiveVCmmtAndShopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public WatchListAdapter getZgTcWatchAdapter() {
        return watchAdapter;
    }
    public MessageAdapter getZgTcLiveCmmtAdapter() {
        return commentAdapter;
    }
    public RecyclerView getZgTcLiveRvCmmt() {
        return commentRecyclerView;
    }
    /**
     * Children go into this FrameLayout in draw order: action bar, content area, bottom control
     * bar, commodity strip, gift title strip, red bag layer. Each later one draws above the
     * earlier ones and is offered touches first where they overlap.
     */
    private void initView(Context context) {
        this.context = context;
        smallMargin=DensityUtil.dip2px(context,8f);
        reservedWidth=DensityUtil.dip2px(context,108f);
        // Must come after reservedWidth is set, because initSize subtracts it from the screen
        // width.
        initSize();
        actionBar=new ZgTcLiveCmmtAndShopActionBar(context);
        // These RelativeLayout params are converted into FrameLayout params when the bar is added
        // to this FrameLayout, which is what lets the layout pass cast them back to
        // FrameLayout.LayoutParams.
        RelativeLayout.LayoutParams rlActionBarlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight);
        actionBar.setLayoutParams(rlActionBarlayoutParams);
        addView(actionBar);
        contentLayout = new RelativeLayout(context);
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.requestFocus();
        // White only until the first layout pass, which switches the content area to transparent.
        contentLayout.setBackgroundColor(context.getResources().getColor(R.color.zgtc_white));
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        addView(contentLayout);
        commentRecyclerView = new RecyclerView(context);
        commentRecyclerView.setFocusableInTouchMode(false);
        commentRecyclerView.requestFocus();
        // The list is rvWidth wide rather than full width, so the space to its right stays free.
        RelativeLayout.LayoutParams rvCmmtLayoutParams = new RelativeLayout.LayoutParams(rvWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        commentRecyclerView.setLayoutParams(rvCmmtLayoutParams);
        contentLayout.addView(commentRecyclerView);
        cmmtLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        commentRecyclerView.setLayoutManager(cmmtLayoutManager);
        commentAdapter = new MessageAdapter(context, true);
        commentRecyclerView.setAdapter(commentAdapter);
        // Hidden from the start when the root manager's lastBusyState is 2 or 3, visible for any
        // other value.
        if(ZgTcLiveRootManager.getInstance().lastBusyState==2||ZgTcLiveRootManager.getInstance().lastBusyState==3){
            commentRecyclerView.setVisibility(GONE);
        }else{
            commentRecyclerView.setVisibility(VISIBLE);
        }
        // All item animation durations are set to 0 and change animations are turned off, so added
        // or updated comments appear at once instead of fading or sliding.
        commentRecyclerView.getItemAnimator().setAddDuration(0);
        commentRecyclerView.getItemAnimator().setChangeDuration(0);
        commentRecyclerView.getItemAnimator().setMoveDuration(0);
        commentRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) commentRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // User-enter banner with height and top offset from dimension resources, placed inside the
        // content area over the comment list.
        userEnterLayout=new ZgTcLiveUserEnterLayout(context);
        RelativeLayout.LayoutParams userEnterParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h));
        userEnterParams.topMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_t);
        userEnterLayout.setLayoutParams(userEnterParams);
        contentLayout.addView(userEnterLayout);
        cmmtTipLayout = new LinearLayout(context);
        cmmtTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        cmmtTipLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h));
        // Pinned to the bottom of the content area, 8dp up; that same height plus margin is what
        // the layout pass keeps free under the comment list while the tip is shown.
        tipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tipLayoutParams.bottomMargin=smallMargin;
        cmmtTipLayout.setLayoutParams(tipLayoutParams);
        cmmtTipLayout.setPadding(CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h), 0, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h), 0);
        cmmtTipLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.zgtc_cmmt_info_fill_38_gray));
        contentLayout.addView(cmmtTipLayout);

        arrowImage = new ImageView(context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_15dp), CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_15dp));
        arrowImage.setLayoutParams(arrowParams);
        arrowImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        arrowImage.setImageResource(R.drawable.zgtc_xianxiajiantou_hei);
        cmmtTipLayout.addView(arrowImage);

        tipText = new TextView(context);
        LinearLayout.LayoutParams tipTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h));
        tipText.setLayoutParams(tipTextLayoutParams);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_cmmt_size));
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextColor(getResources().getColor(R.color.zgtc_black_262626));
        cmmtTipLayout.addView(tipText);
        cmmtTipLayout.setVisibility(GONE);
        cmmtTipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are skipped when CommonUtils.isRapidClickA(500) returns true. Otherwise the
                // root manager is told the user is no longer scrolled away, and the list glides to
                // the newest comment; any exception from the scroll is printed and dropped.
                if(!CommonUtils.isRapidClickA(500)) {
                    try {
                        ZgTcLiveRootManager.getInstance().setScrollStatus(false, 0, 0);
                        commentRecyclerView.smoothScrollToPosition(commentAdapter.getItemCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        commentRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the latest touch action for the scroll listener; returning false leaves
                // the event to the RecyclerView, so dragging still works.
                touchAction=event.getAction();
                return false;
            }
        });
        // Turns drag and settle events into the root manager's scrolling flag: it is set when the
        // user drags while the top item is not the first visible one, and cleared when a
        // finger-driven scroll settles on the last item.
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d("msg","newState"+newState+"istouch"+ZgTcLiveRootManager.getInstance().isScrolling+"touchStatus"+touchAction);
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    // the finger was lifted before scrolling came to rest
                    if ((MotionEvent.ACTION_UP== touchAction)&&ZgTcLiveRootManager.getInstance().isScrolling) {
                        // Reached only when the last touch action was ACTION_UP; touchAction
                        // starts at 0, the ACTION_DOWN value, so no idle event counts before a
                        // real lift. With 30 items, settling with position 29 visible clears the
                        // flag; settling with 24 as the last visible keeps it set and passes both
                        // numbers on.
                        int totalItemCount = cmmtLayoutManager.getItemCount();
                        int lastVisibleItem = cmmtLayoutManager.findLastVisibleItemPosition();
                        LogUtil.d("msg","lastVisibleItem event"+lastVisibleItem+"totalItemCount"+totalItemCount);
                        if(totalItemCount>0&&lastVisibleItem==totalItemCount-1){
                            ZgTcLiveRootManager.getInstance().setScrollStatus(false,totalItemCount,lastVisibleItem);
                        }else{
                            ZgTcLiveRootManager.getInstance().setScrollStatus(true,totalItemCount,lastVisibleItem);
                        }
                    }
                }else if(newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    // Only drags that start while the flag is clear are checked, so one drag sets
                    // it at most once.
                    if(!ZgTcLiveRootManager.getInstance().isScrolling) {
                        int lastVisibleItem = cmmtLayoutManager.findLastVisibleItemPosition();
                        int totalItemCount = cmmtLayoutManager.getItemCount();
                        int fi=cmmtLayoutManager.findFirstVisibleItemPosition();
                        // A drag that starts with item 0 as the first visible one leaves the flag
                        // clear; with an empty list findFirstVisibleItemPosition returns -1, which
                        // does set it.
                        if(fi!=0) {
                            ZgTcLiveRootManager.getInstance().setScrollStatus(true, totalItemCount,lastVisibleItem);
                        }
                        LogUtil.d("msg", "lastVisibleItem" + lastVisibleItem + "totalItemCount" + totalItemCount+"fistVisibleItem"+fi);
                    }
                }

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Full-size bottom control layer; its bottomBarHeight is what the layout pass uses to lift
        // the content area and size its bottom margin.
        bottomControlLayout=new ZgTcLiveVCASBtmControlLayout(context);
        RelativeLayout.LayoutParams bottomControlParas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomControlLayout.setLayoutParams(bottomControlParas);
        addView(bottomControlLayout);

        // Its measured height is read by the layout pass to place the strip above the content
        // area.
        commodityLayout = new ZgTcLiveCommodityLayout(context);
        RelativeLayout.LayoutParams commodityParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_commondify_h));
        commodityLayout.setLayoutParams(commodityParams);
        addView(commodityLayout);
        // Full size for now; the layout pass replaces its top margin and height so it becomes a
        // strip above the commodity layout.
        giftTitleLayout=new GiftAnimTitleLayout(context,2);
        FrameLayout.LayoutParams titleParas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        giftTitleLayout.setLayoutParams(titleParas);
        addView(giftTitleLayout);
        // Holds the summary text and the watch list, both full size and stacked;
        // setRlShopContentStatus decides which of the two is visible.
        shopLayout=new RelativeLayout(context);
        FrameLayout.LayoutParams shopLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shopLayout.setLayoutParams(shopLayoutParams);
        shopLayout.setClickable(true);
        summaryText=new TextView(context);
        RelativeLayout.LayoutParams summaryParas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        summaryText.setLayoutParams(summaryParas);
        shopLayout.addView(summaryText);
        shopRecyclerView=new RecyclerView(context);
        RelativeLayout.LayoutParams shopRvParas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shopRecyclerView.setLayoutParams(shopRvParas);
        shopLayout.addView(shopRecyclerView);
        shopRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        watchAdapter=new WatchListAdapter(context);
        shopRecyclerView.setAdapter(watchAdapter);
        shopRecyclerView.setClickable(true);
        // Added last, so the red bag layer draws above every other child.
        redBagLayout=new ZgTcRedBagLayout(context);
        FrameLayout.LayoutParams redBagParas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        redBagLayout.setLayoutParams(redBagParas);
        addView(redBagLayout);
        shopLayout.setBackgroundColor(Color.WHITE);
        // Consumes every touch, so nothing beneath the white shop panel receives it.
        shopLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        watchAdapter.setListener(new WatchListAdapter.WatchListener() {
        });
    }
    /**
     * Last MotionEvent action seen on the comment list. Field initializers run before the
     * constructor body, so it already holds 0 when initView installs the listeners.
     */
    int touchAction=0;
    /**
     * Caps the comment list width at the screen width minus reservedWidth. Example: on a 1080px
     * screen at density 3, reservedWidth is 324, leaving 756; a 900px dimension becomes 756 and a
     * 600px one stays 600. If the screen is not wider than reservedWidth, the dimension is used
     * unchanged.
     */
    private void initSize() {
        int rvWidthOrg=context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_rv_cmmt_v_w);
        int screenWidth=ScreenUtils2.getScreenWidth(context);
        int rvWidthNew=screenWidth-reservedWidth;
        if(rvWidthNew>0){
            if(rvWidthOrg>rvWidthNew){
                rvWidth=rvWidthNew;
            }else{
                rvWidth=rvWidthOrg;
            }
        }else{
            rvWidth=rvWidthOrg;
        }
        actionBarHeight=context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_cmmt_actionbar_h);

    }
    /**
     * Stores the margin and posts a relayout; the new top takes effect when the posted pass runs,
     * not at once.
     */
    public void setActionBarTop(int actionBarTop){
        this.actionBarTop=actionBarTop;
        relayout();
    }

    /**
     * The tip text is rewritten with count in every branch, even when hiding.
     */
    public void updateCmmtTip(boolean isshow, int count) {
        LogUtil.d("msg", "last count"+count+"isshow"+isshow);
        if (cmmtTipLayout != null) {
            // Saved before the visibility changes, so the posted relayout keeps or releases room
            // under the comment list to match.
            tipShown=isshow;
            if (isshow) {
                tipText.setText(" " + count + "条新评论");
                // isShown also checks ancestors, so while this view or a parent is hidden, the tip
                // is set visible again and another relayout is posted.
                if (!cmmtTipLayout.isShown()) {
                    cmmtTipLayout.setVisibility(VISIBLE);
                    relayout();
                } else {
                    tipText.setText(" " + count + "条新评论");
                }
            } else {
                tipText.setText(" " + count + "条新评论");
                // A relayout is posted only when the tip actually goes from visible to gone;
                // repeated hide calls just update the text.
                if (cmmtTipLayout.getVisibility() == VISIBLE) {
                    cmmtTipLayout.setVisibility(GONE);
                    relayout();
                }
            }
        }
    }
    /**
     * Used by onLayout for large height changes: it runs the same margin pass as relayout, then
     * jumps to the newest comment.
     */
    private void relayoutAndScroll(final int titleInitY) {
        try {
            LogUtil.d(logTag, "initParams w"+lastWidth+"h"+lastHeight);
            if (contentLayout != null) {
                // Posting defers the work until after the current layout pass, so commodityLayout
                // already has a measured height; the surrounding try covers only the post call,
                // not the Runnable that runs later.
                post(new Runnable() {
                    @Override
                    public void run() {

                        // Computes the same values as relayout from lastHeight, the bottom bar
                        // height and the measured commodity strip.
                        int giftTitleH=CommonUtils.getDimenPixelSize(context,R.dimen.zgtc_dimen_iv_gift_title_shadow_h)*2;
                        int rvt=CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rv_cmmt_t);
                        int parentT=lastHeight-CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_cmmt_item_sigle_h) * 6-bottomControlLayout.bottomBarHeight;
                        int titleInitY=CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_cmmt_item_sigle_h);
                        int commodityTop=parentT-commodityLayout.getMeasuredHeight()-CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_commondify_b);
                        int rvb=tipShown?CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h)+smallMargin:0;
                        contentLayout.setTranslationX(0);
                        if(giftTitleLayout!=null) {
                            FrameLayout.LayoutParams rlTitleLayoutParams = (FrameLayout.LayoutParams) giftTitleLayout.getLayoutParams();
                            rlTitleLayoutParams.topMargin = commodityTop - titleInitY- giftTitleH;
                            rlTitleLayoutParams.height= giftTitleH;
                            giftTitleLayout.setLayoutParams(rlTitleLayoutParams);
                        }
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                        layoutParams.topMargin = parentT;
                        layoutParams.bottomMargin = bottomControlLayout.bottomBarHeight;
                        contentLayout.setLayoutParams(layoutParams);
                        contentLayout.setBackgroundColor(context.getResources().getColor(R.color.zgtc_transparent));
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentRecyclerView.getLayoutParams();
                        LogUtil.d(logTag, "test"+params.topMargin+"now"+rvt);
                        if(layoutParams.topMargin!=rvt){
                            params.topMargin = rvt;
                            params.bottomMargin=rvb;
                            commentRecyclerView.setLayoutParams(params);
                        }
                        FrameLayout.LayoutParams rlActionBarlayoutParams = (FrameLayout.LayoutParams) actionBar.getLayoutParams();
                        rlActionBarlayoutParams.topMargin=actionBarTop;
                        actionBar.setLayoutParams(rlActionBarlayoutParams);
                        actionBar.setVisibility(INVISIBLE);
                        CommonUtils.setFrameMargins(commodityLayout, -1, -1, 0, commodityTop);
                        commodityLayout.updateLayout();
                        contentLayout.setTranslationX(0f);
                        redBagLayout.updateParams(true,lastHeight,true);
                        userEnterLayout.setScreenChange(true);
                        // Jumps without animation to the last item once the margins are set, so
                        // the newest comment stays in view after a sharp height change; skipped
                        // when the adapter is empty.
                        if (commentRecyclerView != null&&commentAdapter!=null&&commentAdapter.getItemCount()>0) {
                            commentRecyclerView.scrollToPosition(commentAdapter.getItemCount()-1);
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Posts the same margin pass as relayoutAndScroll without the final jump to the newest
     * comment; used for tip changes, action bar moves and small size changes.
     */
    private void relayout() {
        try {
            LogUtil.d(logTag, "initParams w"+lastWidth+"h"+lastHeight);
            if (contentLayout != null) {
                post(new Runnable() {
                    @Override
                    public void run() {

                        // The gift title strip is twice the shadow dimension tall.
                        int giftTitleH=CommonUtils.getDimenPixelSize(context,R.dimen.zgtc_dimen_iv_gift_title_shadow_h)*2;
                        int rvt=CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rv_cmmt_t);
                        // The content area starts six comment rows above the bottom bar. Example:
                        // lastHeight 1920, rows of 60 and a bottom bar of 150 give 1920 - 360 -
                        // 150 = 1410.
                        int parentT=lastHeight-CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_cmmt_item_sigle_h) * 6-bottomControlLayout.bottomBarHeight;
                        int titleInitY=CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_cmmt_item_sigle_h);
                        // The commodity strip sits its own height plus a bottom gap above the
                        // content area; a 200px strip with a 30px gap turns 1410 into 1180. Before
                        // the strip is measured, its height reads as 0.
                        int commodityTop=parentT-commodityLayout.getMeasuredHeight()-CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_commondify_b);
                        // While the tip is shown, the list keeps userenter_h plus 8dp free at its
                        // bottom, for example 90 + 24 = 114 at density 3, so the last comment is
                        // not drawn under the tip.
                        int rvb=tipShown?CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h)+smallMargin:0;
                        contentLayout.setTranslationX(0);
                        if(giftTitleLayout!=null) {
                            FrameLayout.LayoutParams rlTitleLayoutParams = (FrameLayout.LayoutParams) giftTitleLayout.getLayoutParams();
                            // The gift title ends one comment row above the commodity strip: 1180
                            // - 60 - 80 = 1040 for an 80px strip and 60px rows.
                            rlTitleLayoutParams.topMargin = commodityTop - titleInitY- giftTitleH;
                            rlTitleLayoutParams.height= giftTitleH;
                            giftTitleLayout.setLayoutParams(rlTitleLayoutParams);
                        }
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                        // The content area is fitted between parentT and the bottom bar, and the
                        // white background set in initView is replaced with a transparent one.
                        layoutParams.topMargin = parentT;
                        layoutParams.bottomMargin = bottomControlLayout.bottomBarHeight;
                        contentLayout.setLayoutParams(layoutParams);
                        contentLayout.setBackgroundColor(context.getResources().getColor(R.color.zgtc_transparent));
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentRecyclerView.getLayoutParams();
                        LogUtil.d(logTag, "test"+params.topMargin+"now"+rvt);
                        // Compares the content area's new top margin, not the list's own, with
                        // rvt; when the two are equal, neither rvt nor rvb is written to the list.
                        if(layoutParams.topMargin!=rvt){
                            params.topMargin = rvt;
                            params.bottomMargin=rvb;
                            commentRecyclerView.setLayoutParams(params);
                        }
                        FrameLayout.LayoutParams rlActionBarlayoutParams = (FrameLayout.LayoutParams) actionBar.getLayoutParams();
                        rlActionBarlayoutParams.topMargin=actionBarTop;
                        actionBar.setLayoutParams(rlActionBarlayoutParams);
                        // The bar is moved to actionBarTop but kept INVISIBLE, so it has a
                        // position while nothing of it is drawn.
                        actionBar.setVisibility(INVISIBLE);
                        CommonUtils.setFrameMargins(commodityLayout, -1, -1, 0, commodityTop);
                        commodityLayout.updateLayout();
                        contentLayout.setTranslationX(0f);
                        // The red bag layer gets the current lastHeight, and the user-enter banner
                        // is told the screen changed, after the other children are placed.
                        redBagLayout.updateParams(true,lastHeight,true);
                        userEnterLayout.setScreenChange(true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Only logs; the margins are driven from onLayout, which sees the measured size once children
     * are laid out.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.i(logTag,"onSizeChanged"+w+"h="+h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int cw=getMeasuredWidth();
        int ch=getMeasuredHeight();
        // Acts only when the measured size differs from the stored one, so ordinary layout passes
        // just log.
        if(cw!=lastWidth||lastHeight!=ch){
            int deltaH=Math.abs(ch-lastHeight);
            LogUtil.d(logTag, "onLayout w"+cw+"h"+ch+"ph"+lastHeight);
            // Stored before the relayout is posted, because the posted pass reads lastHeight.
            lastWidth=cw;
            lastHeight=ch;
            // deltaH is compared with a third of the new height. The first layout, 0 to 1920,
            // gives 1920 > 640, and 1920 to 1200 gives 720 > 400, so both reposition and scroll;
            // 1920 to 1800 gives 120 < 600, margins only.
            if(deltaH>lastHeight/3){
                relayoutAndScroll(0);
            }else{
                relayout();
            }
        }
        LogUtil.d(logTag, "onLayout w"+cw+"h"+ch);
    }
    /**
     * Pauses the red bag countdown; does nothing if the layer is null.
     */
    public void stopRedBag() {
        if (redBagLayout != null) {
            redBagLayout.pauseCountdown();
        }
    }
    /**
     * true shows the watch list and hides the summary; false does the reverse.
     */
    public void setRlShopContentStatus(boolean isWatch){
        if(isWatch){
            shopRecyclerView.setVisibility(VISIBLE);
            summaryText.setVisibility(GONE);
        }else{
            shopRecyclerView.setVisibility(GONE);
            summaryText.setVisibility(VISIBLE);
        }
    }

    public void setLiveSummary(String summary){
        // Null or empty summaries are ignored and the previous text stays; any other text is
        // parsed as HTML before display.
        if(!TextUtils.isEmpty(summary)) {
            summaryText.setText(Html.fromHtml(summary));
        }
    }
}
