/*
 * Draws a bitmap through a clamped shader into a rounded rectangle of the same size, with either
 * all four corners rounded or only the top two. RdCWBTransformation reuses the static roundCorners
 * after its own crop.
 */
package com.dorlelor.utils.util_loadimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of an image: all four, or only the top two.
 */
public class RdCTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    /**
     * Only TOP sets this; ALL and a null corner type both mean all four corners.
     */
    private final boolean topOnly;

    public RdCTransformation(Context context, int radius, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.topOnly = cornerType == CornerType.TOP;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The result keeps the source's own size, whatever size the target asks for.
        return roundCorners(pool, source, radius, topOnly);
    }

    static Bitmap roundCorners(BitmapPool pool, Bitmap source, int radius, boolean topOnly) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // radius is in bitmap pixels and is used for both the x and the y radius.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // The top corners stay round only while the radius is at most half the height, since the
        // second draw covers the whole lower half.
        if (topOnly) {
            // square off the bottom corners again
            canvas.drawRect(new RectF(0, height / 2f, width, height), paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The id carries both the radius and the corner choice, so Glide caches each combination
        // separately.
        return "RdCTransformation(radius=" + radius + ", topOnly=" + topOnly + ")";
    }
}
