/*
 * A ViewGroup that places its children left to right at their measured widths. Any width beyond
 * the row's own is hidden past the right edge and revealed by scrolling the group horizontally.
 * onInterceptTouchEvent claims a gesture once the finger moves sideways past the touch slop;
 * onTouchEvent then scrolls with each move, clamped to the hidden width. On release the row opens
 * if it is scrolled at least halfway, otherwise it closes. Each ACTION_DOWN that reaches
 * interception calls onSlidingStart on the listener.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row whose children sit side by side: the content (as wide as the row) and, past its
 * right edge, the menu (e.g. a delete button). A horizontal drag slides the menu in; on release
 * the row snaps open or closed. The listener hears when a slide starts and when a menu opened.
 */
public class SlidingButtonView extends ViewGroup {
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    private SlidingButtonListener listener;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface SlidingButtonListener {
        void onMenuOpened(View view);

        /**
         * By default onSlidingStart forwards to onSliding, so an implementer can override either
         * one.
         */
        default void onSlidingStart(SlidingButtonView view) {
            onSliding(view);
        }

        default void onSliding(SlidingButtonView view) {
        }
    }

    public void setSlidingButtonListener(SlidingButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the full spec width whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec;
            // A MATCH_PARENT child is exactly as wide as the row, a fixed width is used exactly,
            // and WRAP_CONTENT is measured unspecified at its natural width.
            if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else if (lp.width >= 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            // The row is as tall as its tallest child, fitted to the height spec by resolveSize.
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit edge to edge from 0. For example, a 300 px content in a 300 px row puts
            // an 80 px menu at 300..380.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * Hidden width is the children's total width minus the row width: 380 - 300 = 80 in the
     * example. It is 0 when everything fits.
     */
    private int getMenuWidth() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        return Math.max(0, total - getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                if (listener != null) {
                    listener.onSlidingStart(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, so a vertical move never sets dragging and the
                // parent list can still scroll.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Keeps a scrolling parent from taking the gesture once the row is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Stays false until the first move past the slop; returning true then sends the rest of
        // the stream to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll. With scrollX 20, lastX 200 and the
                // finger now at 190, x becomes 30.
                int x = (int) (getScrollX() + lastX - ev.getX());
                // Clamped to 0..menu width, so the row never scrolls past the content's left edge
                // or beyond the menu.
                scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With an 80 px menu, a release at scroll 40 opens it and at 39 closes it. With no
                // hidden width the row always closes.
                if (getMenuWidth() > 0 && getScrollX() >= getMenuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu() {
        // onMenuOpened fires on every call, including calls from code and calls while the menu is
        // already open.
        scrollTo(getMenuWidth(), 0);
        if (listener != null) {
            listener.onMenuOpened(this);
        }
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    public void close() {
        closeMenu();
    }
}
