/*
 * Static helpers for cropping, releasing, shrinking and PNG-encoding bitmaps. compressBitmap
 * drives the others: it measures a bitmap by encoding it to PNG with bitmapToBytes. While the
 * result is over the limit, it rescales the bitmap with scaleBitmap by the square root of the
 * overshoot. compressBitmap, scaleBitmap and bitmapToBytes return null for null or recycled input
 * instead of throwing, and cropBitmap recycles the bitmap it is given.
 */
package com.dorlelor.utils.file;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {


    /**
     * 根据参数裁剪图片
     *
     * @param bitmap
     * @param x
     * @param y
     * @param w
     * @param h
     * @return
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int w, int h) {
        Bitmap bmp = null;
        try {
            // The output is w by h pixels. The source rectangle (x, y, x+w, y+h) is drawn onto it,
            // so x=10, y=20, w=100, h=50 copies the region from (10,20) to (110,70).
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(bmp);

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            canvas.drawBitmap(bitmap, new Rect(x, y, x + w, y + h), new RectF(0, 0, w, h), paint);

            // Detaches the canvas from the result before the source is recycled.
            canvas.setBitmap(null);
            // The caller's bitmap is recycled here, so the caller must not draw or reuse it after
            // cropping.
            bitmap.recycle();
            if (bitmap.isRecycled()) {
                LogUtil.debug("msg", "cutTpic has recyled");
                System.gc();
            }
        } catch (Exception e) {
            // On failure the result may be null if creation failed, or a blank or partly drawn
            // bitmap.
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 避免图片占用内存过大
     */
    public static void releaseImage(View view) {
        try {
            Drawable d = null;
            if (view != null && view instanceof ImageView) {
                d = ((ImageView) view).getDrawable();
                if (d != null && d instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    Bitmap bmp = bd.getBitmap();
                }
                ((ImageView) view).setImageBitmap(null);
                if (d != null) {
                    // Unhooks the old drawable from the view so it no longer calls back into it.
                    d.setCallback(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片至目标大小kb
     *
     * @param bmp      需要压缩的图片
     * @param maxLengt 最大允许大小 kb
     */
    public static Bitmap compressBitmap(Bitmap bmp, double maxLengt) {
        if (bmp == null) {
            return null;
        }
        try {
            if (bmp.isRecycled()) {
                return null;
            }

            // Integer division happens before the conversion to double, so 30,719 bytes counts as
            // 29 KB; sizes are rounded down to whole KB.
            double size = bitmapToBytes(bmp, false).length / 1024;
            while (size > maxLengt) {
                // Example: 120 KB against a 30 KB limit gives a scale of 4 and a square root of 2.
                // Both sides are halved and the pixel count drops to a quarter. The loop measures
                // again because PNG size does not follow pixel count exactly.
                double scale = size / maxLengt;
                bmp = scaleBitmap(bmp, bmp.getWidth() / Math.sqrt(scale), bmp.getHeight() / Math.sqrt(scale));
                // If scaling yields null, the next pass throws on the null bitmap and the catch
                // returns null.
                if (bmp != null) {
                    size = bitmapToBytes(bmp, false).length / 1024;
                }
            }
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return bmp;
        }
    }

    /**
     * 缩放图片至目标大小
     *
     * @param bmp       需要缩放的图片
     * @param newWidth
     * @param newHeight
     */
    public static Bitmap scaleBitmap(Bitmap bmp, double newWidth, double newHeight) {
        if (bmp == null) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            if (bmp.isRecycled()) {
                return null;
            }
            // A non-positive target size returns null rather than creating a bitmap.
            if (newWidth <= 0 || newHeight <= 0) {
                return null;
            }

            // 获得图片的宽高
            float width = bmp.getWidth();
            float height = bmp.getHeight();

            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            // Each axis is scaled independently, so the aspect ratio is kept only when both
            // targets shrink by the same factor, as they do in compressBitmap.
            float scaleHeight = ((float) newHeight) / height;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            // The matrix is applied to the whole source bitmap with filtering on, which gives a
            // new bitmap of about newWidth by newHeight.
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            bitmap = Bitmap.createBitmap(bmp, 0, 0, (int) width, (int) height, matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 将java的图片类型转换成byte数组，转换成png格式
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycleNeed) {
        byte[] imagedata = null;
        if (bitmap == null)
            return null;

        if (bitmap.isRecycled())
            return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and the byte count depends on the
        // pixels alone.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling happens only after compress has written every byte, so the returned data is
        // complete.
        if (recycleNeed) {
            bitmap.recycle();// 回收Bitmap
        }
        imagedata = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; any failure here is only logged.
            baos.close();
        } catch (Exception e) {
            LogUtil.info("TAG", e.toString());
        }

        return imagedata;

    }
}
