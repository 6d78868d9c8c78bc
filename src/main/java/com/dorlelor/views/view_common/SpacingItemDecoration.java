package com.dorlelor.views.view_common;

import android.content.Context;

/**
 * Horizontal lists: the divider goes on the right of each item.
 */
public class SpacingItemDecoration extends ColorDividerDecoration {
    public SpacingItemDecoration(Context context, int dividerWidth, int color) {
        super(context, dividerWidth, color);
    }

    @Override
    public boolean[] getDividerEdges(int position) {
        return new boolean[]{false, false, true, false};
    }
}
