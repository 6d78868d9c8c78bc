/*
 * Measures the screen once from an Activity and publishes the results as static fields on
 * ScreenSize. These cover portrait-ordered width and height, density, status bar height and
 * padding, content height, a unit height and several alias fields. init runs the steps in this
 * order because each later step reads fields the earlier ones wrote, and any exception stops the
 * remaining steps and is only printed. The static getters at the end pass straight through to
 * ScreenUtils2.
 */
package com.dorlelor.utils.file;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.dorlelor.utils.ScreenSize;

import java.lang.reflect.Field;

/**
 用法:
 ScreenUtils.init(this);
 */

public class ScreenUtils {
    public static void init(Activity activity) {
        try {
            // Order matters: the status bar step and the unit step read screenHeight, and
            // copyAliases reads contentHeight and unitHeight.
            initScreenSize(activity);
            initStatusBarHeight(activity);
            computeUnitHeight();
            copyAliases(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initScreenSize(Activity activity) {

        int w = ConnectivityUtil.getScreenWidth(activity);
        int h = ConnectivityUtil.getScreenHeight(activity);
        //以小的为屏幕宽 大的为屏幕高
        if (w > h) {
            // The shorter side always becomes the width, so a landscape reading of 2208x1242 is
            // stored as width 1242 and height 2208.
            ScreenSize.screenWidth = h;
            ScreenSize.screenHeight = w;
        } else {
            ScreenSize.screenWidth = w;
            ScreenSize.screenHeight = h;
        }
        ScreenSize.density = ConnectivityUtil.getDensity(activity); // 密度
        LogUtil.debug("msgmsg","w="+w+"h="+h+"d"+ScreenSize.density+"fd"+ConnectivityUtil.getScaledDensity(activity));
    }

    /**
     * 抓取手机状态栏高度
     *
     * @param activity
     */
    private static void initStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;

        try {
            // Looks up the platform's internal status_bar_height dimension by reflection; any
            // failure leaves the height at 0 and is only logged.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which is then resolved to a pixel size through the
            // activity's resources.
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            LogUtil.info("msgmsg", "状态栏获取高度错误");
        }


        if (statusBarHeight > 0) {
            ScreenSize.statusBarHeight = statusBarHeight;
            // The padding is 0 below KitKat and equal to the status bar height otherwise.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                ScreenSize.statusBarPadding = 0;
            } else {
                ScreenSize.statusBarPadding = statusBarHeight;
            }

        } else {
            // When the height is unknown, ScreenSize.statusBarHeight and statusBarPadding keep
            // whatever an earlier init stored.
            statusBarHeight = 0;
        }
        // Example: 2208 minus a 66-pixel status bar gives 2142. With an unknown status bar the
        // content height equals the screen height, and with no screen height it is left unchanged.
        if (ScreenSize.screenHeight > 0 && ScreenSize.screenHeight > statusBarHeight) {
            ScreenSize.contentHeight = ScreenSize.screenHeight - statusBarHeight;
        }

    }

    /**
     * 以2208为基准高度计算单位高度
     */
    private static void computeUnitHeight() {
        // Integer math, so a height of 2208 gives 132 and a height of 1920 gives 253440 / 2208 =
        // 114, with the fraction dropped.
        ScreenSize.unitHeight = ScreenSize.screenHeight * 132 / 2208;
    }

    /**
     * Readers use other names for the values measured above; they get the same values.
     */
    private static void copyAliases(Activity activity) {
        ScreenSize.width = ScreenSize.screenWidth;
        ScreenSize.height = ScreenSize.screenHeight;
        ScreenSize.fullHeight = ScreenSize.screenHeight;
        // Falls back to the full screen height when contentHeight was never set, that is when it
        // is still 0.
        int noStatusBar = ScreenSize.contentHeight > 0 ? ScreenSize.contentHeight : ScreenSize.screenHeight;
        ScreenSize.usableHeight = noStatusBar;
        ScreenSize.heightNoStatusBar = noStatusBar;
        ScreenSize.heightWithoutStatusBar = noStatusBar;
        ScreenSize.legacyHeight = noStatusBar;
        ScreenSize.unitSize = ScreenSize.unitHeight;
        // The raw densityDpi bucket, as opposed to the scale factor stored in density.
        ScreenSize.dpi = activity.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * These getters measure through ScreenUtils2 on each call and do not read or write ScreenSize.
     */
    public static int getScreenWidth(Context context) {
        return ScreenUtils2.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils2.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils2.getStatusBarHeight(context);
    }

    public static int getWindowWidth(Context context) {
        return ScreenUtils2.getDisplayWidth(context);
    }

    public static int getWindowHeight(Context context) {
        return ScreenUtils2.getDisplayHeight(context);
    }

}
