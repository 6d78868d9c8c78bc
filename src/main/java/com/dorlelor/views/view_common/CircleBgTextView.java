/*
 * Draws a circle behind a TextView's text, filled by default or stroked, with a color and radius
 * set through setters. Each setter invalidates so onDraw repaints with the changed paint.
 */
package com.dorlelor.views.view_common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
/**
 * 配置圆形背景的TextView
 */
public class CircleBgTextView extends TextView {

    private Paint paint;                    //画笔
    private int circleColor;                //画笔颜色
    private int radius;                     //半径

    public CircleBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public CircleBgTextView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // initPaint runs only from the constructors, when circleColor still holds its default 0,
        // so the paint starts red.
        if (circleColor != 0)
            paint.setColor(circleColor);
        else
            paint.setColor(Color.RED);
    }
    /**
     * 设置为空心
     */
    public void setHollowCircle() {
        paint.setStyle(Paint.Style.STROKE);
        invalidate();
    }

    /**
     * 设置为实心（默认）
     */
    public void setFillCircle() {
        paint.setStyle(Paint.Style.FILL);
        invalidate();
    }


    /**
     * 设置画笔颜色
     */
    public void setCircleColor(int color) {
        // While paint is null nothing happens, not even storing the color.
        if (paint != null) {
            circleColor = color;
            paint.setColor(circleColor);
            invalidate();
        }
    }

    /**
     * 设置红点的颜色和半径
     */
    public void setRedTextColor(int color, int radius) {
        // Changes the paint color without storing it in circleColor. A radius of zero or less
        // keeps the half-width default in onDraw.
        this.radius = radius;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The radius falls back to half the width when none has been set. The circle is drawn before
        // super.onDraw so the text sits on top of it.
        int drawRadius = radius > 0 ? radius : width / 2;
        canvas.drawCircle(width / 2f, height / 2f, drawRadius, paint);
        super.onDraw(canvas);
    }

}
