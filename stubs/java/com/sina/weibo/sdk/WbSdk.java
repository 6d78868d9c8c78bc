// Stand-in for the Weibo SDK's installer class WbSdk: keeps the AuthInfo the app installs.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    /** Installs the SDK for this app. */
    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** The installed AuthInfo, or null before installation. */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
