/*
 * Plays a numbered sequence of images from the app's assets as an animation. runAnimation starts
 * one background thread that builds each asset path from framePath, the frame index and
 * frameSuffix, decodes it into frameBitmap, calls postInvalidate and sleeps delay ms before the
 * next frame. onDraw scales the current frame into bounds, which onSizeChanged fits to the
 * width-to-height ratio whScale unless fill is set. The worker and the UI thread share frameBitmap
 * under a lock on the view, and the volatile running and paused flags let release, pause and
 * resume steer the loop from outside.
 */
package com.dorlelor.views.view_common;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;

import java.io.InputStream;

/**
 * 自定义gif动画，加载assets目录下图片序列
 */
public class GifView extends View {

    /**
     * Frame now on screen: written by the worker thread, read by onDraw, and recycled by the
     * worker before the next one is decoded.
     */
    private Bitmap frameBitmap;
    private Bitmap lastBitmap;
    private AssetManager assets;
    /**
     * Checked at the top of each frame. It is cleared by release, by a finished pass when
     * loopCount is set, and in the worker's finally block; volatile so the worker sees writes from
     * the UI thread.
     */
    private volatile boolean running;
    /**
     * The index runs from 0 up to and including frameCount, so the default of 10 decodes
     * loading/loading0.png through loading/loading10.png, eleven files, before wrapping to 0.
     */
    private int frameCount = 10;
    /**
     * Frame paths are framePath + index + frameSuffix, e.g. index 3 gives "loading/loading3.png".
     */
    private String framePath = "loading/loading";
    private String frameSuffix = ".png";
    private int viewWidth;
    private int viewHeight;
    /**
     * Width divided by height of the drawn area, used only by onSizeChanged.
     */
    private float whScale = 1f;

    /**
     * Source rectangle for drawBitmap; while it is null the whole bitmap is drawn.
     */
    private Rect srcRect;
    /**
     * Destination rectangle for each frame, set by onSizeChanged or, if still empty, by onDraw
     * from the measured size.
     */
    private RectF bounds;
    private int size;
    private PaintFlagsDrawFilter drawFilter;
    private Paint paint;
    /**
     * When true, onSizeChanged stretches the frame over the whole view instead of keeping whScale.
     */
    private boolean fill;
    /**
     * Milliseconds between frames; the worker raises values of 0 or below to 1.
     */
    private long delay = 50;
    private boolean enabled = false;
    /**
     * 0 loops for ever; any other value stops the worker after one pass through the frames.
     */
    private int loopCount;
    /**
     * Keeps runAnimation from starting a second worker while one is alive.
     */
    private boolean animating;
    private Context context;
    /**
     * While set, the worker decodes nothing and holds its frame index, and onDraw recycles the
     * frame instead of drawing it.
     */
    private volatile boolean paused;

    public GifView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    private void init() {
        size = DensityUtil.dpToPx(context, 60f);
        assets = context.getAssets();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        bounds = new RectF();
        running = true;
        // Turns on anti-aliasing and bitmap filtering for frames that are scaled into bounds.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * 动画的宽高比，大于0，默认为1
     * 调用该方法生效
     */
    public void setWhScale(float whScale) {
        // Values of 0 or below are ignored. bounds are only recomputed in onSizeChanged, so the
        // new ratio shows once the view's size next changes.
        if (whScale > 0) {
            this.whScale = whScale;
            requestLayout();
        }
    }


    public void startAnimation() {
        // Invalid arguments on purpose, so only the current whScale is kept.
        startAnimationWith(0, "", 0.0f);
    }

    /**
     * @param frameCount 图片个数，仅用于校验参数
     * @param framePath  图片路径，仅用于校验参数
     * @param whScale    宽度和高度比例，参数都有效时生效
     */
    public void startAnimationWith(int frameCount, String framePath, float whScale) {
        // Every start resets fill, so the next size change keeps the ratio again.
        fill=false;
        // Both branches clear paused and call runAnimation; whScale is replaced only when all
        // three arguments are valid, e.g. (5, "a", 2f) sets it to 2 while (0, "", 0f) leaves it.
        if (!(frameCount > 0 && !TextUtils.isEmpty(framePath) && whScale > 0)) {
            paused=false;
            runAnimation();
        }else{
            this.whScale = whScale;
            paused=false;
            runAnimation();
        }
    }

    /**
     * 动画的间隔时间
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * 是否填充VIEW
     *
     * @param fill 默认为false，在view尺寸改变时生效
     */
    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setDrag(boolean debug) {

    }

    /**
     * 资源释放
     */
    public void release() {
        // The worker exits at its next check; onDraw then finds no frame and draws nothing.
        running = false;
        animating = false;
        frameBitmap = null;
        lastBitmap = null;
    }

    private void runAnimation() {
        if (!animating) {
            animating = true;
            // Missing frame parameters abort the start and clear both flags so a later call can
            // try again.
            if (frameCount <= 0 || TextUtils.isEmpty(framePath)) {
                animating = false;
                running = false;
                LogUtil.error("msgmsg", "start anim loss params");
                return;
            }
            running = true;
            LogUtil.info("msgmsg", "start anim");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int i = 0;
                        try {
                            do {
                                // Returning here still runs the finally block below, which clears
                                // running and animating.
                                if (!running) {
                                    return;
                                }
                                // The old frame is recycled under the same lock onDraw holds, so a
                                // frame is never drawn while it is being recycled; frameBitmap
                                // stays null until the next decode.
                                synchronized (GifView.this) {
                                    if (frameBitmap != null) {
                                        if (lastBitmap != null) lastBitmap = null;
                                        lastBitmap = frameBitmap;
                                        if (!frameBitmap.isRecycled()) frameBitmap.recycle();
                                        frameBitmap = null;
                                    }
                                }
                                // frameBitmap was already cleared above, so while paused this
                                // branch only waits and the index stays where it was.
                                if (paused) {
                                    if (frameBitmap != null && !frameBitmap.isRecycled()) {
                                        frameBitmap.recycle();
                                        frameBitmap = null;
                                    }
                                } else {
                                    String path = framePath + i + frameSuffix;
                                    if (assets != null) {
                                        // A missing asset makes open throw, which the outer catch
                                        // turns into the end of the animation.
                                        InputStream stream = assets.open(path);
                                        Bitmap bitmap;
                                        // The stream is closed even when decoding throws.
                                        try {
                                            bitmap = BitmapFactory.decodeStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        // If decoding fails, frameBitmap stays null, the next draw
                                        // shows nothing, and the index still moves on.
                                        if (null != bitmap) {
                                            frameBitmap = bitmap;
                                        } else {
                                            LogUtil.error("msgmsg", "bitmap get fail" + path);
                                        }
                                    } else {
                                        LogUtil.error("msgmsg", "assetManager is null");
                                    }
                                    // postInvalidate may be called from this worker thread; onDraw
                                    // then runs on the UI thread.
                                    postInvalidate();
                                    // With frameCount 10: i goes 0→10 one step per frame, frame 10
                                    // is still decoded, then i resets to 0.
                                    if (i < frameCount) {
                                        i++;
                                    } else {
                                        // When loopCount is set, clearing running ends the loop at
                                        // the next check, after the delay.
                                        if (loopCount != 0) {
                                            running = false;
                                            LogUtil.error("msgmsg", "eee" + running);
                                        }
                                        i = 0;
                                    }
                                }
                                if (delay <= 0) {
                                    delay = 1;
                                }
                                Thread.sleep(delay);
                            } while (!((Activity) context).isFinishing());
                            LogUtil.error("msgmsg", "activity is finished");
                            release();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.error("msgmsg", "gif anim error");
                        }
                    } finally {
                        // Clearing both flags here lets a later startAnimation spawn a fresh
                        // worker.
                        running = false;
                        animating = false;
                    }
                }
            }).start();
        } else {
            // A second start while the worker lives only logs.
            LogUtil.error("msgmsg", "anim is running");
        }
    }

    /**
     * 暂停动画
     */
    public void pause() {
        // Takes effect on the worker's next frame and on the next onDraw.
        paused = true;
    }

    /**
     * 继续动画
     */
    public void resume() {
        // Decoding carries on from the frame index where it stopped.
        paused = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example with whScale 1: w=300, h=200 gives adW=200, not wider than 300, so l=50, t=0 and
        // bounds (50,0,250,200); w=200, h=300 gives adW=300 > 200, so t=50, l=0 and bounds
        // (0,50,200,250).
        float width = w;
        float height = h;
        float l, t;
        try {
            if (!fill) {
                float adH = width / whScale;
                float adW = height * whScale;
                if (adW > width) {
                    t = (height - adH) / 2;
                    height = adH;
                    l = 0;
                } else {
                    t = 0;
                    l = (width - adW) / 2;
                    width = adW;
                }
                // RectF.set takes right and bottom edges, so the offsets are added to turn sizes
                // into edges.
                width += l;
                height += t;
            } else {
                l = 0;
                t = 0;
            }
            if (bounds != null) {
                bounds.set(l, t, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // An empty bounds means onSizeChanged has not set it, so the whole measured view is
            // used.
            if (bounds.right == 0 || bounds.bottom == 0) {
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();
                bounds.set(0, 0, viewWidth, viewHeight);
            }
            synchronized (this) {
                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                    // While paused, the shown frame is recycled here and nothing is drawn; the
                    // worker's isRecycled check then skips it.
                    if (paused) {
                        frameBitmap.recycle();
                        return;
                    }
                    if (drawFilter != null) {
                        canvas.setDrawFilter(drawFilter);
                    }
                    canvas.drawBitmap(frameBitmap, srcRect, bounds, paint);
                } else {
                    LogUtil.error("msgmsgonDraw", "bitmap is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
