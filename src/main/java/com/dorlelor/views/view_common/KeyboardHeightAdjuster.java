/*
 * Resizes an activity's root content view so it fits the part of the window left visible,
 * typically when a soft keyboard covers the lower part of the screen. attach builds an instance
 * that registers a global layout listener on the first child of the activity's content frame. On
 * each layout pass it compares the visible frame height to the root view height and sets the
 * child's layout height to one or the other. It must be called after the content view is set,
 * since it needs child 0 to exist and to carry FrameLayout.LayoutParams.
 */
package com.dorlelor.views.view_common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightAdjuster {

    /**
     * The instance is kept reachable only through the listener it registers, so no reference needs
     * to be stored.
     */
    public static void attach(Activity activity) {
        new KeyboardHeightAdjuster(activity);
    }

    private View contentView;
    /**
     * Last visible height handled; starts at 0, so the first layout pass always applies a height.
     */
    private int visibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private KeyboardHeightAdjuster(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        int screenHeight = contentView.getRootView().getHeight();
        // Acting only on a change stops the requestLayout below from re-triggering endless
        // adjustments on the next global layout.
        if (visibleHeight != this.visibleHeight) {
            int keyboardHeight = screenHeight - visibleHeight;
            // Treats a hidden area over a quarter of the root height as a keyboard. For example,
            // root 1920 and visible 1100 give 820 > 480, so the height becomes 1100. Visible 1850
            // gives 70 ≤ 480, so the full 1920 is restored.
            if (keyboardHeight > screenHeight/4) {
                contentLayoutParams.height = screenHeight - keyboardHeight;
            }
            else if(keyboardHeight <= screenHeight/4) {
                contentLayoutParams.height = screenHeight;
            }
            contentView.requestLayout();
            this.visibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
