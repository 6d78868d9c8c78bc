package com.dorlelor.base.callback;

/**
 * BaseFragment casts its host activity to this type in onCreate.
 */
public interface ViewCallback {
    void onLoadStart();

    void onLoadFailed(String type, String action);

    void onLoadProgress(String type, boolean isToast, int position);

}
