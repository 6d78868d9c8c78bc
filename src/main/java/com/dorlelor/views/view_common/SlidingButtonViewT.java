package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding row of the class-time list; its listener hears which row was touched.
 */
public class SlidingButtonViewT extends SlidingButtonView {
    public SlidingButtonViewT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SlidingButtonListener extends SlidingButtonView.SlidingButtonListener {
        void onMenuTouched(SlidingButtonViewT menu);

        @Override
        default void onSlidingStart(SlidingButtonView view) {
            onMenuTouched((SlidingButtonViewT) view);
        }
    }
}
