/*
 * Converts dp to pixels with the display density. The integer forms round to the nearest pixel,
 * and three alias names share that rounding.
 */
package com.dorlelor.utils.file;

import android.content.Context;

public class DensityUtil {

    public static float dp2pxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest for positive values: 3 dp at density 1.5
        // is 4.5, which becomes 5. Negative values truncate toward zero: -3 dp gives -4.
        return (int) (dp2pxFloat(context, dp) + 0.5f);
    }

    public static int dip2px(Context context, float dp) { return dp2px(context, dp); }

    public static int dpToPx(Context context, float dp) { return dp2px(context, dp); }

    public static int dipToPx(Context context, float dp) { return dp2px(context, dp); }
}
