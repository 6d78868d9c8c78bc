/*
 * Flat progress bar: a background rectangle, a fill rectangle whose width is percent of the view,
 * and an optional narrow marker at 17% of the width. onSizeChanged stores the size and lays out
 * the background and marker rects, while setCurNum builds the fill rect; onDraw paints them in
 * that order.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlelor.R;
import com.dorlelor.utils.file.DensityUtil;

/**
 * 进度条
 */
public class MProgressBar extends View {
    /**
     * Marker's left edge as a share of width, e.g. width 300 puts it at 51 px, running to 51 +
     * midWidth.
     */
    private final float midRatio = 0.17f;
    private Paint bgPaint;
    private Paint midPaint;
    private Paint progressPaint;
    private RectF bgRect;
    private RectF midRect;
    private RectF progressRect;
    private float percent;
    private int midWidth;
    private boolean showMid;
    private int bgColor;
    private int midColor;
    private int progressColor;
    private Context context;
    /**
     * Last non-zero size from onSizeChanged; 0 until the view is first laid out.
     */
    int width, height;

    public MProgressBar(Context context) {
        super(context);
        init(context);
    }

    public MProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        percent = 0;
        midWidth = DensityUtil.dpToPx(context, 5f);
        bgColor = getResources().getColor(R.color.gray_d7);
        midColor = getResources().getColor(R.color.app_translate);
        progressColor = getResources().getColor(R.color.red_da6666);

        bgPaint = createPaint(bgColor);
        midPaint = createPaint(midColor);
        progressPaint = createPaint(progressColor);

        bgRect = createRect();
        midRect = createRect();
        progressRect = createRect();

    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    private RectF createRect() {
        return new RectF();
    }

    /**
     * 中间竖条是否显示，默认不展示
     */
    public void setShowMid(boolean showMid) {
        this.showMid = showMid;
        invalidate();
    }

    /**
     * 设置当前值
     *
     * @param percent 0到1
     */
    public void setCurNum(float percent) {
        // Out-of-range input is clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        if (percent < 0) percent = 0;
        if (percent > 1) percent = 1;
        try {
            this.percent = percent;
            float l = 0;
            float t = 0;
            // progressRect is only built here, from the width known at call time, so this must be
            // called after the view has its size to show a bar.
            float r = width * percent;
            float b = height;
            progressRect.set(l, t, r, b);
            // postInvalidate lets the value be set from a thread other than the UI thread.
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据宽度和高度重新定义rect
     */
    private void layoutRects() {
        // Rebuilds the background and marker rects; progressRect is left as it is.
        if (bgRect != null) {
            bgRect.set(0, 0, width, height);
        }
        if (midRect != null) {
            midRect.set(midRatio * width, 0, midRatio * width + midWidth, height);
        }
        invalidate();
    }

    /**
     * 设置颜色(背景，中间补位条，进度条)
     */
    public void setMColor(int bgColor, int midColor, int progressColor) {
        try {
            // A 0 argument keeps the current color, so fully transparent black cannot be set here.
            if (0 != bgColor) {
                this.bgColor = bgColor;
                bgPaint.setColor(bgColor);
            }
            if (0 != midColor) {
                this.midColor = midColor;
                midPaint.setColor(midColor);
            }
            if (0 != progressColor) {
                this.progressColor = progressColor;
                progressPaint.setColor(progressColor);
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Zero sizes are ignored and the previous rects kept.
        if (w > 0 && h > 0) {
            this.width = w;
            this.height = h;
            layoutRects();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The fill is drawn over the background and the marker, when shown, over both.
            canvas.drawRect(bgRect, bgPaint);
            canvas.drawRect(progressRect, progressPaint);
            if (showMid){
                canvas.drawRect(midRect,midPaint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
