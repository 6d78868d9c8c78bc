/*
 * Told when a drag on the wheel starts moving and when it is released.
 */
package com.dorlelor.views.view_common.wheelcustomviews;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
