package com.dorlelor.base.callback;

/**
 * BaseFragment casts its host activity to this type in onCreate.
 */
public interface ViewCallback {
    void onLoadStart();

    void onLoadFailed(String msg, String btnText);

    void onLoadProgress(String msg, boolean isToast, int progress);

}
