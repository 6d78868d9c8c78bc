package com.dorlelor.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Static holder of the screen metrics (filled once by ScreenUtils.init) and of the app-wide
 * navigation and push state handed between screens.
 */
public class ScreenSize {

    // Metrics in px. width/height, fullHeight, usableHeight etc. are the names readers use for
    // the measured values; ScreenUtils sets them together.
    public static int screenWidth;
    public static int screenHeight;
    public static int width;
    public static int height;
    public static int fullHeight;
    public static int contentHeight;
    public static int usableHeight;
    public static int heightNoStatusBar;
    public static int heightWithoutStatusBar;
    public static int legacyHeight;
    public static int statusBarHeight;
    public static int statusBarPadding;
    public static int unitHeight;
    public static int unitSize;
    public static float density;
    public static int dpi;

    // Layout switches.
    public static boolean fullscreen;
    public static boolean isFullScreen;
    public static boolean adaptEnabled = true;

    // Pending jump (from a push or an outside link), read by IntentLauncher/MainActivity.
    public static String jumpType = "";
    public static String jumpId = "";
    public static String jumpName = "";
    public static String jumpValue = "";
    public static String jumpValue2 = "";
    public static String pushType = "";
    public static String pushValue = "";
    public static String goType = "";
    public static String goRoleId = "";
    public static String userId = "";
    public static String typeId = "";
    public static String way = "";
    public static String id = "";
    public static String index = "";
    public static String wxAuthCode = "";
    public static String mainFragTag = "";
    public static int payType;
    public static WeakReference<Activity> activityRef;

    /** value measured on a design of designSize scaled to actualSize: scaleSize(10, 1334, 2668) = 20. */
    public static float scaleSize(float value, float designSize, int actualSize) {
        return value * actualSize / designSize;
    }

    public static float scale(float value, float designSize, int actualSize) {
        return scaleSize(value, designSize, actualSize);
    }
}
