/*
 * Clips the text to three lines and flips between that and no limit on each tap.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text shown in three lines; a tap shows all of it, another tap folds it again.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    /**
     * New text always starts folded. This overloads TextView's CharSequence setText, so only
     * String arguments pass through the reset.
     */
    public void setText(String text) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        super.setText(text);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
