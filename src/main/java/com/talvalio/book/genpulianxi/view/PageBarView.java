/*
 * Holds one score page: its image path, a fixed rectangle on the shared canvas, and an optional
 * score model. loadImage decodes the file downsampled to near the page size, recycleImage frees
 * it, and drawPage paints a white page, then the bitmap if loaded, then a grey label. The three
 * bitmap methods are synchronized, so a decode or recycle on another thread cannot overlap a draw
 * of the same page.
 */
package com.talvalio.book.genpulianxi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.talvalio.book.genpulianxi.model.FollowTimePractiseXModel;

/**
 * 一页乐谱: 页面图片按页宽高绘制在画布的绝对位置, 只在 loadImage 与 recycleImage 之间占用内存
 */
public class PageBarView {

    private final int index;
    private final String source;
    private final RectF pageRect = new RectF();
    private final int pageWidth;
    private final int pageHeight;
    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private FollowTimePractiseXModel scoreModel;

    public PageBarView(Context context, int index, String source, String nextSource, int viewWidth, int viewHeight,
                       int pageX, int pageY, int offsetX, int offsetY, int pageWidth, int pageHeight) {
        this.index = index;
        this.source = source;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        // The page rectangle is the page position shifted by the shared offset, with the page's
        // width and height.
        pageRect.set(pageX + offsetX, pageY + offsetY, pageX + offsetX + pageWidth, pageY + offsetY + pageHeight);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(30f);
    }

    public synchronized void loadImage() {
        // Nothing happens if a bitmap is already loaded or there is no path, so repeated calls
        // cost little.
        if (bitmap != null || TextUtils.isEmpty(source)) return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, options);
        int sample = 1;
        // Doubles the sample size while the next halving still covers the page in both dimensions,
        // so the bitmap never drops below page size. Example: a 2400x3200 image for a 600x800 page
        // gives sample 4 (600x800), but for a 700x800 page it stops at 2. A page width of 0 skips
        // downsampling.
        while (pageWidth > 0 && options.outWidth / (sample * 2) >= pageWidth && options.outHeight / (sample * 2) >= pageHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // If decoding fails, bitmap stays null, the page draws blank white, and a later loadImage
        // tries again.
        bitmap = BitmapFactory.decodeFile(source, options);
    }

    public synchronized void recycleImage() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setScoreModel(FollowTimePractiseXModel scoreModel) {
        this.scoreModel = scoreModel;
    }

    public synchronized void drawPage(Canvas canvas, String label) {
        paint.setColor(Color.WHITE);
        canvas.drawRect(pageRect, paint);
        // A bitmap that is null or already recycled is skipped, leaving only the white page.
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rectangle scales the whole bitmap into the page rectangle, so a
            // downsampled image still fills the page.
            canvas.drawBitmap(bitmap, null, pageRect, paint);
        }
        paint.setColor(Color.GRAY);
        // 乐谱数据未解析完成时标出页码
        String text = scoreModel == null ? (index + 1) + "" : label;
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, pageRect.left + 10, pageRect.top + 40, paint);
        }
    }
}
