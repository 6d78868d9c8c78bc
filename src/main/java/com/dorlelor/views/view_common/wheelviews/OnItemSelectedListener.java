/*
 * Receives the wheel's current index when a selection is reported.
 */
package com.dorlelor.views.view_common.wheelviews;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
