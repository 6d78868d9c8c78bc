/*
 * Draws a flat bar: a light grey track fills the full height, and a darker band one third of the
 * height tall is laid over it at the top, middle or bottom, as positionType selects. When
 * clipWidth is set, both shapes are narrowed to that width and centered. Each setter triggers a
 * redraw.
 */
package com.talvalio.book.genpulianxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class JindutiaoView extends View {

    private int progressColor = 0xff999999;
    private int trackColor = 0xffd2d2d2;
    private RectF progressRect = new RectF();  //进度条的矩形区域
    private RectF trackRect = new RectF();  // 整个进度条的矩形区域
    private Paint progressPaint;
    private Paint trackPaint;

    /**
     * These are the values setPositionType takes; any other value leaves progressRect as it was,
     * which is empty at first.
     */
    public final int TYPE_TOP = 0;
    public final int TYPE_MIDDLE = 1;
    public final int TYPE_BOTTOM = 2;

    private int positionType;
    /**
     * Width of the drawn bar; 0 or less uses the full canvas width.
     */
    private float clipWidth;

    public JindutiaoView(Context context) {
        super(context);
        initPaints();
    }

    public JindutiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // 进度条的画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true); // 抗锯齿
        progressPaint.setColor(progressColor);

        // 总进度条的画笔
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
    }

    // 获取进度条的类型，也就是 top、middle、bottom
    public int getPositionType() {
        return positionType;
    }

    /**
     * 设置要显示的进度条的类型，可选的值：TYPE_TOP、TYPE_MIDDLE、TYPE_BOTTOM
     *
     * @param type 进度条的类型
     */
    public void setPositionType(int type) {
        positionType = type;
        invalidate(); // 重新绘制视图
    }

    public void setClipWidth(float clipWidth) {
        this.clipWidth = clipWidth;
        invalidate(); // 重新绘制视图
    }


    /**
     * 重写onDraw()
     *实现进度条的绘制
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int totalW = canvas.getWidth();
        int totalH = canvas.getHeight();
        float totalL = 0;
        // Each band is one third of the height; at height 90 the middle band spans 30 to 60.
        float each = totalH / 3.0f;
        if (totalW > 0 && totalH > 0) {
            // 有裁剪宽度时左右两边各留出一半的空白
            if (clipWidth > 0) {
                // Width 300 and clipWidth 200 give an inset of 50, so both shapes span 50 to 250.
                // A clipWidth above the width makes the inset negative and the shapes wider than
                // the canvas.
                totalL = (totalW - clipWidth) / 2;
            }

            switch (positionType) {
                case TYPE_TOP:
                    progressRect.set(totalL, 0, totalW - totalL, each);
                    break;

                case TYPE_MIDDLE:
                    progressRect.set(totalL, each, totalW - totalL, each + each);
                    break;

                case TYPE_BOTTOM:
                    progressRect.set(totalL, totalH - each, totalW - totalL, totalH);
                    break;
            }

            trackRect.set(totalL, 0, totalW - totalL, totalH);
            // The track is drawn first so the band lands on top of it.
            canvas.drawRect(trackRect, trackPaint);

            canvas.drawRect(progressRect, progressPaint);
        }

    }
}
