/*
 * Gets the wheel with its previous and new current index whenever the current item changes.
 */
package com.dorlelor.views.view_common.wheelcustomviews;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
