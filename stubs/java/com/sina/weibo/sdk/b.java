// Stand-in for the Weibo SDK's installer class (obfuscated name "b"): keeps the AuthInfo the app installs.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class b {
    private static AuthInfo authInfo;

    /** Installs the SDK for this app. */
    public static void a(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** The installed AuthInfo, or null before installation. */
    public static AuthInfo b() {
        return authInfo;
    }
}
