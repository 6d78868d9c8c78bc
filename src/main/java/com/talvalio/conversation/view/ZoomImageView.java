/*
 * Displays a bitmap through its own Matrix, which it resets and rebuilds when drawing. The first
 * draw fits the image inside the view and centres it, a one-finger move pans it, and a two-finger
 * pinch scales it around the finger midpoint, between about half and twenty times the fitted
 * scale. onTouchEvent only records the gesture in mode, dragDx/dragDy or scale/scaleRatio and
 * calls invalidate. onDraw then picks the routine for mode, which applies those values and stores
 * the resulting offset in transX/transY for the next frame. A release with no movement and no
 * second finger calls the SingleTapListener.
 */
package com.talvalio.conversation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlelor.utils.file.LogUtil;

public class ZoomImageView extends View {
    /**
     * Gesture states that onDraw dispatches on: NONE fits the image afresh, ZOOM and ZOOMOUT
     * rescale it, and DRAG pans it.
     */
    private static final int NONE = 1;
    private static final int ZOOM = 2;
    private static final int ZOOMOUT = 3;
    private static final int DRAG = 4;


    /**
     * Set to NONE only in the constructors, so the fitted layout is recomputed only until the
     * first gesture.
     */
    private int mode;
    private SingleTapListener tapListener;

    private Context context;
    private Bitmap bitmap;
    private float transX;
    private float transY;

    // minScale用于记录刚打开图片时的缩放比
    private float minScale;

    /**
     * Current bitmap scale; it starts at minScale and is multiplied by scaleRatio on each applied
     * pinch step.
     */
    private float scale;
    /**
     * Distance ratio of the latest pinch step; drawZoomed uses it to keep the pinch midpoint fixed
     * and then resets it to 1.
     */
    private float scaleRatio;
    /**
     * Holds only the latest single-finger move's offset, not a running total; drawDragged adds it
     * to transX/transY and zeroes it.
     */
    private float dragDx;
    private float dragDy;

    /**
     * On-screen bitmap size after the last fit or zoom; drawZoomed compares it with the view to
     * choose between centring and following the pinch.
     */
    private float scaledWidth;
    private float scaledHeight;

    /**
     * Finger distance at the last applied pinch step; it is taken fresh when the second finger
     * lands.
     */
    private double lastspace;
    private float midx;
    private float midy;

    /**
     * -1 in both marks that there is no previous point, so the next single-finger move sets the
     * baseline instead of jumping.
     */
    private float lastX = -1;
    private float lastY = -1;
    private boolean multiTouch;
    private boolean moved;

    /**
     * Set in onLayout; a draw before any layout treats the view as 0 by 0.
     */
    private int viewWidth;
    private int viewHeight;

    private boolean bl;

    private Matrix matrix = new Matrix();

    public ZoomImageView(Context context) {
        super(context);
        this.context = context;
        mode = NONE;
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mode = NONE;
    }

    public void setImageBitmap(Bitmap bitmap) {

        // mode is not reset here, so after any gesture a new bitmap keeps the current scale and
        // offset rather than being refitted.
        this.bitmap = bitmap;

        invalidate();
    }

    public void setImageDrawable(Drawable drawable){
        if (drawable instanceof BitmapDrawable) {
            this.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
        }
    }

    public void setImageResource(int resId){
        setImageDrawable(getContext().getResources().getDrawable(resId));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x, y;
        if (!bl) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragDx = 0;
                    dragDy = 0;
                    multiTouch = false;
                    moved = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    dragDx = 0;
                    dragDy = 0;
                    // The pinch baseline is taken only for exactly two pointers. multiTouch marks a
                    // multi-touch gesture so that lifting it is not treated as a tap.
                    if (event.getPointerCount() == 2) {
                        multiTouch = true;
                        lastspace = spacing(event);
                    } else {
                        multiTouch = false;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    LogUtil.debug("tag", "ACTION_POINTER_UP");
                    // When one of two fingers lifts, the remaining finger's next move starts a new
                    // drag baseline, so the image does not jump by the distance between the
                    // fingers.
                    if (event.getPointerCount() == 2) {
                        lastX = -1;
                        lastY = -1;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {
                        x = event.getX();
                        y = event.getY();
                        if (lastX == -1 && lastY == -1) {
                            lastX = x;
                            lastY = y;
                        }
                        mode = DRAG;

                        dragDx = x - lastX;
                        dragDy = y - lastY;
                        if (dragDx != 0 || dragDy != 0) {
                            moved = true;
                        }
                        invalidate();
                        lastX = x;
                        lastY = y;
                    } else if (event.getPointerCount() == 2) {
                        calcMidpoint(event);
                        double space = spacing(event);

                        if(space > lastspace){
                            mode = ZOOM;
                        } else {
                            mode = ZOOMOUT;
                        }

                        // Steps stop once scale reaches 20 times minScale or falls to half of it,
                        // but a single step can pass the limit: with minScale 0.5 and scale 9.9, a
                        // ratio of 1.1 gives 10.89. lastspace only advances when a step is
                        // applied.
                        if((mode == ZOOM && scale < 20 * minScale) || (mode == ZOOMOUT && scale > minScale/2)){
                            scaleRatio = (float)(space/lastspace);
                            scale *= scaleRatio;

                            invalidate();
                            lastspace = space;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastX = -1;
                    lastY = -1;

                    // A tap is an up with no single-finger movement and no two-finger phase since
                    // the last down.
                    if (!moved && !multiTouch) {
                        if (tapListener != null) {
                            tapListener.onSingleTap();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Always consumes the event, so this view receives the rest of the gesture.
        return true;
    }

    /**
     * 根据触点个数来处理背景显示
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        try {
            switch (mode) {
                case NONE:
                    drawInitial(canvas);
                    break;

                case ZOOMOUT:
                case ZOOM:
                    drawZoomed(canvas);
                    return;

                case DRAG:
                    drawDragged(canvas);
                    return;
                default:
                    break;
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawZoomed(Canvas canvas) {
        matrix.reset();

        matrix.postScale(scale, scale);

        float curWidth = bitmap.getWidth()* scale;
        float curHeight = bitmap.getHeight()* scale;
        float shiftX = 0;
        float shiftY = 0;

        // The choice uses the size from the previous draw, while the centring itself uses the new
        // size, curWidth.
        if(scaledWidth < viewWidth){
            shiftX = (viewWidth - curWidth)/2;
        } else {
            // Keeps the screen point under the pinch midpoint fixed: with midx 100, transX 0 and a
            // ratio of 2, the shift is -100, so content that was at 100 stays at 100. The clamps
            // then keep the left edge at or left of 0 and the right edge at or right of the view's
            // edge.
            shiftX = midx*(1-scaleRatio) + transX*scaleRatio;
            if(shiftX > 0){
                shiftX = 0;
            } else if(viewWidth - shiftX > curWidth){
                shiftX = viewWidth - curWidth;
            }
        }

        if(scaledHeight < viewHeight){
            shiftY = (viewHeight - curHeight)/2;
        } else {
            shiftY = midy*(1-scaleRatio) + transY*scaleRatio;
            if(shiftY > 0){
                shiftY = 0;
            } else if(viewHeight - shiftY > curHeight){
                shiftY = viewHeight - curHeight;
            }
        }


        matrix.postTranslate(shiftX, shiftY);
        transX = shiftX;
        transY = shiftY;
        scaledWidth = curWidth;
        scaledHeight = curHeight;
        scaleRatio = 1;
        canvas.drawBitmap(bitmap, matrix, null);
    }


    private void drawDragged(Canvas canvas) {
        matrix.reset();
        // Panning has no bounds; only zooming clamps the offset.
        float shiftX = transX + dragDx;
        float shiftY = transY + dragDy;

        matrix.postScale(scale, scale);
        matrix.postTranslate(shiftX, shiftY);

        transX = shiftX;
        transY = shiftY;
        dragDx = 0;
        dragDy = 0;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
    /**
     * 刚刚打开一张图片时，以合适的大小进行显示
     */
    private void drawInitial(Canvas canvas) {
        if (bitmap != null) {
            LogUtil.info("tag", "initBitmap" + transY);
            matrix.reset();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            LogUtil.info("tag", "initBitmapw" + w + "h" + h);
            // An image that fits entirely is centred at 1:1. Otherwise it is scaled by the axis
            // that overflows more proportionally.
            if (w <= viewWidth && h <= viewHeight) {
                float x = (viewWidth - bitmap.getWidth()) / 2f;
                float y = (viewHeight - bitmap.getHeight()) / 2f;
                matrix.postTranslate(x, y);
                transX = x;
                transY = y;
                minScale = 1;
                scale = minScale;
                scaledWidth = w;
                scaledHeight = h;
            } else if ((long) w * viewHeight > (long) h * viewWidth) {

                float s = viewWidth / (w * 1.0f);
                matrix.postScale(s, s);
                float y = (viewHeight - (h * s)) / 2;
                matrix.postTranslate(0, y);
                transX = 0;
                transY = y;
                minScale = s;
                scale = minScale;
            } else {
                float s = viewHeight / (h * 1.0f);
                matrix.postScale(s, s);
                float x = (viewWidth - (w * s)) / 2;
                matrix.postTranslate(x, 0);
                transX = x;
                transY = 0;
                minScale = s;
                scale = minScale;
            }
            scaledWidth = w*minScale;
            scaledHeight = h*minScale;
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    /**
     * 回收图片
     */
    public void recycle() {
        // Only drops the reference and requests a collection; the next draw shows no image.
        if(bitmap != null){
            bitmap = null;
            System.gc();
        }
    }

    /**
     * 求触摸两点间的距离
     */
    private double spacing(MotionEvent event) {
        float x1, x2, y1, y2;
        // Euclidean distance between pointers 0 and 1; for example, offsets of 30 and 40 give 50.
        x1 = Math.abs(event.getX(0) - event.getX(1));
        y1 = Math.abs(event.getY(0) - event.getY(1));
        x2 = x1 * x1;
        y2 = y1 * y1;
        return Math.sqrt(x2 + y2);
    }

    /**
     * 求两点间的中心点
     */
    private void calcMidpoint(MotionEvent event) {
        float x1, x2, y1, y2;

        x1 = event.getX(0);
        y1 = event.getY(0);
        x2 = event.getX(1);
        y2 = event.getY(1);
        // Stored for drawZoomed, which anchors the zoom at this point.
        midx = (x1 + x2) / 2;
        midy = (y1 + y2) / 2;
    }
    public void setSingleTapListener(SingleTapListener tapListener){
        this.tapListener = tapListener;
    }

    /**
     *  单击图片时的回调
     */
    public interface SingleTapListener{
        public void onSingleTap();
    }
}
