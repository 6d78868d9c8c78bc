/*
 * Builds and runs the on-screen layer stack of one live or playback room, choosing its children by
 * roomType (0 and 2 get the portrait comment layer, 1 and 3 the landscape one, and 2 and 3 also
 * get play controls). Numeric view events from EventDispatcher are routed to these children and to
 * the ZgTcLiveRootManager and LiveDataManager singletons. onLayout and updateLayout size the
 * layers for the current orientation. A horizontal drag or fling slides the comment, background,
 * user and gift-animation layers sideways, with an ObjectAnimator on a hidden placeholder view
 * driving moveContent. State is shared through static LiveConfig flags such as isLandscape,
 * isGiftListShown and panelsSlidOut. The host Activity must be the context and should call resume,
 * pause and destroy.
 */
package com.talletia.zgtclive.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.sdk.bridge.LiveSdkHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PermissionUtils;
import com.dorlelor.views.view_dialog.CommonDialog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.adapter.WatchListAdapter;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.EventDispatcher;
import com.talletia.zgtclive.manager.EventListener;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.WDMLiveRoomInfoModel;
import com.talletia.zgtclive.models.ZgTcLiveMessage;
import com.talletia.zgtclive.models.ZgTcNewGiftListBean;
import com.talletia.zgtclive.request.LiveLog;

import java.util.List;

/**
 * Registers itself as its own OnTouchListener in setupViews, so onTouch sees the events that reach
 * this view itself: touches no child consumed, and gestures taken over by onInterceptTouchEvent.
 */
public class ZgTcLiveRootLayout extends FrameLayout implements View.OnTouchListener {
    private final String TAG = "ZgTcLiveRootLayout";
    /**
     * Obtained lazily on the first event onTouch sees, then recycled and set to null on UP or
     * CANCEL, so each gesture gets a fresh tracker.
     */
    private VelocityTracker velocityTracker = null;
    /**
     * Previous pointer position used by onTouch for per-move deltas. onInterceptTouchEvent also
     * writes it, so once a swipe is intercepted, onTouch's first MOVE measures from the last
     * intercepted point rather than a stale one.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Sums of the absolute per-move deltas, which is path length rather than net displacement,
     * reset on DOWN. For example, moves of +6 and then -6 px give 12 even though the finger ended
     * where it started. These sums are compared with 10 px to tell a drag from a tap.
     */
    private float totalTouchDx;
    private float totalTouchDy;
    /**
     * Intercept-side counterparts of the touch trackers, reset on DOWN and accumulated on MOVE in
     * onInterceptTouchEvent only.
     */
    private float lastInterceptX;
    private float lastInterceptY;
    private float totalInterceptDx;
    private float totalInterceptDy;
    /**
     * Threshold in pixels per second, because onTouch computes velocity over 1000 ms. It is public
     * and static, so changing it affects every instance.
     */
    public static int flingVelocity = 600;

    //state
    public int swipeState = 0; // 0:idle, 1:swiping

    /**
     * Only setAuthorSpcParams writes it, and it writes true. While it is set, onTouch neither
     * drags the layers nor calls handleFling.
     */
    private boolean authorMode; //主播模式

    /**
     * Must be set before setupViews runs, which is why the constructors assign it first. It
     * decides which layers exist, so the comment layer that does not match it stays null. The
     * constructors without this argument leave it at 0.
     */
    public int roomType;
    /**
     * setLandscape sets 2 and setProtrait sets 0. OrientationListener only flips between 1 and 2,
     * so the sensor never moves the screen into or out of portrait by itself.
     */
    public int orientationState = 0; // 0:竖屏, 1:反向横屏, 2:横屏
    /**
     * Written by the 3117 branch and by setOutChangeScreenV next to LiveConfig.isLandscape.
     * setLandscape called from the 3129 branch leaves it unchanged.
     */
    public boolean landscapeMode;

    /**
     * Cast to Activity in registerListeners, setLandscape, setProtrait, closePage and
     * OrientationListener, so it must be an Activity.
     */
    protected Context context;

    /**
     * These stay 0 until onLayout sees the first nonzero width. The updateLayout call at the end
     * of setupViews therefore sizes the top-band layers to 0 until onLayout runs it again.
     */
    protected int screenWidth;
    protected int screenHeight;

    /**
     * When the four-argument constructor supplies this view, setupViews does not add it as a
     * child. updateLayout still casts its layout params to FrameLayout.LayoutParams, so its parent
     * must use those params.
     */
    private TXCloudVideoView playerView;

    /**
     * Zero-size child whose translationX is the property animateSlide animates. Its only role is
     * to produce values that the update listener passes to moveContent.
     */
    protected View placeholderView;
    /**
     * Created in registerListeners, enabled in resume and disabled in pause.
     */
    public OrientationListener orientationListener;
    /**
     * Height of the top video band computed by updateLayout. In room types 0 and 2, a portrait tap
     * counts only when its y lies between 0 and this value.
     */
    private float portraitVideoHeight;

    /**
     * Children are added in setupViews in drawing order, so each later addView is drawn above the
     * earlier ones. The fields are public, so other classes reach them directly.
     */
    public ZgTcLiveBgLayout bgLayout;
    public ZgTcLiveEnterLayout enterLayout;
    public ZgTcLiveUserLayout userLayout;
    public ZgTcLiveCmmtAndShopLayout portraitCmmtLayout;
    public ZgTcLiveVCmmtAndShopLayout landscapeCmmtLayout;
    public ZgTcLiveGiftListLayout giftListLayout;
    public ZgTcLiveGiftAnimBigView giftAnimView;
    public ZgTcLivePlayControlLayout playControlLayout;
    /**
     * A child View added to this layout, not a separate window. It stays GONE until the 3115 event
     * calls showEdit.
     */
    public ZgTcEditTextDialog editTextDialog;
    public ZgTcLiveEndLayout endLayout;
    public ZgTcStartLiveLayout startLiveLayout;
    public RelativeLayout overlayLayout;
    public TextView networkTipView;
    /**
     * The red-bag and share dialogs are constructed in setupViews and rebuilt on 3123 events. The
     * 3124 event then shows whichever instance is current.
     */
    public RedBagDialog2 redBagDialog;
    public RedBagDialog shareDialog;
    /**
     * Rebuilt for each 3134 event. 3135 and dismissAllDialogs close it when it is showing.
     */
    public UserInfoDialog userInfoDialog;
    /**
     * Only dismissAllDialogs reads it here, to close it when it is showing.
     */
    public ToastDialog tipDialog;
    /**
     * Created by claimCoupon before the request. setCouponResult then either shows the result in
     * it or sets it back to null on failure.
     */
    public CouponDialog couponDialog;
    /**
     * No room type is given, so roomType stays 0 and the portrait layer set is built.
     */
    public ZgTcLiveRootLayout(Context context) {
        super(context);
        setupViews(context);
    }

    /**
     * Stores roomType before setupViews, because setupViews reads it to pick the layers.
     */
    public ZgTcLiveRootLayout(Context context, int roomType) {
        super(context);
        this.roomType = roomType;
        setupViews(context);
    }

    /**
     * A non-null layout or player view passed here is kept as is. setupViews then neither creates
     * it nor adds it as a child, so the caller is responsible for placing it.
     */
    public ZgTcLiveRootLayout(Context context, int roomType, ZgTcLiveEnterLayout layout, TXCloudVideoView playerView) {
        super(context);
        this.roomType = roomType;
        this.enterLayout = layout;
        this.playerView = playerView;
        setupViews(context);
    }

    /**
     * Inflation constructor. roomType stays 0, so the portrait layer set is built.
     */
    public ZgTcLiveRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Both this getter and getmPushView return the same view, used for both playing and pushing.
     */
    public TXCloudVideoView getmPlayerView() {
        return playerView;
    }

    public TXCloudVideoView getmPushView() {
        return playerView;
    }

    public ZgTcLiveEndLayout getZgTcLiveEndLayout(){
        return endLayout;
    }

    /**
     * Called by every constructor. A second call would add a second copy of each child. The
     * addView order fixes the z-order: player at the bottom, then background, loading, user,
     * controls, comments, gift animation, gift list, editor, network tip, start screen, enter
     * layout, end screen, and the overlay on top.
     */
    public void setupViews(Context context) {
        this.context = context;

        // Added first so that it sits beneath everything, since it exists only as the animation
        // target for animateSlide.
        placeholderView = new View(context);
        placeholderView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        this.addView(placeholderView);

        // The player is created only when no view was passed in. Its 0x0 size is replaced by the
        // runnable that updateLayout posts.
        if (playerView == null) {
            playerView = new TXCloudVideoView(context);
            playerView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            this.addView(playerView);
        }

        // Created at 0x0, like the player and user layers. updateLayout gives them either the
        // top-band size or MATCH_PARENT.
        bgLayout = new ZgTcLiveBgLayout(context);
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        this.addView(bgLayout);


        // Receives roomType and starts hidden. setShowLoading shows it and setHideLoading hides it
        // again.
        loadingLayout = new ZgTcLoadingLayout(context,roomType);
        loadingLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.addView(loadingLayout);
        loadingLayout.setVisibility(GONE);

        userLayout = new ZgTcLiveUserLayout(context);
        userLayout.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        this.addView(userLayout);
        // Only the playback room types 2 and 3 get play controls. In rooms 0 and 1
        // playControlLayout stays null, and each method that uses it checks for null first.
        if(roomType == 2||roomType == 3){
            playControlLayout = new ZgTcLivePlayControlLayout(context);
            playControlLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtils.getDimenPixelSize(context,R.dimen.zgtc_dimen_rl_playcontrol_h)));
            this.addView(playControlLayout);
        }
        // Exactly one comment layer is created, and the other field stays null. Code elsewhere
        // that dereferences a comment layer relies on roomType matching this split.
        if (roomType == 0||roomType==2) {
            portraitCmmtLayout = new ZgTcLiveCmmtAndShopLayout(context);
            portraitCmmtLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.addView(portraitCmmtLayout);
        } else if (roomType == 1||roomType == 3){
            landscapeCmmtLayout = new ZgTcLiveVCmmtAndShopLayout(context);
            landscapeCmmtLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.addView(landscapeCmmtLayout);
        }
        // Added above the comment layer, so gift animations draw over the comments.
        giftAnimView = new ZgTcLiveGiftAnimBigView(context);
        giftAnimView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(giftAnimView);

        //礼物列表
        giftListLayout = new ZgTcLiveGiftListLayout(context);
        // Hidden until the 3111 event opens it. setLandscape, setProtrait, closePage and dealClose
        // dismiss it.
        giftListLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.addView(giftListLayout);
        giftListLayout.setVisibility(GONE);

        // Full-screen edit layer, hidden until 3115 calls showEdit. 3116 and hideEditDialog close
        // it again.
        editTextDialog = new ZgTcEditTextDialog(context);
        editTextDialog.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(editTextDialog);
        editTextDialog.setVisibility(GONE);

        LogUtil.info("ZgTcLiveRootLayout","config 初始化"+roomType);
        // Playback rooms hide the request button on their bottom bar. This relies on the comment
        // layer created above for the same room type.
        if(roomType == 2){
            portraitCmmtLayout.casBtmControlLayout.requestBtn.setVisibility(GONE);
        }else if(roomType == 3){
            landscapeCmmtLayout.bottomControlLayout.requestBtn.setVisibility(GONE);
        }
        // The tip bar's height comes from a dimension resource, and its text size is half of that
        // height in pixels. For example, a height of 96 px gives 48 px text.
        int netH = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_iv_close_h);
        networkTipView = new TextView(context);
        networkTipView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,netH));
        networkTipView.setText("主播 你现在的网络情况较差~");
        networkTipView.setGravity(Gravity.CENTER);
        networkTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,netH/2);
        // Solid red bar with white text, shown by showNetworkTip and hidden by hideNetworkTip.
        networkTipView.setBackgroundColor(0xFFF04848);
        networkTipView.setTextColor(0xFFFFFFFF);
        this.addView(networkTipView);
        networkTipView.setVisibility(GONE);

        // Full-screen start layer, hidden at first. The 3132 event hides it again after showing
        // the other layers.
        startLiveLayout = new ZgTcStartLiveLayout(context);
        startLiveLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(startLiveLayout);
        startLiveLayout.setVisibility(GONE);

        // Built only when the caller did not supply one. A supplied one is not added here.
        if(enterLayout==null){
            enterLayout = new ZgTcLiveEnterLayout(context);
            enterLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.addView(enterLayout);
        }
        // These are constructed but not added as children; they are shown by calling their own
        // methods.
        redBagDialog = new RedBagDialog2(context);
        shareDialog = new RedBagDialog(context);

        // Hidden until setShowLiveEnd fills and shows it. dealClose hides it again.
        endLayout = new ZgTcLiveEndLayout(context);
        endLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(endLayout);
        endLayout.setVisibility(GONE);

        // Added last, so it sits above every other child.
        overlayLayout = new RelativeLayout(context);
        overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(overlayLayout);

        // Must run after the children exist, because it dereferences giftListLayout and casts
        // context to Activity.
        registerListeners();
        this.setOnTouchListener(this);

        // Runs while screenWidth is still 0. The real sizing happens when onLayout calls
        // updateLayout(true).
        updateLayout(false);

    }

    /**
     * INVISIBLE keeps each layer's space in the layout, unlike GONE. setShowAllView reverses this
     * for every layer except enterLayout.
     */
    public void setDissmissAllView() {
        if (userLayout != null) {
            userLayout.setVisibility(INVISIBLE);
        }
        if (portraitCmmtLayout != null) {
            portraitCmmtLayout.setVisibility(INVISIBLE);
        }
        if (landscapeCmmtLayout != null) {
            landscapeCmmtLayout.setVisibility(INVISIBLE);
        }
        if (enterLayout != null) {
            enterLayout.setVisibility(INVISIBLE);
        }
    }


    /**
     * Dereferences landscapeCmmtLayout, which only room types 1 and 3 create. Setting authorMode
     * also turns off dragging and flinging in onTouch.
     */
    public void setAuthorSpcParams(){
        authorMode = true;
        landscapeCmmtLayout.bottomControlLayout.hideCommentAndGift();
        if(enterLayout!=null){
            enterLayout.setVisibility(GONE);
        }
    }

    /**
     * Leaves enterLayout and the start layer as they are. The 3132 branch calls this method and
     * then hides the start layer.
     */
    public void setShowAllView() {
        if (userLayout != null) {
            userLayout.setVisibility(View.VISIBLE);
        }
        if (portraitCmmtLayout != null) {
            portraitCmmtLayout.setVisibility(View.VISIBLE);
        }
        if (landscapeCmmtLayout != null) {
            landscapeCmmtLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each of these two methods only toggles the red tip bar created in setupViews.
     */
    public void showNetworkTip(){
        if(networkTipView!=null){
            networkTipView.setVisibility(VISIBLE);
        }
    }

    public void hideNetworkTip(){
        if(networkTipView!=null){
            networkTipView.setVisibility(GONE);
        }
    }

    /**
     * EventListener 设置监听
     */
    public void registerListeners() {
        //礼物列表点击监听
        giftListLayout.setOnViewClickListener(new ZgTcLiveGiftListLayout.OnGiftSendListener() {
            // Gift sends from the list are passed straight to the manager with the chosen gift,
            // combo count and send type.
            @Override
            public void onGiftSend(ZgTcNewGiftListBean.DataBean giftModel, int comboCount, int sendGiftType) {
                ZgTcLiveRootManager.getInstance().sendGiftMessage(giftModel, comboCount, sendGiftType);
            }

        });

        ((Activity) context).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
            // The decor-view listener only logs the new visibility flags, and needs context to be
            // an Activity.
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                LogUtil.info("ZgTcLiveRootLayout","onSystemUiVisibilityChange" + visibility);
            }
        });

        // Created here but inactive until resume calls enable.
        orientationListener = new OrientationListener(context);

        //设置消息监听
        EventDispatcher.getInstance().setListener(new EventListener() {

            // Branches on the what code. Every branch runs inside one try, so an exception
            // anywhere is printed and the rest of that branch is skipped.
            @Override
            public void onViewEvent(int what, String message, Bundle bundle) {
                try{
                LogUtil.info("ZgTcLiveRootLayout","onViewEvent" + what);

                //礼物
                if (what == 3111) {
                    LogUtil.info("tag","礼物按钮被点击"+giftListLayout.isShown()+"  "+LiveConfig.isGiftListShown);
                    LogUtil.info("tag","zgTcLiveGiftListLayout:"+giftListLayout.hashCode());
                    // Setting LiveConfig.isGiftListShown also stops swipe interception in
                    // onInterceptTouchEvent while the list is open.
                    if(!LiveConfig.isGiftListShown){
                        LiveConfig.isGiftListShown = true;
                        giftListLayout.setshow();
                    }

                    // The list reloads when its data is either null or empty. setGiftListData
                    // turns an empty list into null, so both cases mean there is nothing to show.
                    if(giftListLayout!=null){
                        if(giftListLayout.getGiftListData() == null){
                            LiveDataManager.getInstance().loadGiftList(true);
                        }else if(giftListLayout.getGiftListData() != null&&giftListLayout.getGiftListData().size()<=0){
                            LiveDataManager.getInstance().loadGiftList(true);
                        }
                    }
                } else if (what == 3128) {
                    // Resolves the shop link through the watch adapter of whichever comment layer
                    // exists. Portrait rooms first switch back to portrait, and if the adapter is
                    // null nothing opens.
                    if (bundle != null) {
                        String shopLink = bundle.getString("shopLink");
                        if (roomType == 0||roomType==2) {
                            WatchListAdapter mWatchAdapter = portraitCmmtLayout.getZgTcWatchAdapter();
                            if (mWatchAdapter != null) {
                                String parsedUrl = mWatchAdapter.resolveText(shopLink);
                                setOutChangeScreenV();
                                LiveSdkHelper.openLink(context, parsedUrl);
                            }
                        } else {
                            WatchListAdapter mWatchAdapter = landscapeCmmtLayout.getZgTcWatchAdapter();
                            if (mWatchAdapter != null) {
                                String parsedUrl = mWatchAdapter.resolveText(shopLink);
                                LiveSdkHelper.openLink(context, parsedUrl);
                            }
                        }
                    }
                }
                //打开消息输入框
                else if (what == 3115) {
                    // Login is required, otherwise the login page opens. Only room types 0 and 1
                    // scroll their comment list to the last item before the editor appears; 2 and
                    // 3 only show the editor.
                    if (LiveDataManager.getInstance().isLoggedIn()) {
                        ZgTcLiveRootManager.getInstance().setScrollStatus(false,0,0);
                        if (roomType == 0) {
                            if (portraitCmmtLayout.cmmtRecycler != null && portraitCmmtLayout.cmmtAdapter != null) {
                                if (portraitCmmtLayout.cmmtAdapter.getItemCount() > 0) {
                                    portraitCmmtLayout.cmmtRecycler.scrollToPosition(portraitCmmtLayout.cmmtAdapter.getItemCount() - 1);
                                }
                            }
                        } else if (roomType == 1) {
                            if (landscapeCmmtLayout.commentRecyclerView!= null && landscapeCmmtLayout.commentAdapter!= null) {
                                if (landscapeCmmtLayout.commentAdapter.getItemCount() > 0) {
                                    landscapeCmmtLayout.commentRecyclerView.scrollToPosition(landscapeCmmtLayout.commentAdapter.getItemCount() - 1);
                                }
                            }
                        }
                        editTextDialog.showEdit();
                    } else {
                        LiveSdkHelper.login(context);
                    }
                }
                //发送消息
                else if (what == 3116) {
                    // The editor closes before the message text is submitted as a comment.
                    editTextDialog.hideEdit(true);
                    LiveDataManager.getInstance().submitComment(message);
                }

                //切换横竖屏幕
                else if (what == 3117) {
                    // LiveConfig.isLandscape is the landscape flag, set by setLandscape
                    // and cleared by setProtrait, so this event toggles orientation. Translations
                    // are reset first so that no panel stays slid off-screen after rotating.
                    if (LiveConfig.isLandscape) {
                        resetTranslation();
                        setProtrait();
                        landscapeMode = false;
                    } else {
                        resetTranslation();
                        setLandscape();
                        landscapeMode = true;
                        // Only the switch into landscape queues event 20158 on the manager, to run
                        // after 1200 ms.
                        ZgTcLiveRootManager.getInstance().sendDelayedMessage(20158, 0, 0, null, 1200L);
                    }
                }
                else if (what == 3126) {
                    // Opens the bundle's actionUrl. Without a bundle nothing happens.
                    if (bundle != null) {
                        String actionUrl = bundle.getString("actionUrl");
                        LiveSdkHelper.openLink(context, actionUrl);
                    }
                }
                else if (what == 3118) {
                    // 3118 and 3137 run the same steps: the cleanup in dealClose, then
                    // handleBackKey(false).
                    LogUtil.info("tag","关闭按钮监听  dealClose");
                    dealClose();
                    ZgTcLiveRootManager.getInstance().handleBackKey(false);
                } else if (what == 3137) {
                    LogUtil.info("tag","返回直播回放  dealClose");
                    dealClose();
                    ZgTcLiveRootManager.getInstance().handleBackKey(false);
                } else if (what == 3122) {
                    // Back handling only, without the dealClose cleanup.
                    ZgTcLiveRootManager.getInstance().handleBackKey(false);
                }
                else if (what == 3119) {
                    // Passes true to refreshLove; nothing else changes here.
                    ZgTcLiveRootManager.getInstance().refreshLove(true);
                }
                else if (what == 3120) {

                    // The gift is read as a serializable cast to DataBean. A wrong type throws
                    // ClassCastException, which the surrounding catch absorbs.
                    if (bundle != null) {
                        ZgTcNewGiftListBean.DataBean giftModel = (ZgTcNewGiftListBean.DataBean) bundle.getSerializable("gift_key");
                        boolean isCanCarom = bundle.getBoolean("isCanCarom");
                        giftListLayout.setCurGift(isCanCarom,giftModel);
                    }
                }
                else if (what == 3156) {
                    // Bundle.getInt returns 0 for a missing key, so a bundle without "p" or "d"
                    // passes 0 for that value.
                    if (bundle != null) {
                        setPlayProgress(bundle.getInt("p"),bundle.getInt("d"));
                    }
                }else if (what == 3157) {
                    // Seeks to the bundle's "p" position, or 0 when the key is missing.
                    if (bundle != null) {
                        ZgTcLiveRootManager.getInstance().seekPlayer(bundle.getInt("p"));
                    }
                }else if (what == 3160) {
                    // Only the exact message "start" sets the play status to true. Any other
                    // message, null included, sets false.
                    if(CommonUtils.isSameString(message,"start")){
                        setPlayDemandStatus(true);
                    }else{
                        setPlayDemandStatus(false);
                    }
                }else if(what == 3158){
                    // Toggles play through the manager's player controller.
                    ZgTcLiveRootManager.getInstance().getPlayerController().togglePlay();
                }
                else if(what == 3121){
                    // Also dispatched by onTouch when a gesture ends as a tap.
                    userLayout.release();
                }else if(what == 3123){
                    int playerType = ZgTcLiveRootManager.getInstance().playerType;
                    if(!LiveDataManager.getInstance().isLoggedIn()){
                        LiveSdkHelper.login(context);
                    }else{
                        if(bundle!=null){
                            // Bundle.getLong returns 0 for a missing key, so a bundle without
                            // "curMil" is treated like one whose time has run out (<= 0).
                            long remainingMillis = bundle.getLong("curMil");
                            int isShare = bundle.getInt("isShare");
                            LogUtil.info("ZgTcLiveRootLayout","isClick"+remainingMillis+"isShe"+isShare);
                            // When playerType is 3 and isShare is 0, only remainingMillis <= 0 does
                            // anything. The dialogs are recreated before use, so the next 3124
                            // event shows fresh instances. Only room types 0 and 1 dismiss the red
                            // bag, while every room type refreshes its state.
                            if(isShare==0){
                                if(playerType != 3){
                                    shareDialog = new RedBagDialog(context);
                                    redBagDialog = new RedBagDialog2(context);
                                    if(remainingMillis<=0){
                                        LiveDataManager.getInstance().grabRedBag();
                                        if(roomType == 0){
                                            portraitCmmtLayout.redBagLayout.reset();
                                        }else if(roomType == 1){
                                            landscapeCmmtLayout.redBagLayout.reset();
                                        }
                                    }
                                    if(roomType == 0||roomType==2){
                                        portraitCmmtLayout.redBagLayout.playOpenAnimation();
                                    }else{
                                        landscapeCmmtLayout.redBagLayout.playOpenAnimation();
                                    }
                                }else if(remainingMillis<=0){
                                    shareDialog = new RedBagDialog(context);
                                    redBagDialog = new RedBagDialog2(context);
                                    LiveDataManager.getInstance().grabRedBag();
                                    if(roomType == 0){
                                        portraitCmmtLayout.redBagLayout.reset();
                                    }else if(roomType == 1){
                                        landscapeCmmtLayout.redBagLayout.reset();
                                    }
                                    if(roomType == 0||roomType==2){
                                        portraitCmmtLayout.redBagLayout.playOpenAnimation();
                                    }else{
                                        landscapeCmmtLayout.redBagLayout.playOpenAnimation();
                                    }
                                }
                            }else if(isShare==1){
                                shareDialog = new RedBagDialog(context);
                                redBagDialog = new RedBagDialog2(context);
                                if(remainingMillis<=0){
                                    LiveDataManager.getInstance().grabRedBag();
                                    if(roomType == 0){
                                        portraitCmmtLayout.redBagLayout.reset();
                                    }else if(roomType == 1){
                                        landscapeCmmtLayout.redBagLayout.reset();
                                    }
                                }
                                if(roomType == 0||roomType==2){
                                    portraitCmmtLayout.redBagLayout.playOpenAnimation();
                                }else{
                                    landscapeCmmtLayout.redBagLayout.playOpenAnimation();
                                }
                            }
                        }else{
                            LogUtil.info("ZgTcLiveRootLayout","isBundle null");
                        }
                    }
                } else if(what == 3127){
                    // claimCoupon checks login and the bundle itself.
                    claimCoupon(bundle);
                } else if(what == 3124){
                    // The dialogs shown here are the instances that the preceding 3123 event last
                    // created.
                    if(bundle!=null){
                        long remainingMillis = bundle.getLong("curMil");
                        int isShare = bundle.getInt("isShare");
                        LogUtil.info("ZgTcLiveRootLayout","isAnimEnd"+remainingMillis+"isShe"+isShare);
                        // remainingMillis <= 0 shows the animated red-bag dialog, and anything else
                        // shows the share dialog with isShare passed along. isShare values other
                        // than 0 and 1 are ignored.
                        if(isShare==0){
                            if(remainingMillis<=0){
                                LogUtil.info("msgmsg","okkkk"+"zgTcHRedBagDialog");
                                redBagDialog.showWithAnimation();
                            }else{
                                shareDialog.showDialog();
                                shareDialog.setShareState(isShare);
                            }
                        }else if(isShare==1){
                            if(remainingMillis<=0){
                                redBagDialog.showWithAnimation();
                            }else{
                                shareDialog.showDialog();
                                shareDialog.setShareState(isShare);
                            }
                        }
                    }else{
                        LogUtil.info("ZgTcLiveRootLayout","isBundle null");
                    }
                }
                else if(what == 3125){
                    // Skipped whenever CommonUtils.isRapidClickA(500) returns true. After that,
                    // login is required before sharing.
                    if(!CommonUtils.isRapidClickA(500)){
                        if(!LiveDataManager.getInstance().isLoggedIn()){
                            LiveSdkHelper.login(context);
                        }else{
                            WDMLiveRoomInfoModel.DataBean liveRoomInfo = ZgTcLiveRootManager.getInstance().getRoomData();
                            if(liveRoomInfo!=null){
                                LiveSdkHelper.showShare(context,liveRoomInfo.getPlayer_head_image(), liveRoomInfo.getTitle(), liveRoomInfo.getSummary(), liveRoomInfo.getShare_url(), roomType+"");
                            }
                        }
                    }
                }
                else if(what == 3130){
                    // The same share call as 3125, but with no login check and no rapid-click
                    // check. Nothing happens when the room data is null.
                    WDMLiveRoomInfoModel.DataBean liveRoomInfo = ZgTcLiveRootManager.getInstance().getRoomData();
                    if(liveRoomInfo!=null){
                        LiveSdkHelper.showShare(context,liveRoomInfo.getPlayer_head_image(), liveRoomInfo.getTitle(), liveRoomInfo.getSummary(), liveRoomInfo.getShare_url(), roomType+"");
                    }
                }
                else if(what == 3132) {
                    // Shows the main layers, hides the start layer, then forwards 3132 to the
                    // manager.
                    setShowAllView();
                    startLiveLayout.setVisibility(GONE);
                    ZgTcLiveRootManager.getInstance().dispatchWhat(3132);
                }
                else if(what == 3131){
                    ZgTcLiveRootManager.getInstance().handleBackKey(false);
                }
                else if(what == 3129){
                    // Only the message "h" switches to landscape here. The message is forwarded to
                    // the manager either way.
                    if(CommonUtils.isSameString(message,"h")){
                        setLandscape();
                    }
                    ZgTcLiveRootManager.getInstance().sendMessageWithObj(3129,message);
                }
                else if(what == 3133){
                    // When logged out, the login page opens and every dialog this class tracks is
                    // closed. When logged in, the follow request uses the bundle's followStyle and
                    // followId.
                    if(!LiveDataManager.getInstance().isLoggedIn()){
                        LiveSdkHelper.login(context);
                        dismissAllDialogs();
                    }
                    else{
                        if(bundle!=null){
                            LiveLog.logCode(1);
                            int followStyle = bundle.getInt("followStyle");
                            String followId = bundle.getString("followId");
                            LiveDataManager.getInstance().followUser(followStyle,followId);
                        }
                    }
                }
                else if(what == 3134){
                    // Each event builds a new user dialog for playerId and replaces the reference,
                    // so 3135 and dismissAllDialogs act only on the latest one.
                    if(bundle!=null){
                        LiveLog.logCode(0);
                        String user_id = bundle.getString("playerId");
                        userInfoDialog = new UserInfoDialog(context,user_id);
                        userInfoDialog.showSafely();
                    }
                }
                else if(what == 3135){
                    // The user page opens first, then the latest user dialog closes if it is
                    // showing.
                    if (bundle != null) {
                        String userId = bundle.getString("userId");
                        LiveSdkHelper.openUserPage(context,userId);
                        if(userInfoDialog!=null&&userInfoDialog.isShowing()){
                            userInfoDialog.close();
                        }
                    }
                }
                else if(what == 3136){
                    // Leaves landscape before opening the link, like the portrait shop-link path
                    // in 3128.
                    LiveLog.logFlagPair(0,0);
                    if (bundle != null) {
                        String link = bundle.getString("link");
                        setOutChangeScreenV();
                        LiveSdkHelper.openLink(context, link);
                    }
                }
                }catch (Exception e){
                    // Exceptions from any branch end here and go no further.
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * exitDialogShowing keeps a second dialog from stacking. The sure button, the cancel button
     * and a dismiss whose message is "dialogDismiss" each clear it. Only the sure button calls
     * exitSystemBack.
     */
    public void showExitDialog(){
        if(!exitDialogShowing){
            exitDialogShowing = true;
            CommonDialog dialog = new CommonDialog(context);
            dialog.setContentWithColor("你确定要退出当前直播吗？",0xFF333333);
            dialog.setCancelText("取消");
            dialog.setSureText("确定");
            dialog.setButtonClickListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onSureClick() {
                    exitDialogShowing = false;
                    ZgTcLiveRootManager.getInstance().exitSystemBack();
                }

                @Override
                public void onCancelClick() {
                    exitDialogShowing = false;
                }
            });
            dialog.setDismissListener(new CommonDialog.DismissListener() {
                @Override
                public void onDismiss(String msg) {
                    if(CommonUtils.isSameString(msg,"dialogDismiss")){
                        exitDialogShowing = false;
                    }
                }
            });
            dialog.showSafely();
        }
    }

    /**
     * Does nothing in portrait. In landscape it runs the same steps as the landscape half of 3117:
     * reset translations, switch to portrait, clear landscapeMode.
     */
    public void setOutChangeScreenV(){
        if (LiveConfig.isLandscape) {
            resetTranslation();
            setProtrait();
            landscapeMode = false;
        }
    }

    /**
     * A no-op in room types 0 and 1, where no play controls exist.
     */
    public void setPlayProgress(int p,int d){
        if(playControlLayout!=null){
            playControlLayout.setProgress(p,d);
        }
    }

    public void hideEditDialog(){
        if(editTextDialog!=null){
            editTextDialog.hideEdit(true);
        }
    }

    /**
     * Like setPlayProgress, this does nothing when the room has no play controls.
     */
    public void setPlayDemandStatus(boolean status){
        if(playControlLayout!=null){
            playControlLayout.setDemandStatus(status);
        }
    }

    /**
     * Dismisses the gift list, stops both red-bag layers, resets the like animation of the current
     * room type, then finishes the host Activity. A failure in the reset step is caught and
     * logged, so finish still runs.
     */
    public void closePage() {

        if (giftListLayout.isShown()) {
            LogUtil.info("tag","closePage");
            giftListLayout.setdismiss();
        }
        if(portraitCmmtLayout!=null){
            portraitCmmtLayout.hideRedBag();
        }
        if(landscapeCmmtLayout!=null){
            landscapeCmmtLayout.stopRedBag();
        }
        try{
            if (roomType == 0||roomType==2) {
                portraitCmmtLayout.casBtmControlLayout.periscopeLayout.reset();
            } else {
                landscapeCmmtLayout.bottomControlLayout.periscopeLayout.reset();
            }
        }catch (Exception e){
            LogUtil.infoMsg("自动点赞。。。。");
        }

        ((Activity) context).finish();
    }

    /**
     * Normalizes both null and an empty list to null before handing the data to the gift list. The
     * 3111 reload check treats those two cases the same way.
     */
    public void setGiftListData(List<ZgTcNewGiftListBean.DataBean> giftListData) {
        if (giftListData != null) {
            if (giftListData.size() > 0) {
                giftListLayout.setGiftListData(giftListData);
            }else{
                giftListLayout.setGiftListData(null);
            }
        } else {
            giftListLayout.setGiftListData(null);
        }
    }

    //切换至横屏
    public void setLandscape() {
        // Layer sizes are not changed here. The change comes from onLayout when the requested
        // rotation alters the width, and by then LiveConfig.isLandscape is already true, which is
        // what updateLayout reads.
        if (giftListLayout.isShown()) {
            LogUtil.info("tag","setLandscape");
            giftListLayout.setdismiss();
        }
        LiveConfig.isLandscape = true;
        orientationState = 2;
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (portraitCmmtLayout != null) {
            portraitCmmtLayout.setChangeScreen(true);
        }
        // Passes false with zero offsets to the manager's scroll status on each switch, as
        // setProtrait also does.
        ZgTcLiveRootManager.getInstance().setScrollStatus(false,0,0);

        // The play controls, when present, switch to their landscape look here and to their
        // portrait look in setProtrait.
        if(playControlLayout!=null){
            playControlLayout.setShowHL();
        }
    }

    //切换至竖屏
    public void setProtrait(){

        // Mirror of setLandscape: the flag is cleared, orientationState returns to 0, and the
        // controls switch to their portrait look.
        if (giftListLayout.isShown()) {
            LogUtil.info("tag","setProtrait");
            giftListLayout.setdismiss();
        }
        LiveConfig.isLandscape = false;
        orientationState = 0;
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (portraitCmmtLayout != null) {
            portraitCmmtLayout.setChangeScreen(false);
        }
        ZgTcLiveRootManager.getInstance().setScrollStatus(false,0,0);

        if(playControlLayout!=null){
            playControlLayout.setShowVL();
        }

    }

    /**
     * isChanged selects how the portrait comment layer is placed:
     * setCommentPositionWithOffset(height, 0) when called from onLayout,
     * setCommentPosition(height) on the initial call from setupViews.
     */
    protected void updateLayout(boolean isChanged) {


        LogUtil.info("ZgTcLiveRootLayout","config"+LiveConfig.isLandscape+"pw"+screenWidth+"ischage"+isChanged);

        // The top band keeps a fixed width-to-height ratio. For example, a width of 1080 gives
        // (int)(1080 * 0.5611f) = 605 px, which is also stored for tap testing in onTouch.
        final int width = screenWidth;
        final int height = (int) (screenWidth * 0.5611f);
        portraitVideoHeight = height;

        LogUtil.info("ZgTcLiveRootLayout","config 我是竖屏回放"+roomType+"ph="+screenHeight);
        // Posted to run after the current pass. It reads LiveConfig.isLandscape when it runs, not
        // when updateLayout was called, and uses the width and height captured now.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (playerView != null) {
                    LayoutParams playerParams = (LayoutParams) playerView.getLayoutParams();
                    // Landscape (isLandscape), or room types 1 and 3, fill the whole layout.
                    // Otherwise the player, background, loading and user layers cover only the top
                    // band.
                    if (LiveConfig.isLandscape) {
                        playerParams.width = LayoutParams.MATCH_PARENT;
                        playerParams.height = LayoutParams.MATCH_PARENT;
                    } else {
                        if (roomType == 1||roomType == 3) {
                            playerParams.width = LayoutParams.MATCH_PARENT;
                            playerParams.height = LayoutParams.MATCH_PARENT;
                        } else {
                            playerParams.width = width;
                            playerParams.height = height;
                        }
                    }
                    playerView.setLayoutParams(playerParams);
                }
            }
        });
        // Background and loading follow the same rule as the player: MATCH_PARENT in landscape or
        // in room types 1 and 3, otherwise the top band.
        LayoutParams bgLayoutParams = (LayoutParams) bgLayout.getLayoutParams();
        LayoutParams loadParams = (LayoutParams) loadingLayout.getLayoutParams();
        if (LiveConfig.isLandscape) {
            bgLayoutParams.width = LayoutParams.MATCH_PARENT;
            bgLayoutParams.height = LayoutParams.MATCH_PARENT;
            loadParams.width = LayoutParams.MATCH_PARENT;
            loadParams.height = LayoutParams.MATCH_PARENT;

        } else {
            if (roomType == 1||roomType == 3) {
                bgLayoutParams.width = LayoutParams.MATCH_PARENT;
                bgLayoutParams.height = LayoutParams.MATCH_PARENT;
                loadParams.width = LayoutParams.MATCH_PARENT;
                loadParams.height = LayoutParams.MATCH_PARENT;
            } else {
                bgLayoutParams.width = width;
                bgLayoutParams.height = height;
                loadParams.width = width;
                loadParams.height = height;
            }
        }
        bgLayout.setLayoutParams(bgLayoutParams);
        loadingLayout.setLayoutParams(loadParams);

        // The user layer follows that same rule.
        LayoutParams userLayoutParams = (LayoutParams) userLayout.getLayoutParams();
        if (LiveConfig.isLandscape) {
            userLayoutParams.width = LayoutParams.MATCH_PARENT;
            userLayoutParams.height = LayoutParams.MATCH_PARENT;
        } else {
            if (roomType == 1||roomType == 3) {
                userLayoutParams.width = LayoutParams.MATCH_PARENT;
                userLayoutParams.height = LayoutParams.MATCH_PARENT;
            } else {
                userLayoutParams.width = width;
                userLayoutParams.height = height;
            }
        }
        userLayout.setLayoutParams(userLayoutParams);

        // The portrait comment layer is placed below the top band. The landscape layer gets the
        // band height as the top of its action bar.
        if (roomType == 0||roomType == 2) {
            if (isChanged) {
                portraitCmmtLayout.setCommentPositionWithOffset(height, 0);
            } else {
                portraitCmmtLayout.setCommentPosition(height);
            }
        } else {
            landscapeCmmtLayout.setActionBarTop(height);
        }

        //点播横屏
        if (roomType == 2) {
            // For room type 2 in landscape, the comment layer is shortened by the play-control
            // height. For example, a 1920 px screen with 120 px controls gives 1800 px. The
            // controls get full width, a translucent black background and 1800 as their last
            // placement argument. In portrait the controls are 40 dp narrower than the screen, get
            // the band height minus the control height (605 - 120 = 485) as that argument, and a
            // transparent background.
            this.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("ZgTcLiveRootLayout","config 我是横屏回放"+roomType+"ph="+screenHeight);
                    int playControlWidth = screenWidth - DensityUtil.dp2px(context,40.0F);
                    if(LiveConfig.isLandscape){
                        LayoutParams param = (LayoutParams) portraitCmmtLayout.getLayoutParams();
                        param.height = screenHeight-CommonUtils.getDimenPixelSize(context,R.dimen.zgtc_dimen_rl_playcontrol_h);
                        portraitCmmtLayout.setLayoutParams(param);
                        CommonUtils.setFrameSizeAndMargins(playControlLayout, screenWidth, LayoutParams.MATCH_PARENT, 10000,screenHeight - CommonUtils.getDimenPixelSize(context,R.dimen.zgtc_dimen_rl_playcontrol_h));
                        playControlLayout.setBackgroundColor(context.getResources().getColor(R.color.zgtc_black_alpha40));
                    }else{
                        LayoutParams param = (LayoutParams) portraitCmmtLayout.getLayoutParams();
                        param.height = screenHeight;
                        portraitCmmtLayout.setLayoutParams(param);
                        CommonUtils.setFrameSizeAndMargins(playControlLayout, playControlWidth, LayoutParams.MATCH_PARENT, 10000,height - CommonUtils.getDimenPixelSize(context,R.dimen.zgtc_dimen_rl_playcontrol_h));
                        playControlLayout.setBackgroundColor(context.getResources().getColor(R.color.zgtc_transparent));
                    }
                }
            });
        }else if(roomType == 3){
            // Room type 3 always uses the landscape arrangement: a shortened comment layer,
            // full-width controls and a translucent black background, whatever the orientation.
            this.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info("ZgTcLiveRootLayout","config 我是竖屏回放"+roomType+"ph="+screenHeight);
                    LayoutParams param = (LayoutParams) landscapeCmmtLayout.getLayoutParams();
                    param.height = screenHeight-CommonUtils.getDimenPixelSize(context,R.dimen.zgtc_dimen_rl_playcontrol_h);
                    landscapeCmmtLayout.setLayoutParams(param);
                    CommonUtils.setFrameSizeAndMargins(playControlLayout, screenWidth, LayoutParams.MATCH_PARENT, 10000,screenHeight - CommonUtils.getDimenPixelSize(context,R.dimen.zgtc_dimen_rl_playcontrol_h));
                    playControlLayout.setBackgroundColor(context.getResources().getColor(R.color.zgtc_black_alpha40));
                }
            });
        }

        // Lets the gift animation view adjust to the new size after the other layers are resized.
        if (giftAnimView != null) {
            giftAnimView.updateSize();
        }
    }

    /**
     * super.onLayout has already placed the children with their old params. The setLayoutParams
     * calls inside updateLayout then request another layout pass with the new sizes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int cw = this.getWidth();
        int ch = this.getHeight();

        // Relayouts only when the width changes to a nonzero value, i.e. the first real layout and
        // each rotation. A change in height alone leaves the sizes untouched. The new size is also
        // published through LiveConfig.rootWidth and rootHeight.
        if (cw != screenWidth && cw != 0) {
            LogUtil.info("ZgTcLiveRootLayout", "cccw" + cw + "h" + ch + "pw" + screenWidth+"ph");
            screenWidth = cw;
            screenHeight = ch;

            LiveConfig.rootWidth = screenWidth;
            LiveConfig.rootHeight = screenHeight;
            updateLayout(true);
        }
    }

    /**
     * If any of the six LiveConfig flags is set, the default ViewGroup behavior applies and the
     * children keep the gesture. Otherwise DOWN resets both sets of trackers, because onTouch
     * never sees a DOWN that a child consumed. Each MOVE adds its absolute deltas, and
     * interception starts once the horizontal path exceeds both the vertical path and 10 px. For
     * example, moves of (8, 2) and then (5, 1) total 13 against 3, so the second move is
     * intercepted. After that the children receive CANCEL and later events go to onTouch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.debug("ZgTcLiveRootLayout","onInterceptTouchEvent" + ev.getAction());
        if (LiveConfig.isGiftListShown) {
            return super.onInterceptTouchEvent(ev);
        } else if (LiveConfig.isTutorListShown) {
            return super.onInterceptTouchEvent(ev);
        } else if (LiveConfig.isChatEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else if (LiveConfig.isGiftEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else if (LiveConfig.isFloatCueShown) {
            return super.onInterceptTouchEvent(ev);
        } else if (LiveConfig.isSparringCueShown) {
            return super.onInterceptTouchEvent(ev);
        } else {

            int action = ev.getAction();
            float x = ev.getX();
            float y = ev.getY();
            float dx = 0;
            float dy = 0;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    totalInterceptDx = 0.0f;
                    totalInterceptDy = 0.0f;
                    lastInterceptX = x;
                    lastTouchX = x;
                    lastInterceptY = y;
                    lastTouchY = y;
                    totalTouchDx = 0.0f;
                    totalTouchDy = 0.0f;

                    break;
                case MotionEvent.ACTION_MOVE:
                    // The deltas are measured from the last intercepted point, and both position
                    // pairs move together so that onTouch continues from the same place.
                    dx = x - lastInterceptX;
                    dy = y - lastInterceptY;
                    lastInterceptX = x;
                    lastTouchX = x;
                    lastInterceptY = y;
                    lastTouchY = y;

                    totalInterceptDx += Math.abs(dx);
                    totalInterceptDy += Math.abs(dy);

                    //intercept
                    return totalInterceptDx > totalInterceptDy && totalInterceptDx > 10.0f;

                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Always returns true, so this view keeps receiving the rest of any gesture it starts
     * handling. The two branches differ only in which room type can drag and in how taps are
     * tested.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The portrait-layer branch for room types 0 and 2. Only room type 0 drags, and only in
        // landscape; room type 2 gets tap handling only.
        if(roomType == 0||roomType == 2){
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                float y = event.getY();
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                totalTouchDx += Math.abs(dx);
                totalTouchDy += Math.abs(dy);
                // The drag threshold matches the one used for interception. Each qualifying move
                // shifts the layers by the raw dx from their current translation.
                if (totalTouchDx > totalTouchDy && totalTouchDx > 10.0f) {

                    // The author never drags the panels. For room type 0 a drag moves them only
                    // while LiveConfig.isLandscape is true. Room type 1 in the other
                    // branch drags in any orientation.
                    if (!authorMode) {
                        if (roomType == 0) {
                            if (LiveConfig.isLandscape) {
                                float translationX = portraitCmmtLayout.getTranslationX();
                                moveContent(translationX + dx, true);
                            }
                        }
                    }

                }

                lastTouchX = x;
                lastTouchY = y;

            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Starting a new gesture clears swipeState, so a snap happens only after a drag
                // inside this gesture has moved the layers.
                swipeState = 0;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                totalTouchDx = 0.0f;
                totalTouchDy = 0.0f;
            } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {

                // Velocity is computed per 1000 ms, which gives pixels per second to compare with
                // flingVelocity. A fling check runs even after a short tap, but handleFling acts
                // only on a fast fling or when swipeState is 1.
                final VelocityTracker tracker = velocityTracker;

                tracker.computeCurrentVelocity(1000);
                int xVelocity = (int) tracker.getXVelocity();

                if (!authorMode) {
                    handleFling(xVelocity);
                }

                //单击
                if (totalTouchDx < 10.0f && totalTouchDy < 10.0f) {

                    // A tap counts when both paths stay under 10 px. In landscape a tap anywhere
                    // dispatches 3121. In portrait it must land inside the video band: with
                    // portraitVideoHeight 605, a tap at y = 300 dispatches and one at y = 900 does
                    // not.
                    if (LiveConfig.isLandscape) {
                        EventDispatcher.getInstance().dispatch(3121, "", null);
                    } else {
                        if (lastTouchY > 0 && lastTouchY < portraitVideoHeight) {
                            EventDispatcher.getInstance().dispatch(3121, "", null);
                        }
                    }
                }
                // Recycling and clearing the tracker here makes the next gesture obtain a fresh
                // one.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
        }
        else{
            // The landscape-layer branch for room types 1 and 3. Only room type 1 drags, and in
            // any orientation.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float x = event.getX();
                float y = event.getY();
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                totalTouchDx += Math.abs(dx);
                totalTouchDy += Math.abs(dy);
                if (totalTouchDx > totalTouchDy && totalTouchDx > 10.0f) {

                    if (!authorMode) {
                        if (roomType == 1) {
                            float translationX = landscapeCmmtLayout.getTranslationX();
                            moveContent(translationX + dx, true);
                        }
                    }

                }

                lastTouchX = x;
                lastTouchY = y;

            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                swipeState = 0;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                totalTouchDx = 0.0f;
                totalTouchDy = 0.0f;
            } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {

                final VelocityTracker tracker = velocityTracker;

                tracker.computeCurrentVelocity(1000);
                int xVelocity = (int) tracker.getXVelocity();

                if (!authorMode) {
                    handleFling(xVelocity);
                }

                //单击
                if (totalTouchDx < 10.0f && totalTouchDy < 10.0f) {
                    // Here a tap anywhere dispatches 3121, with no band check.
                    EventDispatcher.getInstance().dispatch(3121, "", null);
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
        }
        return true;
    }

    /**
     * Room type 0 reacts only in landscape, room type 1 always, and other types never. With the
     * default 600: a velocity of 800 slides the layers out, -800 slides them back, and anything in
     * between snaps to the nearer edge only when swipeState shows a drag moved them.
     */
    private void handleFling(int xVelocity) {
        if (roomType == 0||roomType == 1) {
            if (roomType == 0) {
                if (LiveConfig.isLandscape) {
                    if (xVelocity > flingVelocity) {
                        animateSlide(false);
                    } else if (xVelocity < -flingVelocity) {
                        animateSlide(true);
                    } else if (swipeState == 1) {
                        snapToEdge();
                        swipeState = 0;
                    }
                }
            } else {
                if (xVelocity > flingVelocity) {
                    animateSlide(false);
                } else if (xVelocity < -flingVelocity) {
                    animateSlide(true);
                } else if (swipeState == 1) {
                    snapToEdge();
                    swipeState = 0;
                }
            }
        }
    }

    /**
     * Uses integer half-width: for a width of 1080 the midpoint is 540, so a translation of 600
     * slides out and 400 slides back.
     */
    private void snapToEdge() {
        float translationX;
        if(roomType == 0||roomType == 2){
            translationX = portraitCmmtLayout.getTranslationX();
        }else{
            translationX = landscapeCmmtLayout.getTranslationX();
        }
        // A translation exactly at the midpoint slides back.
        if (translationX > screenWidth / 2) {
            animateSlide(false);
        } else {
            animateSlide(true);
        }
    }

    /**
     * The landscape comment layer is not reset here, so in room types 1 and 3 only the background,
     * user and gift-animation layers return to 0.
     */
    public void resetTranslation() {
        if (roomType == 0||roomType == 2) {
            portraitCmmtLayout.setTranslationX(0.0f);
        }
        bgLayout.setTranslationX(0.0f);
        userLayout.setTranslationX(0.0f);
        giftAnimView.setTranslationX(0.0f);
    }

    /**
     * speed is screenWidth/300 px per ms, so a full-width slide lasts 300 ms and a partial one
     * lasts in proportion to its distance. For example, at width 1080 and translation 540, speed
     * is 3.6 and both directions take 150 ms. The animator moves placeholderView, and each frame
     * calls moveContent with move false, so swipeState is not set during the animation.
     */
    private void animateSlide(final boolean isBack) {
        try {
            float speed = (screenWidth) / 300.0f;
            float translationX;
            if(roomType == 0||roomType == 2){
                translationX = portraitCmmtLayout.getTranslationX();
            }else{
                translationX = landscapeCmmtLayout.getTranslationX();
            }
            if (!isBack) {
                // The flag is set as the animation starts, not when it ends.
                LiveConfig.panelsSlidOut = 1;
                final long duration = (long) ((screenWidth - Math.abs(translationX)) / speed);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(placeholderView, "translationX", new float[]{translationX, screenWidth});
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setDuration(duration);
                final float ds = translationX;
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        //获取改变后的值
                        float transXBack = (float) animation.getAnimatedValue();
                        LogUtil.debug("ZgTcLiveRootLayout","transXBack=" + transXBack + "ds=" + ds + "time" + duration);
                        //让view跟着一起改变
                        moveContent(transXBack, false);
                    }
                });
                objectAnimator.start();
            } else {
                // LiveConfig.panelsSlidOut is left at 0 after sliding back and at 1 after sliding
                // out.
                LiveConfig.panelsSlidOut = 0;
                final long duration = (long) (Math.abs(translationX) / speed);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(placeholderView, "translationX", new float[]{translationX, 0.0f});
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setDuration(duration);
                final float ds = translationX;
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        //获取改变后的值
                        float transXBack = (float) animation.getAnimatedValue();
                        LogUtil.debug("ZgTcLiveRootLayout","transXBack=" + transXBack + "ds=" + ds + "time" + duration);
                        //让view跟着一起改变
                        moveContent(transXBack, false);
                    }
                });
                objectAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps every moving layer within 0..screenWidth. For example, with width 1080, dsx 1200 pins
     * all layers at 1080 and dsx -50 pins them at 0. Only an in-range value with move true sets
     * swipeState, and that is what lets handleFling snap.
     */
    private void moveContent(float dsx, boolean move) {
        LogUtil.info("ZgTcLiveRootLayout","dsx:" + dsx + "  pw:" + screenWidth + "  ph:" + screenHeight);
        if (dsx <= screenWidth && dsx >= 0) {
            if (move) {
                swipeState = 1;
            }
            if(roomType == 0||roomType == 2){
                portraitCmmtLayout.setTranslationX(dsx);
            }else{
                landscapeCmmtLayout.setTranslationX(dsx);
            }
            // The background, user and gift-animation layers move in every room type, together
            // with whichever comment layer exists.
            bgLayout.setTranslationX(dsx);
            userLayout.setTranslationX(dsx);
            giftAnimView.setTranslationX(dsx);
        } else if (dsx > screenWidth) {
            if(roomType == 0||roomType == 2){
                portraitCmmtLayout.setTranslationX(screenWidth);
            }else{
                landscapeCmmtLayout.setTranslationX(screenWidth);
            }
            bgLayout.setTranslationX(screenWidth);
            userLayout.setTranslationX(screenWidth);
            giftAnimView.setTranslationX(screenWidth);
        } else if (dsx < 0) {
            if(roomType == 0||roomType == 2){
                portraitCmmtLayout.setTranslationX(0);
            }else{
                landscapeCmmtLayout.setTranslationX(0);
            }
            bgLayout.setTranslationX(0);
            userLayout.setTranslationX(0);
            giftAnimView.setTranslationX(0);
        }
    }

    /**
     * Same cleanup as dealClose, except that the end layer is left visible.
     */
    public void dealSmsClose() {
        if (giftListLayout != null && giftListLayout.isShown()) {
            LogUtil.info("tag","smsDealClose");
            giftListLayout.setdismiss();
        }

        if (giftAnimView != null) {
            giftAnimView.reset();
        }

        if (portraitCmmtLayout != null) {
            portraitCmmtLayout.giftAnimTitleLayout.clearPendingMessages();
        }

        if (landscapeCmmtLayout != null) {
            landscapeCmmtLayout.giftTitleLayout.clearPendingMessages();
        }
    }

    /**
     * Hides the gift list, resets the gift animation and clears pending gift titles in both
     * comment layers, then hides the end layer if it is showing.
     */
    public void dealClose() {
        if (giftListLayout != null && giftListLayout.isShown()) {
            LogUtil.info("tag","dealClose");
            giftListLayout.setdismiss();
        }

        if (giftAnimView != null) {
            giftAnimView.reset();
        }

        if (portraitCmmtLayout != null) {
            portraitCmmtLayout.giftAnimTitleLayout.clearPendingMessages();
        }

        if (landscapeCmmtLayout != null) {
            landscapeCmmtLayout.giftTitleLayout.clearPendingMessages();
        }

        if (endLayout != null&&endLayout.isShown()){
            endLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set before the dialog is posted, so repeated calls skip until a button or a dismiss whose
     * message is "dialogDismiss" clears it.
     */
    private boolean permissionDialogShowing;
    /**
     * The dialog is built on the UI thread through runOnUiThread, so this can be called from
     * another thread. The cancel text and action depend on the manager's liveState: 1 ends with
     * handleBackKey(false), any other value disconnects the mic user. The sure button leaves the
     * page and opens the permission settings.
     */
    public void showCameraPermissionDialog(){
        if(!permissionDialogShowing){
            permissionDialogShowing = true;
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonDialog dialog = new CommonDialog(context);
                    dialog.setContent("摄像头或录音权限没有打开！");
                    dialog.setSureText("开启");
                    if(ZgTcLiveRootManager.getInstance().liveState==1){
                        dialog.setCancelText("退出直播");
                    }else{
                        dialog.setCancelText("退出连麦");
                    }
                    // Not cancelable, so the user has to pick one of the two buttons.
                    dialog.setCancelable(false);
                    dialog.setButtonClickListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onSureClick() {
                            permissionDialogShowing = false;
                            ZgTcLiveRootManager.getInstance().exitPage(context);
                            PermissionUtils.openPermissionSettings(context);
                        }

                        @Override
                        public void onCancelClick() {
                            permissionDialogShowing = false;
                            if(ZgTcLiveRootManager.getInstance().liveState==1){
                                ZgTcLiveRootManager.getInstance().handleBackKey(false);
                            }else{
                                LiveDataManager.getInstance().disconnectLinkMic(ZgTcLiveRootManager.getInstance().getMicUserId(),true);
                            }
                        }
                    });
                    dialog.setDismissListener(new CommonDialog.DismissListener() {
                        @Override
                        public void onDismiss(String msg) {
                            if(CommonUtils.isSameString(msg,"dialogDismiss")){
                                permissionDialogShowing = false;
                            }
                        }
                    });
                    dialog.showSafely();
                }
            });
        }
    }

    /**
     * Fills and shows the end layer only when it is not already showing, so repeated end messages
     * keep the first data.
     */
    public void setShowLiveEnd(ZgTcLiveMessage.ContentBean.GiftBean giftModel) {
        if (!endLayout.isShown()) {
            endLayout.setDataToView(giftModel);
            endLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Declared here but assigned in setupViews, which runs in every constructor.
     */
    public ZgTcLoadingLayout loadingLayout;
    /**
     * A thrown exception skips the remaining steps but is only printed. After the loading layer is
     * shown, the background switches to its loading look.
     */
    public void setShowLoading(boolean isNormal){
        try{
            if(loadingLayout!=null){
                loadingLayout.setShowNormal(isNormal);
            }
            if(!loadingLayout.isShown()){
                loadingLayout.setVisibility(VISIBLE);
            }
            bgLayout.showLoadingBg();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only updates the loading layer's network text; its visibility is left as it is.
     */
    public void setShowLoadingNetText(){
        try{
            if(loadingLayout!=null){
                loadingLayout.setNetText();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirror of setShowLoading: hides the loading layer if showing and restores the background
     * from its loading look.
     */
    public void setHideLoading(){
        try{
            if(loadingLayout.isShown()){
                loadingLayout.setVisibility(GONE);
            }
            bgLayout.hideLoadingBg();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //根据返回关注
    public void setFollowResult(int type,boolean followed){
        // Every handled type updates the manager's follow flag and the end layer. 302 also updates
        // the user dialog and the user info layout, and 303 and 304 update only the user info
        // layout. Any other type is ignored and the flag is left as it was.
        switch (type){
            case 301:
                ZgTcLiveRootManager.getInstance().setFollowFlag(followed);
                if(endLayout!=null){
                    endLayout.setFollowResult(followed);
                }
                break;
            case 302:
                ZgTcLiveRootManager.getInstance().setFollowFlag(followed);
                if(userInfoDialog!=null){
                    userInfoDialog.setFollowed(followed);
                }
                if(userLayout!=null){
                    ZgTcUserInfoLayout userInfoLayout = userLayout.getZgTcUserInfoLayout();
                    if(userInfoLayout!=null){
                        userInfoLayout.setFollowResult(followed);
                    }
                }
                if(endLayout!=null){
                    endLayout.setFollowResult(followed);
                }
                break;
            case 303:
                ZgTcLiveRootManager.getInstance().setFollowFlag(followed);
                if(userLayout!=null){
                    ZgTcUserInfoLayout userInfoLayout = userLayout.getZgTcUserInfoLayout();
                    if(userInfoLayout!=null){
                        userInfoLayout.setFollowResult(followed);
                    }
                }
                if(endLayout!=null){
                    endLayout.setFollowResult(followed);
                }
                break;
            case 304:
                ZgTcLiveRootManager.getInstance().setFollowFlag(followed);
                if(userLayout!=null){
                    ZgTcUserInfoLayout userInfoLayout = userLayout.getZgTcUserInfoLayout();
                    if(userInfoLayout!=null){
                        userInfoLayout.setFollowResult(followed);
                    }
                }
                if(endLayout!=null){
                    endLayout.setFollowResult(followed);
                }
                break;
        }
    }

    /**
     * Closes the editor and each tracked dialog that exists and is showing, keeping the
     * references.
     */
    public void dismissAllDialogs(){
        hideEditDialog();
        if(redBagDialog!=null&&redBagDialog.isShowing()){
            redBagDialog.close();
        }
        if(shareDialog!=null&&shareDialog.isShowing()){
            shareDialog.dismissDialog();
        }
        if(userInfoDialog!=null&&userInfoDialog.isShowing()){
            userInfoDialog.close();
        }
        if(tipDialog!=null&&tipDialog.isShowing()){
            tipDialog.closeDialog();
        }
        if(couponDialog!=null&&couponDialog.isShowing()){
            couponDialog.dismissDialog();
        }
    }

    //领取优惠券，结果由setCouponResult展示
    public void claimCoupon(Bundle bundle){
        // When not logged in, it opens login and returns before anything else. Otherwise the
        // coupon dialog is created and loading shown before the request, so that setCouponResult
        // has both to act on. A null bundle does nothing.
        if(!LiveDataManager.isLoggedIn()){
            LiveSdkHelper.login(context);
            return;
        }
        if(bundle!=null){
            couponDialog = new CouponDialog(context);
            setShowLoading(true);
            LiveDataManager.getInstance().getCoupon(bundle.getString("couponid"));
        }
    }

    //设置优惠券结果
    public void setCouponResult(boolean isSuc,String msg,String show){
        // Loading is hidden first in every case. A success with an empty message shows nothing. A
        // failure shows a toast with the show text appended after two newlines when it is
        // non-empty, and drops the dialog.
        setHideLoading();
        if(isSuc){
            if(!TextUtils.isEmpty(msg)){
                if(couponDialog!=null){
                    couponDialog.showDialog();
                    couponDialog.showResult(0,msg);
                }
            }
        }else{
            String printStr = "";
            if(!TextUtils.isEmpty(show)){
                printStr = "\n\n"+show;
            }
            CommonUtils.showToastWithBg(context,Gravity.CENTER,"获取优惠券失败"+printStr);
            couponDialog = null;
        }
    }

    /**
     * Guard for showExitDialog, declared beside the lifecycle methods.
     */
    private boolean exitDialogShowing;
    /**
     * Re-enables orientation sensing and resumes the like animation of the current room type.
     * Failures in that step are caught and logged.
     */
    public void resume() {
        if (orientationListener != null) {
            orientationListener.enable();
        }

        LogUtil.infoMsg("cccconResume");
        try{
            if (portraitCmmtLayout != null || landscapeCmmtLayout != null) {
                if (roomType == 0||roomType == 2) {
                    portraitCmmtLayout.casBtmControlLayout.periscopeLayout.resume();
                } else {
                    landscapeCmmtLayout.bottomControlLayout.periscopeLayout.resume();
                }
            }
        }catch (Exception e){
            LogUtil.infoMsg("自动点赞。。。。");
        }

    }

    /**
     * Mirror of resume: orientation sensing stops and the like animation pauses.
     */
    public void pause() {
        if (orientationListener != null) {
            orientationListener.disable();
        }

        LogUtil.debugMsg("msgmsg rootOnPause");

        try{
            if (portraitCmmtLayout != null || landscapeCmmtLayout != null) {
                if (roomType == 0||roomType == 2) {
                    portraitCmmtLayout.casBtmControlLayout.periscopeLayout.pause();
                } else {
                    landscapeCmmtLayout.bottomControlLayout.periscopeLayout.pause();
                }
            }
        }catch (Exception e){
            LogUtil.infoMsg("自动点赞。。。。");
        }

    }

    /**
     * Drops the references to the orientation listener and every dialog without closing them,
     * resets the play controls if present, then runs dealClose.
     */
    public void destroy() {
        if (orientationListener != null) {
            orientationListener = null;
        }

        shareDialog = null;
        redBagDialog = null;
        userInfoDialog = null;
        tipDialog = null;
        couponDialog = null;

        if(playControlLayout!=null){
            playControlLayout.reset();
        }
        LogUtil.info("tag","onDestroy  dealClose");
        dealClose();
    }

    public void release() {

    }


    /**
     * Does nothing while the manager has a push controller. It ignores unknown readings and
     * anything within 10 degrees of 0, and reacts only near 90 and 270. Near 90 it turns landscape
     * (state 2) into reverse landscape (state 1); near 270 it does the opposite. For example, a
     * reading of 90 while in state 2 gives state 1. Portrait (state 0) is never changed here, and
     * readings near 180 are ignored.
     */
    class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (ZgTcLiveRootManager.getInstance().getPushController() != null) {
                return;
            }

            if (orientation == ORIENTATION_UNKNOWN) {//手机平放时，检测不到有效的角度
                return;
            }

            if (!(orientation <= 350 && orientation >= 10)) {
                return;
            }

            //only detect the two landscape
            if (orientation > 80 && orientation < 100) {
                if (orientationState == 2) {
                    orientationState = 1;
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else if (orientation > 170 && orientation < 190) {
            } else if (orientation > 260 && orientation < 280) {
                if (orientationState == 1) {
                    orientationState = 2;
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

}
