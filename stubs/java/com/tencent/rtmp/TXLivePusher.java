// Stand-in for Tencent LiteAV TXLivePusher: a camera pusher that captures and sends nothing but reports the push events.
package com.tencent.rtmp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The preview needs the camera permission (else -1301), pushing needs the microphone permission
 * (else -1302) and an rtmp:// URL; a push then reports connect (1001) and begin (1002).
 */
public class TXLivePusher {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;

    public TXLivePusher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        if (!granted(Manifest.permission.CAMERA)) {
            event(TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL, "open camera failed");
            return;
        }
        event(TXLiveConstants.PUSH_EVT_OPEN_CAMERA_SUCC, "camera opened");
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    /** 0 when the push starts, -5 for a URL that is not rtmp://. */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -5;
        }
        if (!granted(Manifest.permission.RECORD_AUDIO)) {
            event(TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL, "open microphone failed");
            return -1;
        }
        event(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "connected");
        event(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "push begin");
        return 0;
    }

    public void stopPusher() {
    }

    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public void switchCamera() {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public void stopScreenCapture() {
    }

    private boolean granted(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void event(final int code, final String msg) {
        final ITXLivePushListener target = listener;
        handler.post(() -> {
            if (target != null && target == listener) {
                Bundle b = new Bundle();
                b.putString(TXLiveConstants.EVT_MSG, msg);
                target.onPushEvent(code, b);
            }
        });
    }
}
