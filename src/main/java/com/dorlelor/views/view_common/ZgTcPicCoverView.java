/*
 * Draws a translucent mask over the whole view except the frame from getFrame, then outlines that
 * frame with a thin stroke. setScale changes the ratio and invalidates, so the next draw uses it.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything outside a centred crop frame of width/height ratio scale (1 = square).
 */
public class ZgTcPicCoverView extends View {
    private float scale = 1.0f;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZgTcPicCoverView(Context context) {
        this(context, null);
    }

    public ZgTcPicCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public RectF getFrame() {
        float w = getWidth();
        // The frame spans the full width with height w/scale, centred vertically. For example,
        // 1080 wide at scale 1.5 gives 720 tall, and in a 1920 px view top = (1920 - 720) / 2 =
        // 600.
        float h = w / scale;
        float top = (getHeight() - h) / 2;
        return new RectF(0, top, w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = getFrame();
        Path mask = new Path();
        // With EVEN_ODD, the area inside both rectangles is left unfilled, which cuts the frame
        // out of the mask.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frame, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
