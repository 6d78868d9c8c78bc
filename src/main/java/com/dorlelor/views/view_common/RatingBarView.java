/*
 * Builds a horizontal row of five star TextViews whose colours show the current rating. Each
 * star's click handler first recolours the row through setRating and then reports its 1-based
 * value to the listener, if one is set. The constructor ends with setRating(0), so every star
 * starts grey until a tap or a call sets a rating.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars; a tap on star n selects stars 1..n and reports n through OnRatingListener.
 */
public class RatingBarView extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private OnRatingListener listener;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(24);
            star.setPadding(4, 0, 4, 0);
            // Captured per iteration, so the star at index 2 always reports 3.
            final int value = i + 1;
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(value);
                    if (listener != null) {
                        listener.onRating(RatingBarView.this, value);
                    }
                }
            });
            addView(star);
        }
        setRating(0);
    }

    public interface OnRatingListener {
        void onRating(Object sender, int rating);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    /**
     * Stars whose index is below rating get the highlight colour and the rest light grey, so
     * rating 3 colours indices 0, 1 and 2. Any value above 5 colours all stars, and zero or a
     * negative value colours none.
     */
    public void setRating(int rating) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? 0xffffb400 : Color.LTGRAY);
        }
    }
}
