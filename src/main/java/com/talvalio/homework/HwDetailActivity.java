/*
 * Shows a homework video's detail screen: a RecyclerView whose top item holds an inline video
 * view, then comments, with a full-screen overlay view above it. initData shows a loading dialog
 * and asks HomeworkRequester for the detail. A non-null detail goes to the adapter and then
 * triggers the comment load, whose callbacks close the dialog. One VideoMediaPlayer is shared by
 * the adapter, the inline views and the overlay, and a position chooses which view it draws into,
 * with -1 meaning the overlay. currentVideoView is the inline view last started; scrolling, the
 * network listener and the back key act on it or on the overlay.
 */
package com.talvalio.homework;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.TitleLayout;
import com.dorlelor.views.mvideos.VideoControlView;
import com.dorlelor.views.mvideos.VideoMediaPlayer;
import com.talvalio.IntentLauncher;
import com.talvalio.homework.adapter.HomeWorkDetailAdapter;
import com.talvalio.homework.request.HomeworkRequester;
import com.talvalio.manager_common.NetManager;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibCompleteHWDetail;
import com.melvolor.models.LibHomeWorkComment;

import java.util.List;

public class HwDetailActivity extends BaseNActivity {
    private RelativeLayout rootLayout;

    private LinearLayout titleRootLayout;
    private TitleLayout titleLayout;
    private RecyclerView recyclerView;
    private HomeWorkDetailAdapter detailAdapter;

    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTextOne, noDataTextTwo, noDataButton;

    /**
     * Read from the "homeid" extra; it keys both the detail and comments requests and is forwarded
     * when the comment screen is opened.
     */
    private String homeId;

    private VideoMediaPlayer videoMediaPlayer;
    /**
     * Inline view last started from the list; it stays null until the first onStartPlay. The
     * scroll listener, the mobile-network check, full-screen entry and exit all act on it.
     */
    private VideoControlView currentVideoView;

    /**
     * Overlay used for full screen; it is bound to the shared player at position -1, which
     * getVideoView maps back to this view.
     */
    private VideoControlView fullScreenVideoView;

    private NetManager netManager;
    private Context context;
    private LinearLayoutManager layoutManager;
    private HomeworkRequester presenter;

    private Handler handler = new Handler();
    private int detailType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hw_detail;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        // A missing extra leaves homeId null, and that value is passed unchanged to loadDetail and
        // loadComments.
        homeId = getIntent().getStringExtra("homeid");
        context = this;
    }

    @Override
    public void initViews() {
        videoMediaPlayer = new VideoMediaPlayer();
        presenter = new HomeworkRequester();
        rootLayout = (RelativeLayout) findViewById(R.id.activity_week_star_detail);

        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        titleLayout = (TitleLayout) findViewById(com.layout.mall.R.id.tl_title);
        recyclerView = (RecyclerView) findViewById(com.layout.mine.R.id.rv_data);

        noDataLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataImage = (ImageView) findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTextOne = (TextView) findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTextTwo = (TextView) findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(com.layout.book.R.id.tv_no_data_btn);

        noDataLayout.setVisibility(View.GONE);
        titleLayout.setTitleLayoutContent("",
                com.layout.book.R.drawable.fanhuijiantou,
                "视频详情", "", 0);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same player instance, so inline holders and the overlay share a
        // single playback.
        detailAdapter = new HomeWorkDetailAdapter(this, videoMediaPlayer);
        recyclerView.setAdapter(detailAdapter);

        fullScreenVideoView = (VideoControlView) findViewById(com.layout.mine.R.id.mvp_play_full);
        fullScreenVideoView.setVisibility(View.GONE);
        fullScreenVideoView.setVideoMediaPlayer(videoMediaPlayer);
        // Position -1 marks this view as the overlay, matching the -1 checks in getVideoView and
        // getItemVideoView and the setDisplayAt(-1, ...) call in its own surface callback.
        fullScreenVideoView.setFromPosition(-1);

        // Only the object is created here; receiver registration follows onResume and onPause.
        netManager = new NetManager(this);
    }

    @Override
    public void initListeners() {
        titleLayout.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDetail(0);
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
                // The mobile-data prompt appears only when the isNetCheck preference is off and
                // the current inline video is playing; the Wi-Fi and disconnect callbacks only
                // raise debug toasts.
                if (!UserPrefs.getInstance().isNetCheck()) {
                    if (currentVideoView != null) {
                        if (currentVideoView.isPlaying()) {
                            currentVideoView.showMobileNetDialog();
                        }
                    }
                }
            }

            @Override
            public void onDisconnected() {
                ToastUtil.showDebug("nonono");
            }
        });

        presenter.setDetailListener(new HomeworkRequester.DetailCallback() {
            @Override
            public void onSuccess(LibCompleteHWDetail.DataBean detailBean) {
                // A non-null detail is shown and the comment request is chained, so the loading
                // dialog stays up until the comments callback dismisses it; a null detail ends
                // loading here and shows the empty layout instead of the list.
                if (null != detailBean) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    detailAdapter.setDetail(detailBean);
                    presenter.loadComments(homeId);
                } else {
                    dismissLoading();
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorMsg) {
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                dismissLoading();
                ToastUtil.show(errorMsg);
            }
        });

        presenter.setCommentsListener(new HomeworkRequester.CommentsCallback() {
            @Override
            public void onSuccess(List<LibHomeWorkComment.DataBean> dataList) {
                // Both comment outcomes dismiss the dialog opened in initData, because the
                // comments request is the last step of the load chain.
                dismissLoading();
                detailAdapter.setComments(dataList);
            }

            @Override
            public void onError(String errorMsg) {
                dismissLoading();
                ToastUtil.show(errorMsg);
            }
        });

        detailAdapter.setOnDetailActionListener(new HomeWorkDetailAdapter.OnDetailActionListener() {

            //holder视频控制绑定
            @Override
            public void onStartPlay(int position, SurfaceHolder surfaceHolder) {
                // Starting a video takes two steps: stop the shared player and dismiss the
                // previous inline view, then either attach to this item's surface at once or
                // reveal the surface and let onSurfaceCreated attach the player once it exists. A
                // position with no laid-out TopHolder does nothing.
                VideoControlView videoView = getItemVideoView(position);
                if (null != videoView) {
                    if (null != videoMediaPlayer) {
                        videoMediaPlayer.stopVideo();
                    }

                    if (null != currentVideoView) {
                        currentVideoView.setDismissView();
                    }
                    // Set before the surface check so the later onSurfaceCreated and the scroll
                    // listener act on this item.
                    currentVideoView = videoView;

                    if (videoView.isSurfaceVisible()) {
                        LogUtil.log("kkkkkkkkkkkkk" + position);
                        if (null != videoMediaPlayer) {
                            videoMediaPlayer.setDisplayAt(position, surfaceHolder);
                        }
                    } else {
                        //使得显示当前position的surfaceView
                        LogUtil.log("sssssssssssssss" + position);
                        videoView.showSurfaceView();
                    }
                }
            }

            @Override
            public void onExit(int position, String title) {
                // Entering full screen only reveals the overlay and its surface and copies the
                // paused or playing state; the player moves onto the overlay when the overlay's
                // own onSurfaceCreated calls setDisplayAt(-1, ...).
                VideoControlView videoView = getItemVideoView(position);
                if (null != videoView) {
                    if (null != videoMediaPlayer && null != fullScreenVideoView) {

                        fullScreenVideoView.setVisibility(View.VISIBLE);
                        fullScreenVideoView.showSurfaceView();

                        fullScreenVideoView.setFullScreen();
                        // The control keys are read from currentVideoView, so this path expects an
                        // inline video to have been started first.
                        fullScreenVideoView.hideControl(currentVideoView.topMenuKey);
                        fullScreenVideoView.hideControl(currentVideoView.bottomMenuKey);
                        fullScreenVideoView.setPlayStatus(!videoMediaPlayer.isPaused());

                        fullScreenVideoView.hideCover();
                    }
                }
            }

            @Override
            public void onSurfaceCreated(int position) {
                VideoControlView videoView = getItemVideoView(position);
                if (null != videoView) {
                    if (null != videoMediaPlayer) {
                        // Rebinding the player to the item surface also closes the overlay if it
                        // is visible; this finishes leaving full screen after onFullScreenToggle
                        // revealed the inline surface.
                        videoMediaPlayer.setDisplayAt(position, videoView.getSurfaceHolder());
                        if (null != fullScreenVideoView) {
                            if (fullScreenVideoView.isSurfaceVisible()) {
                                fullScreenVideoView.setDismissView();
                                fullScreenVideoView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCommentClick(String homeworkId) {
                // Clicks within 500 ms of the previous one are ignored, so a double tap opens the
                // comment screen once.
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openShowCmt(context, "weekStarDetail", 0, homeId, detailType);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                int first1VisiblePosition = layoutManager.findFirstVisibleItemPosition();
                LogUtil.trace("magmsg", "first1VisiblePosition=" + first1VisiblePosition + "dy" + dy);
                if (null != currentVideoView) {
                    // Playback is stopped only for a scroll of more than 1 px that moves the first
                    // visible adapter position away from the position the current view reports,
                    // and only while the player is not paused. Example: a video started at
                    // position 0, then a scroll with dy=40 that makes item 1 first, stops it;
                    // dy=1, or a scroll that keeps item 0 first, does nothing.
                    if (Math.abs(dy) > 1) {
                        if (currentVideoView.getFromPosition() != first1VisiblePosition) {
                            LogUtil.log("magmsg", "first2VisiblePosition=" + first1VisiblePosition);
                            if (null != videoMediaPlayer && !videoMediaPlayer.isPaused()) {
                                videoMediaPlayer.stopVideo();

                                LogUtil.log("magmsg", "first3VisiblePosition=" + first1VisiblePosition);
                                // The view is reset only while its surface is visible, so an
                                // already dismissed view is left alone.
                                if (currentVideoView.isSurfaceVisible()) {
                                    LogUtil.log("magmsg", "first4VisiblePosition=" + first1VisiblePosition);
                                    currentVideoView.setDismissView();
                                    currentVideoView.setPlayStatus(false);
                                    currentVideoView.hideControl(currentVideoView.topMenuKey);
                                    currentVideoView.hideControl(currentVideoView.bottomMenuKey);
                                }
                            }
                        }
                    }
                }
            }
        });

        fullScreenVideoView.setViewListener(new VideoControlView.PlayerCallback() {
            @Override
            public void onPlayRequest(int fromPo) {

            }

            @Override
            public void onFullScreenToggle(int fromPo, String title) {
                // Leaving full screen reveals the inline surface and copies the play state to it;
                // the inline onSurfaceCreated then moves the player back and hides the overlay.
                if (null != videoMediaPlayer) {
                    if (null != currentVideoView) {
                        currentVideoView.showSurfaceView();
                        currentVideoView.hideControl(currentVideoView.topMenuKey);
                        currentVideoView.hideControl(currentVideoView.bottomMenuKey);
                        currentVideoView.setPlayStatus(!videoMediaPlayer.isPaused());
                    }
                }
            }

            @Override
            public void onStartPlay(int fromPo, SurfaceHolder surfaceHolder) {

            }

            @Override
            public void onSurfaceCreated(int fromPo) {
                if (null != videoMediaPlayer) {
                    if (null != fullScreenVideoView) {
                        // isShown ignores surface events while the overlay is hidden, so only a
                        // visible overlay takes the player at position -1, after which the inline
                        // view is dismissed.
                        if (fullScreenVideoView.isShown()) {
                            LogUtil.trace("msg", "surfaceHolderCreated" + fromPo);
                            videoMediaPlayer.setDisplayAt(-1, fullScreenVideoView.getSurfaceHolder());
                            if (null != currentVideoView) {
                                currentVideoView.setDismissView();
                            }
                        }
                    }
                }
            }
        });

        // Each player event carries the position it draws at and resolves its view through
        // getVideoView, so -1 updates the overlay, while an item that is not laid out resolves to
        // null and the event is dropped.
        videoMediaPlayer.setPlayerListener(new VideoMediaPlayer.PlayerListener() {
            @Override
            public void onPaused(int po) {
                //视频暂停
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    currentVideoView.setPlayStatus(false);
                }
            }

            @Override
            public void onPrepareInfo(int po, int width, int height, int duration) {
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    currentVideoView.hideLoading();
                    currentVideoView.hideCover();
                    currentVideoView.setVideoWH();
                    currentVideoView.showTopMenu();
                    currentVideoView.showBottomMenu();
                    // Both bars start at zero against the reported duration; onProgress and
                    // onBufferProgress move them later.
                    currentVideoView.setSeekBarProgress(0, duration);
                    currentVideoView.setSeekBarSecProgress(0, duration);
                }
            }

            @Override
            public void onPlayResume(int po) {
                //视频恢复播放
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    currentVideoView.setPlayStatus(true);
                }
            }

            @Override
            public void onPlayStarting(int po) {
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    currentVideoView.setPlayStatus(true);
                    currentVideoView.showLoading();
                }
            }

            @Override
            public void onPlayStopped(int po) {
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    //隐藏loading
                    currentVideoView.setPlayStatus(false);
                    currentVideoView.hideLoading();
                }
            }

            @Override
            public void onControlsShown(int po) {
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    currentVideoView.showTopMenu();
                    currentVideoView.showBottomMenu();
                }
            }

            @Override
            public void onPlayError(int po, String message) {

            }

            @Override
            public void onControlsHidden(int po) {
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    //隐藏控制
                    currentVideoView.hideControl(currentVideoView.topMenuKey);
                    currentVideoView.hideControl(currentVideoView.bottomMenuKey);
                }
            }

            @Override
            public void onPlayEnded(int po) {
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    currentVideoView.hideControl(currentVideoView.topMenuKey);
                    currentVideoView.hideControl(currentVideoView.bottomMenuKey);
                    currentVideoView.setPlayStatus(false);
                    // The cover is restored and the controls hidden so a finished item looks as it
                    // did before playing.
                    currentVideoView.showCover();
                }
            }

            @Override
            public void onProgress(int po, int currentPosition, int duration) {
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    currentVideoView.hideLoading();
                    currentVideoView.setSeekBarProgress(currentPosition, duration);
                }
            }

            @Override
            public void onBufferProgress(int po, int bufferedPosition, int duration) {
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    currentVideoView.hideLoading();
                    currentVideoView.setSeekBarSecProgress(bufferedPosition, duration);
                }
            }

            @Override
            public void onInfoEvent(int what, int extra, int po) {

            }

            @Override
            public void onErrorDelayed(int what, int extra, int po, long errorPosition) {
                VideoControlView currentVideoView = getVideoView(po);
                if (null != currentVideoView) {
                    currentVideoView.setPlayStatus(false);
                    // A delayed error clears the play state and shows the network-error state;
                    // onPlayError itself does nothing.
                    currentVideoView.showNetErrorState();
                }
            }
        });
    }

    public VideoControlView getVideoView(int po) {
        LogUtil.log("ollll", "po=" + po);
        // Maps a player position to a view: -1 is the overlay, and any other value goes through
        // getItemVideoView.
        if (po == -1) {
            return fullScreenVideoView;
        } else {
            return getItemVideoView(po);
        }
    }

    public VideoControlView getItemVideoView(int po) {
        LogUtil.log("ollll", "po=" + po);
        //返回视频控制对象
        if (po != -1) {
            // findViewHolderForAdapterPosition returns null for items that are not laid out, and
            // only TopHolder carries a video view, so other rows and off-screen items give null;
            // each caller checks for that.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(po);
            if (holder instanceof HomeWorkDetailAdapter.TopHolder) {
                HomeWorkDetailAdapter.TopHolder videoViewHolder = (HomeWorkDetailAdapter.TopHolder) holder;
                return videoViewHolder.videoView;
            }
        }
        return null;
    }

    @Override
    public void initData() {
        showLoading("数据加载中...");
        // Starts the detail-then-comments chain whose callbacks close this loading dialog.
        presenter.loadDetail(homeId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != netManager) {
            // Paired with unregisterReceiver in onPause so network callbacks arrive only while the
            // screen is in front.
            netManager.registerReceiver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoMediaPlayer != null) {
            // Playback stops whenever the screen leaves the foreground; once releasePlayer has
            // run, the field is null and this step is skipped.
            videoMediaPlayer.stopVideo();
        }

        if (netManager != null) {
            netManager.unregisterReceiver();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back while the overlay is visible leaves full screen instead of closing. Back is
            // always consumed, and exiting goes through exitDetail so the player is released
            // before finish.
            if (null != fullScreenVideoView && fullScreenVideoView.isShown()) {
                fullScreenVideoView.onFullScreenClick();
            } else {
                exitDetail(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void releasePlayer() {
        if (null != videoMediaPlayer) {
            videoMediaPlayer.releaseAll();
        }

        // Nulling the player and handler makes later calls skip these steps, so running again from
        // onDestroy after exitDetail has already released is harmless.
        videoMediaPlayer = null;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }

        if (null != netManager) {
            netManager.clearListener();
        }

        handler = null;
    }

    private void exitDetail(int from) {
        // Releasing before finish means onPause and onDestroy later find no player to stop or
        // release.
        releasePlayer();
        finish();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
