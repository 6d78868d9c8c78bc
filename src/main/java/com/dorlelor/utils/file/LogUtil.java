/*
 * Writes Android log lines through two paths: log writes at debug level only while debugMode is
 * on, and error always reaches Log.e whatever the switch. Every other name forwards to one of
 * these two. Only e and logError route to error; all the rest, warn and verbose included, go to
 * the gated debug log. Until init runs with a non-null context, debugMode keeps its starting value
 * of true, so calls made before init are printed.
 */
package com.dorlelor.utils.file;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.android.volley.VolleyError;

/**
 * 日志工具: one debug switch, set from the app's debuggable flag in init. The other names are the
 * same call.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "sdmarimba";
    /**
     * Starts true, so logging before init is printed; init replaces it once with the build's flag.
     */
    private static boolean debugMode = true;

    public static void init(Context context) {
        if (context != null) {
            // FLAG_DEBUGGABLE is set in debug builds and clear in release builds, so a release
            // build turns the gated output off.
            debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void log(String tag, String msg) {
        if (debugMode) {
            // A null tag falls back to DEFAULT_TAG, and String.valueOf turns a null msg into the
            // text "null".
            Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg, VolleyError error) {
        // A null error adds nothing; otherwise the error's toString is appended after one space.
        log(tag, msg + (error == null ? "" : " " + error));
    }

    public static void error(String tag, String msg) {
        // Not gated by debugMode, so errors are written in release builds too.
        Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) { log(tag, msg); }

    public static void debug(String msg) { log(msg); }

    public static void info(String tag, String msg) { log(tag, msg); }

    public static void info(String msg) { log(msg); }

    public static void print(String tag, String msg) { log(tag, msg); }

    public static void print(String msg) { log(msg); }

    public static void logWithTag(String tag, String msg) { log(tag, msg); }

    public static void e(String tag, String msg) { error(tag, msg); }

    public static void i(String tag, String msg) { log(tag, msg); }

    public static void i(String msg) { log(msg); }

    public static void d(String tag, String msg) { log(tag, msg); }

    public static void logTag(String tag, String msg) { log(tag, msg); }

    public static void logDebug(String tag, String msg) { log(tag, msg); }

    public static void logDebug(String msg) { log(msg); }

    public static void logInfo(String tag, String msg) { log(tag, msg); }

    public static void logError(String tag, String msg) { error(tag, msg); }

    public static void debugWithTag(String tag, String msg) { log(tag, msg); }

    public static void infoMsg(String msg) { log(msg); }

    public static void logMessage(String msg) { log(msg); }

    public static void verbose(String tag, String msg) { log(tag, msg); }

    public static void verbose(String msg) { log(msg); }

    public static void debugMessage(String msg) { log(msg); }

    public static void logDetail(String tag, String msg) { log(tag, msg); }

    public static void printWithTag(String tag, String msg) { log(tag, msg); }

    public static void trace(String tag, String msg) { log(tag, msg); }

    public static void warn(String tag, String msg) { log(tag, msg); }

    public static void debugMsg(String msg) { log(msg); }

    public static void logMsg(String msg) { log(msg); }

    public static void printDefault(String msg) { log(msg); }
}
