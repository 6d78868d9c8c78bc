/*
 * Plays one music track with an original and an accompaniment version, a 30-second trial cap for
 * tracks that are not purchased, and an optional download into a local cache. Track data comes
 * either from the network, through MusicPurchaser.buyMusic and then applyMusicData, or from the
 * LocalMusicDatabase entry when the local extra is set, through loadLocalMusic. Both paths fill
 * the shared fields originUrl, accompanimentUrl, localKey and isPurchased, then hand a URL or file
 * path to PlayerController. PlayerController callbacks then drive the play button, the rotating
 * cover animation and the trial-over layout. Downloads go to LoadNBMService, and its progress
 * broadcasts are matched back to this screen by localKey.
 */
package com.talvalio.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.dialog.DialogHelper;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.models.LoadDataModel;
import com.dorlelor.models.LocalNBMusicModel;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.BitmapBytesUtils;
import com.dorlelor.utils.file.ConnectivityUtil;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.NetworkUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.player.PlayerController;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.BaseApplication;
import com.talvalio.IntentLauncher;
import com.talvalio.database.LocalMusicDatabase;
import com.talvalio.music.album.MusicPurchaser;
import com.talvalio.services.LoadNBMService;
import com.google.gson.Gson;
import com.melvolor.models.BuyMusicModel;
import com.live.sdk.bridge.LiveSdkHelper;

import java.util.ArrayList;
import java.util.Locale;

public class NBMPlayerActivity extends BaseNActivity implements View.OnClickListener{

    //背景跟布局
    private RelativeLayout topLayout;
    private ImageView     bgImage;
    private LinearLayout  rootLayout, titleRoot;
    private View statusBar;
    /**
     * Used to size the top area to 65% of the screen width; for example, a width of 1080 px gives
     * 702 px.
     */
    private int screenWidth;
    private RelativeLayout titleLayout;
    private ImageView leftIcon, rightIcon;
    private TextView leftText, rightText, titleText;

    //专辑cd封面
    private FrameLayout cdLayout;
    private ImageView   cdIcon;

    //试听提示布局
    private TextView     auditionText;
    private LinearLayout auditionOverLayout;
    private TextView     buyGoldOverText;
    private TextView     openVipOverText;
    /**
     * Turns cdIcon a full circle every 50 seconds; pauseRotate and resumeRotate freeze and
     * continue it in step with playback.
     */
    private ObjectAnimator rotateAnimator;  //cd封面动画

    //音乐控制布局
    private RelativeLayout bottomLayout;
    private ImageView      repeatButton; //重复播放（单曲循环）按钮
    private ImageView      lastButton, playButton, nextButton;
    private TextView       startTimeText, totalTimeText;
    private SeekBar        seekBar;
    private ImageView      loadButton, playTypeButton;

    private ShareDialog shareDialog;
    /**
     * Wraps the media player and updates seekBar and the two time labels; every load of a trial,
     * remote or local track goes through it.
     */
    private PlayerController playerController;//播放器
    private ProgressReceiver progressReceiver;

    /**
     * Holds the last response whose data part was not null; startDownload serializes it to JSON,
     * and it must be non-null for downloads and for the update prompt.
     */
    private BuyMusicModel buyMusicModel;
    private MusicPurchaser musicPurchaser;
    private DialogHelper optionDialog;
    private ThreeButtonDialog alertDialog;
    private ProgressHelper loadingDialog;

    //启动参数
    private String  albumId, musicId;
    private String  category, author;
    private String  sharedUrl, songName, coverUrl;
    /**
     * The prices come from the "uPrice" and "vipUPrice" extras and default to 0; they appear only
     * in the purchase dialog texts.
     */
    private int buyState, unitPrice, vipPrice;
    /**
     * When false, onProgress, onDragPosition and the play button keep playback under 30 000 ms,
     * and only the trial URL is loaded.
     */
    private boolean isPurchased;
    /**
     * isLocal selects loadLocalMusic instead of the network; needRedownload and needUpdate are
     * flags read in onPrepared to show the cache-lost or update dialog once the track is ready.
     */
    private boolean isLocal, needRedownload, needUpdate;

    /**
     * Tracks the play state the user asked for and is kept equal to playButton's selection;
     * onPrepared and error code -38 use it to decide whether to start playing again.
     */
    private boolean isAudioPlaying = false;
    /**
     * Set before each reload, such as a track switch, a version switch or deleting the download;
     * onPrepared auto-starts only when this flag and isAudioPlaying are both true.
     */
    private boolean isSwitching    = false;

    private Context context;
    /**
     * These hold either local file paths from the cache or the remote addresses; onLoadStart picks
     * one of them according to isOriginal.
     */
    private String  originUrl, accompanimentUrl;
    private boolean isOriginal;

    /**
     * Parses the JSON cached in the database and serializes buyMusicModel for the download
     * service.
     */
    private Gson                gson     = new Gson();
    /**
     * Set to albumId + "-" + musicId (album "12" and music "345" give "12-345"). It is the
     * database tag and download key, and it stays empty until track data has been applied.
     */
    private String              localKey = "";

    private ArrayList<Integer> musicIdList;    //音频id列表
    /**
     * Stays at -1 when there is no list or the start id is not in it; updateNavButtons then
     * disables both navigation buttons.
     */
    private int                currentIndex = -1;     //当前播放音乐在列表中的位置

    /**
     * Reads the launch extras, finds the starting track's position in the id list and registers
     * the download progress receiver that onDestroy unregisters.
     */
    @Override
    public void initParams() {
        context = this;
        //获取屏幕宽度以后计算背景图片等view的高度
        screenWidth = ScreenUtils2.getScreenWidth(context);
        Intent intent = getIntent();
        if (intent != null){
            albumId = intent.getStringExtra("albumId");
            musicId = intent.getStringExtra("musicId");
            category = intent.getStringExtra("category");
            author = intent.getStringExtra("author");
            unitPrice = intent.getIntExtra("uPrice", 0);
            vipPrice = intent.getIntExtra("vipUPrice", 0);
            isLocal = intent.getBooleanExtra("isLocal", false);
            musicIdList = intent.getIntegerArrayListExtra("musicIdList");
        }

        if (musicIdList != null && musicIdList.size()>0){
            // The loop does not break, so with duplicates the last match wins; the list [5, 8, 5]
            // with musicId "5" gives currentIndex 2.
            int value = CommonUtils.parseIntegerSafe(musicId);
            for (int i=0; i<musicIdList.size(); i++) {
                if (value == musicIdList.get(i)){
                    currentIndex = i;
                }
            }
        }else {
            currentIndex = -1;
        }

        //监听下载情况
        progressReceiver = new ProgressReceiver();
        // Only broadcasts with the configured download action reach ProgressReceiver; it further
        // filters them by localKey.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConfigManager.getInstance().getConfig().getNbmLoadAction());
        context.registerReceiver(progressReceiver, filter);
    }

    @Override
    public int getLayoutId() {
        return com.layout.music.R.layout.activity_nbmplayer;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        // alertDialog is the single-confirm purchase dialog for users with VIP time left, and
        // optionDialog is the two-choice dialog for everyone else; both are wired in
        // initListeners.
        loadingDialog = new ProgressHelper(this);
        musicPurchaser = new MusicPurchaser();
        optionDialog = new DialogHelper(this);
        alertDialog = new ThreeButtonDialog(this);
        alertDialog.setFaceVisible(false);
        alertDialog.setSureText("购买");
        alertDialog.setCancelText("取消");
        shareDialog = new ShareDialog(context);

        //背景、组件初始化
        rootLayout = (LinearLayout) findViewById(com.layout.music.R.id.activity_nbmplayer);
        topLayout = (RelativeLayout)findViewById(com.layout.mine.R.id.rl_top);
        bgImage = (ImageView) findViewById(com.layout.music.R.id.iv_bg_player);

        //标题布局
        titleRoot = (LinearLayout)findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);

        cdLayout = (FrameLayout)findViewById(com.layout.music.R.id.rl_cd_player);
        cdIcon = (ImageView) findViewById(com.layout.music.R.id.iv_cd_icon);
        auditionText = (TextView) findViewById(com.layout.music.R.id.tv_audition);
        auditionOverLayout = (LinearLayout)findViewById(com.layout.music.R.id.ll_audition_over);
        buyGoldOverText = (TextView) findViewById(com.layout.music.R.id.tv_buy_gold_over);
        openVipOverText = (TextView)findViewById(com.layout.music.R.id.tv_open_vip_over);

        //音乐控制布局
        bottomLayout = (RelativeLayout)findViewById(com.layout.music.R.id.rl_bottom);
        repeatButton = (ImageView) findViewById(com.layout.book.R.id.iv_repeat);
        lastButton = (ImageView) findViewById(com.layout.book.R.id.iv_last);
        playButton = (ImageView) findViewById(com.layout.book.R.id.iv_play);
        nextButton = (ImageView) findViewById(com.layout.book.R.id.iv_next);
        startTimeText = (TextView)findViewById(com.layout.book.R.id.tv_start_time);
        totalTimeText = (TextView)findViewById(com.layout.book.R.id.tv_total_time);
        seekBar = (SeekBar) findViewById(com.layout.book.R.id.sb_music);
        loadButton = (ImageView) findViewById(com.layout.music.R.id.iv_load_player);
        playTypeButton = (ImageView) findViewById(com.layout.music.R.id.iv_play_type);

        auditionOverLayout.setVisibility(View.INVISIBLE);
        cdLayout.setVisibility(View.VISIBLE);
        auditionText.setVisibility(View.INVISIBLE);

        UserRoleHelper.setTitleBar(
                leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, null,
                rightText, null, rightIcon,
                com.layout.book.R.drawable.jpfenxiang,
                statusBar, ScreenSize.statusBarHeight);
        // 0x00000000 is fully transparent ARGB, applied to both the status bar view and the title
        // bar.
        statusBar.setBackgroundColor(0x00000000);
        titleLayout.setBackgroundColor(0x00000000);

        //背景图高度占屏幕宽度的65%
        CommonUtils.setLinearSize(topLayout, ViewGroup.LayoutParams.MATCH_PARENT, (int)((double)screenWidth*0.65d));

        // The player is created after the seek bar and time views are bound, and the original
        // version starts out selected.
        playerController = new PlayerController(seekBar, startTimeText, totalTimeText);
        setPlayTypeSelected(true);

        //设置富文本
        setupAuditionText();
        // The animator must exist before the first resumeRotate; until then pauseRotate and
        // resumeRotate return without doing anything because of their null checks.
        rotateAnimator();
        updateNavButtons();
    }


    /**
     * Enables previous/next only for network playback within a list of at least two ids. For a
     * list of size 3, index 0 allows next only, index 2 allows previous only and index 1 allows
     * both.
     */
    private void updateNavButtons() {
        // 标记上一曲/下一曲是否可用
        if (isLocal || musicIdList == null || musicIdList.size() <= 0) {
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
            return;
        }

        // Covers an id that was not found in the list (-1) and any index past the end.
        if (currentIndex < 0 || currentIndex >= musicIdList.size()) {
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
        } else if (musicIdList.size() > 1) {
            if (currentIndex == 0) {
                lastButton.setEnabled(false);
                nextButton.setEnabled(true);
            } else if (currentIndex == musicIdList.size() - 1) {
                lastButton.setEnabled(true);
                nextButton.setEnabled(false);
            } else {
                lastButton.setEnabled(true);
                nextButton.setEnabled(true);
            }
        } else {
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
    }

    /**
     * Shows the trial prompt followed by the "buy" word as a tappable link that opens the purchase
     * dialog.
     */
    private void setupAuditionText() {
        String shiting = getString(com.layout.book.R.string.shiting);
        String gm = getString(com.layout.book.R.string.buy);
        SpannableString string_gm = new SpannableString(gm);
        string_gm.setSpan(new ClickableSpan() {
             @Override
             public void onClick(View flag) {
                 // Taps within 500 ms of the previous one are ignored, so a double tap opens one
                 // dialog; the same guard wraps every click handler below.
                 if (!CommonUtils.isRapidClickA(500)){
                     showBuyDialog();
                 }
             }

             @Override
             public void updateDrawState(TextPaint ds) {
                 super.updateDrawState(ds);
                 ds.setUnderlineText(false);
                 // Draws the link as opaque blue (0xff4a90e2) without an underline.
                 ds.setColor(0xff4a90e2);
             }
         }, 0, string_gm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan only receives taps when LinkMovementMethod is set, and the transparent
        // highlight hides the selection flash on tap.
        auditionText.setMovementMethod(LinkMovementMethod.getInstance());
        auditionText.setHighlightColor(Color.TRANSPARENT);
        auditionText.setText(shiting);
        auditionText.append(string_gm);
    }

    /**
     * Chooses the dialog by the VIP time left: above 0 gives the single-button dialog priced at
     * vipPrice, otherwise the two-option dialog offering unitPrice or a membership.
     */
    private void showBuyDialog() {
        if (optionDialog != null) {
            if (UserPrefs.getInstance().getVipSurplus() > 0){
                alertDialog.setTitle("《"+ songName +"》");
                alertDialog.setContent("购买此乐曲需" + vipPrice + "金币");
                alertDialog.showDialog();
            }else {
                // The option dialog reports its buttons as the type strings handled in the
                // onConfirm switch below.
                optionDialog.showDialog("《"+ songName+"》", unitPrice+"金币购买乐曲", "开通会员(" + vipPrice + "金币购买乐曲)", null, "取消", true);
            }
        }
    }

    /**
     * Wires the click handler and the callbacks of the purchaser, the dialogs, sharing and the
     * player; the data methods depend on these being set before any request finishes.
     */
    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        loadButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        playTypeButton.setOnClickListener(this);
        buyGoldOverText.setOnClickListener(this);
        openVipOverText.setOnClickListener(this);

        //加购
        musicPurchaser.setListener(new MusicPurchaser.PurchaseCallback() {
            // buyMusic answers with onBuySuccess or onBuyError, and addMusicToAlbum answers with
            // onAddSuccess, onAddError or onInsufficientFunds.
            @Override
            public void onBuySuccess(final BuyMusicModel musicModel) {
                loadingDialog.dismiss();
                // applyMusicData touches views, so the result is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyMusicData(musicModel);
                    }
                });
            }

            @Override
            public void onBuyError(final String errorMsg) {
                loadingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(errorMsg)){
                            ToastUtil.show(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onAddSuccess() {
                loadingDialog.dismiss();
                // After a purchase the trial UI is hidden and the player is told the track is
                // owned; loadMusicData then fetches the data again so applyMusicData loads the
                // full version instead of the trial.
                isPurchased = true;
                auditionOverLayout.setVisibility(View.INVISIBLE);
                cdLayout.setVisibility(View.VISIBLE);
                auditionText.setVisibility(View.GONE);
                if (playerController != null) {
                    playerController.setPurchased(isPurchased);
                }

                ToastUtil.show("购买成功！");
                loadMusicData();
            }

            @Override
            public void onAddError(String errorMsg) {
                loadingDialog.dismiss();
                if (!TextUtils.isEmpty(errorMsg)){
                    ToastUtil.show(errorMsg);
                }
            }

            @Override
            public void onInsufficientFunds() {
                loadingDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the stored user data and the live SDK user info, opens the splash
                        // screen and closes this player.
                        UserPrefs.getInstance().clearAll();
                        LiveSdkHelper.clearUserInfo();
                        IntentLauncher.openSplash(context, "main", "ss");
                        finish();
                    }
                });
            }
        });

        //购买弹窗
        optionDialog.setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(String type) {
                // Both "one" and the text "购买" start the purchase, and "two" opens the member
                // center; any other type does nothing.
                switch (type) {
                    case "one":  //购买乐曲
                        loadingDialog.show("购买中...", true);
                        musicPurchaser.addMusicToAlbum(albumId, musicId);
                        break;
                    case "two": //开通会员
                        IntentLauncher.openMemberCenter(context, "nbmDetail", 0, false, "");
                        break;
                    case "购买": //购买乐曲
                        loadingDialog.show("购买中...", true);
                        musicPurchaser.addMusicToAlbum(albumId, musicId);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });

        //VIP购买曲谱
        alertDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                // The VIP dialog's confirm button starts the same purchase request as the
                // two-option dialog.
                loadingDialog.show("购买中...", true);
                musicPurchaser.addMusicToAlbum(albumId, musicId);
            }

            @Override
            public void onCancel() {

            }
        });

        shareDialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String type) {
                if (!CommonUtils.isRapidClickA(500)){
                    // Builds the share text from category and author: "Piano" and "Ann" give
                    // "Piano Ann", an empty category gives just the author, and an empty result
                    // falls back to the default title. The same fallback is written back into
                    // songName.
                    String shareContent = author;
                    if (!TextUtils.isEmpty(category)){
                        shareContent = category + " " + author;
                    }
                    if (TextUtils.isEmpty(shareContent)){
                        shareContent = "星韵乐曲";
                    }
                    if (TextUtils.isEmpty(songName)){
                        songName = "星韵乐曲";
                    }
                    IntentLauncher.openToShare((Activity) context, type, sharedUrl, songName, shareContent, coverUrl, 0);
                }
            }
        });

        playerController.setListener(new PlayerController.PlayerListener() {
            @Override
            public void onError(int i, int i1) {
                // Error code -38 is not shown to the user; playback and the animation are
                // restarted only when the user had asked to play. Any other error dismisses the
                // loading dialog and shows both codes.
                if (i == -38) {
                    LogUtil.log("tag", "onPlayError i == -38！isAudioPlaying:"+isAudioPlaying);
                    if (isAudioPlaying){
                        playerController.start();
                        resumeRotate();
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.show("播放出错了！" +
                                    "\n错误码：" + i +
                                    "  错误信息:" + i1
                    );
                }
            }

            @Override
            public void onProgress(int curPosition) {
                // Owned tracks have no trial limit.
                if (isPurchased){
                    //购买后忽略试听
                    return;
                }
                LogUtil.log("nbm", "payCurPosition:"+curPosition);
                // At or beyond 30 000 ms of a trial (for example 30 500) playback pauses, the
                // animation stops and the trial-over layout replaces the CD cover.
                if (curPosition >= 30*1000 ) {
                    if (playerController != null) {
                        playerController.pause();
                        playButton.setSelected(false);
                        isAudioPlaying = false;
                        pauseRotate();
                    }
                    auditionOverLayout.setVisibility(View.VISIBLE);
                    cdLayout.setVisibility(View.INVISIBLE);
                    auditionText.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onDragPosition(int dragPosition) {
                if (isPurchased){
                    //购买后忽略试听
                    return;
                }
                //拖动播放进度
                LogUtil.log("nbm", "playDragPositon:"+dragPosition);
                // The same 30-second check applies to seek-bar drags, so dragging past the limit
                // ends the trial as well.
                if (dragPosition >= 30*1000){
                    if (playerController != null) {
                        playerController.pause();
                        playButton.setSelected(false);
                        isAudioPlaying = false;
                        pauseRotate();
                    }
                    auditionOverLayout.setVisibility(View.VISIBLE);
                    cdLayout.setVisibility(View.INVISIBLE);
                    auditionText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPrepared() {
                int duration = playerController.getDuration();
                // The duration is treated as seconds; 245 gives "04:05".
                totalTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", duration / 60, duration % 60));
                loadingDialog.dismiss();
                LogUtil.log("tag", "nbmplayer 准备完成！isAudioPlaying:"+isAudioPlaying);
                // The first load stays paused; only a reload after a switch, while the user wants
                // playback, starts on its own.
                if (isSwitching && isAudioPlaying) { //播放才开始动画
                    playerController.start();
                    resumeRotate();
                }
                playButton.setSelected(isAudioPlaying);
                // The cache-lost and update prompts wait until the fallback audio is ready, so the
                // user can still listen while deciding.
                if (needRedownload){
                    showCacheLostDialog();
                }

                if (needUpdate && buyMusicModel != null){
                    showUpdateDialog();
                }
            }

            @Override
            public void onCompletion() {
                // Only a trial that reaches its end while playing shows the trial-over layout; in
                // every case the button, the flag, the progress and the animation are reset.
                if (!isPurchased && isAudioPlaying) { //试听播放完成
                    LogUtil.log("nbm", "onCompletion:");
                    auditionOverLayout.setVisibility(View.VISIBLE);
                    cdLayout.setVisibility(View.INVISIBLE);
                    auditionText.setVisibility(View.INVISIBLE);
                }
                playButton.setSelected(false);
                isAudioPlaying = false;
                playerController.resetProgress();
                // end() jumps the rotation to its final value before cancel() stops it.
                rotateAnimator.end();
                rotateAnimator.cancel();
            }
        });
    }

    /**
     * Confirming removes the database entry for localKey, clears the downloaded mark and starts a
     * fresh download; the old files are not deleted here.
     */
    private void showUpdateDialog() {
        ThreeButtonDialog dialog =  new ThreeButtonDialog(context);
        dialog.setTitle("提示");
        dialog.setContent("音频数据有更新，是否重新下载？");
        dialog.setCancelText("下次再说");
        dialog.setSureText("重新下载");
        dialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                if (!TextUtils.isEmpty(localKey)){
                    LocalMusicDatabase.getInstance(context).deleteByTag(localKey);
                }
                loadButton.setSelected(false);
                needRedownload = false;
                startDownload();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showDialog();
    }

    /**
     * Applies a purchase or load response: it sets the title, cover and purchase state, then picks
     * which address to load, in this order: the trial URL, the cached local files, or the remote
     * addresses.
     */
    private void applyMusicData(BuyMusicModel musicModel) {
        needUpdate = false;
        // Offline, the download button is disabled and dimmed to 30% opacity.
        if (!ConnectivityUtil.isConnected(context)){
            loadButton.setEnabled(false);
            loadButton.setAlpha(0.3f);
        }else {
            loadButton.setEnabled(true);
            loadButton.setAlpha(1.0f);
        }

        auditionOverLayout.setVisibility(View.INVISIBLE);
        cdLayout.setVisibility(View.VISIBLE);

        BuyMusicModel.DataBean data = musicModel.getData();
        if (data != null){
            buyMusicModel = musicModel;
            localKey = albumId + "-" + musicId;
            sharedUrl = data.getShared_url();
            songName = data.getName();
            if (TextUtils.isEmpty(songName)){
                songName = "";
            }
            titleText.setText(songName);
            buyState = data.getIsBuy();
            // An isBuy value of 1 means owned; any other value is treated as a trial.
            if (buyState == 1){
                isPurchased = true; //购买状态标记
                auditionText.setVisibility(View.GONE);
            }else {  //未购买
                isPurchased = false;
                auditionText.setVisibility(View.VISIBLE);
            }

            coverUrl = data.getCover_url();
            if (!TextUtils.isEmpty(coverUrl)){
                ImageLoader.loadImage(context, bgImage, coverUrl, bgImage.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
                //加载专辑封面图片
                ImageLoader.loadRoundImage(context, cdIcon, coverUrl, cdIcon.getWidth(), com.layout.book.R.drawable.zhanwei_yuan);
            }

            //初始化播放器参数
            if (playerController != null){
                String trial_url = data.getTrial_url();
                playerController.setPurchased(isPurchased);
                // The full version is used when the track is owned or when no trial URL is
                // provided.
                if (isPurchased || TextUtils.isEmpty(trial_url)){
                    //查询本地缓存,对比网络地址  网络地址没改动的情况下直接播放本地的  否则播放网络地址
                    LocalNBMusicModel model = LocalMusicDatabase.getInstance(context).findByTag(localKey);
                    // A cache entry counts only when both file paths are stored and its load
                    // status is "1".
                    if (model != null && !TextUtils.isEmpty(model.getOrigin_path()) && !TextUtils.isEmpty(model.getAp_path())
                            && CommonUtils.isSameString("1", model.getJson_load_status())){
                        //比较网络缓存原曲和伴奏地址是否一致  不一致则需要提示缓存内容有更新，选择是否要重新下载
                        String json_data = model.getJson_data();
                        // The cached response JSON is parsed again so that its stored address
                        // strings can be compared with the fresh ones.
                        BuyMusicModel.DataBean.UrlBean local_info = gson.fromJson(json_data, BuyMusicModel.class).getData().getUrl();
                        String oriPath = "", apPath = "";
                        if (local_info != null){
                            oriPath = local_info.getOrigin();
                            apPath = local_info.getAccompaniment();
                        }

                        BuyMusicModel.DataBean.UrlBean url_info = data.getUrl();
                        String originUrl = "", accompanimentUrl = "";
                        if (url_info != null){
                            originUrl = url_info.getOrigin();
                            accompanimentUrl = url_info.getAccompaniment();
                        }

                        // If both addresses are unchanged, the local files are played when both
                        // still exist. Otherwise playback falls back to the remote addresses, the
                        // entry is dropped and needRedownload makes onPrepared offer a new
                        // download.
                        if (CommonUtils.isSameString(oriPath, originUrl) && CommonUtils.isSameString(apPath, accompanimentUrl)){
                            needUpdate = false; //没有更新
                            //播放本地文件
                            loadButton.setSelected(true);
                            String origin_path = model.getOrigin_path();
                            String ac_path = model.getAp_path();

                            if (FileCheck.exists(ac_path) && FileCheck.exists(origin_path)){
                                loadButton.setSelected(true);
                                needRedownload = false;
                                this.originUrl = origin_path;
                                this.accompanimentUrl = ac_path;
                            }else {
                                loadButton.setSelected(false);
                                needRedownload = true;
                                if (url_info != null){
                                    // The address strings from the response are passed through
                                    // BitmapBytesUtils.decode twice before being loaded.
                                    this.originUrl = BitmapBytesUtils.decode(BitmapBytesUtils.decode(url_info.getOrigin()));
                                    this.accompanimentUrl = BitmapBytesUtils.decode(BitmapBytesUtils.decode(url_info.getAccompaniment()));
                                }else {
                                    ToastUtil.show("本地缓存数据丢失，音频数据获取失败！");
                                }
                                // Only the database entry is removed; this branch runs when the
                                // files are already missing.
                                LocalMusicDatabase.getInstance(context).deleteByTag(localKey);
                            }
                            LogUtil.log("tag", "本地 originUrl:"+this.originUrl+"  accompanimentUrl:"+this.accompanimentUrl);
                            setPlayTypeSelected(true);
                            playerController.load(this.originUrl);
                        }else {
                            //有更新，标记更新状态，播放网络地址
                            needUpdate = true;
                            // The addresses changed, so the entry is marked with update status
                            // "1". The remote version plays, and needUpdate makes onPrepared ask
                            // whether to download again.
                            LocalMusicDatabase.getInstance(context).updateUpdateStatus(localKey, "1"); //更新状态标记
                            loadButton.setSelected(true);
                            if (url_info != null){
                                this.originUrl = BitmapBytesUtils.decode(BitmapBytesUtils.decode(url_info.getOrigin()));
                                this.accompanimentUrl = BitmapBytesUtils.decode(BitmapBytesUtils.decode(url_info.getAccompaniment()));
                                LogUtil.log("tag", "originUrl:"+this.originUrl+"  accompanimentUrl:"+this.accompanimentUrl);
                                setPlayTypeSelected(true);
                                playerController.load(this.originUrl);
                            }
                        }
                    }else {
                        // With no usable cache, the remote original is loaded; without address
                        // data, the user is told and the loading dialog is closed.
                        loadButton.setSelected(false);
                        BuyMusicModel.DataBean.UrlBean url_info = data.getUrl();
                        if (url_info != null){
                            originUrl = BitmapBytesUtils.decode(BitmapBytesUtils.decode(url_info.getOrigin()));
                            accompanimentUrl = BitmapBytesUtils.decode(BitmapBytesUtils.decode(url_info.getAccompaniment()));
                            LogUtil.log("tag", "originUrl:"+originUrl+"  accompanimentUrl:"+accompanimentUrl);
                            setPlayTypeSelected(true);
                            playerController.load(originUrl);
                        }else {
                            ToastUtil.show("音频数据获取失败！");
                            loadingDialog.dismiss();
                        }
                    }
                }else {
                    //未购买，播放试听地址
                    setPlayTypeSelected(true);
                    // Owned and trial loads both select the original version first.
                    playerController.load(trial_url);
                }
            }
        }else { //数据异常
            buyMusicModel = null;
            loadingDialog.dismiss();
        }
    }

    /**
     * Plays a track from the local database without a network request and treats it as purchased.
     * Metadata and fallback addresses come from the cached JSON, and any exception only closes the
     * loading dialog.
     */
    private void loadLocalMusic(){
        if (!ConnectivityUtil.isConnected(context)){
            loadButton.setEnabled(false);
            loadButton.setAlpha(0.3f);
        }else {
            loadButton.setEnabled(true);
            loadButton.setAlpha(1.0f);
        }

        auditionOverLayout.setVisibility(View.INVISIBLE);
        cdLayout.setVisibility(View.VISIBLE);
        auditionText.setVisibility(View.INVISIBLE);

        try {
            localKey = albumId + "-" + musicId;
            loadButton.setSelected(true);
            isPurchased = true;
            if (playerController != null){
                playerController.setPurchased(isPurchased);
            }
            LocalNBMusicModel model = LocalMusicDatabase.getInstance(context).findByTag(localKey);
            // Without an entry whose load status is "1", nothing is loaded and only the loading
            // dialog is closed.
            if (model != null && CommonUtils.isSameString("1", model.getJson_load_status())){
                String json_category = model.getJson_category();
                category = TextUtils.isEmpty(json_category) ? "" : json_category;
                String json_author = model.getJson_author();
                author = TextUtils.isEmpty(json_author) ? "" : json_author;
                String json_data = model.getJson_data();
                BuyMusicModel local_info = gson.fromJson(json_data, BuyMusicModel.class);

                String oriPath = "", apPath = "";
                BuyMusicModel.DataBean.UrlBean url_info = null;
                BuyMusicModel.DataBean data = local_info.getData();
                if (data != null){
                    sharedUrl = data.getShared_url();
                    songName = data.getName();
                    if (TextUtils.isEmpty(songName)){
                        songName = "";
                    }
                    titleText.setText(songName);

                    coverUrl = data.getCover_url();
                    if (!TextUtils.isEmpty(coverUrl)){
                        ImageLoader.loadImage(context, bgImage, coverUrl, bgImage.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
                        //加载专辑封面图片
                        ImageLoader.loadRoundImage(context, cdIcon, coverUrl, cdIcon.getWidth(), com.layout.book.R.drawable.zhanwei_yuan);
                    }

                    url_info = data.getUrl();
                    if (url_info != null){
                        // The remote addresses are decoded in advance so that playback can fall
                        // back to them if the files are gone.
                        oriPath = BitmapBytesUtils.decode(BitmapBytesUtils.decode(url_info.getOrigin()));
                        apPath = BitmapBytesUtils.decode(BitmapBytesUtils.decode(url_info.getAccompaniment()));
                    }
                }

                String origin_path = model.getOrigin_path();
                String ac_path = model.getAp_path();

                // Both files must exist; if either is missing, the remote addresses are used and
                // the cache entry is deleted so that the download button no longer shows the track
                // as downloaded.
                if (FileCheck.exists(ac_path) && FileCheck.exists(origin_path)){
                    loadButton.setSelected(true);
                    needRedownload = false;
                    originUrl = origin_path;
                    accompanimentUrl = ac_path;
                }else {
                    loadButton.setSelected(false);
                    needRedownload = true;
                    originUrl = oriPath;
                    accompanimentUrl = apPath;
                    //清除缓存标记
                    LocalMusicDatabase.getInstance(context).deleteByTag(localKey);
                }
                LogUtil.log("tag", "本地乐曲 originUrl："+originUrl+"  accompanimentUrl:"+accompanimentUrl);
                setPlayTypeSelected(true);
                playerController.load(originUrl);
            }else {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            loadingDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // Network tracks show their loading dialog inside loadMusicData; local tracks show it
        // here.
        if (!isLocal){
            loadMusicData();
        }else {
            loadingDialog.show("数据加载中...", false);
            loadLocalMusic();
        }
    }

    /**
     * Shows a non-cancelable loading dialog and asks for the track data; the answer arrives in
     * onBuySuccess or onBuyError.
     */
    private void loadMusicData() {
        if (musicPurchaser != null){
            loadingDialog.show("数据加载中...", false);
            musicPurchaser.buyMusic(albumId, musicId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from the member center with VIP time hides the
        // "open VIP" link on the trial-over layout.
        if (openVipOverText != null) {
            if (UserPrefs.getInstance().getVipSurplus() > 0){
                openVipOverText.setVisibility(View.GONE);
            }else {
                openVipOverText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.layout.book.R.id.iv_left:  //返回
                if (!CommonUtils.isRapidClickA(500)){
                    finish();
                }
                break;
            case com.layout.book.R.id.iv_right:  //分享
                if (!CommonUtils.isRapidClickA(500)){
                    if (shareDialog != null){
                        shareDialog.showSafely();
                    }
                }
                break;
            case com.layout.book.R.id.iv_repeat:  //重复播放/单曲循环
                if (!CommonUtils.isRapidClickA(500)){
                    // Toggles single-track looping and keeps the repeat button's selection equal
                    // to the player's looping state.
                    boolean isRepeat = playerController.isLooping();
                    if (!isRepeat){ //如果不是循环播放 设置循环播放
                        playerController.setLooping(true);
                        repeatButton.setSelected(true);
                    }else {
                        playerController.setLooping(false);
                        repeatButton.setSelected(false);
                    }
                }
                break;
            case com.layout.book.R.id.iv_last: //上一首
                if (!CommonUtils.isRapidClickA(500)){
                    //切换重置音乐
                    isSwitching = true;
                    // updateNavButtons disables this button at index 0 and disables next at the
                    // last index; the move is followed by stopping the player and requesting the
                    // new id's data.
                    currentIndex--;
                    musicId = String.valueOf(musicIdList.get(currentIndex));
                    updateNavButtons();
                    if (playerController != null){
                        playerController.stop();
                    }
                    pauseRotate();
                    loadMusicData();
                }
                break;
            case com.layout.book.R.id.iv_play: //播放或者暂停
                if (!CommonUtils.isRapidClickA(500)){
                    String url = playerController.getUrl();
                    if (TextUtils.isEmpty(url)){
                        ToastUtil.show("播放地址不存在!");
                        return;
                    }

                    if (playerController != null){
                        int curPosition = playerController.getCurrentPosition();
                        LogUtil.log("tag", "curPosition:"+curPosition);
                        // Once an unowned track has reached 30 000 ms, playback cannot be resumed.
                        if (curPosition >= 30*1000 && !isPurchased) {
                            ToastUtil.show("试听结束，获取完整版请购买！");
                            return;
                        }
                    }

                    // Playing toggles to paused and paused toggles to playing; the button
                    // selection is flipped afterwards, and isAudioPlaying copies it.
                    if (playerController.isPlaying()){
                        playerController.pause();
                        pauseRotate();
                    }else {
                        resumeRotate();
                        playerController.start();
                    }
                    playButton.setSelected(!playButton.isSelected());
                    isAudioPlaying = playButton.isSelected();
                }
                break;
            case com.layout.book.R.id.iv_next: //下一首
                if (!CommonUtils.isRapidClickA(500)){
                    isSwitching = true;
                    currentIndex++;
                    musicId = String.valueOf(musicIdList.get(currentIndex));
                    updateNavButtons();
                    if (playerController != null){
                        playerController.stop();
                    }
                    pauseRotate();
                    loadMusicData();
                }
                break;
            case com.layout.music.R.id.iv_load_player: //下载
                if (!CommonUtils.isRapidClickA(500)){
                    // A selected button means the track is downloaded, so a tap offers deletion;
                    // otherwise a download already running for localKey is not started twice.
                    if (loadButton.isSelected()){
                        showDeleteDialog();  //删除本地数据
                    }else {
                        if (LoadNBMService.getInstance() != null && LoadNBMService.getInstance().isDownloading(localKey)){
                            ToastUtil.show("正在下载");
                        }else {
                            startDownload();
                        }
                    }
                }
                break;
            case com.layout.music.R.id.iv_play_type: //原唱/伴唱切换
                if (!CommonUtils.isRapidClickA(500)){
                    // Switching between original and accompaniment requires a purchase; the chosen
                    // version is reloaded through onLoadStart.
                    if (!isPurchased){
                        showBuyDialog();
                    }else {
                        pauseRotate();
                        setPlayTypeSelected(!isOriginal);
                        onLoadStart();
                    }
                }
                break;
            case com.layout.music.R.id.tv_buy_gold_over: //试听结束,购买音乐
                if (!CommonUtils.isRapidClickA(500)){
                    if (musicPurchaser != null){
                        // Buys directly from the trial-over layout, without the purchase dialogs.
                        loadingDialog.show("购买中...", true);
                        musicPurchaser.addMusicToAlbum(albumId, musicId);
                    }
                }
                break;
            case com.layout.music.R.id.tv_open_vip_over:
                if (!CommonUtils.isRapidClickA(500)){
                    // Opens the member center with the source "nbmPlayer"; onResume refreshes the
                    // link's visibility on return.
                    IntentLauncher.openMemberCenter(context, "nbmPlayer", 0, false, "");
                }
                break;
        }
    }

    /**
     * Confirming deletes both cached files and the database entry, clears the downloaded mark and
     * reloads from the network; isSwitching lets playback resume if it was playing.
     */
    private void showDeleteDialog() {
        ThreeButtonDialog dialog =  new ThreeButtonDialog(context);
        dialog.setTitle("提示");
        dialog.setContent("该乐曲已下载，是否删除下载文件？");
        dialog.setCancelText("取消");
        dialog.setSureText("删除");
        dialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                if (!CommonUtils.isRapidClickA(500)){
                    LocalNBMusicModel model = LocalMusicDatabase.getInstance(context).findByTag(localKey);
                    if (model != null){
                        String originPath = model.getOrigin_path();
                        String acPath = model.getAp_path();
                        FileCheck.delete(originPath);
                        FileCheck.delete(acPath);
                    }
                    LocalMusicDatabase.getInstance(context).deleteByTag(localKey);
                    loadButton.setSelected(false);
                    isSwitching = true;
                    loadMusicData();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showDialog();
    }

    private void rotateAnimator(){
        if (cdIcon != null){
            // Rotates 0 to 360 degrees at a constant speed, repeating without end, with 50 000 ms
            // per turn.
            rotateAnimator = ObjectAnimator.ofFloat(cdIcon, "rotation", 0.0f, 360.0f);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(50000);
        }
    }

    /**
     * Stores the selected version and mirrors it in the button; true selects the original.
     */
    private void setPlayTypeSelected(boolean isOriginal) {
        this.isOriginal = isOriginal;
        playTypeButton.setSelected(isOriginal);
    }

    //音乐开始加载,根据播放类型播放原唱伴奏
    public void onLoadStart() {
        if (rotateAnimator != null){
            rotateAnimator.end();
            rotateAnimator.cancel();
        }
        isSwitching = true;
        loadingDialog.show("数据加载中...", false);
        if (isOriginal){
            playerController.load(originUrl);
        }else {
            playerController.load(accompanimentUrl);
        }
    }

    //暂停动画
    public void pauseRotate() {
        if (rotateAnimator != null){
            // From KitKat on, pause() keeps the current angle; older versions end and cancel
            // instead, so the rotation restarts from its start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (rotateAnimator.isRunning()) {
                    rotateAnimator.pause();
                }
            } else {
                rotateAnimator.end();
                rotateAnimator.cancel();
            }
        }
    }

    //继续动画
    public void resumeRotate() {
        // Runs only while the CD cover is visible, so the animation stays still behind the
        // trial-over layout. A paused animator resumes at its angle; otherwise it starts from 0.
        if (rotateAnimator != null && cdLayout.getVisibility() == View.VISIBLE){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (rotateAnimator.isStarted() && rotateAnimator.isPaused()) {
                    rotateAnimator.resume();
                } else {
                    rotateAnimator.start();
                }
            }else {
                rotateAnimator.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initParams; the player is released and the dialogs are
        // dismissed so they do not outlive the activity.
        context.unregisterReceiver(progressReceiver);
        if (playerController != null){
            playerController.release();
        }
        if (rotateAnimator != null){
            rotateAnimator.cancel();
            rotateAnimator = null;
            cdIcon.clearAnimation();
        }
        if (alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (shareDialog != null){
            shareDialog.dismiss();
            shareDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Receives download broadcasts and, on the UI thread, updates only the download state of the
     * track whose key equals localKey.
     */
    class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (intent != null){
                            String action = intent.getAction();
                            String key = intent.getStringExtra("key");
                            // A progress value of exactly 2 marks the track as downloaded; any
                            // other value leaves the button unchanged.
                            float pr = intent.getFloatExtra("progress", 0);
                            boolean err = intent.getBooleanExtra("error", false);
                            LogUtil.print("action"+action+"key="+key+"pr="+pr+"err"+err);
                            if (CommonUtils.isSameString(action, ConfigManager.getInstance().getConfig().getNbmLoadAction())){
                                if (CommonUtils.isSameString(key, localKey)){
                                    if (!err){
                                        if (pr == 2){
                                            loadButton.setSelected(true);
                                        }
                                    }else {
                                        //根据错误码展示错误信息
                                        String errMsg = LoadNBMService.getInstance().getError(localKey);
                                        showLoadError(errMsg);
                                        loadButton.setSelected(false);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while handling a broadcast, including the service instance
                        // being absent, is printed and the broadcast is dropped.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void showLoadError(String msg) {
        // An empty or null message is replaced by the default download-failure text; the dialog
        // has only a confirm button.
        if (TextUtils.isEmpty(msg)){
            msg = "音乐数据下载失败了！\n请检查网络后重新下载或向我们提交反馈";
        }
        ThreeButtonDialog dialog =  new ThreeButtonDialog(context);
        dialog.setTitle("提示");
        dialog.setContent(String.valueOf(msg));
        dialog.setCancelText(null);
        dialog.setSureText("我知道了");
        dialog.showDialog();
    }

    /**
     * Wraps the response JSON in a LoadDataModel of type "nbmusic". It is enqueued directly when
     * the service is running, and otherwise passed with the key, category and author as extras to
     * start the service.
     */
    private void startDownload(final String key, String jsonString) {
        LoadDataModel dataModel = new LoadDataModel();
        dataModel.setType("nbmusic");
        dataModel.setData(jsonString);
        ToastUtil.show("正在下载");
        if (LoadNBMService.getInstance() != null) {
            ToastUtil.showDebug("下载线程已开启");
            LoadNBMService.getInstance().enqueue(key, dataModel, category, author);
        } else {
            Intent service = new Intent(context, LoadNBMService.class);
            service.putExtra("key", key);
            service.putExtra("data", dataModel);
            service.putExtra("category", category);
            service.putExtra("author", author);
            context.startService(service);
        }
    }

    public void showMobileDataWarning() {
        ThreeButtonDialog dialog =  new ThreeButtonDialog(context);
        dialog.setTitle("提示");
        dialog.setContent("请注意,当前处于移动网络状态");
        dialog.setCancelText("取消下载");
        dialog.setSureText("继续下载");
        dialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                // Choosing to continue stores the consent to mobile data, so startDownload skips
                // this warning afterwards.
                if (!CommonUtils.isRapidClickA(500)){
                    UserPrefs.getInstance().setNetCheck(true);
                    startDownload(localKey, gson.toJson(buyMusicModel));
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showDialog();
    }

    //文件丢失的情况显示提示信息是否重新下载
    private void showCacheLostDialog() {
        // Either button clears needRedownload; confirming also starts a new download through
        // startDownload.
        ThreeButtonDialog dialog =  new ThreeButtonDialog(context);
        dialog.setTitle("提示");
        dialog.setContent("本地缓存文件丢失，已为您切换网络数据，如有需要请重新下载！");
        dialog.setCancelText("我知道了");
        dialog.setSureText("重新下载");
        dialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                if (!CommonUtils.isRapidClickA(500)){
                    needRedownload = false;
                    startDownload();
                }
            }

            @Override
            public void onCancel() {
                needRedownload = false;
            }
        });
        dialog.showDialog();
    }

    /**
     * Checks in this order: ownership, free storage, available response data, a network
     * connection, and consent on mobile data; only then does it serialize buyMusicModel and start
     * the download. An unowned track gets the purchase dialog instead.
     */
    private void startDownload() {
        if (isPurchased){
            if (!FileCheck.hasFreeSpace(context)) {
                ToastUtil.show("存储空间不足！");
                return;
            }
            if (buyMusicModel != null){
                if (!NetworkUtil.isNetworkAvailable(BaseApplication.appContext)) {
                    ToastUtil.show("当前无网络,请查看网络情况");
                    return;
                } else if (NetworkUtil.isMobileNetwork(context) && !UserPrefs.getInstance().isNetCheck()) {
                    showMobileDataWarning();
                    return;
                } else {
                    startDownload(localKey, gson.toJson(buyMusicModel));
                }
            }else {
                ToastUtil.show("获取下载信息失败！");
            }
        }else {
            showBuyDialog();
        }
    }
}
