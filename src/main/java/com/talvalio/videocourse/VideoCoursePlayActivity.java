/*
 * Plays the videos of a course, one chapter item at a time, from an item id and a video index
 * passed in the launching intent. initData requests the item's resources. onResourceLoaded picks
 * the video URL at videoPosition and either plays it, shows the first-run guide or shows an empty
 * view. When no chapters are loaded yet, it also requests the course detail, whose handler fills
 * both chapter lists, the title and chapterIndex. The shared state is itemId (current chapter id),
 * chapterIndex (position in chapters), videoPosition (position in resUrls) and videoUrl/adUrl.
 * Chapter changes go through selectChapter and a new resource request, while moving within a
 * chapter plays directly. Play progress is reported to analytics before every switch and on pause.
 */
package com.talvalio.videocourse;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.CommonUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.NBVPlayer;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.adapter.CourseDetailAdapter;
import com.talvalio.adapter.CourseResourceAdapter;
import com.talvalio.videocourse.adapter.VideoListAdapter;
import com.talvalio.videocourse.network.CourseRequester;
import com.melvolor.models.LibVideoCourseDetail;
import com.melvolor.models.LibVideoCourseResource;

import java.util.List;
import java.util.Locale;

/**
 * Video course play page
 */
public class VideoCoursePlayActivity extends BaseNActivity implements View.OnClickListener {

    //视频课程的主题Id
    private String courseId;
    /**
     * Raw intent extras; they are parsed into itemId and videoPosition only when non-empty, so a
     * missing extra leaves the field at 0.
     */
    private String itemIdText, videoIndexText;
    /**
     * Id of the chapter item whose resources are shown; sent with each resource request, matched
     * against chapter ids by findChapterIndex and written into the play-time label.
     */
    private int itemId;
    /**
     * Index into chapters; together with videoPosition it decides isLastVideo and the chapter half
     * of buildVideoTitle.
     */
    private int chapterIndex;
    /**
     * Index into resUrls; it starts from the intent, selectChapter resets it to 0, and
     * onResourceLoaded replaces an out-of-range value with 0.
     */
    private int videoPosition;
    private RecyclerView playItemList;
    private CourseResourceAdapter playItemAdapter;
    private ImageView zanIcon;
    private LinearLayout descSwitchLayout;
    private ImageView descSwitchIcon;
    private RecyclerView videoListView;
    private VideoListAdapter videoListAdapter;
    private LinearLayout videoListWindow;
    private TextView videoNumText;
    private LinearLayout courseListPanel;
    private RecyclerView courseListView;
    private CourseDetailAdapter courseListAdapter;
    private LinearLayout scrollContentLayout;
    private int screenWidth;
    private int coverHeight;

    private Activity activity;

    private String courseName = "";
    private String coverUrl;
    private String shareUrl;
    private String shareTitle;
    private String shareNotice;


    private View statusBar;
    private LinearLayout titleRoot;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private int screenHeight;
    private CourseRequester presenter;
    private TextView zanNumText;
    private ScrollView rootScroll;
    private NBVPlayer videoPlayer;
    private RelativeLayout courseListLayout;
    private TextView descText;
    private TextView playNumText;
    /**
     * Stays null until the detail request succeeds, and is set back to null on a detail error;
     * while null or empty, isLastVideo returns true and the next resource response requests the
     * detail again.
     */
    private List<LibVideoCourseDetail.DataBean.ItemsBean> chapters = null;
    private Handler handler = new Handler();
    /**
     * Videos of the current chapter item, replaced by every resource response.
     */
    private List<LibVideoCourseResource.DataBean.ResUrlBean> resUrls;
    private RelativeLayout zanNumLayout;
    /**
     * An empty value means there is nothing to play; playCurrentVideo and onResourceLoaded then
     * show the player's empty view.
     */
    private String videoUrl = "";
    /**
     * While non-empty, playCurrentVideo plays this instead of videoUrl; the completion of an ad
     * clears it and then plays the course video.
     */
    private String adUrl = "";
    /**
     * Set once the user confirms playback on mobile data, so later calls in this activity skip the
     * confirmation dialog.
     */
    private boolean mobileAllowed = false;

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_master_video_play;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        // Kept so the anonymous listeners below can pass the activity as a context.
        activity = this;
        screenWidth = ScreenUtils2.getScreenWidth(activity);
        screenHeight = ScreenUtils2.getScreenHeight(activity);
        // Player height scaled to a 375:211 frame with integer division, e.g. a width of 1080
        // gives 1080*211/375 = 607.
        coverHeight = (screenWidth * 211) / 375;

        Intent intent = getIntent();
        if (intent != null) {
            itemIdText = intent.getStringExtra("itemId");
            videoIndexText = intent.getStringExtra("videoIndex");
        }
        // parseIntegerSafe is reached only for non-empty text; otherwise itemId keeps its default
        // of 0.
        if (!TextUtils.isEmpty(itemIdText)) {
            itemId = CommonUtils.parseIntegerSafe(itemIdText);
        }
        if (!TextUtils.isEmpty(videoIndexText)) {
            videoPosition = CommonUtils.parseIntegerSafe(videoIndexText);
        }
    }

    @Override
    public void initViews() {
        // Keeps the screen awake while this window is visible, so playback is not cut by the
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created here so that initListeners can register its callbacks and initData can send the
        // first request; loadCourseResources and loadCourseDetail do nothing while it is null.
        presenter = new CourseRequester();
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);

        rootScroll = (ScrollView) findViewById(com.galmemex.sdmarimba.R.id.sv_root);
        scrollContentLayout = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_sv_root);
        videoPlayer = (NBVPlayer) findViewById(com.galmemex.sdmarimba.R.id.nbvplayer_videocourse);
        playItemList = (RecyclerView) findViewById(com.galmemex.sdmarimba.R.id.rv_play_item);
        zanNumLayout = (RelativeLayout) findViewById(com.galmemex.sdmarimba.R.id.rl_play_zan_num);
        zanNumText = (TextView) findViewById(com.layout.mine.R.id.tv_zan_num);
        zanIcon = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.iv_dianzan);
        playNumText = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_play_num);
        descSwitchLayout = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_desc_switch);
        descSwitchIcon = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.iv_desc_switch);
        descText = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_desc_c);
        videoListWindow = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_videolist_window);
        videoNumText = (TextView) findViewById(com.galmemex.sdmarimba.R.id.tv_video_num);
        videoListView = (RecyclerView) findViewById(com.galmemex.sdmarimba.R.id.rv_video_list);

        courseListLayout = (RelativeLayout) findViewById(com.galmemex.sdmarimba.R.id.rl_videocourse_list);
        courseListPanel = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_videocourse_list);
        courseListView = (RecyclerView) findViewById(com.galmemex.sdmarimba.R.id.rv_videocourse_list);

        // The panel is half the screen tall, which is the same distance showVideoList and
        // hideVideoList translate it, so it slides fully in and out from the bottom.
        CommonUtils.setRelativeSize(courseListPanel, -1, screenHeight / 2);
        videoPlayer.setMoveY(coverHeight);
        // Set up before any data arrives; videoUrl is still empty, so the player only gets
        // listeners and a placeholder source here.
        initPlayer();

        // courseName is still empty at this point; onCourseDetailLoaded later writes the real name
        // into titleText.
        UserRoleHelper.setTitleBar(
                leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, courseName,
                rightText, null, rightIcon, com.layout.book.R.drawable.jpfenxiang,
                statusBar, ScreenSize.statusBarHeight
        );


        playItemList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        playItemAdapter = new CourseResourceAdapter(this);
        playItemList.setAdapter(playItemAdapter);

        // The description starts collapsed; the switch icon's selected state mirrors visibility,
        // and onClick toggles by reading it.
        setDescVisible(false);

        videoListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        videoListAdapter = new VideoListAdapter(activity);
        videoListView.setAdapter(videoListAdapter);

        courseListView.setLayoutManager(new LinearLayoutManager(activity));
        courseListAdapter = new CourseDetailAdapter(this);
        courseListView.setAdapter(courseListAdapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back in landscape first returns the player to portrait, then a second back
                // closes an open course list, and only after that does the default handling run;
                // returning true consumes the key in the first two cases.
                if (Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation
                        && videoPlayer != null) {
                    videoPlayer.setProtrait();
                } else if (courseListLayout.isShown()) {
                    hideVideoList();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Chooses what to play: a pending ad first, then the course video, else the empty view. On
     * mobile data without consent it only loads the source and asks, and the dialog's confirm
     * button starts playback. Exceptions are printed and swallowed, so a failing player call
     * leaves the page as it was.
     */
    private void playCurrentVideo() {
        try {
            if (!TextUtils.isEmpty(adUrl)) {
                videoPlayer.playVideo(adUrl, "广告", true);
            } else {
                if (!TextUtils.isEmpty(videoUrl)) {
                    // On mobile data, ask the user before starting playback
                    if (CommonUtil.isMobileNetwork(activity) && !mobileAllowed) {
                        videoPlayer.setDataSource(videoUrl, buildVideoTitle());
                        showMobileDataDialog();
                    } else {
                        videoPlayer.playVideo(videoUrl, buildVideoTitle(), false);
                    }
                    // On the last video of the last chapter the next button is turned off.
                    if (isLastVideo()) {
                        videoPlayer.setNextBtn2Status(false);
                    }
                } else {
                    LogUtil.debug("tag", "视频地址为空");
                    ToastUtil.show("视频地址为空！");
                    videoPlayer.showEmptyView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built and shown inside runOnUiThread so it may be called from any thread.
     */
    private void showMobileDataDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThreeButtonDialog dialog = new ThreeButtonDialog(activity);
                dialog.setTitle("提示");
                dialog.setContent("请注意,当前处于移动网络状态，是否继续播放?");
                dialog.setCancelText("取消播放");
                dialog.setSureText("继续播放");
                dialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
                    @Override
                    public void onSure() {
                        mobileAllowed = true;
                        // Consent is stored even when a rapid second tap suppresses the play call.
                        if (!CommonUtils.isRapidClickA(500)) {
                            videoPlayer.playVideo(videoUrl, buildVideoTitle(), false);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Refusing mobile-data playback closes the whole page rather than just
                        // stopping the video.
                        mobileAllowed = false;
                        finish();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Joins the chapter name and the video name with " | ", e.g. chapter "Lesson 1" and video
     * "Part 2" give "Lesson 1 | Part 2". If one part is missing or its index is out of range, only
     * the other is used, and if both are missing the title is "".
     */
    public String buildVideoTitle() {
        String title = "";
        if (chapters != null && chapters.size() > 0) {
            if (chapterIndex < chapters.size()) {
                title = chapters.get(chapterIndex).getName();
            } else {
                title = "";
            }
        }

        if (resUrls != null && resUrls.size() > 0 && videoPosition < resUrls.size()) {
            if (!TextUtils.isEmpty(title)) {
                title = title + " | " + resUrls.get(videoPosition).getName();
            } else {
                title = resUrls.get(videoPosition).getName();
            }
        }
        return title;
    }

    private void initPlayer() {
        // Battery and network-change listening are switched off in the player.
        videoPlayer.setIsNeedBatteryListen(false);
        videoPlayer.setIsNeedNetChangeListen(false);
        videoPlayer.setDataSource(videoUrl, "标题2");
        videoPlayer.setOnCompletionListener(new NBVPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer, boolean isAdUrl) {
                LogUtil.info("msgmsg", "播放完成----");
                if (isAdUrl) {
                    adUrl = "";
                    playCurrentVideo();
                } else {
                    boolean isSingleMode = videoPlayer.getPlayMode();
                    LogUtil.debug("tag", "播放完成 :" + isSingleMode
                            + "  IsLastVideo:" + isLastVideo());
                    reportPlayTime();
                    if (!isSingleMode) {
                        videoPlayer.setLoopClueStatus(true, isLastVideo());
                    }
                }
            }
        });
        videoPlayer.setOnViewClickListener(new NBVPlayer.OnViewClickListener() {
            @Override
            public void onPlayModeClick(boolean isSingleMode) {
                if (!CommonUtils.isRapidClickA(300)) {
                    // Sends the opposite of the mode reported by the click, so each accepted tap
                    // flips the mode.
                    videoPlayer.setPlayMode(!isSingleMode);
                }
            }

            @Override
            public void onNextClick() {
                if (!CommonUtils.isRapidClickA(500)) {
                    reportPlayTime();
                    playNextVideo();
                }
            }

            @Override
            public void onMoreClick() {
                // Only the rapid-click check runs; its result is not used.
                CommonUtils.isRapidClickA(500);
            }

            @Override
            public void onReplayClick() {
                if (!TextUtils.isEmpty(videoUrl)) {
                    playCurrentVideo();
                }
            }

            @Override
            public void onLoopClueClick() {
                // On the last video the clue is just hidden, because there is nothing to advance
                // to; otherwise it is hidden and the next video starts.
                if (isLastVideo()) {
                    videoPlayer.setLoopClueStatus(false, true);
                } else {
                    videoPlayer.setLoopClueStatus(false, false);
                    playNextVideo();
                }
            }
        });
        // Resets the shared fullscreen flag to portrait before the screen-change listener is
        // attached.
        ScreenSize.fullscreen = false;
        videoPlayer.setOnPlayerCreatedListener(new NBVPlayer.OnPlayerCreatedListener() {
            @Override
            public void onScreenChanged(boolean screenChange) {
                // Scrolls to the top first so the player is fully in view after the orientation
                // change. The true branch hides the title bar and offers a next button unless this
                // is the last video, and the false branch restores the title bar and hides the
                // next button.
                rootScroll.scrollTo(0, 0);
                if (screenChange) {
                    titleRoot.setVisibility(View.GONE);
                    videoPlayer.setFullscreenBtnStatus(false);

                    if (isLastVideo()) {
                        videoPlayer.setNextBtn2Status(false);
                    } else {
                        videoPlayer.setNextBtn2Status(true);
                    }
                } else {
                    titleRoot.setVisibility(View.VISIBLE);
                    videoPlayer.setFullscreenBtnStatus(true);
                    videoPlayer.setNextBtn2Status(false);
                }
            }

            @Override
            public void onPlayerCreated() {
                // Only the rapid-click check runs, with its result ignored; the same holds for
                // onPlayerDestroyed.
                CommonUtils.isRapidClickA(500);
            }

            @Override
            public void onPlayerDestroyed() {
                CommonUtils.isRapidClickA(500);
            }
        });
    }

    /**
     * Returns true when either list is missing or empty, and otherwise only in the last chapter at
     * its last video. With 3 chapters of 4 videos each, chapterIndex 2 and videoPosition 3 give
     * true, while chapterIndex 1 gives false at any position.
     */
    private boolean isLastVideo() {
        if (chapters == null || resUrls == null || chapters.size() <= 0 || resUrls.size() <= 0) {
            return true;
        }
        if (chapterIndex == chapters.size() - 1) {
            return videoPosition == resUrls.size() - 1;
        }
        return false;
    }

    /**
     * Moves to the next video in the current chapter when one exists and plays it at once. Past
     * the chapter's end it advances chapterIndex and goes through selectChapter, which resets
     * videoPosition to 0 and plays only after the new resources arrive. Past the last chapter
     * nothing is requested.
     */
    private void playNextVideo() {
        videoPosition++;
        if (videoPosition >= 0 && videoPosition < resUrls.size()) {
            videoUrl = resUrls.get(videoPosition).getVideo_url();
            LogUtil.debug("tag", "dealLoopPlay():" + videoPosition + " " + videoUrl);
            playItemAdapter.selectIndex(videoPosition);
            playCurrentVideo();
        } else {
            chapterIndex++;
            if (chapterIndex >= 0 && chapterIndex < chapters.size()) {
                itemId = chapters.get(chapterIndex).getId();
                selectChapter(chapterIndex, itemId);
            }
        }
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        descSwitchLayout.setOnClickListener(this);
        courseListLayout.setOnClickListener(this);
        videoListWindow.setOnClickListener(this);

        // Progress of the old video is reported before videoPosition changes. The position is
        // updated even when the URL is the same, but playback restarts only when the URL differs.
        playItemAdapter.setOnResourceClickListener(new CourseResourceAdapter.OnResourceClickListener() {
            @Override
            public void onResourceClick(int posi, String url) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                reportPlayTime();
                videoPosition = posi;
                if (!CommonUtils.isSameString(videoUrl, url)) {
                    videoUrl = url;
                    playCurrentVideo();
                }
            }
        });

        // Choosing a chapter in the bottom list or in the horizontal list takes the same path:
        // report, then selectChapter.
        courseListAdapter.setOnItemSelectListener(new CourseDetailAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(int posi, int itemid) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                reportPlayTime();
                selectChapter(posi, itemid);
            }
        });

        videoListAdapter.setListener(new VideoListAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(int posi, int itemid) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                reportPlayTime();
                selectChapter(posi, itemid);
            }
        });

        // Both outcomes close the loading indicator opened by loadCourseResources. An error passes
        // null, so onResourceLoaded shows its failure toast in addition to the server message.
        presenter.setResourceCallback(new CourseRequester.ResourceCallback() {
            @Override
            public void onSuccess(LibVideoCourseResource.DataBean data) {
                dismissLoading();
                onResourceLoaded(data);
            }

            @Override
            public void onError(String message) {
                dismissLoading();
                onResourceLoaded(null);
                ToastUtil.show(message);
            }
        });

        presenter.setDetailCallback(new CourseRequester.DetailCallback() {
            @Override
            public void onSuccess(LibVideoCourseDetail.DataBean dataBean) {
                onCourseDetailLoaded(dataBean);
            }

            @Override
            public void onError(String message) {
                // Clearing chapters makes the next resource response retry the detail request.
                chapters = null;
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Sends one analytics event with the item id, the current video's name (or its index when no
     * name can be looked up) and the played share of the seek bar. It reads videoPosition, so
     * callers invoke it before changing the position.
     */
    private void reportPlayTime() {
        float rate = 0f;
        if (videoPlayer != null) {
            rate = videoPlayer.getSeekBarRate();
        }
        String videoIndex;
        if (resUrls != null && resUrls.size() > 0) {
            if (videoPosition < resUrls.size()) {
                videoIndex = resUrls.get(videoPosition).getName();
            } else {
                videoIndex = String.valueOf(videoPosition);
            }
        } else {
            videoIndex = String.valueOf(videoPosition);
        }
        // The rate is shown as a percent with two decimals, e.g. 0.4567 becomes "45.67%";
        // Locale.CHINA fixes the decimal separator to a dot.
        String rateText = String.format(Locale.CHINA, "%.2f%%", (rate * 100));
        String label = "videoId：" + String.valueOf(itemId)
                + "；videoIndex：" + videoIndex
                + "；videoRate：" + rateText;
        UmengAnalytics.trackEventWithLabel(activity, "course_video_playtime", label);
    }

    /**
     * chapterIndex must be resolved after chapters is replaced and before buildVideoTitle builds
     * the title from it.
     */
    private void onCourseDetailLoaded(LibVideoCourseDetail.DataBean bean) {
        if (bean != null) {
            chapters = bean.getItems();
            videoListAdapter.setVideos(chapters);
            // Both lists highlight the chapter by itemId, not by position.
            videoListAdapter.selectVideo(itemId);

            courseListAdapter.setItems(chapters);
            courseListAdapter.selectById(itemId);

            // Falls back to 0 when itemId is not among the chapters.
            chapterIndex = findChapterIndex();

            courseName = bean.getName();
            coverUrl = bean.getCover_url();
            titleText.setText(courseName);

            if (videoPlayer != null) {
                // The title is rebuilt now that chapter names exist; until then it held only the
                // video name.
                videoPlayer.setVideoTitle(buildVideoTitle());
                if (isLastVideo()) {
                    videoPlayer.setNextBtn2Status(false);
                }
            }

            if (chapters != null && chapters.size() > 0) {
                videoNumText.setText("共" + chapters.size() + "课");
            } else {
                videoNumText.setText("共0课");
            }
        }
    }

    /**
     * Starting a chapter always begins at its first video. The course list overlay is closed, and
     * the new resource request ends in onResourceLoaded, which plays the video.
     */
    private void selectChapter(int chapter, int itemId) {
        this.chapterIndex = chapter;
        this.videoPosition = 0;
        videoListAdapter.selectVideo(itemId);
        videoListView.scrollToPosition(chapter);

        courseListAdapter.selectById(itemId);

        if (courseListLayout.isShown()) {
            hideVideoList();
        }

        // The parameter itemId shadows the field; setItemIdAndLoad stores it in the field before
        // requesting.
        setItemIdAndLoad(itemId);
    }

    private void setItemIdAndLoad(int itemId) {
        // The field must be set before loadCourseResources, which sends it as the request id.
        this.itemId = itemId;
        loadCourseResources();
    }

    private void onResourceLoaded(LibVideoCourseResource.DataBean data) {
        if (data != null) {
            courseId = String.valueOf(data.getVideo_course_id());
            // The detail is requested only while chapters are absent, so chapter changes reuse the
            // lists already loaded.
            if (chapters == null || chapters.size() <= 0) {
                loadCourseDetail();
            }


            shareUrl = data.getShared_url();
            // INVISIBLE rather than GONE keeps the title bar's layout stable when there is no
            // share link.
            if (!TextUtils.isEmpty(shareUrl)) {
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                rightIcon.setVisibility(View.INVISIBLE);
            }
            shareTitle = data.getShared_title();
            shareNotice = data.getShared_notice();

            resUrls = data.getRes_url();
            if (resUrls != null && resUrls.size() > 0) {
                playItemList.setVisibility(View.VISIBLE);
                playItemAdapter.setItems(resUrls);
                // An out-of-range index falls back to the first video, e.g. a videoIndex of 5 for
                // a chapter with 3 videos plays video 0.
                if (videoPosition >= 0 && videoPosition < resUrls.size()) {
                    playItemAdapter.selectIndex(videoPosition);
                    LibVideoCourseResource.DataBean.ResUrlBean resUrlBean = resUrls.get(videoPosition);
                    if (resUrlBean != null) {
                        videoUrl = resUrlBean.getVideo_url();
                    }

                } else {
                    playItemAdapter.selectIndex(0);
                    videoPosition = 0;
                    LibVideoCourseResource.DataBean.ResUrlBean resUrlBean = resUrls.get(0);
                    if (resUrlBean != null) {
                        videoUrl = resUrlBean.getVideo_url();
                    }
                }
            } else {
                // With no videos the list is hidden and videoUrl is cleared, so the empty branch
                // below runs.
                videoUrl = "";
                playItemAdapter.setItems(null);
                playItemList.setVisibility(View.GONE);
            }

            descText.setText(data.getDescription());
            if (!TextUtils.isEmpty(videoUrl)) {
                ToastUtil.showDebug(videoUrl);
                // The first time, show the operating guide instead of starting playback
                if (!PrefsUtils.getInstance(activity).getBoolean("is_videooperatingguide_sp", false)) {
                    PrefsUtils.getInstance(activity).put("is_videooperatingguide_sp", true);
                    videoPlayer.setGuideViewStatus(true);
                } else {
                    playCurrentVideo();
                }

            } else {
                LogUtil.debug("tag", "视频地址为空");
                ToastUtil.show("视频地址为空！");
                // The source is still set so the player shows the current title over the empty
                // view.
                videoPlayer.setDataSource(videoUrl, buildVideoTitle());
                videoPlayer.showEmptyView();
            }
        } else {
            ToastUtil.show("视频数据获取失败！");
        }
    }

    /**
     * Linear search by chapter id; returns 0 when chapters are missing or no id matches.
     */
    private int findChapterIndex() {
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).getId() == itemId) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void setDescVisible(boolean isOpen) {
        if (isOpen) {
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }
        descSwitchIcon.setSelected(isOpen);
    }

    @Override
    public void initData() {
        // First request of the page; everything else is loaded from its response.
        loadCourseResources();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is reported on every pause, not only when leaving the page.
        reportPlayTime();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * Requests the resources of itemId. Its response triggers the course detail request when
     * needed.
     */
    private void loadCourseResources() {
        if (presenter != null) {
            showLoading("数据加载中...", false);
            presenter.requestCourseResources(String.valueOf(itemId));
        }
    }

    /**
     * courseId is known only after a resource response, so the detail request cannot go first.
     */
    private void loadCourseDetail() {
        if (presenter != null && !TextUtils.isEmpty(courseId)) {
            presenter.requestCourseDetail(String.valueOf(courseId));
        }
    }

    @Override
    public void onClick(View v) {
        // Each action ignores taps within 500 ms of the previous one.
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
            case com.layout.book.R.id.iv_right:
                // Sharing is offered only when the last resource response carried a share URL.
                if (!CommonUtils.isRapidClickA(500) && !TextUtils.isEmpty(shareUrl)) {
                    showShareDialog();
                }
                break;
            case com.galmemex.sdmarimba.R.id.ll_desc_switch:
                if (!CommonUtils.isRapidClickA(500)) {
                    boolean isSelected = descSwitchIcon.isSelected();
                    setDescVisible(!isSelected);
                }
                break;
            case com.galmemex.sdmarimba.R.id.ll_videolist_window:
                if (!CommonUtils.isRapidClickA(500)) {
                    showVideoList();
                }
                break;
            // Tapping the area around the panel closes the list.
            case com.galmemex.sdmarimba.R.id.rl_videocourse_list:
                if (!CommonUtils.isRapidClickA(500)) {
                    hideVideoList();
                }
                break;
        }
    }

    /**
     * The layout is made visible before the panel slides from half the screen height up to 0 over
     * 250 ms.
     */
    private void showVideoList() {
        courseListLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(courseListPanel,
                "translationY",
                screenHeight / 2,
                0f
        );
        animator.setDuration(250);
        animator.start();
    }

    /**
     * The layout is hidden only when the slide ends or is cancelled, so isShown stays true while
     * the animation runs.
     */
    private void hideVideoList() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(courseListPanel,
                "translationY",
                0f,
                screenHeight / 2
        );
        animator.setDuration(250);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                courseListLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                courseListLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String shareTo) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                IntentLauncher.openToShare(activity, shareTo,
                        shareUrl, shareTitle, shareNotice, coverUrl, 0);
            }
        });
        shareDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled so their callbacks do not update the views of a destroyed
        // page.
        if (presenter != null) {
            presenter.cancelCourseDetailRequests();
            presenter.cancelResourceRequests();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (courseListLayout.isShown()) {
            hideVideoList();
        }
        super.onDestroy();
    }
}
