/*
 * Practice layout that works out the page aspect ratio from the first score image, then hands
 * everything to the inherited seven-argument startPractise.
 */
package com.talvalio.book.genpulianxi.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import java.util.List;

/**
 * 跟谱练习(模式"2"): 乐谱参数来自练习详情的 config, 页面宽高比取自第一张乐谱图片
 */
public class FollowTimePractiseLayout extends FollowTimePractiseXXXLayout {

    public FollowTimePractiseLayout(Context context) {
        super(context);
    }

    public FollowTimePractiseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPractise(List<String> imgUrls, String config, String main, String second, String third, String prepare) {
        float whRatio = 0f;
        if (imgUrls != null && !imgUrls.isEmpty()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only decode reads the size of the first entry, used as a file path,
            // without allocating pixels. If the file cannot be read, the size stays non-positive
            // and the ratio stays 0. Example: a 1200x1600 page gives 0.75.
            BitmapFactory.decodeFile(imgUrls.get(0), options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                whRatio = (float) options.outWidth / options.outHeight;
            }
        }
        startPractise(imgUrls, config, whRatio, main, second, third, prepare);
    }
}
