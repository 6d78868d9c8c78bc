/*
 * Horizontal progress bar that writes the progress value with a "%" sign inside the bar. onMeasure
 * takes the width from the spec and works out a height that fits the text and the thicker bar,
 * storing the inner width in contentWidth. onDraw splits that width into a reached segment, the
 * label and an unreached segment, in that order from left to right.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

public class HPBWithNumber extends ProgressBar {

    /**
     * One Paint draws both bar segments and the label; onDraw sets its color and stroke width
     * before each part.
     */
    protected Paint textPaint;
    /**
     * 字体颜色
     **/
    protected int textColor = 0xFF2903FC;

    /**
     * 字体大小
     **/
    protected int textSize = dpToPx(10);
    /**
     * 字体偏移量
     **/
    protected int textOffset = dpToPx(10);

    /**
     * 已完成进度条高度
     **/
    protected int reachedBarHeight = dpToPx(2);
    /**
     * 已完成进度条颜色
     **/
    protected int reachedBarColor = 0xFF2903FC;

    protected int unReachedBarColor = 0xFFBCB4E8;

    protected int unReachedBarHeight = dpToPx(2);


    /**
     * Measured width minus left and right padding, set in onMeasure; onDraw lays out every part
     * within it.
     */
    protected int contentWidth;

    /**
     * When false the label is not drawn, but the space around it stays between the two segments.
     */
    protected boolean drawText = true;

    /**
     * Field initializers that call dpToPx run after the ProgressBar constructor, so resources are
     * ready by then.
     */
    public HPBWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    public HPBWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // Width is the spec size whatever the mode; only the height is computed.
        setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
        contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }


    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        // EXACTLY keeps the spec size. Otherwise the wanted height is vertical padding plus the
        // larger of the bar heights and the text height; e.g. wanted 30 with AT_MOST 20 gives 20,
        // UNSPECIFIED gives 30.
        if (mode != MeasureSpec.EXACTLY) {
            float textHeight = textPaint.descent() - textPaint.ascent();
            int desired = (int) (getPaddingTop() + getPaddingBottom() +
                    Math.max(Math.max(reachedBarHeight, unReachedBarHeight), Math.abs(textHeight)));
            if (mode == MeasureSpec.AT_MOST) {
                val = Math.min(desired, val);
            } else {
                val = desired;
            }
        }
        return val;

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Origin moves to the left padding and the vertical middle, so y=0 is the centre line of
        // the bar.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        float currentProgress = getProgress() * 1.0f / getMax();
        // Example: contentWidth 400 and progress 30 of 100 give 120 px.
        float ratio = (int) (contentWidth * currentProgress);
        // 已到达的那部分
        // drawing reached bar
        String progressText = getProgress() + "%";
        // The label is the raw progress value plus "%", so it reads as a percentage only when max
        // is 100.
        float textWidth = textPaint.measureText(progressText);
        // Drawing the text baseline at -y centres the glyphs vertically on the bar line.
        float y = (textPaint.descent() + textPaint.ascent()) / 2;
        boolean noNeedUnReachBar = false;
        // If the label would run past the right edge it is pinned there and the unreached bar is
        // dropped, e.g. contentWidth 400, ratio 390, textWidth 30 give ratio 370.
        if (ratio + textWidth > contentWidth) {
            noNeedUnReachBar = true;
            ratio = contentWidth - textWidth;
        }
        // The reached bar stops half the offset before the label and is skipped when that end is
        // at or left of 0, as at very low progress.
        float endX = ratio - textOffset / 2;
        if (endX > 0) {
            textPaint.setColor(reachedBarColor);
            textPaint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, textPaint);
        }
        // drawing text
        if (drawText) {
            textPaint.setColor(textColor);
            canvas.drawText(progressText, ratio, -y, textPaint);
        }
        // drawing unreached bar
        if (!noNeedUnReachBar) {
            // The unreached bar starts half the offset after the label's right edge.
            float start = ratio + textOffset / 2 + textWidth;
            textPaint.setColor(unReachedBarColor);
            textPaint.setStrokeWidth(unReachedBarHeight);
            canvas.drawLine(start, 0, contentWidth, 0, textPaint);
        }
        canvas.restore();
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /*-----------------------------Settings------------------------*/


    public void setmTextColor(int mTextColor) {
        this.textColor = mTextColor;
    }

    public void setmTextSize(int mTextSize) {
        // Size is stored in px and applied to the paint at once; none of the setters call
        // invalidate or requestLayout.
        this.textSize = dpToPx(mTextSize);
        textPaint.setTextSize(textSize);
    }

    public void setmTextOffset(int mTextOffset) {
        this.textOffset = dpToPx(mTextOffset);
    }


    public void setmReachedProgressBarHeight(int mReachedProgressBarHeight) {
        this.reachedBarHeight = dpToPx(mReachedProgressBarHeight);
    }

    public void setmReachedBarColor(int mReachedBarColor) {
        this.reachedBarColor = mReachedBarColor;
    }


    public void setmUnReachedBarColor(int mUnReachedBarColor) {
        this.unReachedBarColor = mUnReachedBarColor;
    }


    public void setmUnReachedProgressBarHeight(
            int mUnReachedProgressBarHeight) {
        this.unReachedBarHeight = dpToPx(mUnReachedProgressBarHeight);
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
    }
}
