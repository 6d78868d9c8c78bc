/*
 * RecyclerView that calls a listener whenever scrolling comes to rest and the list cannot scroll
 * further down.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

public class LoadMoreRecyclerView extends RecyclerView {
	private OnScrollAtBottomListener scrollListener;
	private int touchSlop;

	public LoadMoreRecyclerView(Context context) {
		this(context,null);
	}

	public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
		this(context,attrs,0);
	}

	public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context.getApplicationContext()).getScaledTouchSlop();
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Checking only on the idle state gives one call per drag or fling that ends at the
		// bottom, not one per scrolled pixel; a list too short to scroll also counts as at the
		// bottom.
		if (state == SCROLL_STATE_IDLE){
			if (!canScrollVertically(1) && scrollListener != null){
				scrollListener.onScrollAtBottom();
			}
		}
	}

	/**
	 * Only one listener is kept; null stops the calls.
	 */
	public void setOnScrollAtBottomListener(OnScrollAtBottomListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public interface OnScrollAtBottomListener {
		void onScrollAtBottom();
	}

}
