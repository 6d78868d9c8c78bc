// Stand-in for Tencent LiteAV TXLivePlayConfig: player settings.
package com.tencent.rtmp;

/**
 * Setters ignore values, unlike the real SDK.
 */
public class TXLivePlayConfig {
    public void setConnectRetryCount(int count) {
    }

    public void setConnectRetryInterval(int seconds) {
    }

    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setCacheTime(float seconds) {
    }
}
