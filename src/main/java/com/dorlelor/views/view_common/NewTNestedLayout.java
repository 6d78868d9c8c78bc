package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The nested header/content layout under the name its detail page uses.
 */
public class NewTNestedLayout extends CourseNestedLayout {
    public NewTNestedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
