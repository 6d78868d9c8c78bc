/*
 * Shows one player's entry in a match. A request carrying userId and typeId returns every player
 * of that match type: the player whose id matches userId fills the header and inline video, and
 * the rest fill a two-column grid. Tapping a grid item swaps userId and reloads, and the cheer
 * button posts and then reloads. A single VideoMediaPlayer is shared by the inline player and a
 * full-screen overlay, and its events are routed by player id, with -1 for the overlay and
 * anything else for the inline view. initViews must run before initListeners, because the
 * listeners are attached to the adapter, players and NetManager that initViews creates.
 */
package com.talvalio.match;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.mvideos.VideoControlView;
import com.dorlelor.views.mvideos.VideoMediaPlayer;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.melvolor.base.BaseNetModel;
import com.talvalio.ApiUrls;
import com.talvalio.IntentLauncher;
import com.talvalio.manager_common.NetManager;
import com.talvalio.match.list.PlayerMatchAdapter;
import com.talvalio.match.model.PlayerMatchInfoModel;
import com.layout.book.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerMatchInfoActivity extends BaseNActivity implements View.OnClickListener {
    private Activity activity;
    private RefreshRootLayout refreshLayout;
    private ProgressHelper pageLoader;
    /**
     * userId is the player shown in the header and is replaced when a grid item is tapped; typeId
     * keeps its intent value. matchParams sends both with every request.
     */
    private String userId, typeId;
    private RecyclerView matchInfoList;
    private PlayerMatchAdapter adapter;
    /**
     * currentPlayer is the view that last started playback. It is only ever set to playerView, and
     * both the full-screen exit and the mobile-network warning act on it.
     */
    private VideoControlView playerView, fullScreenPlayer,
            currentPlayer;
    /**
     * A single media player is shared by both control views. releasePlayer sets it to null, which
     * is why the callbacks check it first.
     */
    private VideoMediaPlayer mediaPlayer;
    private ImageView playerIcon;
    private TextView playerNameText, playerNumText, zhuweiNumText;
    private LinearLayout zhuweiLayout;
    private NetManager netManager;
    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleLayout, rootLayout;
    private ImageView leftIcon, rightIcon, titleIcon, noDataIcon;
    private TextView leftText, rightText, titleText, noDataTextOne, noDataTextTwo, noDataButton;
    private LinearLayout noDataLayout;
    private String title;
    /**
     * The share button does nothing while shareUrl is empty; see onClick.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareImageUrl;

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return com.layout.match.R.layout.activity_player_match_info2;
    }

    @Override
    public void initParams() {
        activity = this;
        // Without an intent, userId and typeId stay null and are sent as null map values by
        // matchParams.
        Intent t = getIntent();
        if (t != null) {
            userId = t.getStringExtra("userId");
            typeId = t.getStringExtra("typeId");
        }
    }

    @Override
    public void initViews() {
        // Keeps the screen awake for the whole time this activity is shown, since the page plays
        // video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pageLoader = new ProgressHelper(this);
        // The same instance is handed to fullScreenPlayer and playerView below, so the two views
        // drive one playback rather than two.
        mediaPlayer = new VideoMediaPlayer();
        netManager = new NetManager(this);

        titleRootLayout = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBarView = (View) findViewById(R.id.v_statusbar);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.iv_title);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_new);
        noDataIcon = (ImageView) findViewById(R.id.iv_no_data_new);
        noDataTextOne = (TextView) findViewById(R.id.tv_no_data_one);
        noDataTextTwo = (TextView) findViewById(R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(R.id.tv_no_data_btn);
        noDataLayout.setVisibility(View.GONE);

        rootLayout = (RelativeLayout) findViewById(com.layout.match.R.id.activity_player_match_info);
        refreshLayout = (RefreshRootLayout) findViewById(com.layout.match.R.id.rrl_root_match_info);
        playerView = (VideoControlView) findViewById(com.layout.match.R.id.vcv_play);
        playerIcon = (ImageView) findViewById(com.layout.match.R.id.iv_player_icon);
        playerNameText = (TextView) findViewById(com.layout.match.R.id.tv_player_name);
        playerNumText = (TextView) findViewById(com.layout.match.R.id.tv_player_num);
        zhuweiLayout = (LinearLayout) findViewById(com.layout.match.R.id.ll_zhuwei);
        zhuweiNumText = (TextView) findViewById(com.layout.match.R.id.tv_zhuwei_num);
        matchInfoList = (RecyclerView) findViewById(com.layout.match.R.id.rv_matchinfo_c);
        fullScreenPlayer = (VideoControlView) findViewById(com.layout.match.R.id.vcv_play_full);

        // 刷新
        refreshLayout.setPullRefreshEnable(false);
        refreshLayout.setPullLoadEnable(true);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon,
                R.drawable.iv_back_n,
                titleText, title, rightText, null, rightIcon, R.drawable.jpfenxiang,
                statusBarView, ScreenSize.statusBarHeight);

        // 数据列表
        matchInfoList.setLayoutManager(new GridLayoutManager(activity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            } //禁止滚动
        });
        adapter = new PlayerMatchAdapter(activity);
        matchInfoList.setAdapter(adapter);

        //初始化全屏播放器
        fullScreenPlayer.setVisibility(View.GONE);
        fullScreenPlayer.setVideoMediaPlayer(mediaPlayer);
        // -1 marks the overlay; getControlView maps media events tagged -1 to this view.
        // playerView gets position 0 later, in loadData.
        fullScreenPlayer.setFromPosition(-1);
        playerView.setVideoMediaPlayer(mediaPlayer);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        // 刷新监听
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });

        zhuweiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.debug("tag", "点赞啦");
                // The button is disabled before the request goes out, so further taps send no
                // extra cheer requests while it is disabled.
                zhuweiLayout.setEnabled(false);
                ApiUrls.setMatchCheer(matchParams(), new Response.Listener<BaseNetModel>() {
                    @Override
                    public void onResponse(BaseNetModel model) {
                        // On ret 0 the whole page reloads, which is how the header's cheer count
                        // (good_count) picks up the new value.
                        if (model.getRet() == 0) {
                            loadData();
                        } else {
                            ToastUtil.show(model.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.show("助威失败");
                    }
                });
            }
        });

        // item点击
        adapter.setOnItemClickListener(new PlayerMatchAdapter.OnPlayerClickListener() {
            @Override
            public void onUserIdClick(String userId) {
                // Pauses the current video and resets its play button before switching players;
                // loadData then swaps in the new player's cover and video URL.
                mediaPlayer.pauseVideo();
                playerView.setPlayStatus(false);
                PlayerMatchInfoActivity.this.userId = userId;
                loadData();
            }
        });

        netManager.setListener(new NetManager.NetStateListener() {
            @Override
            public void onWifi() {
                ToastUtil.showDebug("wifi");
            }

            @Override
            public void onMobile() {
                ToastUtil.showDebug("mobile");
                // The warning appears only when the isNetCheck preference is false and a video is
                // actually playing when the connection turns mobile.
                if (!UserPrefs.getInstance().isNetCheck()) {
                    if (currentPlayer != null && currentPlayer.isPlaying()) {
                        currentPlayer.showMobileNetDialog();
                    }
                }
            }

            @Override
            public void onDisconnected() {
                ToastUtil.showDebug("nonono");
            }
        });

        //播放功能监听
        playerView.setViewListener(new VideoControlView.PlayerCallback() {
            @Override
            public void onStartPlay(int mPlayerID, SurfaceHolder sh) {
                if (playerView == null)
                    return;
                if (mediaPlayer != null)
                    mediaPlayer.stopVideo();
                if (currentPlayer != null)
                    currentPlayer.setDismissView();
                currentPlayer = playerView;
                if (playerView.isSurfaceVisible()) {
                    LogUtil.debug("kkkkkkkkkkkkk" + mPlayerID);
                    if (mediaPlayer != null)
                        mediaPlayer.setDisplayAt(mPlayerID, sh);
                } else {
                    LogUtil.debug("sssssssssssssss" + mPlayerID);
                    playerView.showSurfaceView();
                }
            }

            @Override
            public void onFullScreenToggle(int mPlayerID, String title) {
                if (playerView == null || mediaPlayer == null) {
                    return;
                }
                if (fullScreenPlayer == null) {
                    return;
                }
                fullScreenPlayer.setVisibility(View.VISIBLE);
                fullScreenPlayer.showSurfaceView();
                fullScreenPlayer.setFullScreen();
                fullScreenPlayer.hideControl(fullScreenPlayer.topMenuKey);
                fullScreenPlayer.hideControl(fullScreenPlayer.bottomMenuKey);
                fullScreenPlayer.setPlayStatus(!mediaPlayer.isPaused());
                fullScreenPlayer.hideCover();
            }

            @Override
            public void onSurfaceCreated(int mPlayerID) {
                if (playerView == null || mediaPlayer == null)
                    return;
                mediaPlayer.setDisplayAt(mPlayerID, playerView.getSurfaceHolder());
                if (fullScreenPlayer != null && fullScreenPlayer.isSurfaceVisible()) {
                    fullScreenPlayer.setDismissView();
                    fullScreenPlayer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayRequest(int mPlayerID) {

            }


        });

        //全屏状态播放功能监听
        fullScreenPlayer.setViewListener(new VideoControlView.PlayerCallback() {
            @Override
            public void onStartPlay(int mPlayerID, SurfaceHolder sh) {

            }

            @Override
            public void onFullScreenToggle(int mPlayerID, String title) {
                if (mediaPlayer == null || currentPlayer == null)
                    return;
                currentPlayer.showSurfaceView();
                currentPlayer.hideControl(currentPlayer.topMenuKey);
                currentPlayer.hideControl(currentPlayer.bottomMenuKey);
                currentPlayer.setPlayStatus(!mediaPlayer.isPaused());
            }

            @Override
            public void onSurfaceCreated(int mPlayerID) {
                // Surface events from the overlay are ignored while it is hidden. Otherwise output
                // is moved to id -1 and the inline view is dismissed, so only one surface shows
                // the video.
                if (mediaPlayer == null || fullScreenPlayer == null ||
                        !fullScreenPlayer.isShown()) {
                    return;
                }
                LogUtil.info("msg", "surfaceHolderCreated" + mPlayerID);
                mediaPlayer.setDisplayAt(-1, fullScreenPlayer.getSurfaceHolder());
                if (currentPlayer != null) {
                    currentPlayer.setDismissView();
                }
            }

            @Override
            public void onPlayRequest(int mPlayerID) {

            }
        });

        //播放控制监听
        mediaPlayer.setPlayerListener(new VideoMediaPlayer.PlayerListener() {
            @Override
            public void onPaused(int mPlayerID) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.setPlayStatus(false);
                }
            }

            @Override
            public void onPrepareInfo(int mPlayerID, int videoWidth, int videoHeight, int duration) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.hideLoading();
                    videoControlView.hideCover();
                    videoControlView.setVideoWH();
                    videoControlView.showTopMenu();
                    videoControlView.showBottomMenu();
                    videoControlView.setSeekBarProgress(0, duration);
                    videoControlView.setSeekBarSecProgress(0, duration);
                }
            }

            @Override
            public void onPlayResume(int mPlayerID) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.setPlayStatus(true);
                }
            }

            @Override
            public void onPlayStarting(int mPlayerID) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.setPlayStatus(true);
                    videoControlView.showLoading();
                }
            }

            @Override
            public void onPlayStopped(int mPlayerID) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.setPlayStatus(false);
                    videoControlView.hideLoading();
                }
            }

            @Override
            public void onControlsShown(int mPlayerID) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.showTopMenu();
                    videoControlView.showBottomMenu();
                }
            }

            @Override
            public void onControlsHidden(int mPlayerID) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.hideControl(videoControlView.topMenuKey);
                    videoControlView.hideControl(videoControlView.bottomMenuKey);
                }
            }

            @Override
            public void onPlayEnded(int mPlayerID) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.hideControl(videoControlView.topMenuKey);
                    videoControlView.hideControl(videoControlView.bottomMenuKey);
                    videoControlView.setPlayStatus(false);
                    videoControlView.showCover();
                }
            }

            @Override
            public void onProgress(int mPlayerID, int currentPosition, int duration) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.hideLoading();
                    videoControlView.setSeekBarProgress(currentPosition, duration);
                }
            }

            @Override
            public void onBufferProgress(int mPlayerID, int bufferedPosition, int duration) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.hideLoading();
                    videoControlView.setSeekBarSecProgress(bufferedPosition, duration);
                }
            }

            @Override
            public void onPlayError(int mPlayerID, String errorMessage) {
            }

            @Override
            public void onInfoEvent(int what, int extra, int mPlayerID) {
            }


            @Override
            public void onErrorDelayed(int what, int extra, int mPlayerID, long errorPosition) {
                VideoControlView videoControlView = getControlView(mPlayerID);
                if (videoControlView != null) {
                    videoControlView.setPlayStatus(false);
                    videoControlView.showNetErrorState();
                }
            }
        });
    }

    // -1 表示全屏播放器
    public VideoControlView getControlView(int mIndex) {
        // Any id other than -1 maps to the inline player, e.g. 0 from setFromPosition(0, ...)
        // gives playerView. The result is null only if the chosen field is null.
        LogUtil.debug("ollll", "po=" + mIndex);
        if (mIndex == -1) {
            return fullScreenPlayer;
        } else {
            return playerView;
        }
    }

    @Override
    public void initData() {
        loadData();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            // A tap that CommonUtils.isRapidClickA(500) reports as rapid is ignored. While the
            // overlay is shown, the left icon leaves full screen instead of closing the page.
            if (!CommonUtils.isRapidClickA(500)) {
                if (fullScreenPlayer != null && fullScreenPlayer.isShown()) {
                    fullScreenPlayer.onFullScreenClick();
                } else {
                    closePage();
                }
            }
        } else if (id == R.id.iv_right) {
            // Sharing needs a non-empty shareUrl as well as passing the rapid-click check.
            if (!CommonUtils.isRapidClickA(500) && !TextUtils.isEmpty(shareUrl)) {
                showShareDialog();
            }
        }
    }

    private void showShareDialog() {
        ShareDialog sd = new ShareDialog(activity);
        sd.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String type) {
                // The share type chosen in the dialog is passed straight to IntentLauncher
                // together with the stored share fields.
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openToShare(activity, type, shareUrl, shareTitle, shareDesc,
                            shareImageUrl, 0);
                }
            }
        });
        sd.showSafely();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the left icon, without the rapid-click check, and always consumes the
        // event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (fullScreenPlayer != null && fullScreenPlayer.isShown()) {
                fullScreenPlayer.onFullScreenClick();
            } else {
                closePage();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void closePage() {
        // Releases playback before finishing, so the video stops at once rather than when
        // onDestroy arrives.
        releasePlayer();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (netManager != null) {
            netManager.registerReceiver();
        }
    }

    @Override
    protected void onPause() {
        // Playback is stopped, not paused, so it does not resume in onResume. The network receiver
        // is registered only between onResume and onPause.
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stopVideo();
        }
        if (netManager != null) {
            netManager.unregisterReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        // This can run after closePage has already released; releasePlayer tolerates that because
        // it checks mediaPlayer and netManager for null.
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // Clearing the field after releaseAll makes later player callbacks and lifecycle calls
            // skip the player through their null checks.
            mediaPlayer.releaseAll();
        }
        mediaPlayer = null;
        if (netManager != null) {
            netManager.clearListener();
        }
    }

    private Map<String, String> matchParams() {
        Map<String, String> params = new HashMap<>();
        // The token from UserPrefs plus userId and typeId make up the parameters for both the
        // cheer request and loadData.
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("user_id", userId);
        params.put("type_id", typeId);
        return params;
    }

    /**
     * Loads the players of this match type: the one with userId fills the top of the page, the
     * others the grid.
     */
    private void loadData() {
        // The loading dialog is shown on every call and dismissed on both the success and the
        // error path.
        pageLoader.show("加载中...");
        ApiUrls.getMatchPlayerInfo(matchParams(), new Response.Listener<PlayerMatchInfoModel>() {
            @Override
            public void onResponse(PlayerMatchInfoModel model) {
                pageLoader.dismiss();
                // A non-zero ret or null data shows the server message and leaves the previous
                // header and grid untouched.
                if (model.getRet() != 0 || model.getData() == null) {
                    ToastUtil.show(model.getMessage());
                    return;
                }
                // For data [A, B, C] with userId equal to B's user_id, B fills the header and the
                // grid gets [A, C]. With no match the header keeps its old values and all three go
                // to the grid; with several matches the last one wins.
                List<PlayerMatchInfoModel.DataBean> others = new ArrayList<>();
                for (PlayerMatchInfoModel.DataBean player : model.getData()) {
                    if (!CommonUtils.isSameString(userId, player.getUser_id())) {
                        others.add(player);
                        continue;
                    }
                    playerNameText.setText(player.getName());
                    playerNumText.setText("编号：" + player.getId());
                    zhuweiNumText.setText(String.valueOf(player.getGood_count()));
                    ImageLoader.loadCircle(activity, playerIcon, player.getImg_url(), 0, R.drawable.zhanwei_yuan);
                    playerView.setCover(player.getImg_url());
                    // Position 0 ties the inline view to media events tagged 0, which
                    // getControlView maps back to playerView.
                    playerView.setFromPosition(0, player.getVideo_url());
                }
                // The grid's contents are replaced on each load, never appended to.
                adapter.setData(others);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pageLoader.dismiss();
                ToastUtil.show("数据请求错误！服务器通信翻车啦~");
            }
        });
    }
}
