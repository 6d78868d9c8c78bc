// Stand-in for Tencent LiteAV TXLivePushConfig: pusher settings.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    int homeOrientation = 1;
    int customModeType;
    Bitmap pauseImg;
    int pauseFlag;
    int connectRetryCount = 3;
    int connectRetryInterval = 3;
    int beautyLevel;
    int whiteningLevel;
    int ruddyLevel;
    int hardwareAcceleration = 2;
    boolean autoAdjustBitrate;
    int videoBitrate = 700;

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setCustomModeType(int type) {
        customModeType = type;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int seconds) {
        connectRetryInterval = seconds;
    }

    public void setBeautyFilter(int beauty, int whitening, int ruddy) {
        beautyLevel = beauty;
        whiteningLevel = whitening;
        ruddyLevel = ruddy;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setAutoAdjustBitrate(boolean auto) {
        autoAdjustBitrate = auto;
    }

    public void setVideoBitrate(int kbps) {
        videoBitrate = kbps;
    }
}
