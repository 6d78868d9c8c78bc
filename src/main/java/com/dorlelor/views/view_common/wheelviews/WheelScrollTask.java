/*
 * A timer step that eases a wheel toward a target offset. Each run moves totalScrollY by a tenth
 * of the remaining distance and asks the view to redraw. It stops when the distance is spent, or
 * when a non-cyclic wheel reaches an end; it then cancels the scroll and posts a selection
 * message.
 */
package com.dorlelor.views.view_common.wheelviews;

import java.util.TimerTask;

/**
 * Timer task that scrolls the wheel view step by step over a given distance
 */
 final class WheelScrollTask extends TimerTask {

    final WheelView view;

    int initialDistance;
    int remainingDistance;
    int stepSize;

    WheelScrollTask(WheelView view, int distance) {
        this.view = view;
        this.initialDistance = distance;

        // MAX_VALUE marks that run has not started yet; the first run copies initialDistance in.
        remainingDistance = Integer.MAX_VALUE;
        stepSize = 0;
    }

    // run the timer task
    @Override
    public final void run() {

        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = initialDistance;
        }

        // Truncation toward zero gives 2 for a remaining 25 and 0 for a remaining 5; 0 is raised
        // to 1 or -1 so the scroll still reaches its end.
        stepSize = (int)(remainingDistance * 0.1f);
        if (stepSize == 0) {
            if (remainingDistance < 0) {
                stepSize = -1;
            } else {
                stepSize = 1;
            }
        }

        if (Math.abs(remainingDistance) <= 1) {
            view.cancelScroll();
            // scrolling finished
            view.handler.sendEmptyMessage(WheelView.MSG_SELECTED);

        } else {
            view.totalScrollY += stepSize;

            if (!view.isLoop) {
                float itemHeight = view.itemHeight;

                // The limits are measured from the starting item; with initPosition 3, itemHeight
                // 40 and 10 items, the offset must stay between -120 and 240.
                float topLimit = -view.initPosition * itemHeight;
                float bottomLimit = (view.getItemsCount() - 1 - view.initPosition) * itemHeight;

                // stop at the ends when the wheel is not cyclic
                if ( (view.totalScrollY <= topLimit) || (view.totalScrollY >= bottomLimit) ) {
                    // Undoes the step that crossed the limit before stopping.
                    view.totalScrollY -= stepSize;
                    view.cancelScroll();
                    view.handler.sendEmptyMessage(WheelView.MSG_SELECTED);
                    return;
                }
            }

            // keep scrolling
            view.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
            remainingDistance -= stepSize;
        }
    }


}
