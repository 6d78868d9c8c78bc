// Stand-in for ExoPlayer r1's Util: the platform version the renderers branch on.
package com.google.android.exoplayer.util;

import android.os.Build;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
