// Stand-in for Tencent LiteAV TXLivePushConfig: pusher settings.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Setters here ignore their values; the real config keeps them.
 */
public class TXLivePushConfig {
    public void setHomeOrientation(int orientation) {
    }

    public void setCustomModeType(int type) {
    }

    public void setPauseImg(Bitmap bitmap) {
    }

    public void setPauseFlag(int flag) {
    }

    public void setConnectRetryCount(int count) {
    }

    public void setConnectRetryInterval(int seconds) {
    }

    public void setBeautyFilter(int beauty, int whitening, int ruddy) {
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void setAutoAdjustBitrate(boolean auto) {
    }

    public void setVideoBitrate(int kbps) {
    }
}
