/*
 * Vertical picker that stacks every adapter item view in one LinearLayout and slides it with
 * translationY, so the current item sits in the middle slot. A drag adds to `offset`. On release
 * the offset is rounded to whole items, setCurrentItem clamps the new index and notifies the
 * change listeners, and the offset is cleared. Row height comes from the first measured child, so
 * layout must run before positions are exact.
 */
package com.dorlelor.views.view_common.wheelcustomviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of the adapter's item views, visibleItems tall, the current item in the middle.
 * A drag moves the items; on release the nearest item becomes current. Changing listeners hear
 * each change of the current item, scrolling listeners the start and end of a drag.
 */
public class WheelView extends FrameLayout {
    /**
     * Holds one child per adapter item, laid out at its full height and moved only by translation.
     */
    private final LinearLayout itemsLayout;
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;
    /**
     * Pixels dragged since the last settle; positive when the finger moves up.
     */
    private float offset;
    private boolean scrolling;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        itemsLayout.removeAllViews();
        // Builds every item view at once, without recycling.
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            itemsLayout.addView(adapter.getItem(i, null, itemsLayout));
        }
        // Keeps the old index if it still fits: index 7 with 5 new items becomes 4, and 0 items
        // give 0. Listeners are not told.
        currentItem = Math.min(currentItem, Math.max(0, adapter.getItemsCount() - 1));
        requestLayout();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or no items, nothing changes.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        offset = 0;
        // Listeners hear only a real change; clamping to the same index is silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        updateItemsPosition();
    }

    private int getItemHeight() {
        View first = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0) : null;
        // Falls back to 1 before the first measure, so divisions by the height never divide by
        // zero.
        return first == null || first.getMeasuredHeight() == 0 ? 1 : first.getMeasuredHeight();
    }

    private void updateItemsPosition() {
        int itemHeight = getItemHeight();
        // visibleItems 5, currentItem 3 and height 40 give (2 - 3) × 40 = -40, so item 3 at y 120
        // lands at 80, the third of the five slots.
        itemsLayout.setTranslationY((visibleItems / 2 - currentItem) * itemHeight - offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified height lets the items layout take its full natural height, whatever the
        // frame's own size.
        itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = getItemHeight() * visibleItems;
        setMeasuredDimension(getDefaultSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // May be taller than the frame; only the visibleItems rows inside it show.
        itemsLayout.layout(0, 0, right - left, itemsLayout.getMeasuredHeight());
        updateItemsPosition();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch from the children, so item views never consume the drag.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from stealing the drag. Returning true keeps the
                // following events coming here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Scrolling starts on the first move, so a plain tap fires no scroll callbacks.
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                offset += lastY - event.getY();
                lastY = event.getY();
                updateItemsPosition();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An offset of 70 with 40 px rows gives round(1.75) = 2 items forward;
                // setCurrentItem clamps the result.
                int steps = Math.round(offset / getItemHeight());
                setCurrentItem(currentItem + steps);
                // Cleared here as well, because setCurrentItem returns early when the adapter is
                // empty.
                offset = 0;
                updateItemsPosition();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
