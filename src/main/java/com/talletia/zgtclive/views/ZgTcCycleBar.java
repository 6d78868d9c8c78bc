/*
 * Draws a ring progress indicator: a faint full circle, then a bright arc from the top that covers
 * progress/max of a turn, then the raw progress value as centered text. The setters for max,
 * stroke width and text size only store values and take effect on the next draw. Only setProgress
 * calls invalidate, so set the others before or together with a progress update.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 连击倒计时圆环，中间显示剩余秒数
 */
public class ZgTcCycleBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;
    private float roundWidth = 3;
    private float textSize = 20;

    public ZgTcCycleBar(Context context) {
        super(context);
    }

    public ZgTcCycleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = roundWidth / 2;
        // Insets the oval by half the stroke width, because the stroke is centered on the path and
        // would otherwise be clipped at the view edges.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(0x55FFFFFF);
        canvas.drawOval(rect, paint);
        paint.setColor(0xFFFFFFFF);
        // The sweep starts at -90 degrees (12 o'clock) and runs clockwise, and Math.max stops a
        // max of 0 from dividing by zero. Example: progress 25 with max 100 gives a 90-degree arc.
        canvas.drawArc(rect, -90, 360f * progress / Math.max(max, 1), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The ascent is negative, so subtracting half of descent+ascent moves the baseline down
        // until the glyphs sit vertically centered.
        canvas.drawText(String.valueOf(progress), getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
