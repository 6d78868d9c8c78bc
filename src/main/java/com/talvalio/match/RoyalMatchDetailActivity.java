/*
 * Shows one contest entry (a video player, the entrant's name, number, avatar and like count, plus
 * a two-column grid of other entries) and lets the user buy a vote at a randomly drawn price by
 * shaking the phone. A shake, a tap on the support area, or the dialog's shake-again option all
 * play feedback and ask MatchDataLoader for a random amount. Its callback stores that amount in
 * votePrice and shows ShakePayDialog with the price. Choosing WeChat there sends projectId and
 * votePrice to PaymentManager, whose order is handed to WeChatPayUtils; the result returns through
 * payCallback, which the activity injects into the payment SDK by reflection. A successful payment
 * reloads the detail for projectId, and tapping a grid entry switches projectId and reloads the
 * same way.
 */
package com.talvalio.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beecloud.BCCache;
import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.WeChatPayUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.mvideos.MatchPlayer;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.manager_common.PaymentManager;
import com.talvalio.match.list.RoyalMatchAdapter;
import com.talvalio.match.dialog.ShakePayDialog;
import com.talvalio.match.manager.MatchDataLoader;
import com.melvolor.models.LibRoyalMatchDetail;
import com.melvolor.models.LibWXPay;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Acts as its own accelerometer listener and click handler; the listener is registered in onResume
 * and removed in onPause, so shakes count only while this screen is in front. The fields declared
 * near the bottom are initialised at construction, before any lifecycle method runs, so
 * payCallback and userId already hold values when initViews uses them.
 */
public class RoyalMatchDetailActivity extends BaseNActivity implements SensorEventListener, View.OnClickListener {

    /**
     * Hidden while the player is full screen and shown again when it returns to normal size.
     */
    private LinearLayout titleBarLayout;//标题栏布局
    private View statusBarView;//状态栏视图
    private RelativeLayout titleRootLayout;//标题栏的背景布局
    private ImageView leftIcon;//最左边的icon
    private TextView leftText;//最左边的text
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;

    private LinearLayout rootLayout;
    private RelativeLayout videoContainer;
    /**
     * Its source is replaced by showDetail for each new entry. It is paused in onPause, stopped
     * before a grid switch or after a paid vote, and released from both finish and onDestroy.
     */
    private MatchPlayer videoPlayer;
    private RelativeLayout rankingLayout;
    private ImageView rankingIcon;
    private TextView rankingText;
    /**
     * Made visible by showDetail for each entry and hidden again as soon as playback starts.
     */
    private RelativeLayout userInfoLayout;
    private TextView userNameText;
    private TextView userNumText;
    /**
     * Tapping this area starts the same shake flow as a physical shake.
     */
    private RelativeLayout seatLayout;
    private ImageView userIcon;
    private TextView zanNumText;
    private RelativeLayout championPollLayout;
    private ImageView championPollIcon;
    private TextView secondGapText;
    private RelativeLayout otherPollLayout;
    private ImageView mineIcon;
    private ImageView lastIcon;
    private TextView rankNumText;
    private TextView otherGapText;

    private RecyclerView moreVideoRecycler;
    /**
     * initViews hides the ranking and poll layouts and shows the more-videos section; code in this
     * class only ever sets the ranking and poll layouts to GONE.
     */
    private RelativeLayout pollInfoLayout;
    private LinearLayout otherVideoLayout;

    /**
     * Both are fetched in initViews; sensorManager gains this activity as listener in onResume and
     * loses it in onPause and onStop.
     */
    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    /**
     * Holds the single shake sound loaded in initViews; it is unloaded and released in onDestroy.
     */
    private SoundPool soundPool;
    /*** 摇一摇音效 */
    int shakeSoundId;//soundPool
    private RoyalMatchAdapter moreAdapter;
    /**
     * Alias of this, set first in initParams, so later code and the anonymous listeners can pass
     * it as the Context.
     */
    private Activity activity;
    private String projectId;//视频的id
    /**
     * Serves both the detail request and the random vote amount. Its two listeners are attached in
     * initListeners, so requests must come after that.
     */
    private MatchDataLoader detailManager;
    /**
     * Modal progress for detail and order requests; every listener branch that ends one of those
     * requests dismisses it.
     */
    private ProgressHelper loadingDialog;
    /**
     * The share fields are copied from the latest detail in showDetail and read by the share
     * dialog. An empty sharedUrl hides the share icon and blocks its click.
     */
    private String sharedUrl;//分享的链接
    private String sharedTitle;//分享的标题
    private String sharedNotice;//分享的内容
    private String imgUrl;//分享的图片链接
    /**
     * Pixel sizes computed once in initParams from the screen width and fixed dp margins.
     */
    private int margin30, margin46, margin5, screenWidth, itemWidth, videoHeight, recyclerHeight, coverHeight;

    @Override
    public void initParams() {
        activity = this;
        screenWidth = ScreenUtils2.getScreenWidth(activity);
        // Keeps a 375:216 frame. A 1080 px wide screen gives 216 * 1080 / 375 = 622 px after
        // integer division.
        videoHeight = 216 * screenWidth / 375;
        margin30 = DensityUtil.dip2px(activity, 30.0F);
        margin5 = DensityUtil.dip2px(activity, 5.0F);
        margin46 = DensityUtil.dip2px(activity, 46.0F);
        // Two grid columns share the width left after 30 dp of margin. If 30 dp is 90 px, each
        // item is (1080 - 90) / 2 = 495 px wide.
        itemWidth = (screenWidth - margin30) / 2;
        // Covers are about four thirds of the item width, so a 495 px item gives (int)(1.333333 *
        // 495) = 659 px.
        coverHeight = (int) (1.333333 * itemWidth);
        // Height of one grid row: the cover, 5 dp above and below, 46 dp, and 3 px. With 15 px and
        // 138 px for those margins, that is 659 + 30 + 138 + 3 = 830 px, applied to the grid in
        // initViews.
        recyclerHeight = coverHeight + margin5 * 2 + margin46 + 3;
        // projectId stays null when there is no intent or no project_id extra, and that value goes
        // straight to the first detail request.
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getStringExtra("project_id");
        }
    }

    @Override
    public int getLayoutId() {
        return com.layout.match.R.layout.activity_royal_match_detail;
    }

    @Override
    public void initViews() {
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // At most one stream plays at a time; the last argument is the source quality, which the
        // platform does not use.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        // SoundPool loads asynchronously, so a shake before loading finishes may play no sound.
        shakeSoundId = soundPool.load(activity, com.galmemex.sdmarimba.R.raw.shake, 1);//获取音效
        loadingDialog = new ProgressHelper(this);
        // These helpers must exist before initListeners attaches listeners to them; running it
        // before initViews would dereference null fields.
        detailManager = new MatchDataLoader();
        payManager = new PaymentManager();
        payDialog = new ShakePayDialog(activity);

        titleBarLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleRootLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        titleIcon = (ImageView) findViewById(com.layout.book.R.id.iv_title);

        rootLayout = (LinearLayout) findViewById(com.layout.match.R.id.ll_act_root);
        videoContainer = (RelativeLayout) findViewById(com.layout.match.R.id.rl_video_play);
        videoPlayer = (MatchPlayer) findViewById(com.layout.match.R.id.mp_player);
        rankingLayout = (RelativeLayout) findViewById(com.layout.match.R.id.rl_ranking);
        rankingIcon = (ImageView) findViewById(com.layout.match.R.id.iv_ranking);
        rankingText = (TextView) findViewById(com.layout.match.R.id.tv_ranking);
        userInfoLayout = (RelativeLayout) findViewById(com.layout.match.R.id.rl_user_info);
        userNameText = (TextView) findViewById(com.layout.mall.R.id.tv_user_name);
        userNumText = (TextView) findViewById(com.layout.match.R.id.tv_user_num);
        seatLayout = (RelativeLayout) findViewById(com.layout.match.R.id.rl_zhuwei);
        userIcon = (ImageView) findViewById(com.layout.mine.R.id.iv_user_icon);
        zanNumText = (TextView) findViewById(com.layout.match.R.id.tv_video_zan_num);
        championPollLayout = (RelativeLayout) findViewById(com.layout.match.R.id.ll_champion_poll);
        championPollIcon = (ImageView) findViewById(com.layout.match.R.id.iv_champion_poll_icon);
        secondGapText = (TextView) findViewById(com.layout.match.R.id.tv_second_gap_num);
        otherPollLayout = (RelativeLayout) findViewById(com.layout.match.R.id.ll_other_poll);
        mineIcon = (ImageView) findViewById(com.layout.match.R.id.iv_mine_icon);
        lastIcon = (ImageView) findViewById(com.layout.match.R.id.iv_last_icon);
        rankNumText = (TextView) findViewById(com.layout.match.R.id.tv_rank_num);
        otherGapText = (TextView) findViewById(com.layout.match.R.id.tv_other_gap_num);

        moreVideoRecycler = (RecyclerView) findViewById(com.layout.match.R.id.rv_more_match_video);
        pollInfoLayout = (RelativeLayout) findViewById(com.layout.match.R.id.rl_poll_info);
        otherVideoLayout = (LinearLayout) findViewById(com.layout.match.R.id.ll_other_video);
        //设置size
        CommonUtils.setLinearSize(moreVideoRecycler, ViewGroup.LayoutParams.MATCH_PARENT, recyclerHeight);
        //默认隐藏排名与投票布局，显示更多视频
        rankingLayout.setVisibility(View.GONE);
        pollInfoLayout.setVisibility(View.GONE);
        otherVideoLayout.setVisibility(View.VISIBLE);
        //播放器，设置全屏和横屏的播放按钮
        videoPlayer.setFullscreenBtnIcon(com.layout.book.R.drawable.nbvplayer_quanping);
        videoPlayer.setMoveY(videoHeight);
        // Playback waits for the user. Right after this, initPlayer sets a source from videoUrl
        // and videoTitle while they still hold their initial field values; showDetail supplies the
        // real source later.
        videoPlayer.setAutoPlayStatus(false);
        //设置视频播放尺寸
        CommonUtils.setRelativeSize(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        //视频配置
        initPlayer();
        //绑定以上默认值
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.iv_back_n,
                titleText, "", rightText, null, rightIcon, com.layout.book.R.drawable.jpfenxiang,
                statusBarView, ScreenSize.statusBarHeight);
        //更多视频
        moreVideoRecycler.setLayoutManager(new GridLayoutManager(activity, 2) {
            // Vertical scrolling is turned off, so the two-column grid never scrolls on its own
            // and shows what fits in the row height set above.
            @Override
            public boolean canScrollVertically() {//不可垂直滑动
                return false;
            }
        });
        moreAdapter = new RoyalMatchAdapter(activity);
        moreVideoRecycler.setAdapter(moreAdapter);

        //微信支付：通过反射设置appId和支付回调
        BCPay bcPay = BCPay.getInstance(this);
        // Reflection writes into the payment SDK singletons. The WeChat app id comes from the
        // stored app_id_wx preference, falling back to the configured id, and payCallback becomes
        // the SDK's result callback. A failed write is only printed, and setup continues.
        BCCache bcCache = BCCache.getInstance();
        try {
            injectField(bcCache, "cn.beecloud.BCCache", "wxAppId", PrefsUtils.getInstance(activity).getString("app_id_wx", ConfigManager.getInstance().getAppId()));
            injectField(bcPay, "cn.beecloud.BCPay", "payCallback", payCallback);//设置支付回调
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read once here and included in every analytics label this class sends; a later change of
        // user is not seen by this screen.
        userId = UserPrefs.getInstance().getUserId();
    }

    /**
     * Finds the declared field by class name, opens it with setAccessible and stores fieldValue on
     * the given instance. Any exception, such as a missing class or field, is caught and printed
     * inside, so none of the declared exceptions reaches the caller.
     */
    public static void injectField(Object prototypeHolder, String className, String fieldName, Object fieldValue) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(prototypeHolder, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Battery and network listeners are switched off, the current source is set, and three
     * callbacks are attached. Completion only logs, a screen-mode change swaps the title bar and
     * fullscreen icon, and the start of playback hides the entrant panel.
     */
    private void initPlayer() {
        videoPlayer.setIsNeedBatteryListen(false);
        videoPlayer.setIsNeedNetChangeListen(false);
        //开始加载视频
        videoPlayer.setDataSource(videoUrl, videoTitle);
        //监听视频播放完成
        videoPlayer.setOnCompletionListener(new MatchPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp, boolean shouldFinish) {// 播放完成
                LogUtil.info("msgmsg", "播放完成----");
            }
        });
        //监听横竖屏切换，改变播放器布局
        videoPlayer.setOnPlayerCreatedListener(new MatchPlayer.OnPlayerCreatedListener() {
            @Override
            public void onScreenModeChanged(boolean isFullScreen) {
                // The ranking layout stays hidden in both modes; only the title bar and the
                // fullscreen button icon differ.
                if (isFullScreen) {//显示全屏的播放器
                    titleBarLayout.setVisibility(View.GONE);
                    //不显示
                    rankingLayout.setVisibility(View.GONE);
                    videoPlayer.setFullscreenBtnIcon(com.layout.book.R.drawable.mn_player_ic_fullscreen_exit);
                } else {//显示正常的播放器
                    titleBarLayout.setVisibility(View.VISIBLE);
                    //不显示
                    rankingLayout.setVisibility(View.GONE);
                    videoPlayer.setFullscreenBtnIcon(com.layout.book.R.drawable.nbvplayer_quanping);
                }
            }

            @Override
            public void onPlayerCreated() {
            }
        });
        videoPlayer.setOnVideoPlayListener(new MatchPlayer.OnVideoPlayListener() {
            @Override
            public void onVideoPlay() {
                //播放开始时，隐藏用户信息布局
                userInfoLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initListeners() {
        //点击事件
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        seatLayout.setOnClickListener(this);

        // Both outcomes close the progress opened by requestDetail. A null detail is passed
        // through and ignored by showDetail.
        detailManager.setListener(new MatchDataLoader.MatchDetailListener() {
            @Override
            public void onDetailLoaded(LibRoyalMatchDetail.DataBean matchDetail) {
                loadingDialog.dismiss();
                showDetail(matchDetail);
            }

            @Override
            public void onDetailFailed(String errorMessage) {
                loadingDialog.dismiss();
                ToastUtil.show(errorMessage);
            }
        });
        moreAdapter.setOnItemClickListener(new RoyalMatchAdapter.OnRoyalMatchClickListener() {
            @Override
            public void onRoyalMatchClick(LibRoyalMatchDetail.DataBean.ListBean item) {
                // Stops the current video before another detail replaces it. projectId follows
                // the entry shown, so a vote pays for it.
                if (!CommonUtils.isRapidClickA(500)) {
                    if (videoPlayer != null) {
                        videoPlayer.stop();
                    }
                    projectId = String.valueOf(item.getId());
                    requestDetail(projectId);
                }
            }
        });
        payDialog.setOnPayOptionListener(new ShakePayDialog.OnPayOptionListener() {
            @Override
            public void onPayOptionSelected(String optionCode) {
                // Option codes other than the two handled branches leave the dialog unchanged.
                switch (optionCode) {
                    case "shakeAgain":
                        // Repeats the shake flow from inside the dialog. The dialog stays open,
                        // and only its price text changes when the new amount arrives.
                        if (CommonUtils.isRapidClickA(1000)) {
                            return;
                        }
                        //播放音效
                        playShakeFeedback();
                        //再摇一次
                        reloadData();
                        break;
                    case "payWeChat":
                        if (CommonUtils.isRapidClickA(500)) {
                            return;
                        }
                        // An amount of zero or less closes the dialog instead of ordering.
                        // votePrice starts at 0, so this also covers a pay tap before any draw has
                        // succeeded.
                        if (votePrice <= 0) {
                            if (payDialog != null && payDialog.isShowing()) {
                                payDialog.dismiss();
                            }
                            return;
                        }
                        // 支付
                        if (payManager != null) {
                            loadingDialog.show("支付跳转中...");
                            // The amount travels as the raw integer text, for example "188" rather
                            // than 1.88. The progress stays up until onOrderCreated or
                            // onOrderError.
                            payManager.requestOrder(projectId, String.valueOf(votePrice));// 请求订单。
                        }
                        break;
                    case "payAli":
                        break;
                }
            }
        });
        // On success, the dialog and progress close before the WeChat client is launched with the
        // order. On error, only the progress closes, so the pay dialog stays open for another try.
        payManager.setOrderCallback(new PaymentManager.OrderCallback() {
            @Override
            public void onOrderCreated(LibWXPay.DataBean orderData) {
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                loadingDialog.dismiss();
                WeChatPayUtils.getInstance(activity).pay(orderData);// 微信支付。
            }

            @Override
            public void onOrderError(String errorMessage) {
                loadingDialog.dismiss();
                ToastUtil.show(errorMessage);
            }
        });
        detailManager.setRandomNumListener(new MatchDataLoader.RandomNumListener() {
            @Override
            public void onRandomNum(int num) {
                // Ends the base-class progress that reloadData opened.
                dismissLoading();
                // Keeps the previous draw for the comparison event. The first draw compares
                // against 0, so 0 then 188 logs 188, and 150 then 188 logs 38.
                lastVotePrice = votePrice;
                votePrice = num;
                // The displayed price is the integer divided by 100, so 188 shows as 1.88元.
                float price = (float) votePrice / 100;
                String data = "shake_price：" + votePrice + " user_id：" + userId;
                UmengAnalytics.trackEventWithLabel(activity, "vote_price", data);
                data = "price_compare：" + (votePrice - lastVotePrice) + " user_id：" + userId;
                UmengAnalytics.trackEventWithLabel(activity, "vote_price_compare", data);
                // Opens the dialog on the first draw; draws made while it is open only update the
                // price.
                if (payDialog != null) {
                    if (!payDialog.isShowing()) {
                        payDialog.showDialog();
                    }
                    payDialog.setPriceText(String.valueOf(price) + "元");
                }
            }

            @Override
            public void onError(String errorMessage) {
                dismissLoading();
                // A failed draw closes the dialog, so an old price can no longer be paid. The
                // toast puts the server message, if any, above the retry hint.
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
                ToastUtil.show((!TextUtils.isEmpty(errorMessage) ? errorMessage + "\n" : "") + "再试一次吧");
            }
        });
    }

    private void reloadData() {
        // Uses the base-class progress, not loadingDialog; it is hidden by dismissLoading in the
        // random-number callbacks.
        showLoading("数据加载中...");
        //摇摇乐初始化随机金额
        detailManager.loadRandomNum();
    }

    /**
     * Copies one detail into the screen: share fields, title, video source and cover, entrant name
     * and number, avatar, formatted like count and the grid list. A null detail leaves everything
     * as it was.
     */
    private void showDetail(LibRoyalMatchDetail.DataBean detailData) {
        if (detailData != null) {
            //分享数据
            String sharedUrl = detailData.getShared_url();
            if (TextUtils.isEmpty(sharedUrl)) {
                rightIcon.setVisibility(View.GONE);
            } else {
                rightIcon.setVisibility(View.VISIBLE);
            }

            this.sharedUrl = sharedUrl;
            sharedTitle = detailData.getShared_title();
            sharedNotice = detailData.getShared_notice();
            imgUrl = detailData.getImg_url();
            //标题
            String title = detailData.getTitle();
            // Null or empty titles become empty text, so the title bar and the player title never
            // receive null.
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            titleText.setText(title);

            //视频播放
            videoUrl = detailData.getVideo_url();
            videoTitle = title;
            // Swaps the player over to the new entry; the cover is taken from the same URL.
            videoPlayer.setDataSource(videoUrl, videoTitle);
            videoPlayer.setCoverVideo(videoUrl, 9000);

            //视频描述信息
            String userName = detailData.getName();
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            userNameText.setText(userName);
            userNumText.setText("选手编号：" + String.valueOf(detailData.getId()));
            // Shown again for every loaded entry, because the start of playback hides it.
            userInfoLayout.setVisibility(View.VISIBLE);
            //用户头像
            String imgUrl = detailData.getImg_url();
            // The same image URL serves as share picture and avatar. When it is empty, the avatar
            // keeps whatever it showed before.
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.loadCircleImage(activity, userIcon, imgUrl, userIcon.getWidth(), com.layout.book.R.drawable.zhanwei_yuan);
            }
            //点赞
            String zanNum = CommonUtils.formatWanShort(detailData.getGood_count());
            zanNumText.setText(String.valueOf(zanNum));
            // The grid shows the list sent with this detail; tapping an item there makes that
            // entry current.
            List<LibRoyalMatchDetail.DataBean.ListBean> list = detailData.getList();
            moreAdapter.setDataList(list);
        }
    }

    @Override
    public void initData() {
        // The first load uses the id from the launching intent.
        requestDetail(projectId);
    }

    /**
     * Every detail load passes through here: the initial load, a grid tap and a successful
     * payment.
     */
    private void requestDetail(String id) {
        loadingDialog.show("数据加载中...");
        detailManager.loadMatchDetail(id);
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * Back closes the screen, share opens the dialog only when a link is present, and the support
     * area starts the shake flow; each checks isRapidClickA with its own window first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.layout.book.R.id.iv_left) {
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            closeActivity();
        } else if (id == com.layout.book.R.id.iv_right) {
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            if (TextUtils.isEmpty(sharedUrl)) {
                return;
            }
            //分享布局
            showShareDialog();
        } else if (id == com.layout.match.R.id.rl_zhuwei) {
            if (CommonUtils.isRapidClickA(1000)) {
                return;
            }
            //播放音效
            playShakeFeedback();
            //再摇一次
            reloadData();
        }
    }

    /**
     * A new dialog is built per tap. Its callback reads the share fields at click time, so it
     * always shares the latest loaded detail.
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String platform) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                IntentLauncher.openToShare(activity, platform, sharedUrl, sharedTitle, sharedNotice, imgUrl, 0);
            }
        });
        shareDialog.showSafely();
    }

    /**************************程序运行周期**********************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //全屏切换
        if (KeyEvent.KEYCODE_BACK == keyCode &&
                activity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE && videoPlayer != null) {
            //由横屏变为竖屏
            videoPlayer.setProtrait();
            // Consumes back while in landscape. The first press returns the player to portrait,
            // and only a press in portrait reaches the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 重力感应监听
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values are in m/s² for x, y and z. A phone at rest reads about 9.8 on one
        // axis, so only a movement above 18 on some axis counts as a shake.
        int sensorType = event.sensor.getType();
        //获取三个方向值
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            if (Math.abs(values[0]) > 18 || Math.abs(values[1]) > 18 || Math.abs(values[2]) > 18) {

                // One shake delivers many sensor events above the threshold; isRapidClickA(1000)
                // decides whether this event starts another flow.
                if (CommonUtils.isRapidClickA(1000)) {
                    return;
                }
                //播放音效
                playShakeFeedback();
                //再摇一次
                reloadData();
            }
        }
    }

    /**
     * Vibrates for 500 ms, plays the loaded sound once at full volume on both channels, and logs a
     * vote_shake event with the user id. It draws no amount itself, so every caller follows it
     * with reloadData.
     */
    private void playShakeFeedback() {
        //震动
        vibrator.vibrate(500);
        //播放音效
        soundPool.play(shakeSoundId, 1, 1, 1, 0, 1);
        //统计
        String data = "userId：" + userId;
        UmengAnalytics.trackEventWithLabel(activity, "vote_shake", data);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        CommonUtils.randomColor();
    }

    @Override
    protected void onResume() {
        //加速度传感器
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
        UmengAnalytics.onPageStart("match_work");
    }

    @Override
    protected void onPause() {
        //取消监测
        sensorManager.unregisterListener(this);
        super.onPause();
        UmengAnalytics.onPageEnd("match_work");
        // Pausing here stops the video whenever another screen, such as the WeChat client during
        // payment, comes to the front.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        //取消监测
        sensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Frees the sound, the player and the pay dialog. payDialog becomes null, which the
        // listener code checks before using it.
        soundPool.unload(shakeSoundId);
        soundPool.release();
        releasePlayer();
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Called from both finish and onDestroy, so it can run twice for one activity.
     */
    private void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void finish() {
        // Releasing here stops playback as soon as finish is called, before onDestroy arrives.
        releasePlayer();
        super.finish();
    }

    /**************************退出**********************************/
    /*** 退出 */
    private void closeActivity() {
        finish();// 关闭Activity
    }

    /*****************************微信支付回调************************************/
    private String userId = "";
    /**
     * Created with the activity and injected into the payment SDK in initViews. The SDK may call
     * done off the main thread, so all handling is posted to the UI thread. Only SUCCESS changes
     * state: it stops the video, logs the paid amount and reloads the current entry.
     */
    BCCallback payCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {// 请注意下面这段代码必须在主线程里运行，否则引发不可预知异常
            LogUtil.debug("tag", "微信支付回调");
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String result = bcPayResult.getResult();
                    if (result.equals("SUCCESS")) {// 支付成功
                        ToastUtil.show("支付成功");
                        if (videoPlayer != null) {
                            videoPlayer.stop();
                        }
                        String data = "user_id：" + userId;
                        UmengAnalytics.trackEventWithLabel(activity, "vote_success", data);
                        // Logs votePrice as it stands now, which is the ordered amount unless
                        // another draw replaced it while the payment was open.
                        data = "success_price：" + votePrice + " user_id：" + userId;
                        UmengAnalytics.trackEventWithLabel(activity, "vote_success_price", data);
                        // Reloads the current projectId, which also resets the player source and
                        // the entrant panel.
                        requestDetail(projectId);
                    } else if (result.equals("CANCEL")) {// 支付取消
                        ToastUtil.show("取消支付");
                        String data = "user_id：" + userId;
                        UmengAnalytics.trackEventWithLabel(activity, "vote_cancel", data);
                    } else if (result.equals("FAIL")) {// 支付失败
                        String errMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                                " # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();
                        if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
                                && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                            errMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                        }
                        // The user sees only a generic failure toast; the detailed message built
                        // above goes to the log.
                        ToastUtil.show("支付失败");
                        LogUtil.debug("tag", errMsg);
                    } else if (result.equals("UNKNOWN")) {
                        ToastUtil.show("订单状态未知");
                    } else {
                        ToastUtil.show("invalid return");
                    }
                }
            });
        }
    };

    /**************************归档**********************************/
    private String videoUrl = "";
    /**
     * Title passed with the URL to the player; both are written by showDetail.
     */
    private String videoTitle = "";
    /**
     * Integer amount from the last draw, shown divided by 100. It stays 0 until the first draw,
     * and while it is 0 or less no order is requested.
     */
    private int votePrice;//选定的金额
    private int lastVotePrice;//跟上次对比的金额
    /*** 微信支付逻辑：PaymentManager */
    private PaymentManager payManager;//微信支付的辅助类
    /*** 摇一摇布局：ShakePayDialog */
    private ShakePayDialog payDialog;//摇一摇布局
}
