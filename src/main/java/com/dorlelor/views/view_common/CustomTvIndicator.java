/*
 * Draws one row of page dots and takes its width from the dot count, so setCount must run before
 * positions mean anything; setCurrentPosition maps any pager position onto a dot.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots of a banner: count dots of minRadius in normalColor, the current one of maxRadius
 * in selectedColor. Positions beyond the count (endless pagers) wrap around.
 */
public class CustomTvIndicator extends View {
    private int minRadius;
    private int margin;
    private int maxRadius;
    private int normalColor;
    private int selectedColor;
    private int count;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomTvIndicator(Context context, int minRadius, int margin, int maxRadius, int mode, int normalColor, int selectedColor) {
        super(context);
        this.minRadius = minRadius;
        this.margin = margin;
        this.maxRadius = maxRadius;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public CustomTvIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp, turned into pixels by the screen density.
        minRadius = (int) (3 * density);
        margin = (int) (5 * density);
        maxRadius = (int) (5 * density);
        normalColor = Color.WHITE;
        selectedColor = 0xffda6666;
    }

    public void setCount(int count) {
        this.count = count;
        // Width depends on count, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setTotalCount(int count) {
        setCount(count);
    }

    public void setCurrentPosition(int position) {
        // Example: count 4 and position 9 select dot 1; with no dots the index stays 0.
        current = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a 2*maxRadius slot with a margin between slots: 3 dots, radius 10 and
        // margin 10 give 60+20 = 80 px.
        int w = count * maxRadius * 2 + Math.max(0, count - 1) * margin;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(maxRadius * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            boolean selected = i == current;
            paint.setColor(selected ? selectedColor : normalColor);
            // Slot centre; small dots share it, so they sit centred where a large dot would be.
            // Dot 2 in the example above is at 10+2*30 = 70.
            float cx = maxRadius + i * (maxRadius * 2 + margin);
            canvas.drawCircle(cx, maxRadius, selected ? maxRadius : minRadius, paint);
        }
    }
}
