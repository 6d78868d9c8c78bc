package com.live.sdk.bridge;

import com.talletia.zgtclive.models.ZgTcLiveMessage;

/**
 * Receives the live IM messages that ZgTcLiveRootManager passes on.
 */
public interface LiveMessageListener {
    void onMessage(ZgTcLiveMessage message);
}
