package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding list row under the name the tutor and conversation lists use.
 */
public class SwipeMenuLayout extends SlidingButtonView {
    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
