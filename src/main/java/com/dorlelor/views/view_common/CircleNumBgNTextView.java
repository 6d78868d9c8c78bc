/*
 * Draws a pill-shaped background behind its text: a rounded rectangle whose corner radius is half
 * the view height, optionally ringed by a stroke of boundWidth. The setters update the two paints
 * and invalidate. On each draw, onDraw rebuilds both rectangles from the current size and then
 * draws the text on top.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 圆形  数字   背景文字
 */

public class CircleNumBgNTextView extends AppCompatTextView {

    /**
     * 圆形 数字背景画笔
     */
    private Paint bgPaint;

    /**
     * 描边画笔
     */
    private Paint boundPaint;

    private RectF fillRect;

    private RectF strokeRect;

    /**
     * 可绘制区域 填充圆角背景半径
     */
    private float fillRadius;

    /**
     * 描边画笔圆角半径
     */
    private float strokeRadius;

    /**
     * 背景颜色色值
     */
    private int paintColor;
    private int boundColor;
    private float boundWidth;

    /**
     * Holds the last positive width seen in onDraw, returned by getViewW. It stays 0 until the
     * first draw with a nonzero width.
     */
    private int viewWidth;

    public CircleNumBgNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleNumBgNTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public CircleNumBgNTextView(Context context) {
        super(context);
        initPaints();
    }


    /**
     * 初始化画笔
     */
    private void initPaints() {
        // The defaults are a red-toned fill, a white stroke and a stroke width of 0, since
        // boundWidth is still unset. No ring is drawn until setBoundWidth gets a positive width.
        paintColor = 0xffda6666;
        boundColor = Color.WHITE;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(paintColor);
        bgPaint.setStyle(Paint.Style.FILL);
        fillRect = new RectF();
        strokeRect = new RectF();
        boundPaint = new Paint();
        boundPaint.setAntiAlias(true);
        boundPaint.setColor(boundColor);
        boundPaint.setStyle(Paint.Style.STROKE);
        boundPaint.setStrokeWidth(boundWidth);
    }

    /**
     * 配置圆形背景色
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        bgPaint.setColor(paintColor);
        invalidate();
    }

    /**
     * 配置描边颜色
     */
    public void setBoundColor(int boundColor) {
        this.boundColor = boundColor;
        boundPaint.setColor(boundColor);
        invalidate();
    }

    /**
     * 描边宽度
     */
    public void setBoundWidth(float boundWidth) {
        this.boundWidth = boundWidth;
        boundPaint.setStrokeWidth(boundWidth);
        invalidate();
    }

    public int getViewW() {
        return viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int viewW = getWidth();
            if (viewW > 0) {
                viewWidth = viewW;
            }
            int viewH = getHeight();
            // viewH / 2 is integer division, so an odd height of 41 gives a radius of 20. A height
            // of 0 skips all background drawing.
            fillRadius = viewH / 2;//圆形半径
            if (fillRadius > 0) {
                //描边 不为0  那么圆形背景宽度就是描边减去 描边宽度
                if (boundWidth > 0) {
                    // A stroke straddles its path, so its rectangle is inset by half the stroke
                    // width to stay inside the view, and the fill is inset by the full width to
                    // sit within the ring. For example, height 40 and stroke width 2 give a fill
                    // radius of 18 and a stroke radius of 19.
                    fillRadius = viewH - boundWidth * 2;
                    fillRadius /= 2;
                    strokeRadius = viewH - boundWidth;
                    strokeRadius = strokeRadius / 2f;//描边圆角
                    //绘制描边
                    strokeRect.set(boundWidth / 2f, boundWidth / 2f, viewW - boundWidth / 2f, viewH - boundWidth / 2f);
                    canvas.drawRoundRect(strokeRect, strokeRadius, strokeRadius, boundPaint);
                    //绘制背景
                    fillRect.set(boundWidth, boundWidth, viewW - boundWidth, viewH - boundWidth);
                    canvas.drawRoundRect(fillRect, fillRadius, fillRadius, bgPaint);
                } else {
                    //绘制背景
                    fillRect.set(0, 0, viewW, viewH);
                    canvas.drawRoundRect(fillRect, fillRadius, fillRadius, bgPaint);
                }
            }
        } catch (Exception e) {
            // A drawing failure is only logged, and the text is still drawn after it.
            e.printStackTrace();
        }

        super.onDraw(canvas);
    }
}
