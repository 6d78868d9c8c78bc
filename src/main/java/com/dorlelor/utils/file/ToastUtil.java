/*
 * Shows short toasts from any thread. Every named variant (warning, error, success, tip and the
 * others) ends in show(Context, String), so they all look the same. printLog only writes to the
 * log and shows nothing.
 */
package com.dorlelor.utils.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorlelor.base.BaseConfig;

/**
 * Toasts on the application context (BaseConfig.context), posted to the main thread. The debug
 * forms show only in debug mode.
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so posted toasts run on the UI thread
     * whatever thread calls show.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String msg) {
        // A null context or message drops the toast silently; show(String) reaches this when
        // BaseConfig.context is null.
        if (context == null || msg == null) return;
        // The toast is built in the Runnable with this context, so it does not depend on the
        // caller still being alive when the post runs.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(String msg) { show(BaseConfig.context, msg); }

    public static void showToast(String msg) { show(msg); }

    public static void showWarning(String msg) { show(msg); }

    public static void showError(String msg) { show(msg); }

    public static void showError(Context context, String msg) { show(context, msg); }

    public static void showMessage(String msg) { show(msg); }

    public static void showSuccess(String msg) { show(msg); }

    public static void showTip(String msg) { show(msg); }

    public static void showDebug(String msg) {
        if (LogUtil.isDebugMode()) show(msg);
    }

    public static void debug(String msg) { showDebug(msg); }

    public static void printLog(String msg) { LogUtil.log(msg); }
}
