/*
 * Forwards to ImageLoader.loadImage: a centre-cropped load with host, resize and placeholder
 * handling.
 */
package com.dorlelor.utils.util_loadimg;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoadUtil {

    public static void loadImage(Context context, ImageView view, String url, int width, int placeholder) {
        ImageLoader.loadImage(context, view, url, width, placeholder);
    }
}
