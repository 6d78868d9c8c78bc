/*
 * Centre-crops the source to Glide's target size, then rounds its corners with
 * RdCTransformation.roundCorners. Its CornerType enum is separate from RdCTransformation's, and
 * that is how ImageLoader's loadCornerImage overloads tell the two apart.
 */
package com.dorlelor.utils.util_loadimg;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the image to the target's size from its centre, then rounds the corners.
 */
public class RdCWBTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    private final boolean topOnly;

    public RdCWBTransformation(Context context, int radius, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.topOnly = cornerType == CornerType.TOP;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // A pooled bitmap of the target size is offered to Glide's centerCrop for reuse; the
        // rounded result is drawn into a second pooled or new bitmap.
        Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
                source, outWidth, outHeight);
        return RdCTransformation.roundCorners(pool, cropped, radius, topOnly);
    }

    @Override
    public String getId() {
        return "RdCWBTransformation(radius=" + radius + ", topOnly=" + topOnly + ")";
    }
}
