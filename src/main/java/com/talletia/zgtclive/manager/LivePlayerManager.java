/*
 * Plays a stream or video in a TXCloudVideoView through TXLivePlayer, picking the URL from
 * ZgTcLiveRootManager by pageType and mirroring player state in the root layout's loading
 * indicator. init must run first, because it creates the player and config that every other method
 * uses. start, playWithRetry and togglePlay each resolve a URL, pass it through checkUrl (which
 * also sets streamType) and then call startPlay. The playing and paused flags they keep decide
 * what togglePlay and resume do. onPlayEvent and onNetStatus feed results back: they show or hide
 * loading, send progress and play-state codes through EventDispatcher, and schedule delayed
 * messages to the root manager after connection failures.
 */
package com.talletia.zgtclive.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorlelor.utils.file.LogUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.talletia.zgtclive.views.ZgTcLiveRootLayout;

public class LivePlayerManager implements ITXLivePlayListener {
    private final String tag = "JpLivePraPlayerManager";
    public Context context;
    public TXCloudVideoView playerView;//腾讯云视频
    /**
     * True once a start succeeded, until togglePlay stops a live stream or PLAY_END resets it;
     * resume only resumes the player while this is true.
     */
    public boolean playing;
    public TXLivePlayer player;
    /**
     * Set only by checkUrl as a side effect and then passed to startPlay; togglePlay also reads it
     * to tell on-demand and local types from live ones.
     */
    public int streamType;

    public int renderMode;
    /**
     * Tracks a user pause of on-demand or local playback made through togglePlay, so resume does
     * not restart a video the user paused.
     */
    public boolean paused;
    /**
     * Mirrors whether updateLoading(false) ran since the last hideLoading; buildStatsText compares
     * it with the video bitrate to decide whether to change the indicator.
     */
    private boolean loadingShown;
    private int cacheMode;
    public int renderRotation;
    public TXLivePlayConfig playConfig;

    /**
     * Selects URL source and accepted formats: 1 and 3 are handled as live, 2 as on-demand or
     * local file; checkUrl rejects any other value.
     */
    public int pageType;

    public LivePlayerManager(Context context) {
        this.context = context;
    }

    public void init(TXCloudVideoView videoView, int pageType) {
        this.playerView = videoView;
        this.pageType = pageType;
        player = new TXLivePlayer(context);
        player.setPlayerView(videoView);
        playConfig = new TXLivePlayConfig();
        playerView.setAlpha(1);
        playerView.disableLog(true);
        renderMode = 0;  //画面显示模式
        renderRotation = 0;
        // cacheMode starts at 0, so this call always passes the same-mode check and applies the
        // mode 3 config; it needs player and playConfig, which is why it comes last.
        setCacheMode(3);
    }

    public void start() {
        // Resetting first makes the toggle below yield true on success whatever the earlier state
        // was.
        playing = false;
        if (startPlayback()) {
            playing = !playing;
        } else {
            LogUtil.info(tag, "启动视频失败");
        }
    }


    /**
     * Resolves the URL, validates it, reapplies view, listener, render settings and config, then
     * starts. Returns true only when startPlay returns 0; on a rejected URL it also calls
     * setShowLoading(false) on the root layout.
     */
    public boolean startPlayback() {
        LogUtil.debug("播放地址="+pageType +"ceshi" + ZgTcLiveRootManager.getInstance().isSmallViewShown());
        String playUrl = "";
        // pageType 1 uses the small-view URL while the small view is shown and the main URL
        // otherwise; 2 always uses the main URL and 3 the small-view URL. Any other pageType
        // leaves the empty string, which checkUrl rejects.
        if (pageType == 1) {
            if (ZgTcLiveRootManager.getInstance().isSmallViewShown()) {
                playUrl = ZgTcLiveRootManager.getInstance().getSmallViewPlayUrl();
            } else {
                playUrl = ZgTcLiveRootManager.getInstance().getPlayUrl();
            }
        } else if (pageType == 2) {
            playUrl = ZgTcLiveRootManager.getInstance().getPlayUrl();
        }else if (pageType == 3) {
            playUrl = ZgTcLiveRootManager.getInstance().getSmallViewPlayUrl();
        }

        LogUtil.debug("播放地址333="+playUrl);
        // Must run before startPlay, since it is what sets streamType for this URL.
        if (!checkUrl(playUrl)) {
            ZgTcLiveRootLayout rootLayout = ZgTcLiveRootManager.getInstance().getRootLayout();
            if (rootLayout != null) {
                rootLayout.setShowLoading(false);
            }
            return false;
        }
        player.setPlayerView(playerView);
        player.setPlayListener(this);
        player.setRenderRotation(renderRotation);
        player.setRenderMode(renderMode);
        // Set on every start so the config handed to the player right after always carries this
        // retry interval and a retry count of 0.
        playConfig.setConnectRetryInterval(5);
        playConfig.setConnectRetryCount(0);
        player.setConfig(playConfig);
        LogUtil.debug("播放地址="+playUrl +"类型"+  streamType +"页面类型"+pageType);
        int result = player.startPlay(playUrl, streamType);
        LogUtil.debug("播放地址="+playUrl +"类型"+  streamType +"页面类型"+pageType +"播放结果" +result);
        // Only 0 counts as started; -1 and every other code return false without changing state.
        switch (result) {
            case 0:
                logEvent(0, "点击播放按钮！播放类型：" + streamType);
                return true;
            case -1:
            default:
                return false;
        }
    }


    // 校验播放地址并按页面类型选定播放类型
    public boolean checkUrl(String url) {
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("rtmp://") && !url.startsWith("/"))) {
            return false;
        }
        if (pageType == 1) {
            if (ZgTcLiveRootManager.getInstance().isSmallViewShown()) {
                if (url.startsWith("rtmp://")) {
                    streamType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC;
                } else {
                    LogUtil.info("竟然不是超级链路，搞笑呢");
                    return false;
                }
            } else {
                if (url.startsWith("rtmp://")) {
                    streamType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
                } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.contains(".flv")) {
                    // FLV
                    streamType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
                } else {
                    return false;
                }
            }

        } else if (pageType == 2) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.contains(".flv")) {
                    // FLV
                    streamType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                } else if (url.contains(".m3u8")) {
                    // HLS
                    streamType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                } else if (url.toLowerCase().contains(".mp4")) {
                    // MP4
                    streamType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                } else {
                    return false;
                }
            } else if (url.startsWith("/")) {
                // A path such as "/sdcard/a.mp4" or "/sdcard/a.flv" plays as a local file; other
                // local paths are rejected.
                if (url.contains(".mp4") || url.contains(".flv")) {
                    streamType = TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO;
                } else {
                    return false;
                }
            }
        }else if (pageType == 3) {
            if (url.startsWith("rtmp://")) {
                streamType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC;
            } else {
                LogUtil.info("竟然不是超级链路，搞笑呢");
                return false;
            }

        }  else {
            return false;
        }
        return true;
    }

    /**
     * Detaches this listener before stopping, so onPlayEvent gets nothing from the stop or from
     * anything later on this player.
     */
    public void stop() {
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(true);
        }
    }

    /**
     * Restarts playback on the player as it is configured now: unlike startPlayback it does not
     * reapply view, listener, render settings or config. On page 1 it takes the small-view URL
     * only when the small view is shown and liveState is not 2.
     */
    public void playWithRetry() {
        LogUtil.debug(tag, "播放地址="+pageType +"ceshi" + ZgTcLiveRootManager.getInstance().isSmallViewShown());
        String playUrl = "";
        boolean succ = true;
        if (pageType == 1) {
            if (ZgTcLiveRootManager.getInstance().isSmallViewShown() &&  ZgTcLiveRootManager.getInstance().liveState != 2) {
                playUrl = ZgTcLiveRootManager.getInstance().getSmallViewPlayUrl();
            } else {
                playUrl = ZgTcLiveRootManager.getInstance().getPlayUrl();
            }
        }else if (pageType == 2) {
            playUrl = ZgTcLiveRootManager.getInstance().getPlayUrl();
        }else if (pageType == 3) {
            playUrl = ZgTcLiveRootManager.getInstance().getSmallViewPlayUrl();
        }

        boolean checkPassed = checkUrl(playUrl);
        if (!checkPassed) {
            updateLoading(false);
            succ = false;
            LogUtil.info(tag, "启动视频失败");
            return;
        }
        LogUtil.debug(tag, "播放地址="+playUrl +"类型"+  streamType +"页面类型"+pageType);
        // streamType was just set by checkUrl for this same URL.
        int result = player.startPlay(playUrl, streamType);
        LogUtil.debug(tag, "播放地址="+playUrl +"类型"+  streamType +"页面类型"+pageType +"播放结果" +result);
        switch (result) {
            case 0:
                break;
            case -1:
                // On -1 it stops the player, switches the indicator to the network-loading text
                // and asks the root manager for a delayed 10000/10100 message with the live id and
                // 5000 as the delay.
                if (!TextUtils.isEmpty(playUrl)) {
                    stopPlayer();
                    updateLoading(true);
                    ZgTcLiveRootManager.getInstance().sendDelayedMessage(10000, 10100, LiveDataManager.getInstance().getLiveId(), null, 5000);
                } else {
                    succ = false;
                }
                break;
            default:
                succ = false;
                break;
        }
        if (!succ) {
            LogUtil.info(tag, "启动视频失败");
        } else {
            // playing is set rather than toggled, so it is true after a started retry.
            playing = true;
        }
    }


    /**
     * Unlike stop, keeps the listener attached, so the failure paths that call it keep receiving
     * player events.
     */
    public void stopPlayer() {
        if (player != null) {
            player.stopPlay(true);
        }
    }


    public void resume() {
        // The player is resumed only if playback was started and not paused by the user; the
        // view's onResume runs in every case.
        if (playing && !paused && player != null) {
            player.resume();
        }
        if (playerView != null) {
            playerView.onResume();
        }
    }

    public void pause() {
        try {
            LogUtil.info(tag, "onStop" + player.isPlaying());
            // Pauses only a player that reports it is playing; exceptions are caught and printed
            // so a lifecycle pause cannot crash the host.
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            if (playerView != null) {
                playerView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops playback and tears down the view. Exceptions are caught and printed, as in pause.
     */
    public void destroy() {
        try {
            LogUtil.info(tag, "onDestory" + player.isPlaying());
            if (player != null) {
                player.stopPlay(true);
            }
            if (playerView != null) {
                playerView.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seek(int second) {
        if (player != null) {
            player.seek(second);
        }
    }

    /**
     * Drives a play/pause button and reports each change as code 3160 with "start" or "pause".
     */
    public void togglePlay() {
        if (playing) {
            // On-demand and local types pause or resume in place and flip paused; e.g. a playing
            // MP4 with paused false calls pause(), sends "pause" and sets paused to true.
            if (streamType == TXLivePlayer.PLAY_TYPE_VOD_FLV || streamType == TXLivePlayer.PLAY_TYPE_VOD_HLS || streamType == TXLivePlayer.PLAY_TYPE_VOD_MP4 || streamType == TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO) {
                if (paused) {
                    player.resume();
                    EventDispatcher.getInstance().dispatch(3160, "start", null);

                } else {
                    player.pause();
                    EventDispatcher.getInstance().dispatch(3160, "pause", null);
                }
                paused = !paused;
            } else {
                // Live types cannot pause, so the stream is stopped (listener detached) and
                // playing flips to false; the next toggle restarts it through startPlayback.
                stop();
                playing = !playing;
                EventDispatcher.getInstance().dispatch(3160, "pause", null);
            }
        } else {
            // When startPlayback fails, neither playing changes nor any event is sent.
            if (startPlayback()) {
                playing = !playing;
                EventDispatcher.getInstance().dispatch(3160, "start", null);
            }
        }
    }

    /**
     * Repeating the current mode does nothing. Any value other than 1, 2 or 3 is still stored as
     * the current mode but changes no config.
     */
    public void setCacheMode(int mode) {
        if (cacheMode == mode) {
            return;
        }
        cacheMode = mode;
        switch (mode) {
            // Mode 1 auto-adjusts the cache with min and max both 1, mode 2 uses a fixed cache
            // time of 5, and mode 3 auto-adjusts between 1 and 5; each applies the config to the
            // player at once.
            case 1:
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(1);
                playConfig.setMinAutoAdjustCacheTime(1);
                player.setConfig(playConfig);
                break;
            case 2:
                playConfig.setAutoAdjustCacheTime(false);
                playConfig.setCacheTime(5);
                player.setConfig(playConfig);
                break;
            case 3:
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(5);
                playConfig.setMinAutoAdjustCacheTime(1);
                player.setConfig(playConfig);
                break;
        }
    }

    protected void logEvent(int event, String eventInfo) {
        LogUtil.debug(tag, "receive event: " + event + ", " + eventInfo);
    }

    /**
     * Builds the stats text for the log and also drives the loading indicator from the reported
     * video bitrate.
     */
    protected String buildStatsText(Bundle bundle) {
        int videoBitrate = bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE);
        // A positive bitrate with loading shown hides it. A bitrate of 0 or less with loading not
        // shown puts up the network-loading text, but only when lastBusyState is 0 or 1.
        // updateLoading(true) leaves loadingShown false, so this branch fires again on each later
        // zero-bitrate report.
        if (videoBitrate > 0 && loadingShown) {
            LogUtil.debug(tag, "来自视频显示状态判断取消下载");
            hideLoading();
        } else if (videoBitrate <= 0 && !loadingShown) {
            if (ZgTcLiveRootManager.getInstance().lastBusyState == 0 || ZgTcLiveRootManager.getInstance().lastBusyState == 1) {
                LogUtil.debug(tag, "来自视频不显示状态判断显示下载" + ZgTcLiveRootManager.getInstance().lastBusyState);
                updateLoading(true);
            }
        } else {
            LogUtil.debug(tag, "videoSta" + videoBitrate + "isShowProgress" + loadingShown);
        }

        // Eleven labelled fields laid out in four rows of 3, 3, 3 and 2 columns, left-aligned with
        // fixed widths of 14 or 12.
        return String.format(
                "%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-12s",
                "CPU:" + bundle.getString(TXLiveConstants.NET_STATUS_CPU_USAGE),
                "RES:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) + "*" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT),
                "SPD:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_SPEED) + "Kbps",

                "JIT:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_JITTER),
                "FPS:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS),
                "ARA:" + bundle.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE) + "Kbps",

                "QUE:" + bundle.getInt(TXLiveConstants.NET_STATUS_CODEC_CACHE) + "|" + bundle.getInt(TXLiveConstants.NET_STATUS_CACHE_SIZE),
                "DRP:" + bundle.getInt(TXLiveConstants.NET_STATUS_CODEC_DROP_CNT) + "|" + bundle.getInt(TXLiveConstants.NET_STATUS_DROP_SIZE),
                "VRA:" + videoBitrate + "Kbps",
                "SVR:" + bundle.getString(TXLiveConstants.NET_STATUS_SERVER_IP),
                "AVRA:" + bundle.getInt(TXLiveConstants.NET_STATUS_SET_VIDEO_BITRATE));
    }


    /**
     * Maps player events onto the loading indicator, EventDispatcher codes and root-manager
     * messages; every event except progress is then logged with its message text.
     */
    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Progress is forwarded only on page 2 as code 3156 with "p" (progress) and "d"
            // (duration), clamped so that, for example, progress 125 with duration 120 is sent as
            // 120.
            if (bundle != null && pageType == 2) {
                int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION); // 获取视频总长度
                int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS); // 获取视频播放进度
                if (progress > duration && progress > 0) {
                    progress = duration;
                }
                Bundle data = new Bundle();
                data.putInt("p", progress);
                data.putInt("d", duration);
                EventDispatcher.getInstance().dispatch(3156, "", data);
            }
            // Returns early, so progress events are never logged.
            return;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // A network disconnect stops the player, keeping the listener, shows the
            // network-loading text and requests a delayed 10000/10100 message with the live id and
            // 5000 as the delay.
            stopPlayer();
            updateLoading(true);
            ZgTcLiveRootManager.getInstance().sendDelayedMessage(10000, 10100, LiveDataManager.getInstance().getLiveId(), null, 5000);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            EventDispatcher.getInstance().dispatch(3160, "pause", null);
            // At the end of playback, "pause" is sent first, then the player is stopped and
            // detached, and both flags are cleared so the next togglePlay starts afresh.
            stop();
            playing = false;
            paused = false;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            // Loading and a successful connection both call updateLoading(false), which also sets
            // loadingShown so buildStatsText can hide it once video bitrate appears.
            updateLoading(false);
        } else if (event == TXLiveConstants.PLAY_EVT_CONNECT_SUCC) {
            updateLoading(false);
        } else if (event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
            updateLoading(true);
        } else if (event == 2105) {
            // Raw code 2105 hides loading in the same way as PLAY_BEGIN.
            hideLoading();
        } else if (event == -2302) {
            // Raw code -2302 takes the disconnect path, but requests its delayed message with 100
            // in place of 5000.
            LogUtil.debug(tag, "出现连麦异常了");
            stopPlayer();
            updateLoading(true);
            ZgTcLiveRootManager.getInstance().sendDelayedMessage(10000, 10100, LiveDataManager.getInstance().getLiveId(), null, 100);
        }
        logEvent(event, bundle.getString(TXLiveConstants.EVT_MSG));
    }

    /**
     * true shows the network-loading text. false shows the loading view and sets loadingShown.
     * Nothing happens when there is no root layout.
     */
    private void updateLoading(boolean isShowProgress) {
        ZgTcLiveRootLayout rootLayout = ZgTcLiveRootManager.getInstance().getRootLayout();
        if (rootLayout != null) {
            if (isShowProgress) {
                rootLayout.setShowLoadingNetText();
            } else {
                loadingShown = true;
                rootLayout.setShowLoading(false);
            }
        }
    }

    /**
     * loadingShown is cleared only when a root layout exists, so with no layout the flag keeps its
     * last value.
     */
    private void hideLoading() {
        ZgTcLiveRootLayout rootLayout = ZgTcLiveRootManager.getInstance().getRootLayout();
        if (rootLayout != null) {
            loadingShown = false;
            rootLayout.setHideLoading();
        }
    }


    @Override
    public void onNetStatus(Bundle status) {
        // Building the stats text is also what updates the loading indicator, so this runs for
        // every status callback.
        LogUtil.debug(tag, buildStatsText(status));
    }

}
