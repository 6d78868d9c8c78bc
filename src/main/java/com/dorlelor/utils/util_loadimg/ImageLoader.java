/*
 * Loads network, file and resource images into ImageViews through Glide 3 and applies the crops
 * chosen by the calling method. Every URL entry point first runs buildUrl, which reads the host
 * and resize strings stored by setConfig. The result goes to into, which adds the placeholder and
 * the transformations in the order given, then starts the request. The many public names are
 * aliases over three shapes: centre crop, centre crop then circle, and centre crop then rounded
 * corners. setConfig has to run before the first load, because buildUrl reads the static fields at
 * call time.
 */
package com.dorlelor.utils.util_loadimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorlelor.config.ConfigManager;

import java.io.File;

/**
 * Image loading on Glide 3: placeholder and error drawable (0 for none), centre crop, circle or
 * corner crops. Server images get the host prefix when relative and the CDN resize suffix for the
 * width asked (setConfig); every URL passes ConfigManager.rewriteUrl.
 */
public class ImageLoader {

    /**
     * Shared by every load and empty until setConfig runs; while empty, relative URLs stay as they
     * are and no resize strings are added.
     */
    private static String imageHost = "";
    private static String resizePrefix = "";
    private static String resizeSuffix = "";

    /**
     * New values apply to loads started afterwards; requests already sent keep their URLs.
     */
    public static void setConfig(String host, String prefix, String suffix) {
        imageHost = host;
        resizePrefix = prefix;
        resizeSuffix = suffix;
    }

    static String buildUrl(String url, int width) {
        // Null or empty URLs are returned as they are and skip rewriteUrl.
        if (TextUtils.isEmpty(url)) return url;
        // A path starting with "/" counts as absolute and is not given the host.
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("/")) {
            url = imageHost + url;
        }
        if (width > 0 && !TextUtils.isEmpty(imageHost) && url.startsWith(imageHost) && !url.contains("?")) {
            url = url + resizePrefix + width + resizeSuffix;
        }
        return ConfigManager.rewriteUrl(url);
    }

    /**
     * Common end of every load. A null context or view drops the request without a call to Glide.
     * The placeholder id also serves as the error image, and 0 sets neither. Transformations run
     * in the order passed, so callers put CenterCrop first and the shape step then works on an
     * image already cut to the target size.
     */
    @SafeVarargs
    private static void into(Context context, ImageView view, Object model, int placeholder,
                             Transformation<Bitmap>... transformations) {
        if (context == null || view == null) return;
        try {
            DrawableRequestBuilder<Object> builder = Glide.with(context).load(model);
            if (placeholder != 0) {
                builder = builder.placeholder(placeholder).error(placeholder);
            }
            if (transformations.length > 0) {
                builder = builder.bitmapTransform(transformations);
            }
            builder.into(view);
        } catch (Exception e) {
            // a load for a destroyed activity is dropped
            e.printStackTrace();
        }
    }

    // plain, centre-cropped

    public static void loadImage(Context context, ImageView view, String url, int width, int placeholder) {
        // width is the pixel size asked of the image server; 0 or less keeps the URL free of
        // resize strings.
        into(context, view, buildUrl(url, width), placeholder, new CenterCrop(context));
    }

    /**
     * Local files skip buildUrl, so no host, resize or rewrite applies.
     */
    public static void loadImage(Context context, ImageView view, File file, int placeholder) {
        into(context, view, file, placeholder, new CenterCrop(context));
    }

    /**
     * This and the other same-signature names below (loadImageFit, display, displayImage,
     * loadBackgroundImage, loadImageWithSize, loadImageWithTimeout, loadVideoCover, loadUrl)
     * forward unchanged to loadImage; none adds a fit, timeout or size behaviour of its own.
     */
    public static void load(Context context, ImageView view, String url, int width, int placeholder) {
        loadImage(context, view, url, width, placeholder);
    }

    public static void load(Context context, ImageView view, File file, int placeholder) {
        loadImage(context, view, file, placeholder);
    }

    public static void loadImageFit(Context context, ImageView view, String url, int width, int placeholder) {
        loadImage(context, view, url, width, placeholder);
    }

    public static void display(Context context, ImageView view, String url, int width, int placeholder) {
        loadImage(context, view, url, width, placeholder);
    }

    public static void displayImage(Context context, ImageView view, String url, int width, int placeholder) {
        loadImage(context, view, url, width, placeholder);
    }

    public static void loadBackgroundImage(Context context, ImageView view, String url, int width, int placeholder) {
        loadImage(context, view, url, width, placeholder);
    }

    public static void loadImageWithSize(Context context, ImageView view, String url, int width, int placeholder) {
        loadImage(context, view, url, width, placeholder);
    }

    public static void loadImageWithTimeout(Context context, ImageView view, String url, int width, int placeholder) {
        loadImage(context, view, url, width, placeholder);
    }

    public static void loadVideoCover(Context context, ImageView view, String url, int width, int placeholder) {
        loadImage(context, view, url, width, placeholder);
    }

    public static void loadUrl(Context context, ImageView view, String url, int width, int placeholder) {
        loadImage(context, view, url, width, placeholder);
    }

    /**
     * Resource ids go straight to Glide, also without buildUrl.
     */
    public static void loadResource(Context context, ImageView view, int resId, int placeholder) {
        into(context, view, resId, placeholder, new CenterCrop(context));
    }

    /**
     * Loads a local file as an animated GIF with no placeholder and no crop. A null path makes new
     * File throw NullPointerException, which the catch logs.
     */
    public static void loadGif(Context context, String path, ImageView view) {
        if (context == null || view == null) return;
        try {
            Glide.with(context).load(new File(path)).asGif().into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // circle

    public static void loadCircleImage(Context context, ImageView view, String url, int width, int placeholder) {
        // CenterCrop first cuts the image to the target size, then the circle is taken from that
        // result.
        into(context, view, buildUrl(url, width), placeholder, new CenterCrop(context), new CircleTransformation(context));
    }

    /**
     * loadHeadImage, loadAvatar, loadCircle, loadUserIcon and the five-argument loadRoundImage all
     * forward to loadCircleImage; the seven-argument loadRoundImage rounds corners instead.
     */
    public static void loadHeadImage(Context context, ImageView view, String url, int width, int placeholder) {
        loadCircleImage(context, view, url, width, placeholder);
    }

    public static void loadAvatar(Context context, ImageView view, String url, int width, int placeholder) {
        loadCircleImage(context, view, url, width, placeholder);
    }

    public static void loadCircle(Context context, ImageView view, String url, int width, int placeholder) {
        loadCircleImage(context, view, url, width, placeholder);
    }

    public static void loadUserIcon(Context context, ImageView view, String url, int width, int placeholder) {
        loadCircleImage(context, view, url, width, placeholder);
    }

    public static void loadRoundImage(Context context, ImageView view, String url, int width, int placeholder) {
        loadCircleImage(context, view, url, width, placeholder);
    }

    // rounded corners

    public static void loadImage(Context context, ImageView view, String url, int radius,
                                 RdCTransformation.CornerType cornerType, int width, int placeholder) {
        // radius is in pixels of the already cropped bitmap.
        into(context, view, buildUrl(url, width), placeholder, new CenterCrop(context),
                new RdCTransformation(context, radius, cornerType));
    }

    /**
     * The loadCornerImage overloads are chosen by enum type: RdCTransformation.CornerType gives
     * centre crop then rounding, and RdCWBTransformation.CornerType lets that transformation crop
     * by itself.
     */
    public static void loadCornerImage(Context context, ImageView view, String url, int radius,
                                       RdCTransformation.CornerType cornerType, int width, int placeholder) {
        loadImage(context, view, url, radius, cornerType, width, placeholder);
    }

    public static void loadCornerImage(Context context, ImageView view, String url, int radius,
                                       RdCWBTransformation.CornerType cornerType, int width, int placeholder) {
        // No separate CenterCrop here, since RdCWBTransformation does its own centre crop to the
        // target size.
        into(context, view, buildUrl(url, width), placeholder, new RdCWBTransformation(context, radius, cornerType));
    }

    public static void loadCornerImage(Context context, ImageView view, int resId, int radius,
                                       RdCTransformation.CornerType cornerType, int placeholder) {
        into(context, view, resId, placeholder, new CenterCrop(context), new RdCTransformation(context, radius, cornerType));
    }

    public static void loadRoundImage(Context context, ImageView view, String url, int radius,
                                      RdCTransformation.CornerType cornerType, int width, int placeholder) {
        loadImage(context, view, url, radius, cornerType, width, placeholder);
    }

    public static void loadRoundedImage(Context context, ImageView view, String url, int radius,
                                        RdCTransformation.CornerType cornerType, int width, int placeholder) {
        loadImage(context, view, url, radius, cornerType, width, placeholder);
    }

    public static void loadRoundCornerImage(Context context, ImageView view, String url, int radius,
                                            RdCTransformation.CornerType cornerType, int width, int placeholder) {
        loadImage(context, view, url, radius, cornerType, width, placeholder);
    }

    public static void loadRounded(Context context, ImageView view, String url, int radius,
                                   RdCTransformation.CornerType cornerType, int width, int placeholder) {
        loadImage(context, view, url, radius, cornerType, width, placeholder);
    }

    public static void loadGiftIcon(Context context, ImageView view, String url, int radius,
                                    RdCTransformation.CornerType cornerType, int width, int placeholder) {
        loadImage(context, view, url, radius, cornerType, width, placeholder);
    }

    public static void loadUrlImage(Context context, ImageView view, String url, int radius, int width, int placeholder) {
        // Rounds all four corners.
        loadImage(context, view, url, radius, RdCTransformation.CornerType.ALL, width, placeholder);
    }

    public static void loadFileImage(Context context, ImageView view, File file, int radius, int placeholder) {
        // Files get the same crop and rounding as URLs but skip buildUrl.
        into(context, view, file, placeholder, new CenterCrop(context),
                new RdCTransformation(context, radius, RdCTransformation.CornerType.ALL));
    }

    /** Crops a square image to a circle. */
    static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The output is a square of the shorter side. The shader is anchored at the source's
            // top-left, so a 300 by 200 source gives a 200 by 200 result whose circle, radius 100,
            // shows the source's left 200 columns.
            int size = Math.min(source.getWidth(), source.getHeight());
            // A pooled bitmap of that size is reused when one is available; otherwise a new one is
            // made.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id as the cache key for the step; it is a constant because the
            // circle takes no parameters.
            return "ImageLoader.CircleTransformation";
        }
    }
}
