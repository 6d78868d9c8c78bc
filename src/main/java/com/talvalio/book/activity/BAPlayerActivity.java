/*
 * Plays one textbook audio track, either from a downloaded copy or streamed from the network, and
 * lets the user step through the book's track list, toggle looping, and download or delete the
 * local copy. Startup runs initParams, initViews, initListeners and then initData. In online mode,
 * TextBookManager loads the grouped list, which is flattened into playIds before
 * AudioDetailPresenter fetches the track detail. bindDetail turns that detail into labels and a
 * PlayerController.prepare call on either a local file or the remote URL. Local mode (isLocal)
 * skips both requests and reads the stored JSON from LocalMusicDao in playLocal. Downloads are
 * queued on LoadLocalMusicService, whose broadcasts, matched by localKey, set the download
 * button's selected state.
 */
package com.talvalio.book.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.models.LoadDataModel;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.CommonUtil;
import com.dorlelor.utils.file.ConnectivityUtil;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.player.PlayerController;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.live.sdk.bridge.LiveSdkHelper;
import com.talvalio.BaseApplication;
import com.talvalio.IntentLauncher;
import com.talvalio.book.adapter.AudioAdapter;
import com.talvalio.book.network.AudioDetailPresenter;
import com.talvalio.database.LocalMusicDao;
import com.talvalio.manager_common.TextBookManager;
import com.talvalio.services.LoadLocalMusicService;
import com.google.gson.Gson;
import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookAudioDetail;
import com.melvolor.models.LibTeachTextBookAudioList;
import com.melvolor.models.LocalMusicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：教材音频播放
 */
public class BAPlayerActivity extends BaseNActivity implements View.OnClickListener {

    /**
     * Receives download progress broadcasts. It is registered in initViews and unregistered in
     * onDestroy, so those two calls must stay paired.
     */
    private PlayStateReceiver playStateReceiver;
    /**
     * Set to this activity in initParams. Every dialog, DAO, image and service call below uses it,
     * so initParams must run before initViews.
     */
    private Context context;
    /**
     * 教材id
     */
    private String bookId;
    private RelativeLayout rootLayout;
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;
    private RelativeLayout bottomControl;
    private TextView musicTitle;
    private TextView lessonNumText;
    private TextView lessonNameText;
    private ImageView repeatButton;
    private ImageView lastButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView menuButton;
    private TextView startTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView loadButton;
    private ImageView musicIcon;
    private RelativeLayout playlistLayout;
    private LinearLayout playlistContent;
    private TextBookManager dataLoader;
    private PlayerController audioPlayer;
    private RecyclerView playlistView;
    private AudioAdapter playlistAdapter;
    /**
     * Lesson text of the current track, used by showPlaylist to select the matching row. Only
     * bindDetail fills it, so it stays empty in local mode.
     */
    private String lessonLabel = "";
    /**
     * Read from the launch intent. When true, the screen plays only from a stored download, never
     * requests the list, and keeps navigation disabled.
     */
    private boolean isLocal;
    /**
     * Mirrors the play button's selected state. onPrepared and the restart branch of onError read
     * it to decide whether to resume after a new source is prepared.
     */
    private boolean isAudioPlaying = false;
    private String audioName;
    /**
     * Set to true once the user picks another track, and never reset to false. So the first track
     * opened never starts by itself, while every later switch auto-starts when isAudioPlaying is
     * true.
     */
    private boolean autoPlayPending = false;
    /**
     * Flat, ordered list of every audio id across all groups of dataList. currentIndex indexes
     * into it, and previous and next move along it one step at a time.
     */
    private List<Integer> playIds = new ArrayList<>();
    private List<LibTeachTextBookAudioList.DataBean> dataList;
    /**
     * Id of the current audio as a string. It comes from the intent at start and is replaced on
     * each track switch. It is matched against playIds by string value, so id 9 matches "9".
     */
    private String mid;
    private Handler handler = new Handler();
    /**
     * 是否需要展示网络数据
     */
    private boolean networkFallback = false;
    /**
     * Set by bindDetail when the stored JSON's audio URL differs from the server's, and cleared at
     * the start of each bindDetail. When set, onPrepared offers a re-download.
     */
    private boolean needUpdate = false;
    /**
     * Position of mid in playIds, or -1 before any match. updateNavButtons treats any value
     * outside the list as no position and disables navigation.
     */
    private int currentIndex = -1;
    /**
     * Slide distance of the playlist content in pixels, which is 428dp converted for the screen.
     * For example, at a density of 2.0 the content moves 856px.
     */
    private int panelHeight;
    private Gson gson = new Gson();
    /**
     * Key of the current track in LocalMusicDao and in the download service: textbook id, a
     * hyphen, then audio id. For example, textbook 12 and audio 345 give "12-345".
     */
    private String localKey = "";
    private AudioDetailPresenter bookPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baplayer;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        // Without an intent, mid and bookId stay null and isLocal stays false, which selects
        // online mode.
        context = BAPlayerActivity.this;
        panelHeight = DensityUtil.dp2px(context, 428);
        Intent intent = getIntent();
        if (intent != null) {
            mid = intent.getStringExtra("mid");
            bookId = intent.getStringExtra("bookId");
            isLocal = intent.getBooleanExtra("isLocal", false);
        }
    }

    /**
     * Sets currentIndex to the position in playIds whose id, as a string, equals mid. The loop
     * does not stop at a match, so with duplicate ids the last one wins. With no match,
     * currentIndex keeps its previous value. For example, playIds [7, 9, 11] and mid "9" give 1.
     */
    private void findCurrentIndex() {
        if (playIds.size() > 0) {
            for (int i = 0; i < playIds.size(); i++) {
                if (CommonUtils.isSameString(mid, String.valueOf(playIds.get(i)))) {
                    currentIndex = i;
                }
            }
        }
    }

    /**
     * Rebuilds playIds from dataList by walking each group's inner list in order. Null groups and
     * null or empty lists are skipped, and a null dataList leaves playIds empty. For example,
     * groups [[7, 9], [11]] give [7, 9, 11].
     */
    private void collectPlayIds() {
        if (playIds.size() > 0) {
            playIds.clear();
        }
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                LibTeachTextBookAudioList.DataBean dataBean = dataList.get(i);
                if (dataBean != null) {
                    List<LibTeachTextBookAudioList.DataBean.ListBean> list = dataBean.getList();
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            playIds.add(list.get(j).getId());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initViews() {
        // The presenter, list loader and receiver are created here because initListeners attaches
        // callbacks to them right after.
        bookPresenter = new AudioDetailPresenter();
        dataLoader = new TextBookManager();
        playStateReceiver = new PlayStateReceiver();
        rootLayout = findViewById(R.id.activity_baplayer);
        titleRoot = findViewById(R.id.ll_title_root);
        statusBar = findViewById(R.id.v_statusbar);
        titleLayout = findViewById(R.id.rl_title_root);
        leftIcon = findViewById(R.id.iv_left);
        leftText = findViewById(R.id.tv_left);
        rightIcon = findViewById(R.id.iv_right);
        rightText = findViewById(R.id.tv_right);
        titleText = findViewById(R.id.tv_title);
        titleIcon = findViewById(R.id.iv_title);
        bottomControl = findViewById(R.id.rl_btm_control);
        musicTitle = findViewById(R.id.tv_music_title);
        lessonNumText = findViewById(R.id.tv_music_lessonNum);
        lessonNameText = findViewById(R.id.tv_music_lessonName);
        repeatButton = findViewById(R.id.iv_repeat);
        lastButton = findViewById(R.id.iv_last);
        playButton = findViewById(R.id.iv_play);
        nextButton = findViewById(R.id.iv_next);
        menuButton = findViewById(R.id.iv_menu);
        startTimeText = findViewById(R.id.tv_start_time);
        totalTimeText = findViewById(R.id.tv_total_time);
        seekBar = findViewById(R.id.sb_music);
        loadButton = findViewById(R.id.iv_load);
        musicIcon = findViewById(R.id.iv_music_icon);
        playlistLayout = findViewById(R.id.rl_naplayer_list);
        playlistContent = findViewById(R.id.ll_baplayer_list);
        playlistView = findViewById(R.id.rv_naplayer_list);
        // The playlist overlay starts hidden. showPlaylist makes it visible, and hidePlaylist
        // hides it again once its slide-out ends.
        playlistLayout.setVisibility(View.GONE);
        UserRoleHelper.setTitleBar(leftText, null,
                leftIcon, R.drawable.fanhuijiantou, titleText, "教材音频",
                rightText, null,
                rightIcon, 0, statusBar, ScreenSize.statusBarHeight);
        playlistView.setLayoutManager(new LinearLayoutManager(this));
        playlistAdapter = new AudioAdapter(context);
        playlistView.setAdapter(playlistAdapter);
        audioPlayer = new PlayerController(seekBar, startTimeText, totalTimeText);
        audioPlayer.setShowProgress(true);
        // Listens for the download broadcast action named in the app config. PlayStateReceiver
        // checks the same action again before acting.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConfigManager.getInstance().getConfig().getLocalMusicAction());
        context.registerReceiver(playStateReceiver, intentFilter);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        loadButton.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        // Detail request results arrive here. Each branch posts to the UI thread because it
        // touches views.
        bookPresenter.setCallback(new AudioDetailPresenter.AudioDetailCallback() {
            @Override
            public void onSuccess(final LibTeachTextBookAudioDetail detail, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loading is not dismissed here. It stays until onPrepared runs or a
                        // branch inside bindDetail that has nothing to play dismisses it.
                        bindDetail(detail);
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtil.show(msg);
                    }
                });
            }

            @Override
            public void onInvalid() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Handles an invalid session: stored user data and the live SDK's user
                        // info are cleared, the splash screen opens with fixed extras, and this
                        // screen closes.
                        UserPrefs.getInstance().clearAll();
                        LiveSdkHelper.clearUserInfo();
                        IntentLauncher.openSplash(context, "main", "ss");
                        finish();
                    }
                });
            }
        });
        audioPlayer.setPlayerListener(new PlayerController.PlayerListener() {
            @Override
            public void onPrepared() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Duration in whole seconds, formatted as mm:ss. For example, 125 seconds
                        // gives "02:05". Minutes are not capped, so 3725 seconds shows "62:05".
                        int time = audioPlayer.getDurationSeconds();
                        totalTimeText.setText(String.format("%02d:%02d", time / 60, time % 60));
                        LogUtil.logTag("tag", "baPlayer 准备完成！isAudioPlaying:" + isAudioPlaying);
                        // Auto-start needs both a track switch (autoPlayPending) and playback that
                        // was on before (isAudioPlaying). Otherwise the new track waits for the
                        // play button.
                        if (autoPlayPending) {
                            if (isAudioPlaying) {
                                audioPlayer.start();
                            }
                        }
                        // Keeps the button in step with the intended state, whether or not start
                        // was called just above.
                        playButton.setSelected(isAudioPlaying);
                        // The cache-lost dialog appears only after preparation succeeds, once
                        // bindDetail or playLocal has switched to the remote URL.
                        if (networkFallback) {
                            showCacheLostDialog();
                        }
                        // The re-download started from this dialog serializes detailData, so it is
                        // offered only when a detail has been bound.
                        if (needUpdate) {
                            if (detailData != null) {
                                showUpdateDialog();
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCompletion() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At the end of a track, the play state is cleared and progress is reset.
                        // Nothing advances to the next track.
                        playButton.setSelected(false);
                        isAudioPlaying = false;
                        audioPlayer.resetProgress();
                    }
                });
            }

            @Override
            public void onBufferingUpdate(int progress) {
            }

            @Override
            public void onError(final int what, final int extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // -38: restart playback if it was playing, other codes are reported
                        if (what == -38) {
                            LogUtil.logTag("tag", "onPlayError i == -38！isAudioPlaying:" + isAudioPlaying);
                            if (isAudioPlaying) {
                                audioPlayer.start();
                            }
                        } else {
                            dismissLoading();
                            // Every other error code dismisses loading and shows both the code and
                            // its extra value to the user.
                            ToastUtil.show("播放出错了！\n错误码：" + what + "  错误信息:" + extra);
                        }
                    }
                });
            }
        });
        playlistAdapter.setListener(new AudioAdapter.OnAudioItemClickListener() {
            @Override
            public void onItemClick(int audioId) {
                // The tapped id becomes the current one, and findCurrentIndex then locates it in
                // playIds.
                mid = String.valueOf(audioId);
                findCurrentIndex();
                hidePlaylist();
                // Ordering matters here. findCurrentIndex must update currentIndex before
                // updateNavButtons reads it. The old track is stopped before the new detail is
                // requested, so it does not keep playing while the request is in flight.
                autoPlayPending = true;
                updateNavButtons();
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                loadDetail();
            }
        });
        dataLoader.setAudioListener(new TextBookManager.AudioListener() {
            @Override
            public void onSuccess(final List<LibTeachTextBookAudioList.DataBean> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: playIds must be rebuilt before findCurrentIndex runs, and
                        // currentIndex must be set before updateNavButtons reads it. The detail
                        // request comes last.
                        dataList = data;
                        collectPlayIds();
                        findCurrentIndex();
                        updateNavButtons();
                        playlistAdapter.setGroups(dataList);
                        loadDetail();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // The toast is shown from the calling thread, and then the UI work is posted. With
                // no list, navigation and the menu stay off, but the detail for the launch mid is
                // still requested.
                ToastUtil.show(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNavButtons();
                        playlistAdapter.setGroups(null);
                        loadDetail();
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Both paths show a loading indicator that onPrepared or a failure path dismisses later.
        // Local mode plays straight from the stored record. Online mode first fetches the list,
        // and its callback then requests the detail.
        if (isLocal) {
            showLoading("数据加载中...", false);
            playLocal(bookId, mid);
        } else {
            showLoading("数据加载中...", false);
            if (dataLoader != null) {
                // String.valueOf turns a null bookId into the text "null" instead of throwing.
                dataLoader.loadAudioList(String.valueOf(bookId));
            }
        }
    }


    /**
     * Requests the detail for the current mid and bookId. The answer comes back through the
     * presenter callback into bindDetail on the UI thread.
     */
    private void loadDetail() {
        if (bookPresenter != null) {
            showLoading("数据加载中...", false);
            bookPresenter.requestAudioDetail(mid, bookId);
        }
    }

    /**
     * Last detail bound from the server, or null. startDownload serializes it as the download
     * payload and does nothing past its space check while it is null.
     */
    private LibTeachTextBookAudioDetail detailData = null;

    /**
     * Shows a fetched detail and picks the audio source. When data is present, a stored record
     * under localKey with JSON status "1" plays from its file if the stored URL matches and the
     * file exists. A changed URL streams the remote audio and sets needUpdate. A missing file
     * streams the remote audio, sets networkFallback and drops the record. Without data, it falls
     * back to any stored record for bookId and mid. An exception only dismisses loading.
     */
    public void bindDetail(LibTeachTextBookAudioDetail info) {
        needUpdate = false;
        // On every bind, the download button is dimmed and disabled while offline and restored
        // otherwise.
        if (!ConnectivityUtil.isConnected(context)) {
            loadButton.setEnabled(false);
            loadButton.setAlpha(0.3F);
        } else {
            loadButton.setEnabled(true);
            loadButton.setAlpha(1.0F);
        }
        LibTeachTextBookAudioDetail.DataBean data = info.getData();
        try {
            if (data != null) {
                detailData = info;
                // The key is built from the server's ids, which can differ from the launch bookId
                // and mid.
                localKey = data.getTextbook_id() + "-" + data.getId();
                LogUtil.logTag("tag", "教材音频 网络播放:" + data.toString());
                LogUtil.log("ceshi=" + data.toString());
                LibTeachTextBookAudioDetail.DataBean.TextbookBean textbook = data.getTextbook();
                // The title prefers the textbook name, then textbook_title. The cover prefers the
                // square cover URL, then textbook_cover, loaded at 180dp with a placeholder image.
                if (textbook != null) {
                    String name = textbook.getName();
                    if (!TextUtils.isEmpty(name)) {
                        musicTitle.setText(name);
                    } else {
                        String textbook_title = data.getTextbook_title();
                        if (!TextUtils.isEmpty(textbook_title)) {
                            musicTitle.setText(textbook_title);
                        }
                    }
                    String url = textbook.getSquare_cover_url();
                    if (!TextUtils.isEmpty(url)) {
                        int size = DensityUtil.dp2px(context, 180);
                        ImageLoader.loadImage(context, musicIcon, url, size, R.drawable.zhanwei_fang);
                    } else {
                        String textbook_cover = data.getTextbook_cover();
                        if (!TextUtils.isEmpty(textbook_cover)) {
                            int size = DensityUtil.dp2px(context, 180);
                            ImageLoader.loadImage(context, musicIcon, textbook_cover, size, R.drawable.zhanwei_fang);
                        }
                    }
                } else {
                    String textbook_title = data.getTextbook_title();
                    if (!TextUtils.isEmpty(textbook_title)) {
                        musicTitle.setText(textbook_title);
                    }
                    String textbook_cover = data.getTextbook_cover();
                    if (!TextUtils.isEmpty(textbook_cover)) {
                        int size = DensityUtil.dp2px(context, 180);
                        ImageLoader.loadImage(context, musicIcon, textbook_cover, size, R.drawable.zhanwei_fang);
                    }
                }
                // The lesson label falls back in order: lesson_name, then "Lesson " plus
                // relation_unit when it is above zero, then the lesson field. For example, an
                // empty lesson_name with relation_unit 3 gives "Lesson 3". If all three are empty,
                // both the label and lessonLabel keep their previous values.
                String lesson_name = data.getLesson_name();
                if (!TextUtils.isEmpty(lesson_name)) {
                    lessonNumText.setText(lesson_name);
                    lessonLabel = lesson_name;
                } else {
                    int lesson = data.getRelation_unit();
                    if (lesson > 0) {
                        lessonLabel = "Lesson " + String.valueOf(lesson);
                        lessonNumText.setText(lessonLabel);
                    } else {
                        String str = data.getLesson();
                        if (!TextUtils.isEmpty(str)) {
                            lessonNumText.setText(str);
                            lessonLabel = str;
                        }
                    }
                }
                // The track name fills both the lesson line and the title bar. Without it, the
                // number and title are joined with no separator for the lesson line, and the title
                // bar shows the title alone.
                audioName = data.getName();
                if (!TextUtils.isEmpty(audioName)) {
                    lessonNameText.setText(audioName);
                    titleText.setText(audioName);
                } else if (!TextUtils.isEmpty(data.getTitle())) {
                    lessonNameText.setText(data.getNo() + data.getTitle());
                    titleText.setText(data.getTitle());
                }
                String audio_url = data.getRes_url();
                LogUtil.logDebug("audio_url" + audio_url);
                LogUtil.logTag("tag", "教材音频 audio_url:" + audio_url);
                if (audioPlayer != null) {
                    if (!TextUtils.isEmpty(localKey)) {
                        LocalMusicModel mo = LocalMusicDao.getInstance(context).getDownloadedData(localKey);
                        // A stored record counts only with a non-empty audio path and JSON status
                        // "1". Anything else streams the remote URL.
                        if (mo != null && !TextUtils.isEmpty(mo.getAudio_path()) && CommonUtils.isSameString("1", mo.getJson_load_status())) {
                            //查找到对应json数据
                            String json = mo.getJson_data();
                            // The stored JSON is the detail that was serialized when the download
                            // was queued, so its URL can be compared with the server's current
                            // one.
                            LibTeachTextBookAudioDetail detail = gson.fromJson(json, LibTeachTextBookAudioDetail.class);
                            LibTeachTextBookAudioDetail.DataBean dataLocal = detail.getData();
                            //对比音频地址是否一致
                            String res_url = dataLocal.getRes_url();
                            // A different stored URL means the server audio changed. The stream
                            // plays now, the button stays selected, and onPrepared offers a
                            // re-download. The record's status is rewritten with "1", and the
                            // early return skips the file check below.
                            if (!CommonUtils.isSameString(res_url, data.getRes_url())) {
                                needUpdate = true;
                                LocalMusicDao.getInstance(context).updateDownloadStatus(localKey, "1");
                                loadButton.setSelected(true);
                                networkFallback = false;
                                LogUtil.logTag("tag", "教材音频 网络数据:" + audio_url);
                                audioPlayer.prepare(audio_url);
                                return;
                            }
                            String path = mo.getAudio_path();
                            boolean isExist = FileCheck.exists(path);
                            LogUtil.logTag("tag", "教材音频 本地数据 是否存在:" + isExist + "  " + path);
                            if (isExist) {
                                loadButton.setSelected(true);
                                networkFallback = false;
                                LogUtil.logTag("tag", "教材音频 本地数据:" + path);
                                audioPlayer.prepare(path);
                            } else {
                                // The record points at a missing file. The remote URL plays,
                                // networkFallback triggers the dialog in onPrepared, and the stale
                                // record is deleted so it is not chosen again.
                                loadButton.setSelected(false);
                                networkFallback = true;
                                LogUtil.logTag("tag", "教材音频 网络数据:" + audio_url);
                                audioPlayer.prepare(audio_url);
                                LocalMusicDao.getInstance(context).deleteDownloadData(localKey);
                            }
                        } else {
                            loadButton.setSelected(false);
                            networkFallback = false;
                            LogUtil.logTag("tag", "教材音频 网络数据:" + audio_url);
                            audioPlayer.prepare(audio_url);
                        }
                    } else {
                        loadButton.setSelected(false);
                        networkFallback = false;
                        LogUtil.logTag("tag", "教材音频 网络数据:" + audio_url);
                        audioPlayer.prepare(audio_url);
                    }
                }
            } else {
                // With no data, detailData is cleared, so downloads stop in startDownload. The key
                // is then rebuilt from the launch ids.
                detailData = null;
                localKey = bookId + "-" + mid;
                LocalMusicModel model = LocalMusicDao.getInstance(context).getDownloadedData(localKey);
                if (model != null) {
                    String path = model.getAudio_path();
                    String json_load_status = model.getJson_load_status();
                    // This branch plays a complete stored record without checking that its file
                    // exists.
                    if (!TextUtils.isEmpty(path) && CommonUtils.isSameString("1", json_load_status)) {
                        loadButton.setSelected(true);
                        networkFallback = false;
                        LogUtil.logTag("tag", "教材音频 本地数据:" + path);
                        audioPlayer.prepare(path);
                    } else {
                        // Nothing can be played, so loading is dismissed and the screen keeps its
                        // current labels.
                        dismissLoading();
                    }
                } else {
                    dismissLoading();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
        }
    }

    /**
     * Offered after a bound detail whose audio changed on the server. Confirming deletes the
     * stored record, clears the download state and queues a fresh download from detailData.
     * Cancelling keeps the old record.
     */
    private void showUpdateDialog() {
        ThreeButtonDialog mDialog = new ThreeButtonDialog(context);
        mDialog.setTitle("提示");
        mDialog.setContent("音频数据有更新，是否重新下载？");
        mDialog.setCancelText("下次再说");
        mDialog.setSureText("重新下载");
        mDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                if (!TextUtils.isEmpty(localKey)) {
                    LocalMusicDao.getInstance(context).deleteDownloadData(localKey);
                }
                loadButton.setSelected(false);
                networkFallback = false;
                startDownload();
            }

            @Override
            public void onCancel() {
            }
        });
        mDialog.showDialog();
    }

    /**
     * Local-mode playback from a stored record only. Labels come from the record's JSON. The
     * source is the stored file, or the JSON's remote URL when the file is gone. The record needs
     * JSON status "1"; otherwise loading is dismissed and nothing plays. detailData is not set
     * here, so a download tapped in this mode stops after the space check.
     */
    public void playLocal(String bookId, String mid) {
        if (!ConnectivityUtil.isConnected(context)) {
            loadButton.setEnabled(false);
            loadButton.setAlpha(0.3F);
        } else {
            loadButton.setEnabled(true);
            loadButton.setAlpha(1.0F);
        }
        try {
            localKey = bookId + "-" + mid;
            LogUtil.logTag("tag", "教材音频 本地音乐");
            // The button starts selected because a stored copy is expected. The branches below
            // unselect it when the file is missing.
            loadButton.setSelected(true);
            // With isLocal true, this disables previous and next and hides the menu.
            updateNavButtons();
            LocalMusicModel model = LocalMusicDao.getInstance(context).getDownloadedData(localKey);
            if (model != null && CommonUtils.isSameString("1", model.getJson_load_status())) {
                String audioPath = "";
                String json = model.getJson_data();
                LibTeachTextBookAudioDetail data = gson.fromJson(json, LibTeachTextBookAudioDetail.class);
                // Stays empty when the stored JSON has no data block.
                String audio_url = "";
                LibTeachTextBookAudioDetail.DataBean dataBean = data.getData();
                if (dataBean != null) {
                    LibTeachTextBookAudioDetail.DataBean.TextbookBean textbook = dataBean.getTextbook();
                    if (textbook != null) {
                        String name = textbook.getName();
                        if (!TextUtils.isEmpty(name)) {
                            musicTitle.setText(name);
                        } else {
                            String textbook_title = dataBean.getTextbook_title();
                            if (!TextUtils.isEmpty(textbook_title)) {
                                musicTitle.setText(textbook_title);
                            }
                        }
                        String area_avatar = textbook.getSquare_cover_url();
                        int size = DensityUtil.dp2px(context, 180);
                        if (!TextUtils.isEmpty(area_avatar)) {
                            ImageLoader.loadImage(context, musicIcon, area_avatar, size, R.drawable.zhanwei_fang);
                        } else {
                            String textbook_cover = dataBean.getTextbook_cover();
                            if (!TextUtils.isEmpty(textbook_cover)) {
                                ImageLoader.loadImage(context, musicIcon, textbook_cover, DensityUtil.dp2px(context, 180), R.drawable.zhanwei_fang);
                            }
                        }
                    } else {
                        String textbook_title = dataBean.getTextbook_title();
                        if (!TextUtils.isEmpty(textbook_title)) {
                            musicTitle.setText(textbook_title);
                        }
                        String textbook_cover = dataBean.getTextbook_cover();
                        if (!TextUtils.isEmpty(textbook_cover)) {
                            int size = DensityUtil.dp2px(context, 180);
                            ImageLoader.loadImage(context, musicIcon, textbook_cover, size, R.drawable.zhanwei_fang);
                        }
                    }
                    String lesson_name = dataBean.getLesson_name();
                    if (!TextUtils.isEmpty(lesson_name)) {
                        lessonNumText.setText(lesson_name);
                    } else {
                        int lesson = dataBean.getRelation_unit();
                        if (lesson > 0) {
                            // Unlike in bindDetail, the label is not saved to lessonLabel. The
                            // menu that would use it is hidden in local mode.
                            String lessonText = "Lesson " + String.valueOf(lesson);
                            lessonNumText.setText(lessonText);
                        } else {
                            String str = dataBean.getLesson();
                            if (!TextUtils.isEmpty(str)) {
                                lessonNumText.setText(str);
                            }
                        }
                    }
                    String name = dataBean.getName();
                    if (!TextUtils.isEmpty(name)) {
                        lessonNameText.setText(name);
                        titleText.setText(name);
                    } else if (!TextUtils.isEmpty(dataBean.getTitle())) {
                        lessonNameText.setText(dataBean.getNo() + dataBean.getTitle());
                        titleText.setText(dataBean.getTitle());
                    }
                    audio_url = dataBean.getRes_url();
                }
                audioPath = model.getAudio_path();
                if (audioPlayer != null) {
                    // An existing stored file plays locally. A missing file streams the remote URL
                    // and the record is deleted. An empty path streams the URL if there is one, or
                    // asks the user to re-download, and the record is deleted either way.
                    if (!TextUtils.isEmpty(audioPath)) {
                        boolean isExist = FileCheck.exists(audioPath);
                        LogUtil.logTag("tag", "本地音乐 本地数据 是否存在:" + isExist + "  " + audioPath);
                        if (isExist) {
                            networkFallback = false;
                            loadButton.setSelected(true);
                            LogUtil.logTag("tag", "本地音乐 本地数据:" + audioPath);
                            audioPlayer.prepare(audioPath);
                        } else {
                            networkFallback = true;
                            loadButton.setSelected(false);
                            LogUtil.logTag("tag", "本地音乐 网络数据:" + audio_url);
                            audioPlayer.prepare(audio_url);
                            LocalMusicDao.getInstance(context).deleteDownloadData(localKey);
                        }
                    } else {
                        if (!TextUtils.isEmpty(audio_url)) {
                            networkFallback = true;
                            loadButton.setSelected(false);
                            LogUtil.logTag("tag", "本地音乐 网络数据:" + audio_url);
                            audioPlayer.prepare(audio_url);
                        } else {
                            ToastUtil.show("下载的资源已损坏，请重新下载！");
                        }
                        LocalMusicDao.getInstance(context).deleteDownloadData(localKey);
                    }
                }
            } else {
                dismissLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
        }
    }

    /**
     * Sets the enabled state of previous and next, and the menu's visibility, from currentIndex
     * and playIds. Local mode or an unknown position disables both buttons and hides the menu. A
     * single track shows the menu but disables both. Otherwise, the end positions disable one
     * side. For example, with 3 ids, index 0 enables only next, index 2 only previous, and index 1
     * both. This is what keeps the index steps in onClick inside playIds.
     */
    private void updateNavButtons() {
        if (isLocal) {
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
            menuButton.setVisibility(View.INVISIBLE);
        } else {
            if (playIds != null && playIds.size() > 0) {
                if (currentIndex < 0 || currentIndex >= playIds.size()) {
                    lastButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    menuButton.setVisibility(View.INVISIBLE);
                } else {
                    menuButton.setVisibility(View.VISIBLE);
                    if (playIds.size() <= 1) {
                        lastButton.setEnabled(false);
                        nextButton.setEnabled(false);
                    } else {
                        if (currentIndex == 0) {
                            lastButton.setEnabled(false);
                            nextButton.setEnabled(true);
                        } else if (currentIndex == playIds.size() - 1) {
                            lastButton.setEnabled(true);
                            nextButton.setEnabled(false);
                        } else {
                            lastButton.setEnabled(true);
                            nextButton.setEnabled(true);
                        }
                    }
                }
            } else {
                lastButton.setEnabled(false);
                nextButton.setEnabled(false);
                menuButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_last:
                // Every button is debounced to one action per 500 ms through isRapidClickA.
                if (!CommonUtils.isRapidClickA(500)) {
                    autoPlayPending = true;
                    // Stays in range only because updateNavButtons disables previous at index 0.
                    // The old track is stopped before the new detail is requested, so it does not
                    // play on during the request.
                    currentIndex -= 1;
                    mid = String.valueOf(playIds.get(currentIndex));
                    updateNavButtons();
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                    loadDetail();
                }
                break;
            case R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
            case R.id.iv_load:
                if (!CommonUtils.isRapidClickA(500)) {
                    // A selected button means the track is stored, so tapping asks whether to
                    // delete it. Otherwise a download is queued, unless the running service
                    // reports this key through isParsed, which is shown as already downloading.
                    if (loadButton.isSelected()) {
                        showConfirmDeleteDownload();
                    } else {
                        if (LoadLocalMusicService.getInstance() != null) {
                            if (LoadLocalMusicService.getInstance().isParsed(localKey)) {
                                ToastUtil.show("正在下载");
                            } else {
                                startDownload();
                            }
                        } else {
                            startDownload();
                        }
                    }
                }
                break;
            case R.id.iv_menu:
                if (!CommonUtils.isRapidClickA(500)) {
                    showPlaylist();

                }
                break;
            case R.id.iv_next:
                if (!CommonUtils.isRapidClickA(500)) {
                    autoPlayPending = true;
                    // Stays in range only because updateNavButtons disables next at the last
                    // index. After that, it follows the same stop-then-load order as previous.
                    currentIndex += 1;
                    mid = String.valueOf(playIds.get(currentIndex));
                    updateNavButtons();
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                    loadDetail();
                }
                break;
            case R.id.iv_play:
                if (!CommonUtils.isRapidClickA(500)) {
                    // With no prepared source, nothing toggles and a toast is shown instead.
                    String path = audioPlayer.getPath();
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.show("播放地址不存在!");
                        return;
                    }
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.start();
                    }
                    // The button is flipped rather than read back from the player, and
                    // isAudioPlaying copies it so that later prepares know whether to resume.
                    playButton.setSelected(!playButton.isSelected());
                    isAudioPlaying = playButton.isSelected();
                }
                break;
            case R.id.iv_repeat:
                if (!CommonUtils.isRapidClickA(500)) {
                    // Looping state is read from the player itself, so the button always follows
                    // it.
                    if (audioPlayer.isLooping()) {
                        audioPlayer.setLooping(false);
                        repeatButton.setSelected(false);
                    } else {
                        audioPlayer.setLooping(true);
                        repeatButton.setSelected(true);
                    }
                }
                break;
            case R.id.rl_naplayer_list:
                if (!CommonUtils.isRapidClickA(500)) {
                    // Taps on the overlay layout close the playlist.
                    hidePlaylist();
                }
                break;
        }

    }

    /**
     * Checks run in order: free space, a bound detail, network, and on mobile data a stored
     * consent flag. Without consent, showMobileDataWarning asks the user and queues the download
     * itself. The payload is a LoadDataModel of type "localmusic" that holds detailData as JSON,
     * keyed by localKey.
     */
    private void startDownload() {
        LogUtil.logDebug("下载音乐：" + localKey);
        if (!FileCheck.hasEnoughSpace(context)) {
            ToastUtil.show("存储空间不足！");
            return;
        }
        if (detailData != null) {
            if (!CommonUtil.isNetworkAvailable(BaseApplication.appContext)) {
                ToastUtil.show("当前无网络,请查看网络情况");
                return;
            }
            if (CommonUtil.isMobileNetwork(context)) {
                if (!UserPrefs.getInstance().isNetCheck()) {
                    showMobileDataWarning();
                    return;
                }
            }
            LoadDataModel model = new LoadDataModel();
            model.setType("localmusic");
            String json = gson.toJson(detailData);
            model.setData(json);
            enqueueDownload(localKey, model);
        }
    }

    /**
     * Confirming deletes the stored file and its record, clears the button and reloads the detail.
     * bindDetail then streams the remote URL because the record is gone.
     */
    private void showConfirmDeleteDownload() {
        ThreeButtonDialog mDialog = new ThreeButtonDialog(context);
        mDialog.setTitle("提示");
        mDialog.setContent("该音频已下载，是否删除下载文件？");
        mDialog.setCancelText("取消");
        mDialog.setSureText("删除");
        mDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                LocalMusicModel model = LocalMusicDao.getInstance(context).getDownloadedData(localKey);
                if (model != null) {
                    String path = model.getAudio_path();
                    FileCheck.deleteFile(path);
                }
                LocalMusicDao.getInstance(context).deleteDownloadData(localKey);
                loadButton.setSelected(false);
                loadDetail();
            }

            @Override
            public void onCancel() {

            }
        });
        mDialog.showDialog();
    }

    /**
     * Confirming saves the consent flag, so later downloads on mobile data skip this dialog, and
     * then queues the same payload that startDownload builds.
     */
    private void showMobileDataWarning() {
        ThreeButtonDialog tipDialog = new ThreeButtonDialog(context);
        tipDialog.setTitle("提示");
        tipDialog.setContent("请注意,当前处于移动网络状态");
        tipDialog.setCancelText("取消下载");
        tipDialog.setSureText("继续下载");
        tipDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                UserPrefs.getInstance().setNetCheck(true);
                LoadDataModel mo = new LoadDataModel();
                mo.setType("localmusic");
                String json = gson.toJson(detailData);
                mo.setData(json);
                enqueueDownload(localKey, mo);
            }

            @Override
            public void onCancel() {

            }
        });
        tipDialog.showDialog();
    }

    /**
     * Hands the download to a running service instance directly. When no instance exists, it
     * starts the service with the key and payload as extras. The queued toast is shown in both
     * cases.
     */
    private void enqueueDownload(String key, LoadDataModel model) {
        ToastUtil.show("已加入下载队列");
        if (LoadLocalMusicService.getInstance() != null) {
            ToastUtil.showDebug("下载线程已开启");
            LoadLocalMusicService.getInstance().startLoad(key, model);
        } else {
            Intent intent = new Intent(context, LoadLocalMusicService.class);
            intent.putExtra("key", key);
            intent.putExtra("data", model);
            context.startService(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the playlist is showing, Back only closes it. Otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && playlistLayout.isShown()) {
            hidePlaylist();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Must match the registration in initViews. The player is released below so audio stops
        // with the screen.
        context.unregisterReceiver(playStateReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (playlistLayout.isShown()) {
            hidePlaylist();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        networkFallback = false;
        super.onDestroy();
    }

    /**
     * 下载错误弹窗
     */
    private void showErrorDialog(String msg) {
        // An empty message is replaced with a default download-failure text. The dialog has no
        // cancel text and no listener, so it only informs.
        if (TextUtils.isEmpty(msg)) {
            msg = "音频数据下载失败了！\n请检查网络后重新下载或向我们提交反馈";
        }
        ThreeButtonDialog mDialog = new ThreeButtonDialog(context);
        mDialog.setTitle("提示");
        mDialog.setContent(String.valueOf(msg));
        mDialog.setCancelText(null);
        mDialog.setSureText("我知道了");
        mDialog.showDialog();
    }

    /**
     * Updates the download button from the service's broadcasts for the current localKey only, and
     * ignores broadcasts for other tracks. A progress of exactly 1 marks the track as downloaded.
     * Any other value, including the default 0 when the extra is missing, unselects it. On error,
     * it shows the service's message for this key.
     */
    class PlayStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Posted to the UI thread because it changes the button and may show a dialog. Any
            // exception inside is printed and ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (intent != null) {
                            String action = intent.getAction();
                            String key = intent.getStringExtra("key");
                            float progress = intent.getFloatExtra("progress", 0);
                            boolean isError = intent.getBooleanExtra("error", false);
                            LogUtil.logDebug("action" + action + "key=" + key + "pr=" + progress +
                                    "err" + isError);
                            if (CommonUtils.isSameString(action, ConfigManager.getInstance().getConfig().getLocalMusicAction())) {
                                if (CommonUtils.isSameString(key, localKey)) {
                                    if (!isError) {
                                        if (progress == 1) {
                                            loadButton.setSelected(true);
                                        } else {
                                            loadButton.setSelected(false);
                                        }
                                    } else {
                                        String msg = LoadLocalMusicService.getInstance().getError(localKey);
                                        showErrorDialog(msg);
                                        loadButton.setSelected(false);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Marks the current track in the adapter by mid and lessonLabel, then slides the content up
     * from panelHeight to 0 over 250 ms.
     */
    private void showPlaylist() {
        if (playlistAdapter != null) {
            LogUtil.logTag("tag", "音乐在列表的位置 mid:" + mid + "  lessonName:" + lessonLabel);
            playlistAdapter.setKeyword(mid);
            playlistAdapter.selectByKeyword(lessonLabel, true);
        }
        playlistLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(playlistContent, "translationY", panelHeight, 0);
        animator.setDuration(250);
        animator.start();
    }

    /**
     * Slides the content down by panelHeight over 250 ms. The overlay is hidden only when the
     * animation ends or is cancelled, so the slide stays visible while it runs.
     */
    private void hidePlaylist() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(playlistContent, "translationY", 0, panelHeight);
        animator.setDuration(250);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                playlistLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                playlistLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Shown after a missing cached file forced a switch to streaming. Both buttons clear
     * networkFallback, and confirming also queues a new download from detailData.
     */
    private void showCacheLostDialog() {
        ThreeButtonDialog mDialog = new ThreeButtonDialog(context);
        mDialog.setTitle("提示");
        mDialog.setContent("本地缓存文件丢失，已为您切换网络数据，如有需要请重新下载！");
        mDialog.setCancelText("我知道了");
        mDialog.setSureText("重新下载");
        mDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                networkFallback = false;
                startDownload();
            }

            @Override
            public void onCancel() {
                networkFallback = false;
            }
        });
        mDialog.showDialog();
    }
}
