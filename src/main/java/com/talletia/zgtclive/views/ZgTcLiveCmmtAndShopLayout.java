/*
 * Builds a live-room overlay in code by stacking full-size children in this FrameLayout: a comment
 * panel (list, user-entry strip and new-comment tip), the bottom control bar, a commodity card, a
 * gift title strip and a red-packet layer. They are added in that order, so each later child is
 * drawn on top of the earlier ones. Callers move the comment panel through setCommentPosition,
 * setCommentPositionWithOffset, setFixedTop and showNewCmmtTip, and onLayout reacts to size
 * changes; each of these ends in relayout or relayoutWithOffset. Those passes post a runnable that
 * rewrites layout params for portrait or landscape from LiveConfig.isLandscape, panelTop,
 * fixedTop, newCmmtTipShown and the last laid-out size, while the comment list's drag and settle
 * events are reported to the ZgTcLiveRootManager singleton through setScrollStatus. A separate
 * shopLayout holds a summary text and a watch list, switched by setRlShopContentStatus and filled
 * by setLiveSummary.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.adapter.MessageAdapter;
import com.talletia.zgtclive.adapter.WatchListAdapter;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;

/**
 * 直播间评论、商品与礼物浮层布局
 */

public class ZgTcLiveCmmtAndShopLayout extends FrameLayout {
    /**
     * Lives inside cmmtContainer above the comment list; the placement passes call
     * setScreenChange(true) on it in portrait and setScreenChange(false) in landscape.
     */
    public ZgTcLiveUserEnterLayout userEnterLayout;

    public RecyclerView cmmtRecycler;
    /**
     * Its item count decides where the list scrolls: the tip click and relayoutWithOffset both
     * target position getItemCount() - 1.
     */
    public MessageAdapter cmmtAdapter;
    /**
     * Feeds shopRecycler; setChangeScreen turns its edit mode on in landscape and off in portrait.
     */
    private WatchListAdapter watchAdapter;
    public ZgTcRedBagLayout redBagLayout;
    /**
     * Its bottomBarHeight is read by both placement passes as the comment container's bottom
     * margin, and in landscape also to compute the container, gift strip and commodity tops.
     */
    public ZgTcLiveCASBtmControlLayout casBtmControlLayout;

    /**
     * Full-size child whose top and bottom margins are rewritten on each placement pass, which is
     * how the comment panel moves; it holds the list, the user-entry strip and the tip.
     */
    public RelativeLayout cmmtContainer;
    /**
     * Full-size holder for commodityLayout, whose position inside it is set purely through
     * alignment rules and topMargin.
     */
    public RelativeLayout commodityContainer;

    /**
     * White full-size panel with summaryText and shopRecycler stacked in the same space;
     * setRlShopContentStatus keeps exactly one of the two visible.
     */
    public RelativeLayout shopLayout;

    private TextView summaryText;

    /**
     * Placed by the placement passes from its measured height; it stays at whatever position the
     * last pass gave it until the next pass runs.
     */
    public ZgTcLiveCommodityLayout commodityLayout;
    /**
     * Created full size, then shrunk by each placement pass to a strip title_shadow tall that sits
     * directly above the comment container.
     */
    public GiftAnimTitleLayout giftAnimTitleLayout;
    private RecyclerView shopRecycler;
    /**
     * Read only when the comment list is created, as its fixed width; later changes to this public
     * field do not resize the list.
     */
    public int cmmtWidth;
    /**
     * Added to panelTop for the comment container's top margin in portrait.
     * initDimens sets it to 0 and nothing here changes it.
     */
    public int topOffset;

    /**
     * Pixel values converted from 15, 12 and 8 dp in init; tipBottomMargin is both the tip's gap
     * from the container bottom and part of the space the list reserves below itself while the tip
     * shows.
     */
    private int sideMargin, midMargin, tipBottomMargin;
    /**
     * Portrait y position, in this view's pixels, where the comment container begins; it stays 0
     * until a setCommentPosition call and is also handed to redBagLayout.updateParams in both
     * orientations.
     */
    private int panelTop;

    private LinearLayout newCmmtTipLayout;
    private TextView newCmmtTipText;
    private ImageView arrowImage;
    /**
     * Set by showNewCmmtTip before it triggers a pass, so the posted runnable sees the new value
     * when it sizes the list's bottom margin.
     */
    private boolean newCmmtTipShown;

    private Context context;
    /**
     * Kept as a field because the scroll listener queries it for item count and first and last
     * visible positions.
     */
    private LinearLayoutManager cmmtLayoutManager;
    /**
     * cmmtTop comes from a dimension resource. cmmtDefaultTop is the list's top margin when the
     * panel is not fixed, in portrait.
     */
    int cmmtTop, cmmtDefaultTop;
    /**
     * Portrait-only switch for the list's top margin: true uses the zgtc_dimen_rv_cmmt_t resource,
     * false uses cmmtDefaultTop; landscape uses the resource either way.
     */
    private boolean fixedTop;

    private final String tag = "ZgTcLiveCmmtAndShopLayout";
    /**
     * Size from the last layout pass that saw a change. relayout uses it to place views in
     * landscape. Both are 0 until the first layout.
     */
    private int lastWidth, lastHeight;
    int cmmtState = 0;

    /**
     * Both constructors run the same init; attrs go only to the superclass and are not read here.
     */
    public ZgTcLiveCmmtAndShopLayout(Context context) {
        super(context);
        init(context);
    }

    public ZgTcLiveCmmtAndShopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the whole view tree once; child order matters, because FrameLayout and RelativeLayout
     * draw later children over earlier ones, so the red-packet layer ends up topmost and the
     * comment container lowest.
     */
    private void init(Context context) {
        this.context = context;
        sideMargin = DensityUtil.dip2px(context, 15.0F);
        midMargin = DensityUtil.dip2px(context, 12.0F);
        // tipBottomMargin must be set before the placement passes run, since they add it to the
        // list's bottom margin whenever the tip is shown.
        tipBottomMargin = DensityUtil.dip2px(context, 8.0F);

        // Must run before the comment list is built, because the list's width comes from
        // cmmtWidth, which is 0 until initDimens fills it.
        initDimens();

        // 添加评论区域
        cmmtContainer = new RelativeLayout(context);
        // White is the portrait look; the landscape branch of each placement pass swaps it for a
        // transparent background and the portrait branch restores white.
        cmmtContainer.setBackgroundColor(context.getResources().getColor(R.color.zgtc_white));
        LayoutParams cmmtContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cmmtContainer.setLayoutParams(cmmtContainerParams);
        addView(cmmtContainer);
        // 评论列表
        cmmtRecycler = new RecyclerView(context);
        // Only the width is fixed here; the top and bottom margins are filled in later by the
        // placement passes.
        RelativeLayout.LayoutParams cmmtRecyParams = new RelativeLayout.LayoutParams(cmmtWidth, LayoutParams.MATCH_PARENT);
        cmmtRecycler.setLayoutParams(cmmtRecyParams);
        cmmtContainer.addView(cmmtRecycler);
        // 竖向
        cmmtLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        cmmtRecycler.setLayoutManager(cmmtLayoutManager);
        cmmtAdapter = new MessageAdapter(context, false);
        cmmtRecycler.setAdapter(cmmtAdapter);
        // Visibility is decided once, from the root manager's lastBusyState at construction time:
        // values 2 and 3 hide the list, any other value shows it, and nothing in this class
        // changes it afterwards.
        if (ZgTcLiveRootManager.getInstance().lastBusyState == 2 || ZgTcLiveRootManager.getInstance().lastBusyState == 3) {
            cmmtRecycler.setVisibility(GONE);
        } else {
            cmmtRecycler.setVisibility(VISIBLE);
        }
        // 去除条目动画效果
        cmmtRecycler.getItemAnimator().setMoveDuration(0);
        cmmtRecycler.getItemAnimator().setRemoveDuration(0);
        ((DefaultItemAnimator) cmmtRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // Only records the last touch action and returns false so the RecyclerView still receives
        // the event and scrolls normally; the scroll listener uses the record to tell whether the
        // user's finger has been lifted.
        cmmtRecycler.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastTouchAction = event.getAction();
                return false;
            }
        });
        // Two-step protocol with the root manager: a drag start reports that the user has scrolled
        // away from the bottom, and the next settle after a finger lift reports whether the list
        // came to rest at the bottom.
        cmmtRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.debug("msg", "newState" + newState
                        + "istouch" + ZgTcLiveRootManager.getInstance().isScrolling
                        + "touchStatus" + lastTouchAction);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滚动停止
                    // Reports only when the last recorded touch was ACTION_UP and the manager
                    // already marks a scroll in progress; settles from programmatic scrolls before
                    // any touch see lastTouchAction still at 0 and are skipped.
                    if (MotionEvent.ACTION_UP == lastTouchAction && ZgTcLiveRootManager.getInstance().isScrolling) {

                        int totalItemCount = cmmtLayoutManager.getItemCount();
                        int lastVisibleItem = cmmtLayoutManager.findLastCompletelyVisibleItemPosition();
                        LogUtil.debug("msg", "lastVisibleItem event" + lastVisibleItem + "totalItemCount" + totalItemCount);
                        // With 20 items the last index is 19: if item 19 is fully visible the
                        // manager hears false, otherwise, say at index 17, it hears true. The
                        // count check matters for an empty list, where the last-visible query
                        // returns -1 and 0 - 1 would also be -1, so an empty list is reported as
                        // true rather than as being at the bottom.
                        if (totalItemCount > 0 && lastVisibleItem == totalItemCount - 1) {//此刻内容滚动到了底部,消息可见
                            ZgTcLiveRootManager.getInstance().setScrollStatus(false, totalItemCount, lastVisibleItem);
                        } else {//有新消息
                            ZgTcLiveRootManager.getInstance().setScrollStatus(true, totalItemCount, lastVisibleItem);
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//滚动中
                    // Runs only on the first drag while the manager is not already scrolling, so
                    // repeated drags during one scroll do not report again.
                    if (!ZgTcLiveRootManager.getInstance().isScrolling) {
                        int lastVisibleItem = cmmtLayoutManager.findLastVisibleItemPosition();
                        int totalItemCount = cmmtLayoutManager.getItemCount();
                        int fistVisibleItem = cmmtLayoutManager.findFirstVisibleItemPosition();
                        // A first visible position of 0 means the top item is on screen, for
                        // example when all comments fit, and no report is made; an empty list
                        // returns -1 here, which differs from 0 and does report.
                        if (fistVisibleItem != 0) {
                            //更新气泡文字
                            ZgTcLiveRootManager.getInstance().setScrollStatus(true, totalItemCount, lastVisibleItem);
                        }
                        LogUtil.debug("msg", "lastVisibleItem" + lastVisibleItem + "totalItemCount" + totalItemCount + "fistVisibleItem" + fistVisibleItem);
                    }
                }
            }
        });


        // 直播间用户进场
        userEnterLayout = new ZgTcLiveUserEnterLayout(context);
        // Height and top margin come from dimension resources; added after the list, so it is
        // drawn over the list's upper rows.
        RelativeLayout.LayoutParams userEnterParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h));
        userEnterParams.topMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_t);
        userEnterLayout.setLayoutParams(userEnterParams);
        cmmtContainer.addView(userEnterLayout);

        newCmmtTipLayout = new LinearLayout(context);
        newCmmtTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        newCmmtTipLayout.setGravity(Gravity.CENTER);
        // Same height resource as the user-entry strip; placement passes add this height plus
        // tipBottomMargin to the list's bottom margin while the tip shows, so the last comment
        // ends above the tip.
        RelativeLayout.LayoutParams newCmmtTipLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h));
        // Pins the tip to the bottom of the comment container.
        newCmmtTipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        newCmmtTipLayoutParam.bottomMargin = tipBottomMargin;
        newCmmtTipLayout.setLayoutParams(newCmmtTipLayoutParam);
        newCmmtTipLayout.setPadding(CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h), 0, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h), 0);
        // Red background, white arrow and white text form the portrait style; the landscape branch
        // switches to the gray background, dark text and dark arrow, and the portrait branch
        // switches back.
        newCmmtTipLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.zgtc_cmmt_info_fill_38_red));
        cmmtContainer.addView(newCmmtTipLayout);

        //向下箭头
        arrowImage = new ImageView(context);
        LinearLayout.LayoutParams arrowParam = new LinearLayout.LayoutParams(CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_15dp), CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_15dp));
        arrowImage.setLayoutParams(arrowParam);
        arrowImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        arrowImage.setImageResource(R.drawable.zgtc_xianxiajiantou_bai);
        newCmmtTipLayout.addView(arrowImage);
        //文案
        newCmmtTipText = new TextView(context);
        LinearLayout.LayoutParams cmmtTipParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h));
        newCmmtTipText.setLayoutParams(cmmtTipParam);
        newCmmtTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_cmmt_size));
        newCmmtTipText.setGravity(Gravity.CENTER);
        newCmmtTipLayout.addView(newCmmtTipText);

        // Starts hidden; showNewCmmtTip is the only method here that changes its visibility.
        newCmmtTipLayout.setVisibility(GONE);
        newCmmtTipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by CommonUtils.isRapidClickA(500) do nothing. Otherwise the
                // manager is told the list is back at the bottom with zero counts, then the list
                // scrolls smoothly to the last item; any exception is caught and printed so the
                // click handler does not crash.
                if (!CommonUtils.isRapidClickA(500)) {
                    try {
                        //点击后隐藏气泡
                        ZgTcLiveRootManager.getInstance().setScrollStatus(false, 0, 0);
                        cmmtRecycler.smoothScrollToPosition(cmmtAdapter.getItemCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        //装载房间底部控制栏
        casBtmControlLayout = new ZgTcLiveCASBtmControlLayout(context);
        RelativeLayout.LayoutParams bottomCASParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        casBtmControlLayout.setLayoutParams(bottomCASParams);
        // Added after the comment container, so the control bar is drawn over it; the placement
        // passes size the container to stop at this bar's bottomBarHeight.
        addView(casBtmControlLayout);

        // 添加购物区域
        commodityContainer = new RelativeLayout(context);
        LayoutParams commodityContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        commodityContainer.setLayoutParams(commodityContainerParams);
        addView(commodityContainer);
        // 商品浮层
        commodityLayout = new ZgTcLiveCommodityLayout(context);
        // Starts left-aligned. relayout later switches it to right-aligned in landscape, and
        // back again in portrait.
        RelativeLayout.LayoutParams commodityParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_commondify_h));
        // LEFT/START and RIGHT/END are always toggled together by the placement passes; leaving
        // one of a pair set would keep the card pinned to the old side.
        commodityParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        commodityParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        commodityLayout.setLayoutParams(commodityParams);
        commodityContainer.addView(commodityLayout);


        shopLayout = new RelativeLayout(context);
        LayoutParams shopLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        shopLayout.setLayoutParams(shopLayoutParams);
         // summaryText is added first and shopRecycler second in the same full-size space, so
         // while both were visible the list would cover the text.
         shopLayout.setBackgroundColor(Color.WHITE);
        //直播间简介
        summaryText = new TextView(context);
        RelativeLayout.LayoutParams summaryTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        summaryText.setLayoutParams(summaryTextParams);
        shopLayout.addView(summaryText);
        shopRecycler = new RecyclerView(context);
        RelativeLayout.LayoutParams shopRecyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        shopRecycler.setLayoutParams(shopRecyParams);
        shopLayout.addView(shopRecycler);
        shopRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        watchAdapter = new WatchListAdapter(context);
        shopRecycler.setAdapter(watchAdapter);

        // 礼物效果浮层
        giftAnimTitleLayout = new GiftAnimTitleLayout(context, 2);
        LayoutParams giftAnimTitleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        giftAnimTitleLayout.setLayoutParams(giftAnimTitleLayoutParams);
        addView(giftAnimTitleLayout);


        // 抢红包浮层
        redBagLayout = new ZgTcRedBagLayout(context);
        LayoutParams redBagParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        redBagLayout.setLayoutParams(redBagParams);
        addView(redBagLayout);

        watchAdapter.setListener(new WatchListAdapter.WatchListener() {
        });
    }


    /**
     * Starts at 0, the value of MotionEvent.ACTION_DOWN, so until the first touch the settle check
     * for ACTION_UP fails and no bottom status is reported.
     */
    int lastTouchAction = 0;

    /**
     * Only pushes the orientation flag into the two adapters and the commodity card; it does not
     * move anything, since positions follow LiveConfig.isLandscape on the next placement pass.
     */
    public void setChangeScreen(boolean isLandscape) {
        watchAdapter.setEditMode(isLandscape);
        cmmtAdapter.setLandscape(isLandscape);
        commodityLayout.setChangeScreen(isLandscape);
    }

    public WatchListAdapter getZgTcWatchAdapter() {
        return watchAdapter;
    }

    public MessageAdapter getZgTcLiveCmmtAdapter() {
        return cmmtAdapter;
    }

    public RecyclerView getZgTcLiveRvCmmt() {
        return cmmtRecycler;
    }


    /**
     * Called once from init. cmmtTop reads the same zgtc_dimen_rv_cmmt_t resource that the
     * placement passes re-read into cmmtMargin for the list's top margin.
     */
    private void initDimens() {
        cmmtWidth = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_rv_cmmt_v_w);

        topOffset = 0;

        cmmtTop = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rv_cmmt_t);
        // 15 dp converted to pixels, used as the list's top margin in portrait while fixedTop is
        // false.
        cmmtDefaultTop = DensityUtil.dip2px(context, 15.0F);
    }

    /**
     * 设置评论列表位置
     *
     * @param top
     */
    public void setCommentPosition(int top) {
        // Passing true lets the portrait branch reset the container's horizontal slide. For
        // example, with top 600 the container starts at 600 + topOffset, the gift strip at 600 -
        // title_shadow, and the commodity card at 600 minus its measured height minus the
        // zgtc_dimen_ll_commondify_b gap.
        this.panelTop = top;
        relayout(true);
    }

    /*
     * 直播view滑动到固定位置
     *
     * @param fixed
     */
    public void setFixedTop(boolean fixed) {
        LogUtil.debug(tag, "tagtagtagCeshi" + fixedTop);

        // Runs a pass only when the flag really changes; it passes false, so in portrait any
        // horizontal slide of the container is kept.
        if (fixed != fixedTop) {
            this.fixedTop = fixed;
            relayout(false);
        }
    }

    /*
     * 带偏量的排版
     * @param top
     */
    public void setCommentPositionWithOffset(int top, int offset) {
        // Sets panelTop like setCommentPosition, but runs the pass that also scrolls the comment
        // list to its newest item.
        this.panelTop = top;
        relayoutWithOffset(true, offset);
    }

    /**
     * 显示新消息提示气泡
     *
     * @param isshow 是否展示气泡
     * @param count  多少条新消息
     */
    public void showNewCmmtTip(boolean isshow, int count) {
        LogUtil.debug("msg", "last count" + count + "isshow" + isshow);
        if (newCmmtTipLayout != null) {
            // Stored first because the pass triggered below reads this flag when the posted
            // runnable runs, not now.
            newCmmtTipShown = isshow;//更新状态
            if (isshow) {
                // With count 5 the tip reads " 5条新评论"; the leading space separates the text from
                // the arrow icon.
                newCmmtTipText.setText(" " + count + "条新评论");
                // isShown also checks every ancestor, while the hide branch checks only the tip's
                // own visibility; if an ancestor is hidden, the show branch sets VISIBLE again and
                // still runs a pass.
                if (newCmmtTipLayout.isShown()) {//控件是否可见
                    newCmmtTipText.setText(" " + count + "条新评论");
                } else {
                    newCmmtTipLayout.setVisibility(VISIBLE);
                    relayout(false);
                }
            } else {
                // Even when hiding, the text is refreshed with the given count, so the next show
                // starts from that text until it is replaced.
                newCmmtTipText.setText(" " + count + "条新评论");
                // A pass runs only when the tip actually disappears; hiding an already hidden tip
                // just updates the text.
                if (newCmmtTipLayout.getVisibility() == VISIBLE) {
                    newCmmtTipLayout.setVisibility(GONE);
                    relayout(false);
                }
            }
        }
    }

    /**
     * Same placement as relayout, plus a jump to the last comment in each orientation. The try
     * only guards the post call itself; exceptions thrown later inside the runnable, on the UI
     * thread, are not caught by it.
     */
    private void relayoutWithOffset(final boolean animate, final int offset) {
        try {
            if (cmmtContainer != null) {
                // Posting defers the work until after the current layout pass, so lastWidth,
                // lastHeight and the commodity card's measured size reflect the latest layout.
                post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug(tag, "tagtagtag" + fixedTop);
                        // title_shadow is twice the shadow resource and serves both as the gift
                        // strip's height and as the distance from the strip's top to the comment
                        // area's top.
                        int title_shadow = 2 * CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_iv_gift_title_shadow_h);
                        int cmmtMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rv_cmmt_t);
                        // Example: with tipBottomMargin 16 px and a tip height of 60 px, the list
                        // keeps a 76 px bottom margin while the tip is shown and 0 when it is not.
                        int newCmmmtTipMarginBottom = newCmmtTipShown ? tipBottomMargin + CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h) : 0;
                        // In landscape, the comment area is anchored to the bottom of this
                        // view and is four comment rows tall, not placed from panelTop.
                        if (LiveConfig.isLandscape) {
                            cmmtContainer.setTranslationX(0);
                            // Example: rows 40 px tall give 160 px; with lastHeight 1080 and a 100
                            // px bottom bar, the container top becomes 1080 - 100 - 160 = 820 and
                            // the gift strip top 820 - title_shadow.
                            int item_height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_cmmt_item_sigle_h) * 4;
                            if (giftAnimTitleLayout != null) {
                                LayoutParams giftAnimtitleLp = (LayoutParams) giftAnimTitleLayout.getLayoutParams();
                                giftAnimtitleLp.topMargin = lastHeight - casBtmControlLayout.bottomBarHeight - item_height - title_shadow;
                                giftAnimtitleLp.height = title_shadow;
                                giftAnimTitleLayout.setLayoutParams(giftAnimtitleLp);
                            }
                            LayoutParams cmmtReLp = (LayoutParams) cmmtContainer.getLayoutParams();
                            cmmtReLp.topMargin = lastHeight - casBtmControlLayout.bottomBarHeight - item_height;
                            cmmtReLp.bottomMargin = casBtmControlLayout.bottomBarHeight;
                            cmmtContainer.setLayoutParams(cmmtReLp);
                            cmmtContainer.setBackgroundColor(context.getResources().getColor(R.color.zgtc_transparent));
                            RelativeLayout.LayoutParams cmmtRecyParams = (RelativeLayout.LayoutParams) cmmtRecycler.getLayoutParams();
                            cmmtRecyParams.topMargin = cmmtMargin;
                            cmmtRecyParams.bottomMargin = newCmmmtTipMarginBottom;
                            cmmtRecycler.setLayoutParams(cmmtRecyParams);

                            RelativeLayout.LayoutParams cmmtNewTipLayoutParams = (RelativeLayout.LayoutParams) newCmmtTipLayout.getLayoutParams();
                            cmmtNewTipLayoutParams.leftMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_cmmt_in_leftm);
                            newCmmtTipLayout.setLayoutParams(cmmtNewTipLayoutParams);
                            newCmmtTipLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.zgtc_cmmt_info_fill_38_gray));
                            newCmmtTipText.setTextColor(getResources().getColor(R.color.zgtc_black_262626));
                            //向下箭头
                            arrowImage.setImageResource(R.drawable.zgtc_xianxiajiantou_hei);

                            LogUtil.debug("Error", "ceshi" + cmmtContainer.getTranslationX());

                            int commodityWidth = commodityLayout.getMeasuredWidth();
                            int commodityHeight = commodityLayout.getMeasuredHeight();
                            int commdityRight = lastWidth;
                            // Uses the card's measured height from the last measure pass, which is
                            // 0 before the card has been measured, so the card's first placement
                            // can sit at the bar's top edge until a later pass.
                            int commdityTop = lastHeight - commodityHeight - casBtmControlLayout.bottomBarHeight;

                            RelativeLayout.LayoutParams commodityParams = (RelativeLayout.LayoutParams) commodityLayout.getLayoutParams();
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                            commodityParams.topMargin = commdityTop;
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                            commodityLayout.setLayoutParams(commodityParams);
                            commodityLayout.updateLayout();
                            // In landscape the red-packet layer and user-entry strip are told to
                            // use their landscape layout; panelTop is still passed even though the
                            // landscape positions here ignore it.
                            redBagLayout.updateParams(false, panelTop, false);
                            userEnterLayout.setScreenChange(false);
                            // Scrolls only when the adapter has items, because an empty list would
                            // give position -1.
                            if (cmmtRecycler != null && cmmtAdapter != null && cmmtAdapter.getItemCount() > 0) {
                                cmmtRecycler.scrollToPosition(cmmtAdapter.getItemCount() - 1);
                            }
                        } else {
                            if (giftAnimTitleLayout != null) {
                                LayoutParams giftAnimtitleLp = (LayoutParams) giftAnimTitleLayout.getLayoutParams();
                                giftAnimtitleLp.topMargin = panelTop - title_shadow;
                                giftAnimtitleLp.height = title_shadow;
                                giftAnimTitleLayout.setLayoutParams(giftAnimtitleLp);
                            }
                            LayoutParams cmmtReLp = (LayoutParams) cmmtContainer.getLayoutParams();
                            // In portrait, the comment area starts at panelTop.
                            // The gift title strip sits right above it, from panelTop -
                            // title_shadow to panelTop.
                            cmmtReLp.topMargin = panelTop + topOffset;
                            cmmtReLp.bottomMargin = casBtmControlLayout.bottomBarHeight;
                            cmmtContainer.setLayoutParams(cmmtReLp);
                            cmmtContainer.setBackgroundColor(context.getResources().getColor(R.color.zgtc_white));
                            RelativeLayout.LayoutParams cmmtRecyParams = (RelativeLayout.LayoutParams) cmmtRecycler.getLayoutParams();
                            // Portrait only: a fixed panel uses the resource margin, otherwise the
                            // smaller 15 dp default applies.
                            if (fixedTop) {
                                cmmtRecyParams.topMargin = cmmtMargin;
                            } else {
                                cmmtRecyParams.topMargin = cmmtDefaultTop;
                            }
                            cmmtRecyParams.bottomMargin = newCmmmtTipMarginBottom;
                            cmmtRecycler.setLayoutParams(cmmtRecyParams);


                            RelativeLayout.LayoutParams cmmtNewTipLayoutParams = (RelativeLayout.LayoutParams) newCmmtTipLayout.getLayoutParams();
                            cmmtNewTipLayoutParams.leftMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_cmmt_in_leftm);
                            newCmmtTipLayout.setLayoutParams(cmmtNewTipLayoutParams);
                            newCmmtTipLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.zgtc_cmmt_info_fill_38_red));
                            newCmmtTipText.setTextColor(getResources().getColor(R.color.zgtc_white));
                            //向下箭头
                            arrowImage.setImageResource(R.drawable.zgtc_xianxiajiantou_bai);

                            int commodityHeight = commodityLayout.getMeasuredHeight();
                            // Places the card above the comment area with a resource gap. Example:
                            // panelTop 600, card height 120 and gap 20 give a top margin of 460.
                            int commdityTop = panelTop - commodityHeight - CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_commondify_b);

                            RelativeLayout.LayoutParams commodityParams = (RelativeLayout.LayoutParams) commodityLayout.getLayoutParams();
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                            commodityParams.topMargin = commdityTop;
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                            commodityLayout.setLayoutParams(commodityParams);
                            commodityLayout.updateLayout();
                            // In this branch the slide offset is cleared only for animated calls.
                            // The landscape branch always clears it.
                            if (animate) {
                                cmmtContainer.setTranslationX(0);
                            }
                            // Portrait counterpart of the landscape calls: true switches the
                            // red-packet layer and user-entry strip to their portrait layout.
                            redBagLayout.updateParams(true, panelTop, false);
                            userEnterLayout.setScreenChange(true);

                            // Runs after all params are set, so the jump to the newest comment
                            // uses the list's new height and bottom margin.
                            if (cmmtRecycler != null && cmmtAdapter != null && cmmtAdapter.getItemCount() > 0) {
                                cmmtRecycler.scrollToPosition(cmmtAdapter.getItemCount() - 1);
                            }
                        }
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared placement pass, posted to run after the current layout pass. It reads
     * LiveConfig.isLandscape, panelTop, fixedTop, newCmmtTipShown and the last measured size.
     * Unlike relayoutWithOffset, it does not scroll the comment list.
     */
    private void relayout(final boolean animate) {
        try {
            if (cmmtContainer != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.debug(tag, "tagtagtag" + fixedTop);
                        int title_shadow = 2 * CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_iv_gift_title_shadow_h);
                        int cmmtMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rv_cmmt_t);
                        int newCmmmtTipMarginBottom = newCmmtTipShown ? tipBottomMargin + CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_userenter_h) : 0;
                        // Both branches here mirror those in relayoutWithOffset; a placement
                        // change made in one pass needs the same change in the other, or positions
                        // will differ depending on which pass ran last.
                        if (LiveConfig.isLandscape) {
                            // In landscape, any leftover horizontal slide of the comment
                            // area is always cleared.
                            cmmtContainer.setTranslationX(0);

                            int item_height = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_cmmt_item_sigle_h) * 4;
                            if (giftAnimTitleLayout != null) {
                                LayoutParams giftAnimtitleLp = (LayoutParams) giftAnimTitleLayout.getLayoutParams();
                                giftAnimtitleLp.topMargin = lastHeight - casBtmControlLayout.bottomBarHeight - item_height - title_shadow;
                                giftAnimtitleLp.height = title_shadow;
                                giftAnimTitleLayout.setLayoutParams(giftAnimtitleLp);
                            }
                            LayoutParams cmmtReLp = (LayoutParams) cmmtContainer.getLayoutParams();
                            // Landscape keeps the container four rows tall and flush with the top
                            // of the bottom bar, computed from lastHeight rather than panelTop.
                            cmmtReLp.topMargin = lastHeight - casBtmControlLayout.bottomBarHeight - item_height;
                            cmmtReLp.bottomMargin = casBtmControlLayout.bottomBarHeight;
                            cmmtContainer.setLayoutParams(cmmtReLp);
                            cmmtContainer.setBackgroundColor(context.getResources().getColor(R.color.zgtc_transparent));
                            RelativeLayout.LayoutParams cmmtRecyParams = (RelativeLayout.LayoutParams) cmmtRecycler.getLayoutParams();
                            cmmtRecyParams.topMargin = cmmtMargin;
                            cmmtRecyParams.bottomMargin = newCmmmtTipMarginBottom;
                            cmmtRecycler.setLayoutParams(cmmtRecyParams);

                            RelativeLayout.LayoutParams cmmtNewTipLayoutParams = (RelativeLayout.LayoutParams) newCmmtTipLayout.getLayoutParams();
                            cmmtNewTipLayoutParams.leftMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_cmmt_in_leftm);
                            newCmmtTipLayout.setLayoutParams(cmmtNewTipLayoutParams);
                            newCmmtTipLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.zgtc_cmmt_info_fill_38_gray));
                            newCmmtTipText.setTextColor(getResources().getColor(R.color.zgtc_black_262626));
                            //向下箭头
                            arrowImage.setImageResource(R.drawable.zgtc_xianxiajiantou_hei);

                            LogUtil.debug("Error", "ceshi" + cmmtContainer.getTranslationX());

                            int commodityWidth = commodityLayout.getMeasuredWidth();
                            int commodityHeight = commodityLayout.getMeasuredHeight();
                            int commdityRight = lastWidth;
                            int commdityTop = lastHeight - commodityHeight - casBtmControlLayout.bottomBarHeight;

                            RelativeLayout.LayoutParams commodityParams = (RelativeLayout.LayoutParams) commodityLayout.getLayoutParams();
                            // Right/end alignment is set and left/start cleared so the card moves
                            // to the opposite side from its portrait spot.
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                            commodityParams.topMargin = commdityTop;
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
                            commodityLayout.setLayoutParams(commodityParams);
                            commodityLayout.updateLayout();
                            redBagLayout.updateParams(false, panelTop, false);
                            userEnterLayout.setScreenChange(false);
                        } else {
                            if (giftAnimTitleLayout != null) {
                                LayoutParams giftAnimtitleLp = (LayoutParams) giftAnimTitleLayout.getLayoutParams();
                                giftAnimtitleLp.topMargin = panelTop - title_shadow;
                                giftAnimtitleLp.height = title_shadow;
                                giftAnimTitleLayout.setLayoutParams(giftAnimtitleLp);
                            }
                            LayoutParams cmmtReLp = (LayoutParams) cmmtContainer.getLayoutParams();
                            // topOffset is 0 unless a caller sets this public field, in which case
                            // it shifts only the portrait container, not the gift strip or
                            // commodity card.
                            cmmtReLp.topMargin = panelTop + topOffset;
                            cmmtReLp.bottomMargin = casBtmControlLayout.bottomBarHeight;
                            cmmtContainer.setLayoutParams(cmmtReLp);
                            cmmtContainer.setBackgroundColor(context.getResources().getColor(R.color.zgtc_white));
                            RelativeLayout.LayoutParams cmmtRecyParams = (RelativeLayout.LayoutParams) cmmtRecycler
                                    .getLayoutParams();
                            if (fixedTop) {
                                cmmtRecyParams.topMargin = cmmtMargin;
                            } else {
                                cmmtRecyParams.topMargin = cmmtDefaultTop;
                            }
                            cmmtRecyParams.bottomMargin = newCmmmtTipMarginBottom;
                            cmmtRecycler.setLayoutParams(cmmtRecyParams);

                            RelativeLayout.LayoutParams cmmtNewTipLayoutParams = (RelativeLayout.LayoutParams) newCmmtTipLayout.getLayoutParams();
                            cmmtNewTipLayoutParams.leftMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_cmmt_in_leftm);
                            newCmmtTipLayout.setLayoutParams(cmmtNewTipLayoutParams);
                            newCmmtTipLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.zgtc_cmmt_info_fill_38_red));
                            newCmmtTipText.setTextColor(getResources().getColor(R.color.zgtc_white));
                            //向下箭头
                            arrowImage.setImageResource(R.drawable.zgtc_xianxiajiantou_bai);

                            int commodityHeight = commodityLayout.getMeasuredHeight();
                            // Uses the card's last measured height; a card measured at 0 is placed
                            // with its top at panelTop minus the gap.
                            int commdityTop = panelTop - commodityHeight - CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_commondify_b);

                            RelativeLayout.LayoutParams commodityParams = (RelativeLayout.LayoutParams) commodityLayout
                                    .getLayoutParams();
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                            commodityParams.topMargin = commdityTop;
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            commodityParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                            commodityLayout.setLayoutParams(commodityParams);
                            commodityLayout.updateLayout();
                            // setCommentPosition and onLayout pass true, while setFixedTop and
                            // showNewCmmtTip pass false, so only the latter two keep a horizontal
                            // slide the container may have in portrait.
                            if (animate) {
                                cmmtContainer.setTranslationX(0);
                            }
                            redBagLayout.updateParams(true, panelTop, false);
                            userEnterLayout.setScreenChange(true);
                        }
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only logs; placement reacts to size changes in onLayout, where the new measured size is
        // stored for the passes.
        LogUtil.info(tag, "onSizeChanged" + w + "h=" + h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Runs only when the measured size differs from the stored one; since a pass only changes
        // child params and not this view's size, the layout it triggers finds the same size and
        // does not trigger another pass.
        if (width != lastWidth || lastHeight != height) {
            int diff = Math.abs(height - lastHeight);
            lastWidth = width;
            lastHeight = height;
            //高度变化超过三分之一时按默认偏移重新排版
            if (diff > lastHeight / 3) {
                relayoutWithOffset(true, 0);
            } else {
                relayout(true);
            }
        }
    }


    /**
     * Only pauses the red-packet countdown; the layer stays visible, and the call does nothing if
     * the layer is null.
     */
    public void hideRedBag() {//暂停抢红包倒计时
        if (redBagLayout != null) {
            redBagLayout.pauseCountdown();
        }
    }

    public void setRlShopContentStatus(boolean status) {
        // true shows the watch list and hides the summary, false does the reverse, so exactly one
        // is visible after each call.
        if (status) {
            //显示观看列表
            shopRecycler.setVisibility(VISIBLE);
            summaryText.setVisibility(GONE);
        } else {
            //隐藏观看列表，显示直播间简介
            shopRecycler.setVisibility(GONE);
            summaryText.setVisibility(VISIBLE);
        }
    }

    public void setLiveSummary(String s) {
        // Null or empty text is ignored and the previous summary stays; any other text is parsed
        // as HTML by Html.fromHtml and shown as styled text.
        if(!TextUtils.isEmpty(s)){
            summaryText.setText(Html.fromHtml(s));
        }
    }
}
