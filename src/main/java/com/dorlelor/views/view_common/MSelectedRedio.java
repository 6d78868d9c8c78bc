/*
 * TextView that also paints a round radio mark: a thin outlined circle, plus a filled inner dot
 * while selected. The selected state is kept in its own field by overriding setSelected and
 * isSelected, and onDraw reads it after the text is drawn.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;

public class MSelectedRedio extends TextView {
    private Paint strokePaint;
    private Paint fillPaint;
    /**
     * Selection state shown by the inner dot; the only value isSelected returns.
     */
    private boolean checked;
    private int strokeColor;
    private int fillColor;
    private int strokeWidth;

    public MSelectedRedio(Context context) {
        super(context);
        initPaints(context);
    }

    public MSelectedRedio(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        strokeColor = 0xFFEFEFEF;//边框色
        fillColor = 0xFF4EA45D;//内圆色
        strokeWidth = DensityUtil.dpToPx(context, 1f);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so View's own selected flag and drawable state stay as
        // they were.
        this.checked = selected;
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn first, so the circles are painted on top of it.
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float r, rcheck;
        // Radii come from the shorter side with integer division, e.g. 50x40 gives r=20 and
        // rcheck=13.
        if (width < height) {
            r = width / 2;
            rcheck = width / 3;
        } else {
            r = height / 2;
            rcheck = height / 3;
        }
        float cx = width / 2;
        float cy = height / 2;
        canvas.drawCircle(cx, cy, r, strokePaint);
        if (checked) {
            canvas.drawCircle(cx, cy, rcheck, fillPaint);
        }
    }
}
