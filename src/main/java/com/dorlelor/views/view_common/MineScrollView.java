/*
 * ScrollView that passes every scroll position change on to one optional listener.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MineScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public MineScrollView(Context context) {
        this(context,null);
    }

    public MineScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MineScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldL, int oldT) {
        super.onScrollChanged(l, t, oldL, oldT);
        // Called after the superclass has handled the change, for user and programmatic scrolls
        // alike.
        if (scrollListener != null) scrollListener.onScroll(l, t, oldL, oldT);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int left, int top, int oldLeft, int oldTop);
    }
}
