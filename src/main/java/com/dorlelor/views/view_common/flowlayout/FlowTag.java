/*
 * setAdapter replaces all children with one view per adapter item. Each view gets a click handler
 * that marks only the tapped child selected, then passes the view, its position and this layout to
 * the listener.
 */
package com.dorlelor.views.view_common.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout of single-choice tags from a TagAdapter: a tap selects that tag and reports it.
 */
public class FlowTag extends FlowLayout {
    private OnTagClickListener listener;

    public FlowTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Child j is the view for adapter position j, because setAdapter adds the
                    // views in order after clearing the layout.
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(j == position);
                    }
                    if (listener != null) {
                        listener.onTagClick(tag, position, FlowTag.this);
                    }
                }
            });
            addView(tag);
        }
    }
}
