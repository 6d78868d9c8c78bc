/*
 * Animator evaluator that moves a PointF along a cubic Bézier curve from the animated start value
 * to the end value, using two fixed control points given at construction.
 */
package com.talletia.zgtclive.views;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BezierEvaluator implements TypeEvaluator {

    private PointF controlPoint1;
    private PointF controlPoint2;

    public BezierEvaluator(PointF p1, PointF p2) {
        controlPoint1 = p1;
        controlPoint2 = p2;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be PointF instances; anything else fails the cast.
        return interpolate(fraction, (PointF)startValue, (PointF)endValue);
    }

    /**
     * Computes (1−t)³·p0 + 3(1−t)²t·c1 + 3(1−t)t²·c2 + t³·p3 per axis. For example, t=0 returns
     * p0, t=1 returns p3, and t=0.5 weights the four points 0.125, 0.375, 0.375 and 0.125. Each
     * call returns a new PointF.
     */
    public PointF interpolate(float t, PointF p0, PointF p3) {
        //在这里套用贝塞尔公式
        float t2 = 1 - t;
        PointF point = new PointF();
        point.x = (p0.x * t2 * t2 * t2
                + 3 * t2 * t2 * t * this.controlPoint1.x
                + 3 * t2 * t * t * this.controlPoint2.x
                + t * t * t * p3.x);
        point.y = (p0.y * t2 * t2 * t2
                + 3 * t2 * t2 * t * this.controlPoint1.y
                + 3 * t2 * t * t * this.controlPoint2.y
                + t * t * t * p3.y);
        return point;
    }
}
