/*
 * Stacks children vertically and lets the last child, a nested-scrolling view, scroll the whole
 * layout. Upward drags first scroll the top child away until titleH of it stays, and downward
 * drags bring it back once the content is at its own top. onMeasure and onNestedPreScroll share
 * one limit, getTopHeight.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout of a top part, a tab bar and a scrolling content (the last child). Nested
 * scrolls of the content first scroll the top part away, up to the title height, and the
 * content fills the rest. ScrollListener gets the scroll offset.
 */
public class CourseNestedLayout extends LinearLayout {
    private int titleH;
    private ScrollListener scrollListener;

    public CourseNestedLayout(Context context) {
        this(context, null);
    }

    public CourseNestedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public interface ScrollListener {
        void onViewScroll(int scrollY);
    }

    public void setOnViewScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setTitleH(int titleH) {
        this.titleH = titleH;
        requestLayout();
    }

    /**
     * How far the top part can scroll.
     */
    public int getTopHeight() {
        View top = getChildCount() > 0 ? getChildAt(0) : null;
        // Example: a top child 600 px high with titleH 100 gives 500; no child, or a top no taller
        // than titleH, gives 1.
        int h = top == null ? 0 : top.getMeasuredHeight() - titleH;
        return h > 0 ? h : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count > 1) {
            int fixed = titleH;
            for (int i = 1; i < count - 1; i++) {
                fixed += getChildAt(i).getMeasuredHeight();
            }
            View content = getChildAt(count - 1);
            // Content fills what is left under the title and the middle children: height 1000,
            // titleH 100 and one tab bar of 80 give 820.
            int contentH = Math.max(0, getMeasuredHeight() - fixed);
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentH, MeasureSpec.EXACTLY));
            int total = 0;
            for (int i = 0; i < count; i++) {
                total += getChildAt(i).getMeasuredHeight();
            }
            // Grows the layout so that, scrolled by getTopHeight, the children end at its bottom:
            // with the numbers above, 600+80+820-500 = 1000.
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), total - getTopHeight()));
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hideTop = dy > 0 && getScrollY() < getTopHeight();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            // Clamped to 0..getTopHeight, and consumed[1] tells the content how much was used:
            // with scrollY 480, limit 500 and dy 50 the layout moves 20 and the content scrolls
            // the other 30.
            int y = Math.max(0, Math.min(getTopHeight(), getScrollY() + dy));
            consumed[1] = y - getScrollY();
            scrollTo(0, y);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onViewScroll(t);
        }
    }
}
