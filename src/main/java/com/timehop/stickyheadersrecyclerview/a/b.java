package com.timehop.stickyheadersrecyclerview.a;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.c_2;

/**
 * Caches measured header views by header id.
 */
public class b implements a {

    private final c_2 a;

    private final com.timehop.stickyheadersrecyclerview.d.b c;

    private final LongSparseArray<View> b = new LongSparseArray<>();

    public b(c_2 headerAdapter, com.timehop.stickyheadersrecyclerview.d.b orientationProvider) {
        this.a = headerAdapter;
        this.c = orientationProvider;
    }

    @Override
    public View a(RecyclerView parent, int itemPosition) {

        // With no header adapter nothing can be built, so every position gets null.
        if (a == null) {
            return null;
        }

        long headerId = a.a(itemPosition);
        // Positions that yield the same id share one view. The first position seen for an id
        // decides its content. The view keeps the size it was measured at, and entries stay for
        // the life of this object.
        View headerView = b.get(headerId);

        if (headerView == null) {
            RecyclerView.ViewHolder holder = a.a(parent);
            a.a(holder, itemPosition);
            headerView = holder.itemView;

            // if adapter doesn't give params then use wrap content
            if (headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Measure the header view to give it a size and layout it
            int widthSpec; int heightSpec;
            // A vertical list fixes the header width to the parent's and leaves its height free. A
            // horizontal list swaps the two axes.
            if (c.a(parent) == LinearLayoutManager.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }
            // getChildMeasureSpec subtracts the parent's padding, so a MATCH_PARENT header fills
            // only the padded content area.
            headerView.measure(
                    ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width),
                    ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height));
            // Layout at 0,0 only gives the view its bounds. This method never adds it to the
            // parent.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

            b.put(headerId, headerView);
        }

        return headerView;
    }

}
