/*
 * Draws one frame of a dot animation chosen by percent, from 0 to 1. Up to 0.5 a single dot grows;
 * after that two smaller dots spread out sideways from the centre dot, and above 0.7 they turn a
 * quarter circle around it until they sit above and below it.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlelor.utils.file.DensityUtil;

public class LoadingPoint extends View {
    private Paint paint;
    /**
     * percent is the animation position from 0 to 1; radius is the base dot radius, 6dp.
     */
    private float percent, radius;
    private int color = 0xFFF2556F;
    private Context context;
    /**
     * How far the side dots travel from the centre, 36dp.
     */
    private float distance;

    public LoadingPoint(Context context) {
        this(context, null);
    }

    public LoadingPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        radius = DensityUtil.dpToPx(context, 6f);
        distance = DensityUtil.dpToPx(context, 36f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setAlpha(255);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        // Values above 1 are stored but do not trigger a redraw.
        if (percent <= 1) invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        // Example: percent 0.5 gives a centre dot of half radius.
        if (percent <= 0.5) {
            float r = radius * percent;
            canvas.drawCircle(centerX, centerY, r, paint);
        } else {
            // Maps percent 0.5..1 to 0..1 for the outward movement.
            float internalN = (percent - 0.5f) / 0.5f;
            float r = radius * percent;
            canvas.drawCircle(centerX, centerY, r, paint);
            // Side dots are 90% of the centre dot, capped at two thirds of radius; e.g. percent
            // 0.8 gives 0.72·radius, capped to 0.667·radius.
            float rr = r * 0.9f;
            if (rr >= radius * 2 / 3) {
                rr = radius * 2 / 3;
            }
            // At percent 0.7 internalN is 0.4, so the side dots sit at ±0.4·distance, the same
            // place the turning branch below starts from.
            float rightX = centerX + distance * internalN;
            float leftX = centerX - distance * internalN;
            if (percent > 0.7f) {
                float yuan = Math.abs(distance * 0.4f);
                // inNum runs 0..1 over 0.7..1 and the angle 0..90°, so at percent 1 c is 0 and the
                // dots sit straight above and below the centre.
                float inNum = (percent - 0.7f) / 0.3f;
                float c = (float) (yuan * Math.cos(Math.PI / 2 * inNum));
                float d = (float) (yuan * Math.sin(Math.PI / 2 * inNum));
                canvas.drawCircle(centerX - c, centerY - d, rr, paint);
                canvas.drawCircle(centerX + c, centerY + d, rr, paint);

            } else {
                canvas.drawCircle(leftX, centerY, rr, paint);
                canvas.drawCircle(rightX, centerY, rr, paint);
            }
        }
    }
}
