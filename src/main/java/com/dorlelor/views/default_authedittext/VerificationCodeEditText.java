/*
 * Turns an EditText into a four-cell numeric code field that draws itself. The number input type
 * and a length filter cap the text at four digits. onDraw paints one digit and one underline per
 * cell. The TextWatcher methods pass each change to the listener and report the whole code when
 * the fourth digit arrives. The cursor and background are hidden because the cells replace them.
 */
package com.dorlelor.views.default_authedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorlelor.views.default_authedittext.listener.OnVerificationCodeChangedListener;

/**
 * Digit field for an SMS code: one cell per digit, each with a bottom line (the next cell to
 * fill in the selected colour). Every change is reported, and the full code once all cells are
 * filled.
 */
public class VerificationCodeEditText extends EditText implements TextWatcher {
    /**
     * Cell count; it sets both the length filter and the number of cells drawn.
     */
    private static final int FIGURES = 4;
    private int bottomNormalColor = Color.GRAY;
    /**
     * Colour of the underline under the next empty cell; all other cells use bottomNormalColor.
     */
    private int bottomSelectedColor = Color.WHITE;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnVerificationCodeChangedListener listener;

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        linePaint.setStrokeWidth(3);
        addTextChangedListener(this);
    }

    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a colour resource id.
     */
    public void setBottomNormalColor(int colorRes) {
        // The colour is resolved from resources at call time, and the field keeps the ARGB value.
        bottomNormalColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setBottomSelectedColor(int colorRes) {
        bottomSelectedColor = getResources().getColor(colorRes);
        invalidate();
    }

    /**
     * super.onDraw is not called, so the cells drawn here replace the EditText's own text
     * rendering. With a 400 px width each cell is 100 px wide, and the underline of cell 1 runs
     * from 112 to 188, leaving an eighth of a cell free on each side.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int cellWidth = getWidth() / FIGURES;
        int length = getText().length();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Centres the text vertically by putting the midpoint of ascent and descent on the view's
        // middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < FIGURES; i++) {
            int left = i * cellWidth + cellWidth / 8;
            int right = (i + 1) * cellWidth - cellWidth / 8;
            // The cell whose index equals the length is the next to fill; with all four filled, no
            // cell gets the selected colour.
            linePaint.setColor(i == length ? bottomSelectedColor : bottomNormalColor);
            // Lines sit 2 px above the bottom edge with a 3 px stroke.
            canvas.drawLine(left, getHeight() - 2, right, getHeight() - 2, linePaint);
            if (i < length) {
                canvas.drawText(String.valueOf(getText().charAt(i)), i * cellWidth + cellWidth / 2f, baseline, textPaint);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onVerificationCodeChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        invalidate();
        // Fires each time the text reaches four digits, so deleting a digit and typing it again
        // reports the code again.
        if (s.length() == FIGURES && listener != null) {
            listener.onVerificationCodeComplete(s.toString());
        }
    }
}
