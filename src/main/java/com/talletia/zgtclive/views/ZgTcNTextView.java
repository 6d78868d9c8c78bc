/*
 * A TextView subclass whose append, onDraw, onMeasure and onLayout overrides each pass straight to
 * TextView, so drawing and sizing match the base class; setAutoSplitEnabled stores a flag that
 * starts as true.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZgTcNTextView extends TextView {
    /**
     * Starts true and changes only through setAutoSplitEnabled.
     */
    private boolean autoSplitEnabled = true;

    public ZgTcNTextView(Context context) {
        super(context);
    }

    public ZgTcNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZgTcNTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        autoSplitEnabled = enabled;
    }

    @Override
    public void append(CharSequence text, int start, int end) {
        super.append(text, start, end);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
