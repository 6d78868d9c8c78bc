/*
 * Subclass of the wheelcustomviews wheel that accepts this package's OnWheelChangedListener.
 * addChangingListener wraps that listener in the base listener type and forwards each change.
 */
package com.dorlelor.views.view_common.kankanwheelviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text wheel of wheelcustomviews, with the change listener the address dialog uses.
 */
public class WheelView extends com.dorlelor.views.view_common.wheelcustomviews.WheelView {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        addChangingListener(new com.dorlelor.views.view_common.wheelcustomviews.OnWheelChangedListener() {
            @Override
            public void onChanged(com.dorlelor.views.view_common.wheelcustomviews.WheelView wheel, int oldValue, int newValue) {
                // Passes WheelView.this, so the listener receives this package's type instead of
                // the base-typed wheel argument.
                listener.onWheelChanged(WheelView.this, oldValue, newValue);
            }
        });
    }
}
