/*
 * Draws a row of dots, one per beat of the current bar, and highlights the current beat. updateBar
 * derives both values from the cursor distance and redraws through postInvalidate, which may be
 * called off the UI thread.
 */
package com.talvalio.book.genpulianxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 跟拍器: 每小节 ft 拍画一排圆点, 当前拍高亮
 */
public class FollowTimePractiseMetronomeView extends View {

    private final Paint paint = new Paint();
    private int beats = 4;
    private int currentBeat = -1;

    public FollowTimePractiseMetronomeView(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    public FollowTimePractiseMetronomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    /**
     * @param lineX 游标在本小结内走过的距离
     * @param beatDs 一拍的距离
     * @param ft 本小结的拍数
     */
    public void updateBar(float lineX, float beatDs, int ft, boolean redraw) {
        // A beat count of 0 or less falls back to 4.
        beats = ft > 0 ? ft : 4;
        // The beat index is distance divided by beat length, capped at the last beat. Example:
        // lineX 250, beatDs 100, ft 4 gives beat 2, the third dot. A beat length of 0 or less
        // selects the first beat.
        currentBeat = beatDs > 0 ? Math.min((int) (lineX / beatDs), beats - 1) : 0;
        if (redraw) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots sit at equal steps with a one-step margin on each side, and the radius is a quarter
        // of the smaller of step and height. Example: width 500 with 4 beats gives step 100.
        float step = getWidth() / (float) (beats + 1);
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < beats; i++) {
            paint.setColor(i == currentBeat ? 0xffda6666 : 0xffd2d2d2);
            canvas.drawCircle(step * (i + 1), getHeight() / 2f, radius, paint);
        }
    }
}
