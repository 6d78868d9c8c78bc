package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The nested header/content layout under the name its detail page uses.
 */
public class NewNestedLayout extends CourseNestedLayout {
    public NewNestedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
