/*
 * Reads pixel sizes from the default display and from system dimension resources. Each call fills
 * a fresh DisplayMetrics, so values follow rotation at the cost of a lookup each time. The dialog
 * methods forward to the display readers, and getNavHeight forwards to getNavBarHeight.
 */
package com.dorlelor.utils.file;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen metrics read from the window manager: "screen" is the full real size, "display" the
 * area apps draw in (without the navigation bar).
 */
public class ScreenUtils2 {

    /** The screen density in dpi. */
    public static int getDisplayMetric(Context context) {
        // For example, 420 on a device of density factor 2.625.
        return getMetric(context).densityDpi;
    }

    private static DisplayMetrics getMetric(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Example: a 2340 px tall phone with a 126 px navigation bar in portrait may report 2214
        // here, while getRealMetrics reports 2340.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private static DisplayMetrics getRealMetric(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getRealMetric(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetric(context).heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getMetric(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getMetric(context).heightPixels;
    }

    public static int getDialogWidth(Context context) {
        return getDisplayWidth(context);
    }

    public static int getDialogHeight(Context context) {
        return getDisplayHeight(context);
    }

    /** The display height without the status bar. */
    public static int getVisibleHeight(Context context) {
        // Example: display height 2214 and status bar 63 give 2151.
        return getDisplayHeight(context) - getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    public static int getNavHeight(Context context) {
        return getNavBarHeight(context);
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 for an unknown name, and then 0 px is returned instead of
        // letting getDimensionPixelSize throw. A found dimen is converted from dp and rounded,
        // e.g. 24dp at factor 2.625 gives 63 px.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
