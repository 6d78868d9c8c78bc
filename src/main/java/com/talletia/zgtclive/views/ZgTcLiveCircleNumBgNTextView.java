/*
 * Text view subclass that paints a pill-shaped fill and an optional outline behind its text, then
 * lets the parent draw the text on top. Both colors default to fully transparent and the outline
 * width to 0, so nothing shows until the setters are called, and each setter triggers a redraw.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 带圆角底色和描边的文字控件
 */
public class ZgTcLiveCircleNumBgNTextView extends ZgTcNTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int paintColor = 0x00000000;
    private int boundColor = 0x00000000;
    private int boundWidth;

    public ZgTcLiveCircleNumBgNTextView(Context context) {
        super(context);
    }

    public void setPaintColor(int color) {
        paintColor = color;
        invalidate();
    }

    public void setBoundColor(int color) {
        boundColor = color;
        invalidate();
    }

    public void setBoundWidth(int width) {
        boundWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the outline width so the centered stroke stays inside the view.
        float half = boundWidth / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // A radius of half the height makes both short ends fully round; a 40px tall view gets
        // radius 20.
        float radius = rect.height() / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (boundWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(boundWidth);
            paint.setColor(boundColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // Called last so the text is drawn over the background shapes.
        super.onDraw(canvas);
    }
}
