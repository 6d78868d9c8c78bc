/*
 * Answers network-state questions, each by the matching ConnectivityUtil call with the same
 * context.
 */
package com.dorlelor.utils.file;

import android.content.Context;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return ConnectivityUtil.isConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return ConnectivityUtil.isMobile(context);
    }
}
