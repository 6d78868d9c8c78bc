/*
 * Adds an optional red dot to single tabs of the parent tab layout. It assumes the layout's first
 * child is the strip holding one ViewGroup per tab. The dot is created on first show and found
 * again by its tag, so each tab gets at most one dot, which later calls only show or hide.
 */
package com.dorlelor.views.view_common.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorlelor.utils.file.DensityUtil;

/**
 * MTabLayout whose tabs can show a red dot (e.g. unread messages).
 */
public class MTabLayoutWTag extends MTabLayout {
    /**
     * Tag by which an existing dot is found in a tab.
     */
    private static final String TAG_DOT = "tagdot";

    public MTabLayoutWTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener extends OnTabClickListener {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // The cast selects the parent's overload; without it the call would resolve to this method
        // and recurse forever.
        setOnItemClickListener((OnTabClickListener) listener);
    }

    /**
     * Shows or hides the dot at the top right of tab position; tabs not built yet are skipped.
     */
    public void setTabTagStatus(int position, boolean show) {
        if (getChildCount() == 0) return;
        ViewGroup strip = (ViewGroup) getChildAt(0);
        if (position < 0 || position >= strip.getChildCount()) return;
        ViewGroup tab = (ViewGroup) strip.getChildAt(position);
        View dot = tab.findViewWithTag(TAG_DOT);
        // A dot is created only when showing, so hiding a tab that never had one does nothing.
        if (dot == null && show) {
            dot = new View(getContext());
            dot.setTag(TAG_DOT);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xffda6666);
            dot.setBackground(circle);
            int size = DensityUtil.dp2px(getContext(), 6);
            // The alignment rules take effect only if the tab is a RelativeLayout. The dot is 6 dp
            // square, and its top margin is the same 6 dp.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = size;
            tab.addView(dot, lp);
        }
        if (dot != null) {
            dot.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
