/*
 * Static helpers that pass network and screen queries on to ConnectivityUtil and ScreenUtils2,
 * plus a formatter that turns a millisecond duration into a clock string.
 */
package com.dorlelor.utils.file;

import android.content.Context;

import java.util.Locale;

public class CommonUtil {

    public static boolean isNetworkAvailable(Context context) {
        return ConnectivityUtil.isConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return ConnectivityUtil.isMobile(context);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils2.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils2.getScreenHeight(context);
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(long timeMs) {
        // Sub-second parts are truncated. Negative input yields negative fields.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // For example, 3,725,000 ms is 3725 s, which gives 1 h 2 min 5 s and formats as "1:02:05".
        // 65,000 ms formats as "01:05". The minutes use two digits only below one hour.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
