package com.dorlelor.views.view_common;

import android.content.Context;

/**
 * Grid cells: the spacing goes to the right of and under each cell.
 */
public class GridSpacingDecoration extends ColorDividerDecoration {
    public GridSpacingDecoration(Context context, float dividerWidth, int color) {
        super(context, dividerWidth, color);
    }

    @Override
    public boolean[] getDividerEdges(int position) {
        return new boolean[]{false, false, true, true};
    }
}
