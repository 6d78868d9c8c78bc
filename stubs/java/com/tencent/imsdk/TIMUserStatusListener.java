// Stand-in for Tencent IM SDK TIMUserStatusListener: session kicked or signature expired.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
