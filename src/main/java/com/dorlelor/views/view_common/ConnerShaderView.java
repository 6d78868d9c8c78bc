/*
 * Paints a soft shadow frame around a rounded rectangle that is left empty in the middle of the
 * view. At construction, readAttributes fixes the corner radius, shadow width, colors and offsets,
 * and builds one three-stop gradient used by every piece. onDraw clips out the rounded content
 * rectangle, then drawCorners paints four radial-gradient quarter circles at the corners and four
 * linear-gradient strips along the edges. The gradient stays at startColor across the corner
 * radius and fades to endColor across the shadow width.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dorlelor.R;

/**
 * 四角阴影，支持资源文件配置4角圆角预留距离，边界阴影偏移距离
 */

public class ConnerShaderView extends View {


    private Context context;
    /**
     * 画笔
     */
    Paint gradientPaint, backgroundPaint;

    /**
     * 矩形
     */
    RectF arcRect, edgeRect, clipRect;

    /**
     * 渐变
     */
    RadialGradient radialGradient;

    /**
     * 渐变
     */
    LinearGradient linearGradient;

    /**
     * 圆角
     */
    private float cornerRadius;

    /**
     * 阴影宽度
     */
    private float shaderWidth;

    /**
     * 圆角半径+阴影宽度
     */
    private float cornerSize;

    /**
     * 渐变开始颜色
     */
    private int startColor;

    /**
     * 渐变结束颜色
     */
    private int endColor;

    /**
     * 背景色
     */
    private int backgroundColor;

    /**
     * x轴偏移
     */
    private float xOffset;

    /**
     * y轴偏移
     */
    private float yOffset;

    /**
     * 裁剪路径
     */
    private Path clipPath;

    /**
     * 是否初始化
     */
    private final boolean initialized = false;

    int[] gradientColors = new int[3];

    float[] gradientPositions = new float[3];

    public ConnerShaderView(Context context) {
        this(context, null);
    }

    public ConnerShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initPaints(context);
    }

    /**
     * 初始化参数
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        //默认数值
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
        shaderWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
        startColor = 0x19000000;
        endColor = Color.TRANSPARENT;
        backgroundColor = 0x80000044;
        xOffset = 0f;
        yOffset = 0f;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConnerShaderView);
            // Negative sizes are clamped to 0. The offsets are not clamped and may be negative.
            cornerRadius = a.getDimension(R.styleable.ConnerShaderView_rediusV, (int) cornerRadius);
            if (cornerRadius < 0) cornerRadius = 0f;

            shaderWidth = a.getDimensionPixelSize(R.styleable.ConnerShaderView_shaderW, (int) shaderWidth);
            if (shaderWidth < 0) shaderWidth = 0f;

            startColor = a.getColor(R.styleable.ConnerShaderView_startColor, startColor);

            endColor = a.getColor(R.styleable.ConnerShaderView_endColor, endColor);

            xOffset = a.getDimensionPixelSize(R.styleable.ConnerShaderView_xShaderOffset, (int) xOffset);

            yOffset = a.getDimensionPixelSize(R.styleable.ConnerShaderView_yShaderOffset, (int) yOffset);

            a.recycle();
        }

        // startColor appears twice, so the first band, from the center out to cornerRadius, is
        // solid.
        gradientColors[0] = startColor;
        gradientColors[1] = startColor;
        gradientColors[2] = endColor;

        // cornerSize is the corner radius plus the shadow width. Radius 6 and width 6 give 12 and
        // a middle stop at 0.5. If both are 0, cornerSize becomes 1, so the middle stop is 0
        // rather than 0 / 0.
        cornerSize = shaderWidth + cornerRadius;
        if (cornerSize <= 0) cornerSize = 1f;
        gradientPositions[0] = 0f;
        gradientPositions[1] = cornerRadius / cornerSize;
        gradientPositions[2] = 1f;

    }

    /**
     * 初始化画笔
     */
    private void initPaints(Context context) {
        this.context = context;
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setColor(startColor);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        arcRect = new RectF();
        edgeRect = new RectF();
        clipRect = new RectF();
        clipPath = new Path();
    }

    /**
     * 获取裁剪区域
     */
    private void updateClipPath(int w, int h) {

        // Rebuilt whenever the content rect for the current size differs from the one last built,
        // which covers the first draw and any later resize.
        if (clipRect != null && (clipRect.right != w - shaderWidth - xOffset
                || clipRect.bottom != h - shaderWidth - yOffset)) {

            // The content rect is inset by shaderWidth on every side and shifted left and up by
            // the offsets. A positive offset therefore leaves a wider shadow on the right or
            // bottom, shaderWidth plus the offset.
            clipRect.set(shaderWidth - xOffset, shaderWidth - yOffset,
                    w - shaderWidth - xOffset, h - shaderWidth - yOffset);

            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }


    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {

        int w = getWidth();
        int h = getHeight();

        updateClipPath(w, h);
        // DIFFERENCE with the full view clip leaves only the area outside the rounded content rect, so
        // the shadows never paint over the content.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

        drawCorners(canvas, w, h);
    }

    /**
     * 绘制边角
     */
    private void drawCorners(Canvas canvas, int w, int h) {
        // Each corner gets a square of side 2 * cornerSize, and one quarter wedge of it is drawn.
        // With cornerSize 12, the top-right square spans x from w - 24 to w.
        float diamiter = cornerSize * 2f;
        float l = 0f, t = 0f;
        float r, b;

        //左上角
        drawCornerArc(canvas, l, t, diamiter, 180f, 90f);

        //右上角
        l = w - diamiter;
        drawCornerArc(canvas, l, t, diamiter, 270f, 90f);

        //右下角
        t = h - diamiter;
        drawCornerArc(canvas, l, t, diamiter, 0f, 90f);

        //左下角
        l = 0f;
        drawCornerArc(canvas, l, t, diamiter, 90f, 90f);

        // The edges fill the strips of depth cornerSize between the corner squares. Each strip's
        // gradient start and end points are chosen so it begins at startColor on its inner side
        // and fades outward; the top strip, for example, runs from its bottom edge up.
        final float halfDiammiter = diamiter / 2;

        //上边边界
        l = halfDiammiter;
        t = 0f;
        r = w - halfDiammiter;
        b = t + halfDiammiter;
        drawEdge(canvas, l, t, r, b, l, b, l, t);

        //右边边界
        l = w - halfDiammiter;
        t = halfDiammiter;
        r = l + halfDiammiter;
        b = h - halfDiammiter;
        drawEdge(canvas, l, t, r, b, l, t, r, t);

        //下边边界
        l = halfDiammiter;
        r = w - halfDiammiter;
        t = h - halfDiammiter;
        b = t + halfDiammiter;
        drawEdge(canvas, l, t, r, b, l, t, l, b);

        //左边边界
        l = 0f;
        t = halfDiammiter;
        r = l + halfDiammiter;
        b = h - halfDiammiter;
        drawEdge(canvas, l, t, r, b, r, t, l, t);

    }

    /**
     * 绘制边角阴影
     *
     * @param l          左边界
     * @param t          上边界
     * @param diamiter   直径
     * @param startAngle 起始角度
     * @param sweepAngle 扫过角度
     */
    private void drawCornerArc(Canvas canvas, float l, float t, float diamiter, float startAngle, float sweepAngle) {

        //设置矩形边界
        arcRect.set(l, t, l + diamiter, t + diamiter);

        //圆层
        canvas.saveLayerAlpha(arcRect, 0xFF, Canvas.ALL_SAVE_FLAG);

        // The gradient is centered on the square, which with zero offsets is the center of the
        // content's corner arc, so the fade runs outward to radius cornerSize.
        float halfDiamiter = diamiter / 2f;
        radialGradient = new RadialGradient(l + halfDiamiter, t + halfDiamiter, halfDiamiter,
                gradientColors, gradientPositions, Shader.TileMode.CLAMP);

        gradientPaint.setShader(radialGradient);
        // A new shader is built for each call's bounds. useCenter true draws a pie wedge filling
        // one quadrant of the square.
        canvas.drawArc(arcRect, startAngle, sweepAngle, true, gradientPaint);
        canvas.restore();
    }

    /**
     * 绘制边
     *
     * @param l  左边界
     * @param t  上边界
     * @param r  右边界
     * @param b  下边界
     * @param x0 渐变起点x
     * @param y0 渐变起点y
     * @param x1 渐变终点x
     * @param y1 渐变终点y
     */
    private void drawEdge(Canvas canvas, float l, float t, float r, float b, float x0, float y0, float x1, float y1) {

        //设置边界矩形
        edgeRect.set(l, t, r, b);

        //图层
        canvas.saveLayerAlpha(edgeRect, 0xFF, Canvas.ALL_SAVE_FLAG);

        // The stops are shared with the corners, so the solid band is cornerRadius deep from the
        // inner edge on both the strips and the arcs.
        linearGradient = new LinearGradient(x0, y0, x1, y1, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
        canvas.drawRect(edgeRect, gradientPaint);
        canvas.restore();
    }

    private int getTestColor() {
        return 0;
    }
}
