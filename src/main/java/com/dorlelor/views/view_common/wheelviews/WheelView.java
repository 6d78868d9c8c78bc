/*
 * Canvas-drawn vertical picker showing adapter items in rows twice the text height. The item at
 * initPosition is centred when totalScrollY is 0, and scrolling by one row height moves one item.
 * A drag changes totalScrollY directly, clamped at the ends unless the wheel is cyclic. Release
 * schedules WheelScrollTask every 10 ms on a single-thread executor, with the distance to the
 * nearest row. Handler messages bring redraws and selection reports to the main thread.
 */
package com.dorlelor.views.view_common.wheelviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Vertical wheel of adapter items. The item at initPosition sits in the centre when
 * totalScrollY is 0; dragging changes totalScrollY, and on release WheelScrollTask settles on
 * the nearest item and the listener hears the selected index. Cyclic wheels wrap around.
 */
public class WheelView extends View {
    /**
     * Rows in the measured height.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Message codes understood by the handler below.
     */
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SELECTED = 3000;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private String label;
    private int textSize;
    private int centerTextColor = 0xff2a2a2a;
    private int outerTextColor = 0xffafafaf;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shut down on detach and rebuilt on the next attach.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private float lastY;

    /**
     * Package-visible scroll state. The current index is initPosition plus totalScrollY in whole
     * rows.
     */
    boolean isLoop = true;
    float totalScrollY;
    int initPosition;
    float itemHeight;

    /**
     * Messages run on the main thread. MSG_SELECTED redraws and then reports the index derived
     * from the scroll state.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SELECTED) {
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(getCurrentItem());
                }
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Any scroll is dropped and the wheel starts at the first item.
        setCurrentItem(0);
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setCurrentItem(int item) {
        cancelScroll();
        int count = getItemsCount();
        // Clamped into 0..count-1, and 0 when empty. totalScrollY is zeroed, and the listener is
        // not told.
        initPosition = count == 0 ? 0 : Math.max(0, Math.min(count - 1, item));
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return initPosition;
        }
        // initPosition 0, 12 items and a scroll of -100 with 100 px rows give -1. A cyclic wheel
        // wraps this to 11; otherwise it is clamped to 0.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    /**
     * Text size in dp.
     */
    public void setTextSize(int size) {
        // 18 dp at density 2 gives 36 px text, 72 px rows and a measured height of 504.
        textSize = (int) (size * getResources().getDisplayMetrics().density);
        paint.setTextSize(textSize);
        itemHeight = textSize * 2f;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void cancelScroll() {
        if (future != null && !future.isCancelled()) {
            // Interrupts the running scroll task.
            future.cancel(true);
            future = null;
        }
    }

    private void smoothScroll() {
        cancelScroll();
        // Java's remainder keeps the sign of totalScrollY. With 100 px rows, 260 leaves 60, beyond
        // half a row, so the distance is 40, towards 300. -260 gives -40, towards -300, and 230
        // gives -30, back to 200.
        float offset = totalScrollY % itemHeight;
        int distance = (int) (Math.abs(offset) > itemHeight / 2 ? (offset > 0 ? itemHeight - offset : -itemHeight - offset) : -offset);
        future = executor.scheduleWithFixedDelay(new WheelScrollTask(this, distance), 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A shut-down executor rejects new tasks, so a reattached wheel needs a fresh one.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScroll();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // The cast truncates towards zero, so shift and offset share totalScrollY's sign and
        // offset stays within one row.
        int shift = (int) (totalScrollY / itemHeight);
        float offset = totalScrollY - shift * itemHeight;
        // With 7 rows, half is 4, so 9 rows are drawn and the partly visible ones at both edges
        // are covered.
        int half = (int) (getHeight() / itemHeight) / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + shift + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // Only the row lying between the two divider lines gets the centre colour and the
            // label.
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            paint.setColor(center ? centerTextColor : outerTextColor);
            Object item = adapter.getItem(index);
            String text = item == null ? "" : item.toString();
            if (center && label != null) {
                text = text + label;
            }
            // Shifts the baseline so each text is vertically centred on its row.
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(outerTextColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelScroll();
                // Raw screen coordinates are used, so they stay steady as the content moves.
                lastY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises totalScrollY and brings higher indexes towards the
                // centre.
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += dy;
                if (!isLoop) {
                    // With 12 items, initPosition 3 and 100 px rows, the scroll is held within
                    // -300..800, keeping the centre between items 0 and 11.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel settles even when the gesture is cancelled.
                smoothScroll();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
