/*
 * Draws a single text from a list, left-aligned and vertically centred in a view one and a half
 * lines tall. The text is cut with an ellipsis to the view's width. setDataList starts again at
 * the first text, and moveBy steps through the texts, wrapping past either end.
 */
package com.dorlelor.views.view_common.wheelviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * One-line ticker over a list of texts: shows the text at the current index; moveBy steps the
 * index, wrapping at the ends.
 */
public class EasyPickerView extends View {
    private ArrayList<String> dataList = new ArrayList<>();
    private int curIndex;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EasyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 14 dp, converted to pixels with the screen density.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xff333333);
    }

    public void setDataList(ArrayList<String> dataList) {
        // A null list is replaced with an empty one, so size and isEmpty calls stay valid.
        this.dataList = dataList == null ? new ArrayList<String>() : dataList;
        curIndex = 0;
        invalidate();
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void moveBy(int offset) {
        int size = dataList.size();
        if (size > 0) {
            // The second modulo fixes negative remainders: size 5, index 1 and offset -3 give -2,
            // then 3.
            curIndex = ((curIndex + offset) % size + size) % size;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getFontSpacing() * 1.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList.isEmpty()) {
            return;
        }
        String text = dataList.get(curIndex);
        text = TextUtils.ellipsize(text == null ? "" : text, new android.text.TextPaint(paint), getWidth(), TextUtils.TruncateAt.END).toString();
        // Moves the baseline so the middle of the glyphs sits on the view's vertical centre.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, 0, y, paint);
    }
}
