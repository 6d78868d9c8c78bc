/*
 * Callbacks a host activity must implement for BaseFragment to report page display, events and
 * actions.
 */
package com.dorlelor.base.callback;

public interface ViewCallback {
    void onPageShown();

    void onEvent(String type, String action);

    void onAction(String type, boolean isToast, int position);

}
