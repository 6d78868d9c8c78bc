/*
 * Hands the parent decoration an edge mask for each position. The fourth flag is always set, and
 * the second is set only for position 0, when firstTop was passed as true.
 */
package com.dorlelor.views.view_common;

import android.content.Context;

/**
 * ColorDividerDecoration whose flag also puts the divider above the first item.
 */
public class SpaceItemDecoration extends ColorDividerDecoration {
    /**
     * Stays false for the constructors that take no flag.
     */
    private boolean firstTop;

    public SpaceItemDecoration(Context context, float dividerWidth, int color) {
        super(context, dividerWidth, color);
    }

    public SpaceItemDecoration(Context context, int dividerWidth, int color) {
        super(context, dividerWidth, color);
    }

    public SpaceItemDecoration(Context context, float dividerWidth, int color, boolean firstTop) {
        super(context, dividerWidth, color);
        this.firstTop = firstTop;
    }

    public SpaceItemDecoration(Context context, int dividerWidth, int color, boolean firstTop) {
        // Converts the int width to float so the flag is stored through the float constructor.
        this(context, (float) dividerWidth, color, firstTop);
    }

    @Override
    public boolean[] getDividerEdges(int position) {
        return new boolean[]{false, firstTop && position == 0, false, true};
    }
}
