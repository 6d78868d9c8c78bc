/*
 * Registers itself as a global-layout listener of the root view and, on each layout pass, measures
 * how much of the window's root height lies below the visible frame. The keyboardOpened flag makes
 * events fire only on a change: listeners get one shown call when that part grows past a quarter
 * of the height, and one hidden call when it drops back. An attach listener adds the layout
 * listener again on each attach and takes it off on detach.
 */
package com.dorlelor.utils.file;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view's visible frame and tells its listeners when the soft keyboard opens (with
 * its height) or closes.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Callers implement one pair under one of several names; each name hands on to the next, so
     * any pair is called.
     */
    public interface SoftKeyboardListener {
        /**
         * Each shown default calls the next one, ending in the empty onKeyboardHeightChanged.
         * Overriding any one of them receives the event, but the chain stops at the overridden
         * method.
         */
        default void onKeyboardShown(int keyboardHeight) { onKeyboardOpened(keyboardHeight); }

        default void onKeyboardOpened(int keyboardHeight) { onKeyboardShow(keyboardHeight); }

        default void onKeyboardShow(int keyboardHeight) { onKeyboardHeightChanged(keyboardHeight); }

        default void onKeyboardHeightChanged(int keyboardHeight) { }

        /**
         * Same chain for closing, ending in the empty onKeyboardHiddenWithStart.
         */
        default void onKeyboardHidden() { onKeyboardClosed(); }

        default void onKeyboardClosed() { onKeyboardHide(); }

        default void onKeyboardHide() { onKeyboardHiddenWithStart(); }

        default void onKeyboardHiddenWithStart() { }
    }

    private final View rootView;
    private final List<SoftKeyboardListener> listeners = new ArrayList<>();
    /**
     * Starts false, so a keyboard already open when the helper is created is reported on the first
     * layout pass.
     */
    private boolean keyboardOpened;

    public SoftKeyboardHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding leaves a single registration when the view is attached
                // again.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(SoftKeyboardHelper.this);
                v.getViewTreeObserver().addOnGlobalLayoutListener(SoftKeyboardHelper.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(SoftKeyboardHelper.this);
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: root height 2340 and visible-frame bottom 1440 give 900.
        int heightDiff = rootView.getRootView().getHeight() - r.bottom;
        // More than a quarter of the screen hidden means the keyboard is up.
        if (!keyboardOpened && heightDiff > rootView.getRootView().getHeight() / 4) {
            // With root 2340, the threshold is 2340 / 4 = 585 by integer division, so 900 counts
            // as open, while a 126 px navigation bar alone stays below it.
            keyboardOpened = true;
            // Iterates over a copy, so a listener may add or remove listeners inside the callback
            // without a ConcurrentModificationException.
            for (SoftKeyboardListener l : new ArrayList<>(listeners)) {
                l.onKeyboardShown(heightDiff);
            }
        } else if (keyboardOpened && heightDiff <= rootView.getRootView().getHeight() / 4) {
            // Only a change of state notifies; repeated layouts in the same state send nothing.
            keyboardOpened = false;
            for (SoftKeyboardListener l : new ArrayList<>(listeners)) {
                l.onKeyboardHidden();
            }
        }
    }

    public void addListener(SoftKeyboardListener listener) {
        // Null and duplicates are ignored, and contains uses equals, so one listener is called
        // once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    public void setListener(SoftKeyboardListener listener) {
        // Replaces all listeners with this one; a null listener just clears them.
        listeners.clear();
        addListener(listener);
    }

    public void setSoftKeyboardListener(SoftKeyboardListener listener) {
        setListener(listener);
    }
}
