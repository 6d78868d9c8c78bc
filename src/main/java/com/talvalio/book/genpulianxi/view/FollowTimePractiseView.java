/*
 * Shows a horizontally paged music score that the user can swipe between pages and tap to place a
 * cursor line. Touches go through a GestureDetector: drags scroll within 0 to maxScrollX, while
 * flings, or a release after a drag, snap to a whole page through toPage, which loads neighbouring
 * page images and releases distant ones. A tap is mapped from its screen position to a staff line,
 * then to a distance along the whole score, then to a time and the bar containing that distance,
 * and that bar feeds the metronome view and the speed scale. One Scroller holds the scroll
 * position, and its final X is read as where the score is; computeScroll animates toward it and
 * onDraw paints the current page, its neighbours and the cursor.
 */
package com.talvalio.book.genpulianxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dorlelor.utils.file.LogUtil;
import com.talvalio.book.genpulianxi.PlayerControl;
import com.talvalio.book.genpulianxi.model.MusicBarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟打节奏练习: 乐谱视图
 */
public class FollowTimePractiseView extends View implements View.OnTouchListener {

    private static float pageRatio = 0.9f;
    private static float aspectRatio = 1.78f;
    private float defaultBarWidth = 17f;

    /**
     * Bar data used by taps; a bar matches a cursor distance that lies in its range (sX, eX].
     */
    private List<MusicBarModel> musicBars = new ArrayList<>();

    private Context context;

    private Paint paint; // 绘制游标线画笔
    /**
     * Its final X, not the view's current scroll, is read everywhere as the score position.
     */
    private Scroller scroller;

    private GestureDetector gestureDetector;
    /**
     * 1 after touch-down, 3 while dragging, 4 after a fling, 0 once a page has been settled.
     */
    private int touchState;
    /**
     * Minimum horizontal fling speed, in pixels per second, that turns a page outright instead of
     * snapping to the nearest page.
     */
    private int flingThreshold;

    int viewWidth; // 控件宽度
    int viewHeight; // 控件高度
    private int maxScrollX = 0; // 当页内能移动的宽度
    private int pageCount = 0; // 总页数
    private int currentPage; // 当前所在页

    int startPage = 0;

    /**
     * One row per staff line on a page, holding the top and bottom y of its tap band; the y of a
     * tap picks the row.
     */
    private float[][] lineRanges;
    /**
     * Total staff lines across all pages; the line numbers below run from 1 to this value.
     */
    private int lineCount;

    /**
     * Together with totalDuration this converts a score distance to a time: with 4320 and 68000, a
     * distance of 2160 gives 34000.
     */
    private long totalWidth = 4320; // 乐谱总宽度
    private long totalDuration = 68000; // 乐谱总时长
    private int barIndex = 0; // 当前小结索引
    private float speed = 1.0f;

    /**
     * Set from calcScale by updateSpeedScale; both fall back to 1 when there is no result.
     */
    private long dsValue;
    private float speedScale;

    private PlayerControl clipViewListener;

    int selectedIndex = 0;
    private FollowTimePractiseMetronomeView metronomeView;

    public FollowTimePractiseView(Context context) {
        super(context);
        init(context);
    }

    public FollowTimePractiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private List<PageBarView> pageViews = new ArrayList<>();
    private List<String> labels = new ArrayList<>();

    private void init(Context context) {
        this.context = context;
        flingThreshold = 1000;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.CYAN);
        paint.setStrokeWidth(5f);

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context.getApplicationContext(), new GestureHandler());
        setOnTouchListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        // Size is stored only when the width changes; all page offsets below are multiples of
        // viewWidth.
        if (w != viewWidth) {
            viewWidth = w;
            viewHeight = h;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each event goes to the detector first so that tap, drag and fling callbacks run before
        // the release is checked; returning true on every path keeps the rest of the touch stream
        // coming to this view.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Without a measured width the page maths would divide by zero, so nothing is settled.
            if (viewWidth == 0) return true;
            if (scroller == null) return true;
            // 3: 滑动中, 4: 快速滑动
            if ((touchState == 3) && (touchState != 4)) {
                // A release after a drag snaps to a whole page; after a fling the detector has
                // already run onFling, which chose the page.
                settlePage();
                return true;
            }
        }
        return true;
    }

    /**
     * Decides from how far the scroll target lies from the current page's start. With viewWidth
     * 1000 and currentPage 2, an X of 2600 gives offset 400, which is at most 500, so the next
     * page; 1400 gives 1600, at least 1500, so the previous page; 2300 gives 700 and snaps back to
     * page 2.
     */
    private void settlePage() {
        int sx = getCurScrollerX();
        LogUtil.print("msg", "xxx" + sx);
        touchState = 0;
        // With no valid current page, for example when pageCount is 0, the drag is left where it
        // ended.
        if (currentPage < 0 || currentPage >= pageCount) {
            return;
        }
        int offset = currentPage * viewWidth + viewWidth - sx;
        if (offset <= (viewWidth / 2)) {
            // 移动到下一页
            LogUtil.print("msg", "xxx移动到下一页");
            toPage(currentPage + 1, 1);
        } else if (offset >= (viewWidth + viewWidth / 2)) {
            // 移动到前一页
            LogUtil.print("msg", "xxx移动到前一页");
            toPage(currentPage - 1, -1);
        } else {
            LogUtil.print("msg", "xxx复原当前页");
            toPage(currentPage, 0);
        }
    }

    // 移动到指定页
    private void toPage(int pageNumber, int direction) {
        // An out-of-range target leaves currentPage unchanged, so the scroll below returns to the
        // current page; in range, nearby images are loaded and far ones released before scrolling.
        if (pageNumber >= 0 && pageNumber < pageCount) {
            currentPage = pageNumber;
            loadPages(direction);
            recyclePages(direction);
        }
        LogUtil.print("msg","xxxtopage=" + pageNumber + "cp" + currentPage);
        // The delta is the page's left edge minus the scroll target: page 3 at width 1000 with a
        // target of 2600 scrolls by +400.
        int pl = currentPage * viewWidth;
        int sx = getCurScrollerX();
        int ds = sx - pl;
        LogUtil.print("msg","xxxtopage=" + pageNumber + "pl" + pl + "x" + sx + "ds" + ds);
        startScrollBy(-ds, 0);
    }

    // 加载目标页的前后各一页
    private void loadPages(int direction) {
        // Going forward only the new next page is loaded, going back only the new previous page;
        // direction 0 loads all three around currentPage. Any exception is printed and ignored.
        try {
            if (direction == 1) {
                int page = currentPage + 1;
                if (page < pageCount) {
                    pageViews.get(page).loadImage();
                }
            } else if (direction == -1) {
                int page = currentPage - 1;
                if (page >= 0) {
                    pageViews.get(page).loadImage();
                }
            } else {
                int page = currentPage + 1;
                if (page < pageCount) {
                    pageViews.get(page).loadImage();
                }
                if (currentPage >= 0 && currentPage < pageCount) {
                    pageViews.get(currentPage).loadImage();
                }
                page = currentPage - 1;
                if (page >= 0) {
                    pageViews.get(page).loadImage();
                }
            }
            postInvalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 回收无用元素
    private void recyclePages(int direction) {
        // Releases the page two steps behind the direction of travel; direction 0 releases both
        // pages two steps away.
        try {
            if (direction == 1) {
                int page = currentPage - 2;
                if (page >= 0) {
                    pageViews.get(page).recycleImage();
                }
            } else if (direction == -1) {
                int page = currentPage + 2;
                if (page < pageCount) {
                    pageViews.get(page).recycleImage();
                }
            } else {
                int page = currentPage - 2;
                if (page >= 0) {
                    pageViews.get(page).recycleImage();
                }
                page = currentPage + 2;
                if (page < pageCount) {
                    pageViews.get(page).recycleImage();
                }
            }
            postInvalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 同步当前页
    private void syncCurPage() {
        // Run at each touch-down, because drags move the scroll without updating currentPage.
        int page = getCurPage();
        if (page != currentPage) {
            currentPage = page;
        }
    }

    protected void startScrollBy(int dstX, int dstY) {
        // Starting from the final position instead of the current one lets a new scroll stack on a
        // running animation, so the new target is the old target plus the delta.
        int sx = scroller.getFinalX();
        int sy = scroller.getFinalY();
        scroller.startScroll(sx, sy, dstX, dstY);
        invalidate();
    }

    //每次computeScroll判断currentX 变化是否小于finalX
    @Override
    public void computeScroll() {
        // While the animation runs, each frame moves the view to the interpolated position and
        // asks for another frame; once it ends nothing more is posted.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public void setGenPaiZView(FollowTimePractiseMetronomeView genPaiZView) {
        this.metronomeView = genPaiZView;
    }

    // 当前小结
    private void updateCurrentBar() {
        // Skips when barIndex is past the end of the list, for example when the list is empty.
        if (musicBars == null || musicBars.size() <= barIndex) {
            return;
        }
        MusicBarModel curBar = musicBars.get(barIndex);
        // The bar's target distance is truncated to a whole number before scaling.
        long dsDst = (long) curBar.getDsDst();
        updateSpeedScale(curBar.gettTime(), dsDst);
    }

    // 更新速度
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * The bar time is scaled by the speed factor first: 1000 at speed 0.8 becomes 800, then
     * calcScale(dsDst, 800). Both fields are reset to 1 before being set, and dsValue keeps only
     * the integer part of x.
     */
    private void updateSpeedScale(long originTime, long dsDst) {
        long newTime = (long) (originTime * speed);
        PointF speedScale = calcScale(dsDst, newTime);
        this.dsValue = 1;
        this.speedScale = 1f;
        if (null != speedScale) {
            this.dsValue = (int) speedScale.x;
            this.speedScale = speedScale.y;
        }
    }

    private void handleSingleTap(float x, float y) {
        int sx = getCurScrollerX();
        int p = Math.abs(sx / viewWidth);
        float curMaxX = maxX;
        float curMinX = minX;
        LogUtil.print("msgmsg", "p" + p + "sx" + sx + "curMaxX" + curMaxX + "curMinX" + curMinX + "xxx" + x);
        // 当前线索引
        int rangeIndex = -1;
        // Without line bands a tap cannot be mapped.
        if (lineRanges == null) {
            return;
        }
        for (int i = 0; i < lineRanges.length; i++) {
            float lineSY = lineRanges[i][0];
            float lineEY = lineRanges[i][1];
            if (y >= lineSY && y <= (lineEY)) {
                rangeIndex = i;
                break;
            }
        }
        if (rangeIndex >= 0) {
            int lineIndex = rangeIndex + 1 + p * linesPerPage;
            if (lineIndex >= 0 && lineIndex <= lineCount) {
                float curMinAX = curMinX;
                float curMaxAX = curMaxX;
                // The first line starts at firstX and the last ends at lastX; other lines are
                // bounded by minX and maxX, with the ends excluded.
                if (lineIndex == 1) {
                    curMinAX = firstX;
                }
                if (lineIndex == lineCount) {
                    curMaxAX = lastX; // 对应最后一根乐谱线
                }
                if (x > curMinAX && x < curMaxAX) {
                    this.pageIndex = p;
                    this.rangeIndex = rangeIndex;
                    // Adding the page offset keeps the cursor on the tapped point after scrolling;
                    // y snaps to the top of the band.
                    this.drawX = (int) ((x) + p * viewWidth);
                    this.drawY = (int) lineRanges[rangeIndex][0];
                    // Must run after pageIndex, rangeIndex and drawX are set, because it reads
                    // them and also sets curLineX, which the bar search below uses.
                    this.lineTime = getTimeFromLineX();

                    if (null != musicBars) {
                        for (int i = 0; i < musicBars.size(); i++) {
                            MusicBarModel curBar = musicBars.get(i);
                            if (null != curBar) {
                                float sx1 = curBar.getsX();
                                float ex1 = curBar.geteX();
                                float dstDs = curBar.getPauseDs();
                                int ft = curBar.getFt();
                                boolean isCurrentBar = (curLineX <= ex1) && (curLineX > sx1); // 当前是否为对应的小结
                                if (isCurrentBar) {
                                    // barIndex changes only when some bar contains curLineX;
                                    // otherwise the previous bar stays selected.
                                    this.barIndex = i;
                                    if (null != metronomeView) {
                                        // 更新节拍器显示参数
                                        float lineX = curLineX - sx1; // 本小结步进
                                        // The metronome gets the distance into the bar, the bar's
                                        // pause distance and its ft value.
                                        metronomeView.updateBar(lineX, dstDs, ft, true);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Recomputes the speed scale for the bar chosen above.
                    updateCurrentBar();
                    invalidate();
                } else {
                    LogUtil.print("msgmsg", "触摸点乐谱X轴外");
                }
            } else {
                LogUtil.print("msgmsg", "触摸点乐谱Y轴外");
            }
        } else {
            LogUtil.print("msgmsg", "触摸Y轴外面");
        }
    }

    // 从线的X坐标来获取时间戳, 绝对坐标和相对坐标
    private long getTimeFromLineX() {
        // Converts the cursor into a distance along the whole score. The first line counts from
        // firstX; later lines subtract the line start and the page offset from drawX, then add
        // offsetX and, when there are three or more lines, lineSpacing for each line after the
        // second.
        int lineIndex = this.rangeIndex + 1 + this.pageIndex * this.linesPerPage; // 当前所在的线
        float lineX = 0;
        if (lineCount == 1) {
            lineX = this.drawX - this.firstX;// x申请线的x - 开始的x距
        } else if (lineCount == 2) {
            if (lineIndex == 1) {
                lineX = this.drawX - this.firstX; // 第一根线的距离
            } else {
                lineX = (this.drawX - this.lastX) - this.pageIndex * viewWidth + this.offsetX; // 后面所有线的距离=总体offset
            }
        } else {
            if (lineIndex == 1) {
                lineX = this.drawX - this.firstX; // 第一根线的距离
            } else if (lineIndex == lineCount) {
                lineX = (this.drawX - this.minX) - this.pageIndex * viewWidth + this.offsetX + lineSpacing*(lineIndex - 2); // 最后一根线的距离=总体offset
            } else { // 中间所有线的距离=总体offset+线间隔
                lineX = (this.drawX - this.minX) - this.pageIndex * viewWidth + this.offsetX + lineSpacing*(lineIndex - 2);
            }
        }
        this.curLineX = lineX;
        // Linear map from distance to time: with totalWidth 4320 and totalDuration 68000, a lineX
        // of 2160 gives 34000; the result is capped at totalDuration.
        long lineTime = (long) (lineX / totalWidth * totalDuration);
        lineTime = lineTime > totalDuration ? totalDuration : lineTime;
        return lineTime;
    }

    /**
     * Finds the smallest whole multiplier m, starting at 1, for which m * dst / src reaches 5, and
     * returns that quotient as x and m as y. For src 500 and dst 1000 the quotient is 2 at m 1, 4
     * at m 2 and 6 at m 3, so the result is (6, 3); when dst / src is already 5 or more, the
     * result is (dst / src, 1).
     */
    private PointF calcScale(long src, long dst) {
        PointF speedScale = new PointF();
        speedScale.x = 1f;
        speedScale.y = 1f;
        float speedScale2 = 1f;

        float ds = (float) src / dst;
        // 逐步增大倍数, 直到结果不小于 5
        float speed = 1 / ds;
        while (speed < 5) {
            speedScale2 += 1;
            speed = speedScale2 / ds;
            if (speed >= 5) {
                break;
            }
        }
        speedScale.x = speed;
        speedScale.y = speedScale2;
        return speedScale;
    }

    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtil.print("msg", "onSingleTapUp");
            // Screen-relative coordinates; handleSingleTap adds the page offset itself.
            float y = e.getY();
            float x = e.getX();
            LogUtil.print("msg", "onSingleTapUp" + y);
            // 更新光标所在线的Y和X坐标
            handleSingleTap(x, y);
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtil.print("msg", "onLongPress");
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Marks a drag so that ACTION_UP snaps to a page.
            touchState = 3;
            int sX = getCurScrollerX();
            // distanceX is positive when the finger moves left, which scrolls toward later
            // content.
            float newX = sX + (distanceX);
            // Left clamp: from sX 100, a distanceX of -150 would reach -50, so the scroll moves by
            // -100 and lands on 0.
            if (newX <= 0) { // 左边不能移动,左边为0
                if (sX > 0) {
                    startScrollBy(-sX, 0);
                } else {
                    startScrollBy(0, 0);
                }
            } else if (newX > maxScrollX) { // 移动超过总宽度(多页的情况可能不准确!!!)
                // Right clamp: the scroll stops at maxScrollX.
                float ds = maxScrollX - sX;
                if (ds > 0) {
                    startScrollBy((int) ds, 0);
                } else {
                    startScrollBy(0, 0);
                }
            } else {
                startScrollBy((int) distanceX, 0);
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.print("msg", "onFling" + velocityX + "cupage" + currentPage);
            touchState = 4;
            // Slow flings act like a release after a drag; faster ones move one page, and a
            // negative velocity (finger moving left) goes forward.
            if (Math.abs(velocityX) < flingThreshold) {
                settlePage();
            } else {
                if (velocityX < 0) {
                    // 向前移动
                    toPage(currentPage + 1, 1);
                } else {
                    toPage(currentPage - 1, -1);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            LogUtil.print("msg", "onShowPress");
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtil.print("msg", "onDown");
            // Resets the gesture state and resyncs currentPage before any drag or fling reads it.
            touchState = 1;
            syncCurPage();
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtil.print("msg", "onDoubleTap");
            return super.onDoubleTap(e);
        }
    }

    private int drawX;  // 游标线X 绝对坐标
    private int drawY;   // 游标线Y 绝对坐标
    private int rangeIndex; // 当前触摸所在线的索引
    /**
     * Staff lines per page, used to turn a page and a row into a line number across the whole
     * score.
     */
    private int linesPerPage;
    private int pageIndex; // 当前触摸所在页的索引

    /**
     * Horizontal line layout: offsetX and lineSpacing are added when converting later lines to a
     * score distance, firstX and lastX bound the first and last line, minX and maxX bound the
     * others, and lineLength is the height of the drawn cursor.
     */
    private float lineSpacing;
    private float offsetX;
    private float firstX;
    private float lastX;
    private float lineLength;
    private float minX;
    private float maxX;
    /**
     * Cursor distance along the whole score, set by getTimeFromLineX and matched against bar
     * ranges.
     */
    private float curLineX;
    /**
     * Time of the cursor, shown with the bar index on each drawn page.
     */
    private long lineTime;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPages(canvas);

        // The cursor is a vertical line in content coordinates, so it scrolls with the pages.
        int startX = drawX;
        int startY = drawY;
        int endY = (int) (startY + lineLength);
        int endX = startX;
        // 绘制游标线
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    // 绘制当前页,前一页和后一页
    private void drawPages(Canvas canvas) {
        // Draws only the current page and its two neighbours; indexes outside 0 to pageCount-1 are
        // skipped.
        int lp = currentPage - 1;
        if (lp >= 0 && lp < pageCount) {
            PageBarView musicLeftPage = pageViews.get(lp);
            musicLeftPage.drawPage(canvas, lineTime + "小结=" + barIndex);
        }
        int cp = currentPage;
        if (cp >= 0 && cp < pageCount) {
            PageBarView musicCurrentPage = pageViews.get(cp);
            musicCurrentPage.drawPage(canvas, lineTime + "小结=" + barIndex);
        }
        int pp = currentPage + 1;
        if (pp >= 0 && pp < pageCount) {
            PageBarView musicRightPage = pageViews.get(pp);
            musicRightPage.drawPage(canvas, lineTime + "小结=" + barIndex);
        }
    }

    // 当前页
    private int getCurPage() {
        int page = 0;
        if (null != scroller && viewWidth != 0) {
            // Based on the scroll target, so during an animation this is the page being moved to;
            // the result is clamped to 0 to pageCount-1, and is 0 when there are no pages.
            page = scroller.getFinalX() / viewWidth;
        }
        if (page >= pageCount) {
            page = pageCount - 1;
        }
        return (page < 0) ? 0 : page;
    }

    private int getCurScrollerX() {
        int sx = 0;
        if (null != scroller) {
            // Final X, so during an animation this is the destination, not the visible position.
            sx = scroller.getFinalX();
        }
        return sx;
    }

    private List<MusicBarModel> getMusicBarModels() {
        List<MusicBarModel> barList = new ArrayList<>();
        // Builds 17 bars at positions 0 to 16, each with dsSrc 247 and bt 4; bar 2 has ft 2 and
        // the others ft 4.
        for (int i = 0; i < 17; i++) {
            MusicBarModel curBar = new MusicBarModel();
            if (i == 2) {
                curBar.setDsSrc(247f);
                curBar.setFt(2);
                curBar.setBt(4);
            } else {
                curBar.setDsSrc(247f);
                curBar.setFt(4);
                curBar.setBt(4);
            }
            curBar.setPosition(i);
            barList.add(curBar);
        }
        return barList;
    }

    public void setClipViewListener(PlayerControl clipViewListener) {
        this.clipViewListener = clipViewListener;
    }
}
