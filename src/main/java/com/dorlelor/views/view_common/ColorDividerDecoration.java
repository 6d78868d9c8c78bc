/*
 * Draws solid-colour divider strips around RecyclerView items and reserves matching space for
 * them. The constructor turns a width in dp into a pixel size and prepares one fill paint.
 * getItemOffsets and onDraw both ask getDividerEdges which sides of an item get a divider, so the
 * space reserved and the strips painted stay in step. Each strip is painted just outside the
 * item's margins, in the gap that getItemOffsets opened. By default only a bottom divider is used,
 * and the last adapter item gets none.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Divider thickness in pixels, used both as the reserved gap and as the painted strip's
     * thickness.
     */
    private int dividerSize;
    private Paint paint;
    private int color;

    public ColorDividerDecoration(Context context, float dividerWidth, @ColorInt int color) {
        this.color = color;
        // Converts dp to pixels for the current display, then truncates to int, so sub-pixel
        // widths can round down to 0.
        dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, context.getResources().getDisplayMetrics());
        // Keeps a positive but very thin width from vanishing. For example, 0.3dp at density 1
        // gives 0.3, which truncates to 0, so the size becomes 1 * 1 = 1px instead. A width of 0
        // or less keeps its result unchanged.
        if (dividerSize <= 0 && dividerWidth > 0.0f) {
            dividerSize = (int) (1 * context.getResources().getDisplayMetrics().density);
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Lets callers pass a whole-number dp width; it is widened to float and handled by the float
     * constructor.
     */
    public ColorDividerDecoration(Context context, int dividerWidth, @ColorInt int color) {
        this(context, (float) dividerWidth, color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // Layout position (not adapter position) identifies the item, matching the value
            // getItemOffsets used when it reserved space.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            boolean[] edges = getDividerEdges(position);
            if (edges[0]) {
                drawLeftDivider(view, c, parent);
            }
            if (edges[1]) {
                drawTopDivider(view, c, parent);
            }
            if (edges[2]) {
                drawRightDivider(view, c, parent);
            }
            // Skips the last adapter item, mirroring getItemOffsets, which gives that item no
            // bottom gap to paint into. This needs a non-null adapter on the parent.
            if (edges[3] && position != parent.getAdapter().getItemCount() - 1) {
                drawBottomDivider(view, c, parent);
            }
        }
    }

    private void drawBottomDivider(View view, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The strip extends one dividerSize past the left and right margins so it meets the side
        // strips at the corners when those edges are also enabled.
        int left = view.getLeft() - params.leftMargin - dividerSize;
        int right = view.getRight() + params.rightMargin + dividerSize;
        int top = view.getBottom() + params.bottomMargin;
        int bottom = top + dividerSize;
        c.drawRect(left, top, right, bottom, paint);
    }

    private void drawTopDivider(View view, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = view.getLeft() - params.leftMargin - dividerSize;
        int right = view.getRight() + params.rightMargin + dividerSize;
        int bottom = view.getTop() - params.topMargin;
        int top = bottom - dividerSize;
        c.drawRect(left, top, right, bottom, paint);
    }

    private void drawLeftDivider(View view, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Vertical strips likewise run one dividerSize past the top and bottom margins to fill the
        // corners.
        int top = view.getTop() - params.topMargin - dividerSize;
        int bottom = view.getBottom() + params.bottomMargin + dividerSize;
        int right = view.getLeft() - params.leftMargin;
        int left = right - dividerSize;
        c.drawRect(left, top, right, bottom, paint);
    }

    private void drawRightDivider(View view, Canvas c, RecyclerView parent) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int top = view.getTop() - params.topMargin - dividerSize;
        int bottom = view.getBottom() + params.bottomMargin + dividerSize;
        int left = view.getRight() + params.rightMargin;
        int right = left + dividerSize;
        c.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        boolean[] edges = getDividerEdges(position);
        int left = edges[0] ? dividerSize : 0;
        int top = edges[1] ? dividerSize : 0;
        int right = edges[2] ? dividerSize : 0;
        int bottom = edges[3] ? dividerSize : 0;
        // The last item reserves no bottom space. onDraw makes the same check, so no bottom divider
        // is drawn for it.
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.set(left, top, right, 0);
        }
        else {
            outRect.set(left, top, right, bottom);
        }
    }

    /**
     * Returns flags in the order left, top, right, bottom. The same flags drive both spacing and
     * drawing. The method is public and non-final, so a subclass can override it to choose edges
     * per position.
     */
    public boolean[] getDividerEdges(int position) {
        return new boolean[]{false, false, false, true};
    }
}
