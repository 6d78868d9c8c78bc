/*
 * Builds each sticky header view once per header id from the headers adapter, measures it and lays
 * it out against the RecyclerView, then returns that same view for every later position sharing
 * the id. getHeader binds the header with the first item position that asks for its id. While the
 * view stays cached, later changes to a header's content or to the parent's size are not
 * reflected.
 */
package com.timehop.stickyheadersrecyclerview.caching;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

/**
 * Caches measured header views by header id.
 */
public class HeaderViewCache implements HeaderProvider {

    private final StickyRecyclerHeadersAdapter headerAdapter;

    private final OrientationProvider orientationProvider;

    private final LongSparseArray<View> headerViews = new LongSparseArray<>();

    public HeaderViewCache(StickyRecyclerHeadersAdapter headerAdapter, OrientationProvider orientationProvider) {
        this.headerAdapter = headerAdapter;
        this.orientationProvider = orientationProvider;
    }

    @Override
    public View getHeader(RecyclerView parent, int itemPosition) {

        // Without an adapter there is no header to build, so callers get null.
        if (headerAdapter == null) {
            return null;
        }

        long headerId = headerAdapter.getHeaderId(itemPosition);
        View headerView = headerViews.get(headerId);

        if (headerView == null) {
            // Created and bound only on a cache miss; positions with the same id reuse this view
            // without rebinding.
            RecyclerView.ViewHolder holder = headerAdapter.onCreateHeaderViewHolder(parent);
            headerAdapter.onBindHeaderViewHolder(holder, itemPosition);
            headerView = holder.itemView;

            // if adapter doesn't give params then use wrap content
            if (headerView.getLayoutParams() == null) {
                // The measure step below reads these params, so they must not be null by then.
                headerView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Measure the header view to give it a size and layout it
            int widthSpec; int heightSpec;
            // A vertical list fixes the header's width to the parent's and lets its height follow
            // its content; a horizontal list does the reverse.
            if (orientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }
            // getChildMeasureSpec removes the parent's padding from the available size and applies
            // the header's own width and height params.
            headerView.measure(
                    ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height));
            // Laid out at the origin; this only gives the view its size, and no position in the
            // list is set here.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

            headerViews.put(headerId, headerView);
        }

        return headerView;
    }

}
