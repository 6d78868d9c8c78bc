/*
 * Builds the screen for a live room in which a main video and a pushed video share one parent
 * view. setupViews stacks the two video containers, the background, the user bar, the comment bar
 * chosen by roomType, and the gift, edit, start, end, list and cue layers. It then registers
 * listeners and calls updateLayout. updateLayout and setShowSmallView both go through
 * changeVideoView, which on the next frame sizes one video as full screen and may shrink the other
 * into a small window, with the roles swapped by userRole. One EventListener routes each what code
 * to ZgTcLiveRootManager, LiveDataManager, LiveSdkHelper or a child layout. dismissAllDialogs and
 * dealClose tear down the dialogs and layers this class adds.
 */
package com.talletia.zgtclive.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.views.view_dialog.CommonDialog;
import com.live.sdk.bridge.LiveSdkHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.adapter.WatchListAdapter;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.EventDispatcher;
import com.talletia.zgtclive.manager.EventListener;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.JPLivePraStuModel;
import com.talletia.zgtclive.models.WDMLiveRoomInfoModel;
import com.talletia.zgtclive.models.ZgTcNewGiftListBean;
import com.talletia.zgtclive.request.LiveLog;

import java.util.List;

/**
 * Fills in fields inherited from ZgTcLiveRootLayout (context, roomType, screenWidth, screenHeight,
 * the comment bars and several dialogs) and adds its own layers. Each layer is a direct child
 * added in a fixed order, so a child added later draws over the ones added before it. Child params
 * are cast to FrameLayout.LayoutParams in setViewLayout and in updateLayout.
 */
public class ZgTcLivePratiseRootLayout extends ZgTcLiveRootLayout {

    private final String TAG = "ZgTcLivePratiseRootLayout";
    /**
     * White container that holds mainPlayerView and the loading layer. changeVideoView makes it
     * full screen, shrinks it to the small window, or sets it GONE, depending on userRole and
     * showSmallView.
     */
    private FrameLayout mainVideoContainer;
    private TXCloudVideoView mainPlayerView;
    /**
     * Container that holds only pushPlayerView. changeVideoView gives it the same full-screen,
     * small-window or GONE treatment as the main container, with the roles reversed.
     */
    private FrameLayout pushVideoContainer;
    private TXCloudVideoView pushPlayerView;
    //陪练列表布局
    public JPLivePraStudentLayout praStudentLayout;
    /**
     * Starts GONE. Event 4105 and the list label of event 4109 show it, but only if it is not
     * already shown. dismissAllDialogs and dealClose hide it.
     */
    private LiveTutorListLayout tutorListLayout;
    /**
     * The single tip dialog. Each show method dismisses and replaces the previous one, so this
     * class holds at most one.
     */
    private CommonDialog tipDialog2;
    //陪练指导浮层
    private SparringFloatCueLayout sparringCueLayout;
    /**
     * updateLayout shows it for roomType 0 and 1 while the jplive_first_showfloat pref is false.
     * dealClose hides it.
     */
    private ZgTcFloatCueLayout floatCueLayout;
    //助教信息浮层
    private AddTutorDialog2 assistantDialog;

    /**
     * Picks the video arrangement in changeVideoView: false means one full-screen video, true
     * means a full-screen video plus a small window. It starts false and only setShowSmallView
     * changes it.
     */
    private boolean showSmallView = false;

    public ZgTcLivePratiseRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZgTcLivePratiseRootLayout(Context context) {
        super(context);
    }

    /**
     * Passes roomType to the parent. setupViews and updateLayout read it to choose the comment
     * bar, the play control bar and the posted resize.
     */
    public ZgTcLivePratiseRootLayout(Context context, int roomType) {
        super(context, roomType);
    }

    /**
     * Width-to-height ratio of 0.5625 used by changeVideoView for the small window. It is
     * multiplied by the width in landscape and divided into the width in portrait.
     */
    float aspectRatio = 9.0f / 16.0f;

    /**
     * Creates every layer in stacking order, so the position of an addView call decides what
     * covers what. The comment bars must exist before the requestBtn hiding and before
     * registerListeners, because both of those reach into them.
     */
    @Override
    public void setupViews(Context context) {
        // addMainVideo and addPushVideo read this field when they build views, so it has to be
        // assigned before them.
        this.context = context;

        // A 0×0 view added first, so it sits below everything else, including both video
        // containers.
        placeholderView = new View(context);
        LayoutParams lp = new LayoutParams(0, 0);
        placeholderView.setLayoutParams(lp);
        addView(placeholderView);

        // With userRole 3 the main container is added first and the push container second, so the
        // push video draws on top. Otherwise the order is reversed. This matches changeVideoView,
        // which always shrinks into the small window the container that sits on top, so the small
        // window is never hidden under the full-screen one.
        if (ZgTcLiveRootManager.getInstance().userRole == 3) {
            addMainVideo();
            addPushVideo();
        } else {
            addPushVideo();
            addMainVideo();
        }

        bgLayout = new ZgTcLiveBgLayout(context);
        LayoutParams lp5 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bgLayout.setLayoutParams(lp5);
        addView(bgLayout);

        //用户信息
        userLayout = new ZgTcLiveUserLayout(context);
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        userLayout.setLayoutParams(lp2);
        addView(userLayout);

        // Only roomType 2 and 3 create playControlLayout. The posted resize in updateLayout uses
        // it only for those same two types.
        if (roomType == 2 || roomType == 3) {

            //底部播放控制栏
            playControlLayout = new ZgTcLivePlayControlLayout(context);
            LayoutParams lp7 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rl_playcontrol_h));
            playControlLayout.setLayoutParams(lp7);
            addView(playControlLayout);
        }

        // roomType 0 and 2 build only portraitCmmtLayout, and 1 and 3 build only
        // landscapeCmmtLayout. Later methods test which one is non-null, or test roomType again,
        // to pick the bar that exists.
        if (roomType == 0 || roomType == 2) {

            //评论商品底部控制栏
            portraitCmmtLayout = new ZgTcLiveCmmtAndShopLayout(context);
            LayoutParams lp3 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            portraitCmmtLayout.setLayoutParams(lp3);
            addView(portraitCmmtLayout);

        } else if (roomType == 1 || roomType == 3) {

            //评论商品底部控制栏
            landscapeCmmtLayout = new ZgTcLiveVCmmtAndShopLayout(context);
            LayoutParams lp6 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            landscapeCmmtLayout.setLayoutParams(lp6);
            addView(landscapeCmmtLayout);

        }

        //礼物相关
        giftAnimView = new ZgTcLiveGiftAnimBigView(context);
        LayoutParams lp6 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        giftAnimView.setLayoutParams(lp6);
        addView(giftAnimView);


        // Wraps its content and starts GONE. Event 3111 opens it, and its send callback is wired
        // in registerListeners.
        giftListLayout = new ZgTcLiveGiftListLayout(context);
        LayoutParams lp8 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftListLayout.setLayoutParams(lp8);
        addView(giftListLayout);
        giftListLayout.setVisibility(View.GONE);


        //编辑框
        editTextDialog = new ZgTcEditTextDialog(context);
        LayoutParams lp4 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editTextDialog.setLayoutParams(lp4);
        addView(editTextDialog);
        editTextDialog.setVisibility(GONE);

        LogUtil.debug("config 初始化" + roomType);

        //隐藏某些按钮
        //回放去掉连麦
        if ( roomType == 2) {

            portraitCmmtLayout.casBtmControlLayout.requestBtn.setVisibility(GONE);

        } else if ( roomType == 3) {

            landscapeCmmtLayout.bottomControlLayout.requestBtn.setVisibility(GONE);
        }

        // The tip bar's height is the close-icon dimension, and its text size is half that height
        // in pixels. For example, a 120px height gives 60px text. The bar starts GONE.
        int h = context.getResources().getDimensionPixelSize(R.dimen.zgtc_dimen_iv_close_h);
        networkTipView = new TextView(context);
        LayoutParams lp9 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        networkTipView.setLayoutParams(lp9);
        networkTipView.setText("主播 你现在的网络情况较差~");
        networkTipView.setGravity(Gravity.CENTER);
        networkTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, h / 2);
        networkTipView.setBackgroundColor(0xfff04848);
        networkTipView.setTextColor(0xffffffff);
        addView(networkTipView);
        networkTipView.setVisibility(GONE);


        startLiveLayout = new ZgTcStartLiveLayout(context);
        LayoutParams lp10 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        startLiveLayout.setLayoutParams(lp10);
        addView(startLiveLayout);
        startLiveLayout.setVisibility(GONE);

        //红包对话框
        redBagDialog = new RedBagDialog2(context);
        shareDialog = new RedBagDialog(context);

        // Full-screen end layer that starts GONE. It sits above the start layer and below the
        // overlay and list layers.
        endLayout = new ZgTcLiveEndLayout(context);
        LayoutParams lp11 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        endLayout.setLayoutParams(lp11);
        addView(endLayout);
        endLayout.setVisibility(GONE);

        // Empty full-screen RelativeLayout that sits above the end layer and below the student,
        // tutor and cue layers.
        overlayLayout = new RelativeLayout(context);
        LayoutParams lp12 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayLayout.setLayoutParams(lp12);
        addView(overlayLayout);


        // Added after the overlay, so when shown it covers the videos, the comment bars and the
        // end layer.
        praStudentLayout = new JPLivePraStudentLayout(context);
        LayoutParams lp13 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        praStudentLayout.setLayoutParams(lp13);
        addView(praStudentLayout);
        praStudentLayout.setVisibility(GONE);

        tutorListLayout = new LiveTutorListLayout(context);
        LayoutParams lp14 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tutorListLayout.setLayoutParams(lp14);
        addView(tutorListLayout);
        tutorListLayout.setVisibility(GONE);

        //陪练指导浮层
        sparringCueLayout = new SparringFloatCueLayout(context);
        LayoutParams lp16 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sparringCueLayout.setLayoutParams(lp16);
        addView(sparringCueLayout);
        sparringCueLayout.setVisibility(GONE);

        floatCueLayout = new ZgTcFloatCueLayout(context);
        LayoutParams lp17 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        floatCueLayout.setLayoutParams(lp17);
        addView(floatCueLayout);
        floatCueLayout.setVisibility(GONE);

        // registerListeners uses giftListLayout and the Activity window, so it runs only after
        // every layer exists. updateLayout(false) then places the videos and the comment area, but
        // returns early while screenHeight is still 0.
        registerListeners();


        setOnTouchListener(this);
        updateLayout(false);
    }

    /**
     * Builds the white main container, fills it with mainPlayerView, and puts a hidden loading
     * layer of roomType above the player inside the same container.
     */
    private void addMainVideo() {
        mainVideoContainer = new FrameLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainVideoContainer.setLayoutParams(lp);
        mainVideoContainer.setBackgroundColor(0xffffffff);
        addView(mainVideoContainer);

        mainPlayerView = new TXCloudVideoView(context);
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainPlayerView.setLayoutParams(lp2);
        mainVideoContainer.addView(mainPlayerView);

        // Created here, in the container, instead of in setupViews. It therefore moves and hides
        // together with the main video when changeVideoView resizes the container.
        loadingLayout = new ZgTcLoadingLayout(context,roomType);
        LayoutParams lp3 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLayout.setLayoutParams(lp3);
        mainVideoContainer.addView(loadingLayout);
        loadingLayout.setVisibility(GONE);
    }

    /**
     * Builds the push container with a full-size pushPlayerView inside it. Unlike the main
     * container, it has no loading layer.
     */
    private void addPushVideo() {
        pushVideoContainer = new FrameLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pushVideoContainer.setLayoutParams(lp);
        pushVideoContainer.setBackgroundColor(0xffff0000);
        addView(pushVideoContainer);

        pushPlayerView = new TXCloudVideoView(context);
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pushPlayerView.setLayoutParams(lp2);
        pushVideoContainer.addView(pushPlayerView);


    }

    /**
     * Returns the main player view, which is null before setupViews runs. The log line records
     * whether it exists at the time of the call.
     */
    @Override
    public TXCloudVideoView getmPlayerView() {

        LogUtil.info("获取视频控件" + (mainPlayerView != null));
        return mainPlayerView;
    }

    /**
     * Returns the push player view, which addPushVideo created. It is null before setupViews runs.
     */
    @Override
    public TXCloudVideoView getmPushView() {
        return pushPlayerView;
    }

    /**
     * Lays out the videos and then the comment bar. The comment top is h = screenWidth × 0.5611,
     * truncated by the int cast. For example, a width of 1080 gives 605.988, so h is 605. For
     * roomType 0 and 1 it then decides whether to show the cue layers, and for every type it
     * resizes the gift animation.
     */
    @Override
    protected void updateLayout(boolean isChanged) {

        LogUtil.debug("config"+ LiveConfig.isLandscape+"pw"+screenWidth+"ischage"+isChanged+"livetype"+ZgTcLiveRootManager.getInstance().userRole);


        int w = screenWidth;
        int h = (int) (screenWidth * 0.5611f);


        LogUtil.debug("config 我是竖屏回放" + roomType + "ph=" + screenHeight);

        // When screenHeight is 0 the method stops here, so no video, comment, cue or gift sizing
        // runs. Only the two log lines before this check run.
        if (screenHeight == 0) return;

        // changeVideoView posts its work, so the video sizing happens on a later frame, after the
        // comment positioning below.
        changeVideoView();

        // A portrait bar places its comment area at h. When isChanged is true it calls the offset
        // variant with an offset of 0. A landscape bar sets its action bar top to h instead.
        if (roomType == 0 || roomType == 2) {

            if(isChanged){
                portraitCmmtLayout.setCommentPositionWithOffset(h,0);
            }else{
                portraitCmmtLayout.setCommentPosition(h);
            }


        } else {

            landscapeCmmtLayout.setActionBarTop(h);

        }

        // The resize is posted so that it runs after the current layout pass. For roomType 2 it
        // acts only while LiveConfig.isLandscape is true. The portrait bar's height becomes the
        // screen height minus the play control height. For example, a screen height of 1080 with a
        // 120px control gives a 960px bar, and playControlLayout gets that same 960 as the last
        // argument of setFrameSizeAndMargins.
        if (roomType == 2) {
            this.post(new Runnable() {
                @Override
                public void run() {

                    LogUtil.debug(TAG, "config 我是横屏回放" + roomType + "ph=" + screenHeight);


                    int w = screenWidth;
                    float h_w = DensityUtil.dp2px(context, 40);

                    if(LiveConfig.isLandscape){
                        FrameLayout.LayoutParams lp2 = (LayoutParams) portraitCmmtLayout.getLayoutParams();
                        lp2.height = screenHeight- CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rl_playcontrol_h);
                        portraitCmmtLayout.setLayoutParams(lp2);

                        CommonUtils.setFrameSizeAndMargins(playControlLayout, screenWidth, -1, 10000, screenHeight - CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rl_playcontrol_h));
                        playControlLayout.setBackgroundColor(context.getResources().getColor(R.color.zgtc_black_alpha40));

                    }

                }
            });
        } else if (roomType == 3) {

            // roomType 3 does the same resize as roomType 2 on the landscape bar, but without
            // checking LiveConfig.isLandscape.
            this.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(TAG, "config 我是竖屏回放" + roomType + "ph=" + screenHeight);

                    FrameLayout.LayoutParams lp2 = (LayoutParams) landscapeCmmtLayout.getLayoutParams();
                    lp2.height = screenHeight - CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rl_playcontrol_h);
                    landscapeCmmtLayout.setLayoutParams(lp2);


                    CommonUtils.setFrameSizeAndMargins(playControlLayout, screenWidth, -1, 10000, screenHeight - CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_rl_playcontrol_h));
                    playControlLayout.setBackgroundColor(context.getResources().getColor(R.color.zgtc_black_alpha40));
                }
            });

        }



        if (roomType == 0 || roomType == 1) {

            // This pref is never written here, so the cue shows again on every updateLayout until
            // something else stores true. Once it is set, the cue is hidden and LiveConfig.isFloatCueShown
            // is cleared.
            boolean isExist = PrefsUtils.getInstance(context).getBoolean("jplive_first_showfloat", false);
            if (isExist == false) {

                floatCueLayout.show();


            } else {

                floatCueLayout.setVisibility(GONE);
                LiveConfig.isFloatCueShown = false;
            }

            //显示陪练指导浮层
            boolean exist = PrefsUtils.getInstance(context).getBoolean("jplive_first_parring_float_cue", false);

            // The sparring cue is shown only when liveType is 2, the float cue pref above is
            // already true, the sparring pref is still false, and the layer exists. This class
            // never writes either pref.
            if (ZgTcLiveRootManager.getInstance().getLiveType() == 2 && isExist && exist == false && sparringCueLayout != null) {

                sparringCueLayout.show();

            }

        }

        // Runs for every roomType, but only on passes that get past the screenHeight check above.
        if (giftAnimView != null) {
            giftAnimView.updateSize();
        }

    }

    /**
     * Stores the flag and lays the videos out again on the next frame. changeVideoView is the only
     * reader of this flag.
     */
    public void setShowSmallView(boolean showSmallView) {
        this.showSmallView = showSmallView;
        changeVideoView();
    }

    /**
     * Turns linking on or off for the bar that exists. setStuList calls it with true when status 2
     * switches on the small view.
     */
    public void setShowAutherBtmMic(boolean isCanShow) {

        // Updates whichever bar was built for this roomType: portrait or landscape.
        if (portraitCmmtLayout != null) {

            portraitCmmtLayout.casBtmControlLayout.setLinking(isCanShow);

        } else if (landscapeCmmtLayout != null) {
            landscapeCmmtLayout.bottomControlLayout.setLinking(isCanShow);
        }
    }

    /**
     * Asks the bar that exists to refresh the state of every button it has. If neither bar was
     * built, nothing happens.
     */
    public void setChangeLiveBtm() {
        if (portraitCmmtLayout != null) {
            portraitCmmtLayout.casBtmControlLayout.refreshAllStatus();
        } else if (landscapeCmmtLayout != null) {
            landscapeCmmtLayout.bottomControlLayout.refreshAllStatus();
        }
    }

    //被移除助教身份
    public void showRemovedAssistantDialog() {

        // Dismisses and drops any earlier tip before building a new one, so only one tip is on
        // screen. The new dialog is cancelable and has a single confirm label.
        if (tipDialog2 != null) {
            if (tipDialog2.isShowing()) {
                tipDialog2.dismiss();
            }
            tipDialog2 = null;
        }
        tipDialog2 = new CommonDialog(context);
        tipDialog2.setContent("您已被移除助教身份");
        tipDialog2.setSureText("确定");
        tipDialog2.setCancelable(true);

        tipDialog2.showSafely();
    }

    //被设置为助教
    public void showBecameAssistantDialog() {

        // Runs the same replace-then-show sequence as showRemovedAssistantDialog, with the text
        // for becoming an assistant.
        if (tipDialog2 != null) {
            if (tipDialog2.isShowing()) {
                tipDialog2.dismiss();
            }
            tipDialog2 = null;
        }
        tipDialog2 = new CommonDialog(context);
        tipDialog2.setContent("您已成为助教，点击用户头像或名称可将其移入黑名单");
        tipDialog2.setSureText("确定");
        tipDialog2.setCancelable(true);

        tipDialog2.showSafely();
    }

    /**
     * All sizing runs inside post, so it reads screenWidth, screenHeight, showSmallView and
     * LiveConfig.isLandscape when the runnable runs, not when this method is called. Repeated
     * calls queue runnables that run in order, and the last one decides the layout.
     */
    private void changeVideoView(){

        this.post(new Runnable() {
            @Override
            public void run() {

                // The small window is computed on every run, even when no small window is shown.
                // In that case w, h, l and t are used only in the log.
                float w = 0;
                float h = 0;
                float l = 0;
                float t = 0;
                // Landscape: a landscape small window 160dp wide with h = 9/16·w = 90dp, 15dp
                // from the right and 60dp from the top. At density 3 that is w=480, h=270, and on
                // a 1080px width l=1080-480-45=555, t=180.
                if (LiveConfig.isLandscape) {

                    w = DensityUtil
                          .dp2px(context, 160);

                    h = aspectRatio *w;

                    l = screenWidth - w - DensityUtil.dp2px(context, 15);
                    t = DensityUtil
                          .dp2px(context, 60);


                } else {
                    // Portrait: a portrait small window 95dp wide with h = w/(9/16) ≈ 168.9dp,
                    // 5dp from the right and its bottom 110dp above the screen bottom. At density
                    // 3 on 1080×1920 that is w=285, h≈506.7, l=780, t≈1083.3. The int casts below
                    // truncate to 506 and 1083.
                    w = DensityUtil.dp2px(context, 95);
                    h =  w /aspectRatio  ;
                    l = screenWidth - w - DensityUtil
                            .dp2px(context, 5);
                    t = screenHeight - h - DensityUtil
                            .dp2px(context, 110);
                }
                LogUtil.info("changeVideoView="+ZgTcLiveRootManager.getInstance().userRole + " isShowSmallView="+showSmallView+"isFullScreen"+LiveConfig.isLandscape);

                LogUtil.info("changeVideoView vw="+w+"vh="+h+"l="+l+"t="+t);

                // With userRole 3, the push video fills the screen and the main video is GONE.
                // When showSmallView is true, the main video fills the screen instead and the push
                // video moves into the small window.
                if (ZgTcLiveRootManager.getInstance().userRole == 3) {
                    //显示数据设置

                    if (showSmallView) {

                        //设置小图
                        pushVideoContainer.setVisibility(VISIBLE);
                        pushPlayerView.setVisibility(VISIBLE);
                        mainVideoContainer.setVisibility(VISIBLE);
                        mainPlayerView.setVisibility(VISIBLE);

                        // The container is placed by its margins. The player inside gets the same
                        // size at 0,0, so the video fills the window. The float values are
                        // truncated by the int casts.
                        setViewLayout(pushVideoContainer, (int) w, (int) h, (int) l, (int) t);
                        setViewLayout(pushPlayerView, (int) w, (int) h, 0, 0);

                        // The main video fills the screen underneath. It was added before the push
                        // container, so the small push window stays visible on top.
                        setViewLayout(mainVideoContainer, screenWidth, screenHeight, 0, 0);
                        setViewLayout(mainPlayerView, screenWidth, screenHeight, 0, 0);


                    } else {
                        //不显示小图

                        pushVideoContainer.setVisibility(VISIBLE);
                        pushPlayerView.setVisibility(VISIBLE);
                        mainVideoContainer.setVisibility(GONE);
                        mainPlayerView.setVisibility(GONE);


                        setViewLayout(pushVideoContainer, screenWidth, screenHeight, 0, 0);
                        setViewLayout(pushPlayerView, screenWidth, screenHeight, 0, 0);


                    }

                } else {

                    // For every other userRole the roles are reversed. The main video fills the
                    // screen alone, or it moves into the small window over a full-screen push
                    // video.
                    if (showSmallView) {

                        pushVideoContainer.setVisibility(VISIBLE);
                        pushPlayerView.setVisibility(VISIBLE);
                        mainVideoContainer.setVisibility(VISIBLE);
                        mainPlayerView.setVisibility(VISIBLE);

                        setViewLayout(pushVideoContainer, screenWidth, screenHeight, 0, 0);
                        setViewLayout(pushPlayerView, screenWidth, screenHeight, 0, 0);

                        setViewLayout(mainVideoContainer, (int) w, (int) h, (int) l, (int) t);
                        setViewLayout(mainPlayerView, (int) w, (int) h, 0, 0);
                    } else {
                        // Hiding the push container leaves its last size in place. The next
                        // small-view run sets it back to full screen.
                        pushVideoContainer.setVisibility(GONE);
                        pushPlayerView.setVisibility(GONE);
                        mainVideoContainer.setVisibility(VISIBLE);
                        mainPlayerView.setVisibility(VISIBLE);

                        setViewLayout(mainVideoContainer, screenWidth, screenHeight, 0, 0);
                        setViewLayout(mainPlayerView, screenWidth, screenHeight, 0, 0);

                    }

                }


            }
        });




    }

    /**
     * A null list is ignored. Only the first entry's status drives the bottom bars: 1 marks one
     * user up and hides the mic. 2 takes that user's id as the mic user id and may switch to the
     * small view. Any other value, or a null first entry (read as 0), resets both bars. An empty
     * list also resets them. Any exception thrown here is swallowed.
     */
    public void setStuList(List<JPLivePraStuModel.DataBean> data) {

        if (data != null) {


            try {
                // The student layout gets the whole list, including any null entries, before the
                // first entry's status is checked.
                praStudentLayout.setStudents(data);

                if (data.size() > 0) {

                    JPLivePraStuModel.DataBean dataBean =  data.get(0);
                    int status =   dataBean!=null?  dataBean.getStatus():0;

                    if(status == 1){
                        // Status 1 updates every bar that exists. This differs from
                        // setShowAutherBtmMic, which updates only one.
                        if(portraitCmmtLayout!=null){
                            portraitCmmtLayout.casBtmControlLayout.setOneUP(true);
                            portraitCmmtLayout.casBtmControlLayout.setLinking(false);
                        }

                        if(landscapeCmmtLayout!=null){
                            landscapeCmmtLayout.bottomControlLayout.setOneUP(true);
                            landscapeCmmtLayout.bottomControlLayout.setLinking(false);
                        }


                    }else if(status == 2){

                        // dataBean cannot be null here, because a null first entry gives status 0
                        // and falls through to the reset branch.
                        String playerId = dataBean.getUser_id();

                        // An empty or null id keeps the mic user id that the manager already
                        // holds.
                        if(!TextUtils.isEmpty(playerId)){

                            ZgTcLiveRootManager.getInstance().setMicUserId(playerId);
                        }

                        // The switch happens only once: while liveState is 2 and the manager's
                        // small-view flag is still false. It sets that flag and turns on linking.
                        // It does not call setShowSmallView, so the video layout here stays as it
                        // was.
                        if(ZgTcLiveRootManager.getInstance().liveState == 2 && !ZgTcLiveRootManager.getInstance().isSmallViewShown()){

                            LogUtil.info("更新列表时，修改了连麦专题");
                            ZgTcLiveRootManager.getInstance().setSmallViewShown(true);
                            setShowAutherBtmMic(true);
                        }


                    } else {

                        // The reset clears both the one-user-up state and linking on every bar
                        // that exists.
                        if(portraitCmmtLayout!=null){

                            portraitCmmtLayout.casBtmControlLayout.setOneUP(false);
                            portraitCmmtLayout.casBtmControlLayout.setLinking(false);

                        }

                        if(landscapeCmmtLayout!=null){

                            landscapeCmmtLayout.bottomControlLayout.setOneUP(false);
                            landscapeCmmtLayout.bottomControlLayout.setLinking(false);

                        }

                    }

                }else{

                    // An empty list gets the same reset as an unknown status.
                    if(portraitCmmtLayout!=null){

                        portraitCmmtLayout.casBtmControlLayout.setOneUP(false);
                        portraitCmmtLayout.casBtmControlLayout.setLinking(false);

                    }

                    if(landscapeCmmtLayout!=null){

                        landscapeCmmtLayout.bottomControlLayout.setOneUP(false);
                        landscapeCmmtLayout.bottomControlLayout.setLinking(false);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }

    /**
     * A negative width or height keeps the current value, and a margin of 10000 keeps the current
     * margin. For example, setViewLayout(v, -1, 200, 10000, 50) changes only the height and the
     * top margin. MATCH_PARENT and WRAP_CONTENT are negative, so passing them leaves the size as
     * it is. The cast throws ClassCastException if the view's params are not
     * FrameLayout.LayoutParams.
     */
    public static void setViewLayout(View view, int width, int height, int leftMargin, int topMargin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (width >= 0)
            lp.width = width;
        if (height >= 0)
            lp.height = height;
        if (leftMargin != 10000)
            lp.leftMargin = leftMargin;
        if (topMargin != 10000)
            lp.topMargin = topMargin;
        // Setting the params back on the view is what makes the new size and margins take effect
        // on the next layout pass.
        view.setLayoutParams(lp);
    }


    /**
     * Runs the parent's dismissal first, then closes what this class adds. The student layout
     * always has its detail dismissed and is hidden. The tutor list and the assistant dialog are
     * closed only if they are showing. Unlike dealClose, it keeps tipDialog2 and assistantDialog
     * as fields.
     */
    @Override
    public void dismissAllDialogs() {
        super.dismissAllDialogs();
        if (tipDialog2 != null && tipDialog2.isShowing()) {

            tipDialog2.dismiss();
        }


        if (praStudentLayout != null) {
            praStudentLayout.dismissDetail();
            praStudentLayout.hide();

        }

        if (tutorListLayout != null && tutorListLayout.isShown()) {
            tutorListLayout.hide();
        }

        if(assistantDialog!=null && assistantDialog.isShowing()){

            assistantDialog.dismissDialog();

        }

    }

    /**
     * Wires gift sending to the manager, logs system UI visibility changes on the Activity decor
     * view, and creates the orientation listener. It then sets one EventListener that is routed by
     * what. The cast to Activity throws if the context is not an Activity. Every event branch sits
     * inside one try, so any exception inside a branch is printed and dropped.
     */
    @Override
    public void registerListeners() {
        giftListLayout.setOnViewClickListener(new ZgTcLiveGiftListLayout.OnGiftSendListener() {
            @Override
            public void onGiftSend(ZgTcNewGiftListBean.DataBean gift, int giftcount, int sendGiftType) {
                // Forwards the chosen gift, the count and the send type unchanged to the manager.
                ZgTcLiveRootManager.getInstance().sendGiftMessage(gift,giftcount,sendGiftType);
            }
        });

        ((Activity) context).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                LogUtil.debug(TAG, "onSystemUiVisibilityChange" + visibility);
            }
        });

        // Stored in the inherited field. This method only creates the listener.
        orientationListener = new ZgTcLiveRootLayout.OrientationListener(context);

        EventDispatcher.getInstance().setListener(new EventListener() {
            @Override
            public void onViewEvent(int what, String message, Bundle bundle) {

                try {
                    LogUtil.debug(TAG, "onViewEvent" + what);
                    if (what == 3111) {
                        LogUtil.debug("tag","礼物按钮被点击" + giftListLayout.isShown()+"  "+LiveConfig.isGiftListShown);
                        LogUtil.debug("tag","zgTcLiveGiftListLayout:"+giftListLayout.hashCode());
                        // The first press sets LiveConfig.isGiftListShown and calls setshow once;
                        // later presses skip it. The gift list is reloaded whenever its data is
                        // null or empty.
                        if (!LiveConfig.isGiftListShown){
                            LiveConfig.isGiftListShown = true;
                            giftListLayout.setshow();
                        }
                        if (giftListLayout!=null){
                            if (giftListLayout.getGiftListData()==null){
                                LiveDataManager.getInstance().loadGiftList(true);
                            }else if (giftListLayout.getGiftListData()!=null&&giftListLayout.getGiftListData().size()<=0){
                                LiveDataManager.getInstance().loadGiftList(true);
                            }
                        }

                    } else if (what == 3112) {

                    } else if (what == 3113) {
                    } else if (what == 3128) {

                        // Event 3128 resolves shopLink through the watch adapter of the bar that
                        // matches roomType and opens the result. Only the portrait path calls
                        // setOutChangeScreenV before opening. Without a bundle or an adapter,
                        // nothing opens.
                        if (bundle != null) {
                            String url = bundle.getString("shopLink");
                            if (roomType == 0 || roomType == 2) {
                                WatchListAdapter adapter = portraitCmmtLayout.getZgTcWatchAdapter();
                                if (adapter != null) {

                                    String url2 = adapter.resolveText(url);

                                    setOutChangeScreenV();
                                    LiveSdkHelper.openLink(context, url2);

                                }
                            } else {

                                WatchListAdapter adapter = landscapeCmmtLayout.getZgTcWatchAdapter();
                                if (adapter != null) {


                                    String url2 = adapter.resolveText(url);


                                    LiveSdkHelper.openLink(context, url2);
                                }
                            }


                        }

                    } else if (what == 3114) {
                    } else if (what == 3115) {

                        // Event 3115: a logged-in user gets the scroll status reset and, for
                        // roomType 0 or 1 with at least one comment, the list jumps to the last
                        // comment. The edit box then opens. A user who is not logged in is sent to
                        // login.
                        LiveDataManager.getInstance();
                        if (LiveDataManager.isLoggedIn()) {
                            ZgTcLiveRootManager.getInstance().setScrollStatus(false, 0, 0);
                            if (roomType == 0) {

                                if(portraitCmmtLayout.cmmtRecycler != null
                                        &&portraitCmmtLayout.cmmtAdapter != null
                                        &&portraitCmmtLayout.cmmtAdapter.getItemCount()>0){
                                    portraitCmmtLayout.cmmtRecycler.scrollToPosition(portraitCmmtLayout.cmmtAdapter.getItemCount() - 1);
                                }

                            } else if (roomType == 1){
                                if(landscapeCmmtLayout.commentRecyclerView!=null
                                        && landscapeCmmtLayout.commentAdapter != null
                                        &&landscapeCmmtLayout.commentAdapter.getItemCount()>0){
                                    landscapeCmmtLayout.commentRecyclerView.scrollToPosition(landscapeCmmtLayout.commentAdapter.getItemCount() - 1);
                                }

                            }

                            editTextDialog.showEdit();
                        } else {


                            LiveSdkHelper.login(context);
                        }


                    } else if (what == 3116) {


                        // Event 3116 hides the edit box first, then submits message as the comment
                        // text.
                        editTextDialog.hideEdit(true);
                        LiveDataManager.getInstance().submitComment(message);


                    } else if (what == 3117) {
                    } else if (what == 3126) {
                        // Event 3126 opens the actionUrl from the bundle as given, without the
                        // adapter resolution used by 3128.
                        if (bundle != null) {
                            String url = bundle.getString("actionUrl");
                            LiveSdkHelper.openLink(context, url);

                        }
                    } else if (what == 3118) {
                        // Events 3118 and 3137 take the same path: the close cleanup in dealClose,
                        // then the manager's back handling with false.
                        LogUtil.debug("tag","关闭按钮监听  dealClose");
                        dealClose();
                        ZgTcLiveRootManager.getInstance().handleBackKey(false);
                    } else if (what == 3137) {

                        LogUtil.debug("tag","返回直播回放  dealClose");
                        dealClose();
                        ZgTcLiveRootManager.getInstance().handleBackKey(false);

                    } else if (what == 3122
                    ) {
                        // Event 3122 goes straight to the back handling without dealClose, so
                        // layers and dialogs stay as they are.
                        ZgTcLiveRootManager.getInstance().handleBackKey(false);
                    } else if (what == 3119
                    ) {

                        // Event 3119 asks the manager to refresh the like state with true.
                        ZgTcLiveRootManager.getInstance().refreshLove(true);
                    } else if (what == 3120) {

                        if (bundle != null) {
                            // Event 3120 reads the gift and the combo flag from the bundle and
                            // passes both to the gift list as the current gift.
                            ZgTcNewGiftListBean.DataBean gift = (ZgTcNewGiftListBean.DataBean) bundle.getSerializable("gift_key");
                            boolean iscombo = bundle.getBoolean("isCanCarom");
                            giftListLayout.setCurGift(iscombo,gift);
                        }
                    } else if (what == 3156) {
                        if (bundle != null) {
                            // Event 3156: missing p or d keys read as 0 through Bundle.getInt.
                            setPlayProgress(bundle.getInt("p"), bundle.getInt("d"));
                        }
                    } else if (what == 3157) {
                        if (bundle != null) {
                            // Event 3157 seeks the player to p. A missing key seeks to 0.
                            ZgTcLiveRootManager.getInstance().seekPlayer(bundle.getInt("p"));
                        }
                    } else if (what == 3160) {

                        // Event 3160 sets the playing status to true only for the exact message
                        // start. Any other message sets it to false.
                        if (CommonUtils.isSameString(message, "start")) {
                            setPlayDemandStatus(true);
                        } else {
                            setPlayDemandStatus(false);
                        }

                    } else if (what == 3158) {
                        // Event 3158 toggles play on the manager's player controller.
                        ZgTcLiveRootManager.getInstance().getPlayerController().togglePlay();
                    } else if (what == 3121) {
                        // Event 3121 releases the user bar.
                        userLayout.release();
                    } else if (what == 3123) {
                        // Event 3123 reads playerType before the login check. A user who is not
                        // logged in only gets the login screen.
                        int role = ZgTcLiveRootManager.getInstance().playerType;

                        LiveDataManager.getInstance();
                        if (!LiveDataManager.isLoggedIn()) {
                            LiveSdkHelper.login(context);
                        } else {

                            if (bundle != null) {
                                // curMil and isShare read as 0 when missing. A bundle without keys
                                // therefore takes the grab path for isShare 0.
                                long remainingMillis = bundle.getLong("curMil");
                                int shareState = bundle.getInt("isShare");
                                LogUtil.debug(TAG, "isClick" + remainingMillis + "isShe" + shareState);
                                // With isShare 0 and a role other than 3, or with isShare 1, both
                                // red bag dialogs are rebuilt and the animation always starts.
                                // The red bag is grabbed and reset only when curMil <= 0.
                                if (shareState == 0) {
                                    // With role 3 and curMil above 0, nothing is rebuilt, grabbed
                                    // or animated.
                                    if (role != 3) {
                                        shareDialog = new RedBagDialog(context);
                                        redBagDialog = new RedBagDialog2(context);
                                        if (remainingMillis <=0){
                                            LiveDataManager.getInstance().grabRedBag();
                                            // The reset covers only roomType 0 and 1. The
                                            // animation uses the landscape bar for 1 and 3 and the
                                            // portrait bar for 0 and 2, so roomType 2 and 3
                                            // animate without a reset.
                                            if (roomType == 0) {
                                                portraitCmmtLayout.redBagLayout.reset();
                                            } else if(roomType == 1){
                                                landscapeCmmtLayout.redBagLayout.reset();
                                            }
                                        }
                                        if(roomType != 0 && roomType != 2){
                                            landscapeCmmtLayout.redBagLayout.playOpenAnimation();
                                        } else {
                                            portraitCmmtLayout.redBagLayout.playOpenAnimation();
                                        }
                                    } else if (remainingMillis <=0) {
                                        shareDialog = new RedBagDialog(context);
                                        redBagDialog = new RedBagDialog2(context);
                                        LiveDataManager.getInstance().grabRedBag();
                                        if (roomType == 0) {
                                            portraitCmmtLayout.redBagLayout.reset();
                                        } else if(roomType == 1){
                                            landscapeCmmtLayout.redBagLayout.reset();
                                        }
                                        if(roomType != 0 && roomType != 2){
                                            landscapeCmmtLayout.redBagLayout.playOpenAnimation();
                                        } else {
                                            portraitCmmtLayout.redBagLayout.playOpenAnimation();
                                        }
                                    }
                                } else if (shareState == 1) {
                                    shareDialog = new RedBagDialog(context);
                                    redBagDialog = new RedBagDialog2(context);
                                    if (remainingMillis <=0){
                                        LiveDataManager.getInstance().grabRedBag();
                                        if (roomType == 0) {
                                            portraitCmmtLayout.redBagLayout.reset();
                                        } else if(roomType == 1){
                                            landscapeCmmtLayout.redBagLayout.reset();
                                        }
                                    }
                                    if(roomType != 0 && roomType != 2){
                                        landscapeCmmtLayout.redBagLayout.playOpenAnimation();
                                    } else {
                                        portraitCmmtLayout.redBagLayout.playOpenAnimation();
                                    }
                                }
                            } else {
                                LogUtil.debug(TAG, "isBundle null");
                            }
                        }
                    } else if (what == 3127) {
                        // Event 3127 hands the bundle, which may be null, to claimCoupon.
                        claimCoupon(bundle);
                    } else if (what == 3124) {
                        // Event 3124 shows the dialogs that 3123 last built. When curMil is 0 or
                        // less, the red bag dialog shows with animation. Otherwise the share
                        // dialog shows and receives isShare. An isShare other than 0 or 1 shows
                        // nothing.
                        if (bundle != null) {
                            long remainingMillis = bundle.getLong("curMil");
                            int shareState = bundle.getInt("isShare");
                            LogUtil.debug(TAG, "isAnimEnd" + remainingMillis + "isShe" + shareState);
                            if (shareState == 0) {
                                if (remainingMillis <=0){
                                    LogUtil.debug("msgmsg","okkkkzgTcHRedBagDialog");
                                    redBagDialog.showWithAnimation();
                                }else{
                                    shareDialog.showDialog();
                                    shareDialog.setShareState(shareState);
                                }
                            } else if (shareState == 1) {
                                if (remainingMillis <=0){
                                    redBagDialog.showWithAnimation();
                                }else{
                                    shareDialog.showDialog();
                                    shareDialog.setShareState(shareState);
                                }

                            }
                        } else {
                            LogUtil.debug(TAG, "isBundle null");
                        }
                    } else if (what == 3125) {
                        // Event 3125 stops here when isRapidClickA(500) returns true, before the
                        // login check.
                        if (CommonUtils.isRapidClickA(500)) return;

                        LiveDataManager.getInstance();
                        if (!LiveDataManager.isLoggedIn()) {
                            LiveSdkHelper.login(context);
                        } else {
                            // Shares the room's head image, title, summary and share URL, with
                            // roomType as a string. Nothing happens when there is no room data.
                            WDMLiveRoomInfoModel.DataBean roomData = ZgTcLiveRootManager.getInstance().getRoomData();
                            if (roomData != null) {
                                LiveSdkHelper.showShare(context,roomData.getPlayer_head_image(),roomData.getTitle(),
                                        roomData.getSummary(),roomData.getShare_url(),roomType+"");
                            }
                        }
                    } else if(what == 3130){

                        // Event 3130 shares the same data as 3125, but without the rapid-click
                        // check or the login check.
                        WDMLiveRoomInfoModel.DataBean roomData = ZgTcLiveRootManager.getInstance().getRoomData();
                        if (roomData != null) {
                            LiveSdkHelper.showShare(context,roomData.getPlayer_head_image(),roomData.getTitle(),
                                    roomData.getSummary(),roomData.getShare_url(),roomType+"");
                        }

                    } else if (what == 3132){

                        // Event 3132 shows all views, hides the start layer, and then forwards
                        // 3132 to the manager.
                        setShowAllView();
                        startLiveLayout.setVisibility(GONE);
                        ZgTcLiveRootManager.getInstance().dispatchWhat(3132);


                    } else if (what == 3131) {
                        // Event 3131 only calls the manager's back handling with false.
                        ZgTcLiveRootManager.getInstance().handleBackKey(false);
                    }

                    else if (what == 3129){
                        // Event 3129 switches to landscape only for the message h. It forwards the
                        // message as 3129 in every case.
                        if (CommonUtils.isSameString(message, "h")) {
                            setLandscape();
                        }

                        ZgTcLiveRootManager.getInstance().sendMessageWithObj(3129, message);

                    } else if (what == 3133) {


                        // Event 3133: a user who is not logged in gets the login screen and every
                        // dialog is closed, and the method returns without following anyone.
                        LiveDataManager.getInstance();
                        if (!LiveDataManager.isLoggedIn()) {
                            LiveSdkHelper.login(context);

                            dismissAllDialogs();


                            return;
                        }

                        if (bundle != null) {
                            // Logs code 1, then follows followId with followStyle from the bundle.
                            LiveLog.logCode(1);
                            int followStyle = bundle.getInt("followStyle");
                            String followId = bundle.getString("followId");
                            LiveDataManager.getInstance().followUser(followStyle, followId);
                        }
                    } else if (what == 3134) {
                        if (bundle != null) {
                            // Event 3134 logs code 0 and builds a new user info dialog for
                            // playerId, replacing the inherited field each time.
                            LiveLog.logCode(0);
                            String userid = bundle.getString("playerId");


                            userInfoDialog = new UserInfoDialog(context, userid);
                            userInfoDialog.showSafely();
                        }
                    } else if (what == 3135) {

                        if (bundle != null) {
                            String userid = bundle.getString("userId");
                            // Event 3135 opens the user page first, then closes the info dialog if
                            // it is showing.
                            LiveSdkHelper.openUserPage(context, userid);

                            if (userInfoDialog != null && userInfoDialog.isShowing()) userInfoDialog.close();
                        }
                    } else if (what == 4100) {

                        // Event 4100 shows the student list if it exists.
                        if(praStudentLayout!=null){

                            praStudentLayout.show();

                        }


                    } else if (what == 4103) {

                        // A positive parsed value (the queue position) cancels the link-mic
                        // request; anything else uses the plain request.
                        int userType = CommonUtils.parseIntegerSafe(message);
                        LogUtil.info("p="+userType+"extra"+message);
                        if(userType>0){
                            LiveDataManager.getInstance().cancelLinkMicRequest(userType);
                        }else{
                            LiveDataManager.getInstance().requestLinkMic();
                        }

                    } else if (what == 4101) {

                        // Events 4101 and 4102 both disconnect the manager's current mic user with
                        // true.
                        LiveDataManager.getInstance().disconnectLinkMic(ZgTcLiveRootManager.getInstance().getMicUserId(),true);

                    } else if (what == 4102) {

                        LiveDataManager.getInstance().disconnectLinkMic(ZgTcLiveRootManager.getInstance().getMicUserId(),true);


                    } else if (what == 4104) {

                        // Event 4104 closes the menu on every bar that exists, then switches the
                        // push controller's camera.
                        if(portraitCmmtLayout!=null){
                            portraitCmmtLayout.casBtmControlLayout.setMenuStatus(false);
                        }

                        if(landscapeCmmtLayout!=null){
                            landscapeCmmtLayout.bottomControlLayout.setMenuStatus(false);
                        }

                        ZgTcLiveRootManager.getInstance().getPushController().switchCamera();

                    }
                    else if (what == 4105) {

                        // Event 4105 closes the menus and shows the tutor list unless it is
                        // already shown.
                        if(portraitCmmtLayout!=null){
                            portraitCmmtLayout.casBtmControlLayout.setMenuStatus(false);
                        }

                        if(landscapeCmmtLayout!=null){
                            landscapeCmmtLayout.bottomControlLayout.setMenuStatus(false);
                        }

                        if(tutorListLayout!=null && !tutorListLayout.isShown()){
                            tutorListLayout.show();
                        }

                    }

                    else if (what == 4106) {

                        // Event 4106 closes the menus, then shares the room if the user is logged
                        // in and room data exists. Otherwise it sends the user to login.
                        if(portraitCmmtLayout!=null){
                            portraitCmmtLayout.casBtmControlLayout.setMenuStatus(false);
                        }

                        if(landscapeCmmtLayout!=null){
                            landscapeCmmtLayout.bottomControlLayout.setMenuStatus(false);
                        }

                        LiveDataManager.getInstance();
                        if (!LiveDataManager.isLoggedIn()) {
                            LiveSdkHelper.login(context);
                        }else{
                            WDMLiveRoomInfoModel.DataBean roomData = ZgTcLiveRootManager.getInstance().getRoomData();
                            if (roomData != null) {
                                LiveSdkHelper.showShare(context,roomData.getPlayer_head_image(),roomData.getTitle(),
                                        roomData.getSummary(),roomData.getShare_url(),roomType+"");
                            }
                        }



                    }else if (what == 4104) {

                        if(portraitCmmtLayout!=null){
                            portraitCmmtLayout.casBtmControlLayout.setMenuStatus(false);
                        }

                        if(landscapeCmmtLayout!=null){
                            landscapeCmmtLayout.bottomControlLayout.setMenuStatus(false);
                        }

                    }
                    else if (what == 4108) {
                            // Event 4108 is the only branch here that opens the menu, and it does
                            // so on every bar that exists.
                            if(portraitCmmtLayout!=null){
                                portraitCmmtLayout.casBtmControlLayout.setMenuStatus(true);
                            }

                            if(landscapeCmmtLayout!=null){
                                landscapeCmmtLayout.bottomControlLayout.setMenuStatus(true);
                            }

                    }
                    else if (what == 4107) {

                        // Event 4107 closes the menu on every bar that exists and does nothing
                        // else.
                        if(portraitCmmtLayout!=null){
                            portraitCmmtLayout.casBtmControlLayout.setMenuStatus(false);
                        }

                        if(landscapeCmmtLayout!=null){
                            landscapeCmmtLayout.bottomControlLayout.setMenuStatus(false);
                        }


                    }
                    else if (what == 4110) {

                        // Event 4110 treats message as the tapped user id and compares it with the
                        // current user's id.
                        String sender_uid = UserPrefs.getInstance().getUserId();

                        LogUtil.debug("tag", "评论列表用户点击 userid:" + message + "  " + sender_uid+"  :"+ZgTcLiveRootManager.getInstance().liveState);

                        // The assistant dialog opens only when liveState is not 3 and the tapped
                        // id is not the current user's own id.
                        if (ZgTcLiveRootManager.getInstance().liveState != 3 &&!CommonUtils.isSameString(message,sender_uid)){
                            showAssistantDialog(message);
                        }

                    }
                    else if (what == 4109) {

                        // Event 4109 matches message against exact label strings. The assistant
                        // actions need only user_id from the bundle. The blacklist actions also
                        // need room data to supply player_id, and they do nothing without it.
                        if(CommonUtils.isSameString(message,"设为助教")){

                            if(bundle!=null){
                                String user_id = bundle.getString("user_id");
                                LiveDataManager.getInstance().setAssistant(user_id);
                            }

                        }else if(CommonUtils.isSameString(message,"移除助教")){

                            if(bundle!=null){
                                String user_id = bundle.getString("user_id");
                                LiveDataManager.getInstance().removeAssistant(user_id);
                            }
                        }else if (CommonUtils.isSameString(message,"查看助教列表")){

                            if(tutorListLayout!=null && !tutorListLayout.isShown()){
                                tutorListLayout.show();
                            }

                        }else if(CommonUtils.isSameString(message,"移入黑名单")){

                            WDMLiveRoomInfoModel.DataBean roomData = ZgTcLiveRootManager.getInstance().getRoomData();
                            if (roomData != null) {

                                String player_id = roomData.getPlayer_id();

                                if(bundle!=null){
                                    String user_id = bundle.getString("user_id");
                                    LiveDataManager.getInstance().addToBlacklist(user_id,player_id);
                                }
                            }

                        }else if(CommonUtils.isSameString(message,"移出黑名单")){

                            WDMLiveRoomInfoModel.DataBean roomData = ZgTcLiveRootManager.getInstance().getRoomData();
                            if (roomData != null) {

                                String player_id = roomData.getPlayer_id();

                                if(bundle!=null){
                                    String user_id = bundle.getString("user_id");
                                    LiveDataManager.getInstance().removeFromBlacklist(user_id,player_id);
                                }
                            }

                        }



                    }else if (what == 4111) {

                        LogUtil.debug("tag","收到展示陪练直播提示浮层的动作");

                        // Event 4111 shows the sparring cue without checking the prefs that
                        // updateLayout checks.
                        if(sparringCueLayout!=null){

                            sparringCueLayout.show();

                        }

                    }else if (what == 4112) {

                        LogUtil.debug("tag","没有相机或录音权限需关闭直播");


                    } else if (what == 4114) {

                        // Event 4114 asks the data manager to switch screens.
                        LiveDataManager.getInstance().switchScreen();

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }
        });

    }

    /**
     * Dismisses and drops the previous dialog first, so only one assistant dialog exists. It then
     * builds and shows a new one for userId.
     */
    private void showAssistantDialog(String userId) {

        if(assistantDialog!=null){
            assistantDialog.dismissDialog();
            assistantDialog = null;
        }

        assistantDialog = new AddTutorDialog2(context,userId);

        assistantDialog.showDialog();


    }

    /**
     * Runs the parent's close first, then hides the tutor list and both cue layers if they are
     * shown. It dismisses tipDialog2 and assistantDialog and sets both to null, which
     * dismissAllDialogs does not do.
     */
    @Override
    public void dealClose() {
        super.dealClose();
        if (tutorListLayout != null && tutorListLayout.isShown()) {
            tutorListLayout.hide();
        }

        if(tipDialog2!=null){
            if(tipDialog2.isShowing()){
                tipDialog2.dismiss();
            }
            tipDialog2 = null;
        }

        if(sparringCueLayout!=null && sparringCueLayout.isShown()){

            sparringCueLayout.hide();
        }

        if(floatCueLayout!=null && floatCueLayout.isShown()){

            floatCueLayout.hide();
        }

        if(assistantDialog!=null){
           if(assistantDialog.isShowing()){
               assistantDialog.dismissDialog();
           }
            assistantDialog = null;
        }
    }
}
