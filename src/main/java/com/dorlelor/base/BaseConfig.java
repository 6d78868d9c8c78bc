/*
 * Keeps the application context in a static field, sets the image loader's address and resize
 * parts, then starts logging; init must run before the base fragment and activity read context.
 */
package com.dorlelor.base;

import android.content.Context;

import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;

public class BaseConfig {

    /**
     * Null until init runs.
     */
    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
        ImageLoader.setConfig("http://cdn.media.example/",
                "?x-oss-process=image/resize,w_", "/format,png");
        LogUtil.init(ctx);
    }
}
