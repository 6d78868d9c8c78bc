/*
 * Drives a TXLivePusher for camera push and reports results to ZgTcLiveRootManager as numbered
 * messages. The call order is initPusher, then startCameraPreview (quality from liveState, then
 * config and preview), then startPushStream. pause and resume act on the pusher only while
 * previewStarted is set; stopAll clears it and tears everything down. onPushEvent turns errors
 * into stopAll or stopPusher plus messages, and onNetStatus counts consecutive low-frame-rate
 * reports to dispatch 10104 or 10105.
 */
package com.talletia.zgtclive.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import com.dorlelor.utils.file.LogUtil;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.talletia.zgtclive.R;

/**
 * A camera pusher built on TXLivePusher. Every other method uses the pusher created by initPusher,
 * so initPusher must run first.
 */
public class PushManager extends LivePushManager{
    private final String TAG = "ZgTcLivePushManager";

    /**
     * Counts consecutive status reports with FPS below 6; a report at 6 or above resets it to 0.
     */
    private int lowFpsCount2;

    public PushManager(Context context) {
        super(context);
    }

    @Override
    public void switchCamera() {
        pusher.switchCamera();
    }

    /**
     * Creates the pusher and its config, attaching the config at once so later setConfig calls
     * reapply the same object. Each stage is timed and logged in milliseconds, and bitrateStep and
     * frameStep restart at 0.
     */
    @Override
    public void initPusher(TXCloudVideoView previewView, int pushMode) {
        this.previewView = previewView;
        this.pushMode = pushMode;
        long start = System.currentTimeMillis();
        pusher = new TXLivePusher(context);
        LogUtil.debug("初始化TXLivePusher耗时" + (System.currentTimeMillis() - start));
        long start2 = System.currentTimeMillis();
        pushConfig = new TXLivePushConfig();
        pusher.setConfig(pushConfig);
        LogUtil.debug("初始化TXLivePushConfig耗时" + (System.currentTimeMillis() - start2));
        long start3 = System.currentTimeMillis();
        previewView.disableLog(true);
        bitrateStep = 0;
        frameStep = 0;
        LogUtil.debug("初始化TXLive耗时" + (System.currentTimeMillis() - start3));
    }

    @Override
    public void startCameraPreview() {
        // Quality is set from liveState before the config is applied and the camera preview
        // starts.
        applyPushConfig();
        // startCameraPush always returns true, so previewStarted is true whenever it returns
        // normally.
        previewStarted = startCameraPush();
    }

    @Override
    public void startPushStream() {
        String rtmpUrl = ZgTcLiveRootManager.getInstance().getPushUrl();
        // The push URL comes from getPushUrl. Only rtmp URLs pass, with case and surrounding
        // spaces ignored in the check, but the untrimmed value is what gets pushed. Anything else
        // shows a toast and pushes nothing.
        if (!TextUtils.isEmpty(rtmpUrl) && rtmpUrl.trim().toLowerCase().startsWith("rtmp://")) {
            LogUtil.debug(TAG, "推流地址" + rtmpUrl);
            pusher.startPusher(rtmpUrl);
            return;
        }
        Toast.makeText(context, "推流地址不合法，目前支持rtmp推流!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void resume() {
        if (previewView != null) {
            previewView.onResume();
        }
        // The pusher is resumed, and in pause paused, only after a preview started and before
        // stopAll cleared the flag; the preview view follows the lifecycle either way.
        if (previewStarted && pusher != null) {
            pusher.resumePusher();
        }
    }

    @Override
    public void pause() {
        if (previewView != null) {
            previewView.onPause();
        }
        if (previewStarted && pusher != null) {
            pusher.pausePusher();
        }
    }

    @Override
    public void destroy() {
        // The pusher is stopped before the preview view is destroyed.
        stopAll();
        if (previewView != null) {
            previewView.onDestroy();
        }
    }

    // 配置推流参数并开启摄像头预览
    private boolean startCameraPush() {
        // Rotation and home orientation are forced to 0 only when lastBusyState is 0; otherwise
        // the pusher keeps its current values.
        if (ZgTcLiveRootManager.getInstance().lastBusyState == 0) {
            pusher.setRenderRotation(0);
            pushConfig.setHomeOrientation(0);
        }
        pushConfig.setCustomModeType(0);
        // The drawable decoded by loadBitmap becomes the pause image, used together with pause
        // flag 3.
        Bitmap bitmap = loadBitmap(context.getResources(), R.drawable.jp_zhubolikai_ios);
        pushConfig.setPauseImg(bitmap);
        pushConfig.setPauseFlag(3);
        pushConfig.setConnectRetryCount(5);
        pushConfig.setConnectRetryInterval(1);
        pushConfig.setBeautyFilter(7, 5, 6);

        pusher.setConfig(pushConfig);
        // The listener is attached before the preview starts, so events from opening the camera
        // reach onPushEvent.
        pusher.setPushListener(this);
        pusher.startCameraPreview(previewView);
        return true;
    }

    public void applyPushConfig() {
        // liveState 1 and 3 both use setVideoQuality(1, true, false); every other state uses (5,
        // false, false).
        if (ZgTcLiveRootManager.getInstance().liveState == 1) {
            pusher.setVideoQuality(1, true, false);
        }else if(ZgTcLiveRootManager.getInstance().liveState == 3){
            pusher.setVideoQuality(1, true, false);
        }else {
            pusher.setVideoQuality(5, false, false);
        }
    }

    public void stopPreview() {
        stopAll();
    }

    @Override
    public void stopPusher() {
        pusher.stopPusher();
    }


    private void stopAll() {
        // Cleared first so pause and resume stop touching the pusher once teardown begins.
        previewStarted = false;
        //停止采集，参数为true时清除最后一帧画面
        pusher.stopCameraPreview(true);
        //停止截屏录制
        pusher.stopScreenCapture();
        // The listener is detached before stopPusher, so the stop raises no further onPushEvent
        // calls.
        pusher.setPushListener(null);
        pusher.stopPusher();
        // Drops the pause bitmap from the config once pushing ends.
        if (pushConfig != null) {
            pushConfig.setPauseImg(null);
        }
    }

    private Bitmap loadBitmap(Resources resources, int resourceId) {
        // The raw stream is opened only so the TypedValue gets the resource's density, then closed
        // at once.
        TypedValue value = new TypedValue();
        InputStream rawStream = resources.openRawResource(resourceId, value);
        try {
            rawStream.close();
        } catch (IOException e) {
            LogUtil.debug(TAG, "close raw resource failed: " + e.getMessage());
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Using the resource's own density as the target keeps decodeResource from scaling the
        // bitmap to the screen density.
        opts.inTargetDensity = value.density;

        return BitmapFactory.decodeResource(resources, resourceId, opts);
    }


    @Override
    protected void logEvent(int event, String eventInfo) {
        LogUtil.debug(TAG, "receive event: " + event + ", " + eventInfo);
    }

    /**
     * Same four-row layout as the player's stats text, built from the pusher's status bundle.
     */
    @Override
    protected String formatStatus(Bundle bundle) {
        return String.format(
                "%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-12s",
                "CPU:" + bundle.getString(TXLiveConstants.NET_STATUS_CPU_USAGE),
                "RES:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) + "*" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT),
                "SPD:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_SPEED) + "Kbps",//网络速度

                "JIT:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_JITTER),
                "FPS:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS),
                "ARA:" + bundle.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE) + "Kbps",

                "QUE:" + bundle.getInt(TXLiveConstants.NET_STATUS_CODEC_CACHE) + "|" + bundle.getInt(TXLiveConstants.NET_STATUS_CACHE_SIZE),
                "DRP:" + bundle.getInt(TXLiveConstants.NET_STATUS_CODEC_DROP_CNT) + "|" + bundle.getInt(TXLiveConstants.NET_STATUS_DROP_SIZE),
                "VRA:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE) + "Kbps",
                "SVR:" + bundle.getString(TXLiveConstants.NET_STATUS_SERVER_IP),
                "AVRA:" + bundle.getInt(TXLiveConstants.NET_STATUS_SET_VIDEO_BITRATE));
    }


    @Override
    public void onPushEvent(int event, Bundle param) {
        // A camera-open failure and raw code -1311 both send a 10000/10010 message and tear down
        // everything through stopAll.
        if (event < 0) {
            if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10010, 0, null);
                stopAll();

            } else if (event == -1311) {
                ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10010, 0, null);
                stopAll();
            }
        }
        // Code -1307 stops only the push, keeping the preview, and requests a delayed 10000/10101
        // message with the live id and 5000 as the delay.
        if (event == -1307) {
            stopPusher();
            LogUtil.info(TAG, "网络失败");
            ZgTcLiveRootManager.getInstance().sendDelayedMessage(10000, 10101, LiveDataManager.getInstance().getLiveId(), null, 5000);
        } else if (event == 1103) {
            // Code 1103 sets hardware acceleration to 0 and reapplies the config to the running
            // pusher.
            pushConfig.setHardwareAcceleration(0);
            pusher.setConfig(pushConfig);
        } else if (event == -1309) {
            // Codes -1309 and -1308 tear down preview and push alike.
            stopAll();
        } else if (event == -1308) {
            stopAll();
        } else if (event == 1101) {
            // Code 1101 sends a 10000/10103 message; every event, handled or not, is logged
            // afterwards.
            ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10103, 0, null);
        }
        logEvent(event, param.getString(TXLiveConstants.EVT_MSG));

    }


    @Override
    public void onNetStatus(Bundle bundle) {

        // A null bundle is ignored, leaving the low-FPS counter unchanged.
        if (bundle != null) {
            formatStatus(bundle);
            LogUtil.debug(TAG, "Current status, CPU:" + bundle.getString(TXLiveConstants.NET_STATUS_CPU_USAGE) +
                    ", RES:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) + "*" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT) +
                    ", SPD:" + bundle.getInt(TXLiveConstants.NET_STATUS_NET_SPEED) + "Kbps" +//网络速度
                    ", FPS:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS) +
                    ", ARA:" + bundle.getInt(TXLiveConstants.NET_STATUS_AUDIO_BITRATE) + "Kbps" +
                    ", VRA:" + bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE) + "Kbps");
            // For example, six reports in a row below 6 FPS bring the count to 6, which exceeds 5
            // and dispatches 10104; every later low report dispatches it again until one at 6 or
            // above resets the count.
            if (bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_FPS) < 6) {
                lowFpsCount2++;
                if (lowFpsCount2 > 5) {
                    ZgTcLiveRootManager.getInstance().dispatchWhat(10104);
                }
            } else {
                // 10105 is dispatched on every report at 6 FPS or more, not only when recovering
                // from a low streak.
                lowFpsCount2 = 0;
                ZgTcLiveRootManager.getInstance().dispatchWhat(10105);
            }
        }
    }
}
