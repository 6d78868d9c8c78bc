package com.dorlelor.views.view_common;

import android.content.Context;

/**
 * A line under each item (ColorDividerDecoration's default).
 */
public class LineItemDecoration extends ColorDividerDecoration {
    public LineItemDecoration(Context context, float dividerWidth, int color) {
        super(context, dividerWidth, color);
    }
}
