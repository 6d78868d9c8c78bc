/*
 * Wraps a Tencent TXLivePusher for one camera push session. initPusher creates the pusher and its
 * config. startCameraPreview applies quality, the pause image and beauty settings, then starts the
 * preview. startPushStream pushes to the RTMP address held by ZgTcLiveRootManager, and destroy
 * tears everything down. The pusher and pushConfig fields are shared by every method and stay null
 * until initPusher runs, so it must be called first. The class registers itself as the push
 * listener and answers SDK events by stopping the preview or stream, switching to software
 * encoding, or forwarding message codes to ZgTcLiveRootManager.
 */
package com.talletia.zgtclive.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

import com.dorlelor.utils.file.LogUtil;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.talletia.zgtclive.R;

/**
 * 推流管理
 */
public class LivePushManager implements ITXLivePushListener {

    private final String tag = "ZgTcLivePushManager";
    //当前推流角度
    private int homeOrientation;

    public TXLivePusher pusher;
    public TXLivePushConfig pushConfig;


    public TXCloudVideoView previewView;

    public int bitrateStep;//硬件 码率调节柄信
    public int frameStep;//硬件   帧率调节句柄

    /**
     * Set from applyPushConfig's result and cleared by stopPreview. resume and pause call the
     * pusher only while it is true, so before the preview starts they only affect the view.
     */
    public boolean previewStarted;

    public int pushMode;

    public Context context;

    /**
     * Counts consecutive net-status reports below 6 fps; any report at 6 fps or more resets it to
     * zero.
     */
    public int lowFpsCount;



    /**
     * Fixed strengths passed to setBeautyFilter as beauty, whitening and ruddy levels each time
     * the preview starts.
     */
    public final int beautyLevel = 7;
    public final int whiteningLevel = 5;
    public final int ruddyLevel = 6;

    /**
     * Tracks whether hardware encoding is in use; applyVideoQuality sets it and SDK event 1103
     * clears it.
     */
    private boolean hardwareEncode = false;


    public LivePushManager(Context context) {
        this.context = context;
    }

    public void switchCamera() {
        pusher.switchCamera();
    }

    /**
     * Creates both pusher and config, so it must run before any other method that touches them.
     * The config is attached here with defaults and attached again in applyPushConfig once filled
     * in. Each log call records the elapsed milliseconds of one step.
     */
    public void initPusher(TXCloudVideoView previewView, int pushMode) {
        this.previewView = previewView;
        this.pushMode = pushMode;

        long startPusher = System.currentTimeMillis();
        pusher = new TXLivePusher(context);
        LogUtil.info("" + (System.currentTimeMillis() - startPusher));

        long pusherConfig = System.currentTimeMillis();
        pushConfig = new TXLivePushConfig();
        pusher.setConfig(pushConfig);
        LogUtil.info("" + (System.currentTimeMillis() - pusherConfig));

        long disableLog = System.currentTimeMillis();
        previewView.disableLog(true);

        bitrateStep = 0;
        frameStep = 0;
        LogUtil.info("" + (System.currentTimeMillis() - disableLog));
    }

    /**
     * Quality is applied first because applyPushConfig ends by setting the config and starting the
     * camera. applyPushConfig returns true in every case, so previewStarted is true once this
     * returns.
     */
    public void startCameraPreview() {
        applyVideoQuality();
        boolean result = applyPushConfig();
        previewStarted = result;
    }


    public void resume() {
        if (previewView != null) {
            previewView.onResume();
        }
        if (previewStarted && pusher != null) {
            pusher.resumePusher();
        }
    }

    public void pause() {
        if (previewView != null) {
            previewView.onPause();
        }
        if (previewStarted && pusher != null) {
            pusher.pausePusher();
        }
    }


    /**
     * stopPreview dereferences pusher, so initPusher must have run; the view is destroyed only
     * after the pusher has released the camera.
     */
    public void destroy() {
        stopPreview();
        if (previewView != null) {
            previewView.onDestroy();
        }
    }
    /**
     * The pause image is the bitmap the SDK shows while pushing is paused. The whole config is
     * reapplied before the listener is set and the camera preview starts in previewView.
     */
    private boolean applyPushConfig() {
        pushConfig.setCustomModeType(0);
        Bitmap bmp = loadBitmap(context.getResources(), R.drawable.jp_zhubolikai_ios);
        pushConfig.setPauseImg(bmp);
        pushConfig.setPauseFlag(3);
        pushConfig.setBeautyFilter(
                beautyLevel,
                whiteningLevel,
                ruddyLevel);
        pusher.setConfig(pushConfig);
        pusher.setPushListener(this);
        pusher.startCameraPreview(previewView);

        return true;
    }

    /**
     * 设置home方位
     */
    public void setHomeOrientation(int orientation) {
        this.homeOrientation = orientation;
    }

    /**
     * 开启推流
     */
    public void startPushStream() {
        String pushUrl = ZgTcLiveRootManager.getInstance().getPushUrl();
        if(TextUtils.isEmpty(pushUrl) || !pushUrl.trim().toLowerCase().startsWith("rtmp://")) {
            return;
        }
        // Orientation 0 is reapplied to both render and config before starting; any other value
        // keeps whatever the config already holds.
        if(homeOrientation == 0){
            pusher.setRenderRotation(0);
            pushConfig.setHomeOrientation(0);
            pusher.setConfig(pushConfig);
        }
        pusher.startPusher(ZgTcLiveRootManager.getInstance().getPushUrl());
    }

    /**
     * 停止推流
     */
    public void stopPusher() {
        pusher.stopPusher();
    }

    /**
     * Clears previewStarted first so resume and pause stop calling the pusher. It then detaches
     * the listener so no further events arrive, and drops the pause bitmap from the config.
     */
    private void stopPreview() {
        previewStarted = false;
        pusher.stopCameraPreview(true);
        pusher.stopScreenCapture();
        pusher.setPushListener(null);
        pusher.stopPusher();
        if (pushConfig != null) {
            pushConfig.setPauseImg(null);
        }
    }

    /**
     * The raw stream is opened only to fill ty with the resource's density and is closed at once.
     * Setting inTargetDensity to that density makes decodeResource decode without rescaling to the
     * screen density.
     */
    private Bitmap loadBitmap(Resources res, int drawId) {
        TypedValue ty = new TypedValue();
        InputStream rawStream = res.openRawResource(drawId, ty);
        try {
            rawStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = ty.density;
        return BitmapFactory.decodeResource(res, drawId, opts);
    }

    protected void logEvent(int event, String message) {
        LogUtil.info(tag, "receive event: " + event + ", " + message);
    }


    protected String formatStatus(Bundle bundle) {
        return String.format("", "CPU:" + bundle.getString("CPU_USAGE") //CPU使用
                , "RES:" + bundle.getInt("VIDEO_WIDTH") + "*" + bundle.getInt("VIDEO_HEIGHT")//分辨率
                , "" + bundle.getInt("NET_SPEED") + ""//网速
                , "" + bundle.getInt("NET_JITTER")
                , "FPS:" + bundle.getInt("VIDEO_FPS")//帧率
                , "" + bundle.getInt("AUDIO_BITRATE") + ""
                , "" + bundle.getInt("CODEC_CACHE") + "|" + bundle.getInt("CACHE_SIZE")
                , "" + bundle.getInt("CODEC_DROP_CNT") + "|" + bundle.getInt("DROP_SIZE")
                , "" + bundle.getInt("VIDEO_BITRATE") + ""//码率
                , "" + bundle.getString("SERVER_IP")//服务器
                , "AVRA:" + bundle.getInt("SET_VIDEO_BITRATE"));
    }




    public void applyVideoQuality() {
        if (pushConfig == null || pusher == null) {
            return;
        }

        // With the selector fixed at 1, this sets quality level 1 and marks hardwareEncode false.
        switch (1) {
            case 1:
                if (pusher != null) {
                    pusher.setVideoQuality(1, true, false);
                    hardwareEncode = false;
                }
                break;
            case 2:
                if (pusher != null) {
                    pusher.setVideoQuality(1, true, false);
                    pushConfig.setAutoAdjustBitrate(false);

                    //固定码率 700
                    pushConfig.setVideoBitrate(700);

                    pusher.setConfig(pushConfig);
                    hardwareEncode = false;
                }
                break;
            case 3:
                if (pusher != null) {
                    pusher.setVideoQuality(2, false, false);
                    hardwareEncode = false;
                }
                break;
            case 4:
                if (pusher != null) {
                    pusher.setVideoQuality(3, false, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        hardwareEncode = true;
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPushEvent(int event, Bundle param) {
        // Among negative events, the camera-open failure tears down the preview and -1311 forwards
        // message code 10010 to ZgTcLiveRootManager.
        if (event < 0) {
            if (event == TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL) {
                stopPreview();
            } else if (event == -1311) {
                ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10010, 0, null);
            }
        }
        if (event == -1307) {
            // 推流失败，停止推流并延时通知
            stopPusher();
            LogUtil.error(tag, "");
            // The notice is sent 5000 ms later; only the stream stops, and the camera preview
            // keeps running.
            ZgTcLiveRootManager.getInstance().sendDelayedMessage(10000, 10101, 0, null, 5000L);
        }
        // 硬编码失败，改用软编码
        else if (event == 1103) {
            // Hardware acceleration 0 only takes effect once passed to the pusher through
            // setConfig.
            pushConfig.setHardwareAcceleration(0);
            pusher.setConfig(pushConfig);
            hardwareEncode = false;
        } else if (event == -1309) {
            stopPreview();
        } else if (event == -1308) {
            stopPreview();
        } else if (event == 1005) {

        } else if (event == 1006) {

        } else if (event == 1101) {
            // 1101 forwards message code 10103; 1005 and 1006 are accepted but do nothing.
            ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10103, 0, null);
        }


        // Every event, handled or not, is logged with its code.
        logEvent(event, param.getString(""));
    }

    @Override
    public void onNetStatus(Bundle status) {
        if (status != null) {
            formatStatus(status);
            LogUtil.info(tag,
                    "Current status, CPU:" + status.getString("CPU_USAGE") + ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT") +
                            "" + status.getInt("NET_SPEED") +
                            "" + status.getInt("VIDEO_FPS") + "" + status.getInt("AUDIO_BITRATE") + "" +
                            status.getInt("VIDEO_BITRATE") + "");
            // Example: six reports at 4 fps raise the count to 6, and from then on each low report
            // dispatches 10104. One report at 6 fps or more resets the count and dispatches 10105,
            // which happens on every normal report.
            if (status.getInt("VIDEO_FPS") < 6) {
                lowFpsCount++;
                if (lowFpsCount > 5) {
                    ZgTcLiveRootManager.getInstance().dispatchWhat(10104);
                }
            } else {
                lowFpsCount = 0;
                ZgTcLiveRootManager.getInstance().dispatchWhat(10105);
            }
        }
    }

}
