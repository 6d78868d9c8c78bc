/*
 * Plain ProgressBar with only the constructor that layout XML inflation calls.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Ring progress of the post dialog.
 */
public class MyCycleProgressBar extends ProgressBar {
    public MyCycleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
