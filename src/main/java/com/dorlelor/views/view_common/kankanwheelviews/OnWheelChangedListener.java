package com.dorlelor.views.view_common.kankanwheelviews;

/**
 * Receives a wheel's previous and new value when this package's WheelView reports a change.
 */
public interface OnWheelChangedListener {
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
