/*
 * Shows sheet-music pages side by side in a horizontally scrolling view and moves a follow cursor
 * across the notes while audio plays. loadPages fits the page area to the view, builds one
 * PageBarView per image on a worker thread and parses the score JSON on another; attachScoreModel
 * gives the parsed model to every page on the main thread once both jobs are done. Parsing runs
 * each measure through attribute, layout, tempo, time-signature, repeat and note steps, then
 * computeTimings unrolls repeats into expandedSigns with absolute start times and distances. Each
 * onDraw calls tick, which syncs elapsedTime to the position pushed in through updatePosition and
 * calls advanceCursor to walk expandedSigns. Taps either seek to a note or, in repeat mode, set
 * the start and end marks that bound the loop.
 */
package com.talvalio.book.genpulianxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.Toast;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.book.genpulianxi.PlayerControl;
import com.talvalio.book.genpulianxi.followtime.AudioTrackManager;
import com.talvalio.book.genpulianxi.model.FollowTimePractiseXModel;
import com.talvalio.book.genpulianxi.model.MusicBarSigleModel;
import com.talvalio.book.genpulianxi.model.MusicSignIPBSignModel;
import com.talvalio.book.genpulianxi.model.MusicSignIPBarModel;
import com.talvalio.book.genpulianxi.model.MusicSignIPRowModel;
import com.talvalio.book.genpulianxi.model.MusicSignImageModel;
import com.talvalio.book.genpulianxi.model.MusicSignImagePageModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跟谱练习的乐谱视图
 * 1、按页横向滑动显示乐谱图片，只加载当前页及左右相邻页的资源
 * 2、解析乐谱json得到每个小结、音符的位置和时间
 * 3、播放时根据音乐进度绘制跟随光标，可设置起点和终点进行区间重复
 **/
public class FollowTimePractiseXXXView extends View implements View.OnTouchListener {
    private final String tag = this.getClass().getSimpleName();
    private Context context;
    private PlayerControl listener;//播放状态回调
    /**
     * Starts true; the first tick that finds scorePlaying set clears it and sets needRestart, so
     * the cursor goes back to the first sign unless a tap seek is pending in startPending.
     */
    public boolean firstFrame = true;//判断是否是第一次播放
    /**
     * Zero means no frame has run yet. tick then seeds it with the current time, so the first
     * frame's delta is 0 ms and not the whole uptime.
     */
    private long lastFrameNanos = 0;//上一帧的时间
    private long lastSeekTime = 0;
    private long lastStartTime = 0;
    int playCounter = 0;//播放记数
    private float seekOffset = 0f;

    //音乐数据
    byte[] audioBuffer = new byte[AUDIO_BUFFER_SIZE];
    private volatile int frameSize = 512;
    /**
     * Written by updatePosition and onPlayStateChanged and read by tick on the drawing thread.
     * volatile makes a write from another thread visible to that read.
     */
    private volatile long musicPosition = 0;//音乐当前播放的位置
    private volatile long musicDuration = 0;//音乐的总时长
    /**
     * -1 means there is no reference position. The next updatePosition then stores the position
     * and sets 0. Later calls store the difference, so positions 1000 then 1040 give 40.
     */
    private volatile long positionDelta = -1;
    private int positionSource = 0;
    private boolean hasNewPosition;
    AudioTrackManager mainPlayer;//主播放器
    //节点-核心变量
    private FollowTimePractiseXModel scoreModel;//解析好后的数据模型
    private FollowTimePractiseXModel parsedScoreModel;//解析完成、待交给页面的模型
    private volatile boolean pendingSeek;

    //播放状态
    private boolean paused;
    /**
     * Gates cursor movement in tick. It is cleared by stopPlaying, by seekToSign and selectSign
     * through stopPlaying, and by onPlaybackEnd when the last sign is passed.
     */
    private boolean scorePlaying;
    /**
     * When tick reaches advanceCursor with this set, resetToStart moves the cursor to sign 0 and
     * that frame does not advance it.
     */
    public boolean needRestart;  // 需要重头开始

    //滚动数据
    private float cursorX;//左右移动的指针
    private float cursorY;//移动的y轴坐标
    /**
     * Pixels to move this frame, deltaMs times timeScale. At 0.24 px/ms a 16 ms frame gives about
     * 3.8 px.
     */
    private float cursorStep; //移动更新的步长
    private boolean loadingJson;
    /**
     * Fraction of the total score time reached, from 0 to 1. tick reports it to the listener on
     * each playing frame, and seeks, repeat jumps and note jumps recompute it.
     */
    private float progressRatio;
    private boolean speedChanged;
    private boolean outRepeat;

    //进出点数据
    private boolean startMarkSet;       // 起点是否已标记
    /**
     * Canvas position of the start mark: the x is the start note's left edge and the y is the top
     * of that note's bar row.
     */
    private float startSignX, startSignY;
    /**
     * Index into expandedSigns. getNextSignIndex wraps back to it once the index passes
     * endSignIndex in repeat mode.
     */
    private int startSignIndex;         // 起点在全局音符列表中的索引

    private boolean endMarkSet;         // 终点是否已标记
    /**
     * endSignX sits 2*dotRadius + padding + nearRectWidth + gapWidth + farRectWidth to the left of
     * the end note's span end, so the mark drawn to its right finishes exactly at the span end.
     * With the values from init that is 30 px.
     */
    private float endSignX, endSignY;
    private int endSignIndex;           // 终点在全局音符列表中的索引
    //当前节点的数据模型
    private MusicSignIPBSignModel currentSign;     // 当前追踪的音符
    private int currentSignIndex;                   // 当前音符在全局列表中的索引
    private MusicBarSigleModel currentBarModel;
    /**
     * Running cursor x that can run past the current note's span end. The overflow beyond the end
     * is carried into the next note by jumpToSign.
     */
    private float signCursorX;                      // 当前音符在画布上的 X
    /**
     * Last musicPosition taken over by tick. 0 means none yet, so the next playing tick seeds
     * elapsedTime from the fresh position; it is reset to 0 while not playing.
     */
    private long lastPlayPosition;
    /**
     * Music time in ms used to compare the cursor with the audio. It is set from musicPosition
     * whenever that changes and otherwise advanced by frame time.
     */
    private long elapsedTime;

    //音频播放自定义
    int viewWidth;
    int viewHeight;//实际的控件的宽高
    private int sampleRate = 44100;
    private AudioTrack audioTrack;
    private boolean alive;
    private boolean startPending;
    //图纸参数
    private float padding;//标记与音符的间距
    /**
     * Set to 40 * srcScale in parseImageDefaults, then replaced in parseParts by the summed height
     * of all parts. The cursor line and the repeat marks are drawn this tall.
     */
    private float rowHeight;//行高
    private float dotRadius;  // 圆点半径
    private Paint fillPaint;

    //进出点画笔
    private Paint cursorPaint;// 跟随线画笔
    private Paint startMarkPaint;    // 起点标记画笔
    private RectF startFarRect, startNearRect;
    private Paint endMarkPaint;      // 终点标记画笔
    private RectF endFarRect, endNearRect;
    /**
     * Widths in pixels of the two bars in a repeat mark. The mark layout places the near bar next
     * to the dots and the far bar beyond it.
     */
    private float nearRectWidth, farRectWidth;  // 近/远矩形宽度
    private float gapWidth;                      // 间距
    private Paint redPaint;

    //播放进度数据
    private long progressMusicF;
    private long durationMusicF;
    private long progressMusicS;
    private long durationMusicS;

    //每页一个PageBarView
    private List<PageBarView> barViews = new ArrayList<>();
    private List<String> pageSources = new ArrayList<>();
    private int pageCount = 0;//当前有几页
    private int currentPage = 0;//当前显示的页面
    /**
     * Pixels per millisecond for the note under the cursor, recomputed on every advanceCursor call
     * from that note's span and run time.
     */
    private float timeScale;             // px/ms 转换比例
    /**
     * Size and centering offset of the drawn page inside the view, set by loadPages. The parser
     * scales JSON units by pageWidth and adds the offsets to every bar position.
     */
    private int pageWidth;
    private int pageHeight;
    private int pageOffsetX;
    private int pageOffsetY;
    private boolean pageLoading;

    /**
     * Gesture phase: 1 after touch down, 3 while dragging, 4 after a fling and 0 after a snap.
     * onTouch snaps to a page on finger up only after a drag.
     */
    private int scrollState;
    /**
     * Scroll x of the last page's left edge: three pages 1080 px wide give 2160.
     */
    private int maxScrollX = 0;//最大横向滚动距离
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private int minFlingVelocity;

    private Handler handler = new Handler();
    /**
     * Fraction of the view width the page may take before the aspect ratio fixes its height.
     */
    private static float pageScale = 1.0f;
    private static float aspectRatio = 1.78f;

    int unusedCount = 0;
    private int useBarKey = 0;

    private float playbackSpeed = 1.0f;      // 当前速率
    int frameCounter = 0;

    private RectF pageRect = new RectF();
    private RectF rowRect = new RectF();
    private RectF barRect = new RectF();
    private RectF signRect = new RectF();

    //解析json工具
    private Gson gson = new Gson();

    //解析节点数据
    int repeatStart = -1;//记录反复开始的位置
    int repeatEnd = -1;//记录反复结束的位置
    int endingStart = -1;//记录中断的位置
    int repeatTimes = 1;
    /**
     * Comma-separated bar play order; it is only logged. barSequence holds the same order as
     * integers.
     */
    String repeatSequence;
    /**
     * Bar indices in play order with repeats unrolled, so a repeated span appears twice.
     * computeTimings walks this list and not the raw measure list.
     */
    List<Integer> barSequence = new ArrayList<>();
    private int sequenceLock = 0;
    public final int modeNone = 0;
    public final int modeSingle = 1;
    /**
     * One clone per played bar and per played note, in play order. A note's total queue position
     * is its index in expandedSigns, which getSign uses.
     */
    List<MusicSignIPBarModel> expandedBars = new ArrayList<>();
    List<MusicSignIPBSignModel> expandedSigns = new ArrayList<>();
    /**
     * Tempo in beats per minute that parseTempo writes into each bar that has a metronome, in
     * place of the JSON per_minute value.
     */
    private int defaultTempo = 80;//默认每分钟80拍

    //音乐数据的常量定义
    private static final int AUDIO_BUFFER_SIZE = 26460;

    public FollowTimePractiseXXXView(Context context) {
        super(context);
        init(context);
    }

    public FollowTimePractiseXXXView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Creates the cursor and mark paints and the mark sizes. With dotRadius 5, padding 2, near 3,
     * gap 5 and far 10, a repeat mark takes 30 px beside its note. Scrolling goes through the
     * Scroller, and all touches go to the gesture detector through onTouch.
     */
    private void init(Context context) {
        this.context = context;
        minFlingVelocity = 1000;
        //初始化绘制指针的画笔属性
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(0xffda6666);
        cursorPaint.setStrokeWidth(5);
        //初始化绘制进出点的数据

        startMarkPaint = new Paint();
        startMarkPaint.setAntiAlias(true);
        startMarkPaint.setColor(0xffda6666);
        endMarkPaint = new Paint();
        endMarkPaint.setAntiAlias(true);
        endMarkPaint.setColor(0xffda6666);
        startFarRect = new RectF();
        startNearRect = new RectF();
        endFarRect = new RectF();
        endNearRect = new RectF();

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setColor(0xffff0000);
        redPaint.setStrokeWidth(1);
        dotRadius = 5f;
        farRectWidth = 10f;
        nearRectWidth = 3f;
        gapWidth = 5f;
        padding = 2f;
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context.getApplicationContext(), new GestureListener());
        this.setOnTouchListener(this);
        timer = new Timer();
        alive = true;
    }

    private Timer timer;


    /**
     * Turns detector callbacks into page scrolling and tap handling. scrollState tells onTouch
     * whether a finger-up still needs a snap.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtil.info("msg", "onSingleTapUp");
            float tapY = e.getY();
            float tapX = e.getX();
            LogUtil.info("msg", "onSingleTapUp" + tapY);
            if (listener != null) {
                if (listener.isTouchDisabled()) {
                    return super.onSingleTapUp(e);
                } else {
                    handleTap(tapX, tapY);
                }
            } else {
                handleTap(tapX, tapY);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtil.info("msg", "onLongPress");
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent downX, MotionEvent currentX, float distanceX, float distanceY) {
            scrollState = 3;
            int curScrollerX = getCurScrollerX();
            //设置滑动的相反的方向
            float endScrollX = curScrollerX + (distanceX);
            if (endScrollX <= 0) {
                if (curScrollerX > 0) {
                    smoothScrollBy(-curScrollerX, 0);
                } else {
                    smoothScrollBy(0, 0);
                }
            } else if (endScrollX > maxScrollX) {
                float newScroller = maxScrollX - curScrollerX;
                if (newScroller > 0) {
                    smoothScrollBy((int) newScroller, 0);
                } else {
                    smoothScrollBy(0, 0);
                }
            } else {
                smoothScrollBy((int) (distanceX), 0);
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.info(tag, "onFling" + velocityX + "cupage" + currentPage);
            scrollState = 4;
            if (Math.abs(velocityX) < minFlingVelocity) {
                snapToPage();//速度小于1000时按位置吸附到页面
            } else {
                if (velocityX < 0) {
                    scrollToPage(currentPage + 1, 1);
                } else {
                    scrollToPage(currentPage - 1, -1);
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            LogUtil.info(tag, "onShowPress");
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            LogUtil.info(tag, "onDown");
            scrollState = 1;
            syncCurrentPage();
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtil.info(tag, "onDoubleTap");
            return super.onDoubleTap(e);
        }


    }

    /**
     * Uses setVolume from API 21 and setStereoVolume with the same value on both channels on older
     * versions.
     */
    private void setSleepVolume(float volume) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioTrack.setVolume(volume);
        } else {
            audioTrack.setStereoVolume(volume, volume);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int wi = this.getWidth();
        int hi = this.getHeight();
        if (wi != viewWidth) {
            viewWidth = wi;
            viewHeight = hi;

        }
    }
    public void setMainPlayer(AudioTrackManager mainPlayer) {
        this.mainPlayer = mainPlayer;
    }
    /**
     * States 2 and 3 both reset the position to 0 and clear the reference, so the next
     * updatePosition starts a fresh delta. Only state 3 also reports onPlayStop.
     */
    public void onPlayStateChanged(int state) {
        if (state == 3) {
            positionDelta = -1;
            musicPosition = 0;
            if (listener != null) {
                listener.onPlayStop();
            }
        } else if (state == 2) {
            positionDelta = -1;
            musicPosition = 0;
        }
        LogUtil.debug("why" + musicPosition + "pautype" + state);
    }

    /**
     * Feeds the audio position in ms that tick follows. The first call after a reset stores delta
     * 0; later calls store the step, so 2000 after 1950 gives 50.
     */
    public void updatePosition(long elapsedMs, int passCount) {
        if (positionDelta != -1) {
            positionDelta = elapsedMs - musicPosition;
            musicPosition = elapsedMs;
        } else {
            musicPosition = elapsedMs;
            positionDelta = 0;
        }
        LogUtil.debug("why" + musicPosition);
        this.positionSource = passCount;
        hasNewPosition = true;
    }

    /**
     * Only the total is stored. hasNewPosition is cleared so a position from before this call is
     * not counted as new.
     */
    public void setMusicDuration(long currentMs, long totalMs) {
        musicDuration = totalMs;
        hasNewPosition = false;
    }

    /**
     * 加载音谱资源
     *
     * @param sources     音谱纯背景图列表(根据背景图实际宽高和控件实际宽高的比例创建图片显示的位置)
     * @param jsonPath    解析的json
     * @param scalesWidth 图片的宽高比
     */
    public void loadPages(List<String> sources, String jsonPath, float scalesWidth) {
        if (sources == null || sources.size() <= 0) {
            return;
        }
        this.pageSources = sources;
        this.pageCount = pageSources.size();
        maxScrollX = (pageCount - 1) * viewWidth;
        barViews.clear();
        // Cleared so pages built by this call cannot get a model from an earlier load before the
        // new parse finishes.
        parsedScoreModel = null;
        pageWidth = (int) (viewWidth * pageScale);
        pageHeight = (int) (pageWidth / scalesWidth + 0.5f);

        if (pageHeight > viewHeight) {
            pageHeight = (int) (viewHeight * pageScale);
            pageWidth = (int) (pageHeight * scalesWidth + 0.5f);
        }
        pageOffsetX = (viewWidth - pageWidth) / 2;
        pageOffsetY = (viewHeight - pageHeight) / 2;
        // Page views are built on one worker thread and the score on another. pageWidth must
        // already be set, because parseImageDefaults scales the JSON by it. The model is handed
        // to the pages on the main thread once both the page views and the score are ready.
        createBarViews();
        loadScoreAsync(jsonPath);
    }

    //有多少页就创建多少个PageBarView，创建完后跳到第一页
    private void createBarViews() {
        if (pageLoading) return;
        pageLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<PageBarView> builtViews = new ArrayList<>();
                    for (int i = 0; i < pageCount; i++) {
                        String resource = pageSources.get(i);
                        String prepage = "";
                        int nextpage = i + 1;
                        if (nextpage < pageCount) {
                            prepage = pageSources.get(nextpage);
                        }
                        int pageX = viewWidth * i;
                        PageBarView barView = new PageBarView(
                                context,
                                i, resource,prepage,
                                viewWidth, viewHeight,
                                pageX, 0,
                                pageOffsetX, pageOffsetY,
                                pageWidth, pageHeight);
                        builtViews.add(barView);
                    }
                    // The list is published on the main thread. attachScoreModel runs here in case
                    // parsing finished first, and scrollToPage(0, 0) loads page 0 and page 1.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            barViews.addAll(builtViews);
                            attachScoreModel();
                            scrollToPage(0, 0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pageLoading = false;
                }
            }
        }).start();
    }

    /**
     * 暂停和播放的切换
     */
    public void togglePause() {
        LogUtil.debug("isPause" + paused + "isOutPause" + scorePlaying);
        // paused is only cleared by resume(), so after the first call this toggles on scorePlaying.
        // It starts playback when scorePlaying is false and stops it when true. In repeat mode
        // playback does not start until both marks are set.
        if (!paused) {
            paused = true;
            scorePlaying = true;
            if (listener != null) {
                listener.onPlayStart();
            }
        } else if (!scorePlaying) {
            // In repeat mode playback needs both marks, and the toast names the first one missing.
            if (outRepeat) {
                if (!startMarkSet) {
                    Toast.makeText(context, "你还未设置需要重复的起点标记", Toast.LENGTH_SHORT).show();
                } else if (!endMarkSet) {
                    Toast.makeText(context, "你还未设置需要重复的终点标记", Toast.LENGTH_SHORT).show();
                } else {
                    scorePlaying = true;
                    if (listener != null) {
                        listener.onPlayStart();
                    }
                }
            } else {
                scorePlaying = true;
                if (listener != null) {
                    listener.onPlayStart();
                }
            }
        } else {
            stopIfPlaying();
        }
    }

    /**
     * Checks first so the onPlayStop that stopPlaying always sends goes out only when something
     * was playing.
     */
    public void stopIfPlaying() {
        if (scorePlaying) {
            stopPlaying();
        }
    }

    /**
     * Clears paused so the next togglePause takes its first branch and starts playback without
     * checking the repeat marks. It stops current playback and redraws.
     */
    public void resume() {
        paused = false;
        stopPlaying();
        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (viewWidth == 0) return true;
            if (scroller == null) return true;
            if (scrollState == 3 && scrollState != 4) {
                snapToPage();
            }
        }
        return true;
    }

    /**
     * flag is how far the current page's right edge lies past the scroll x. With width 1080 and
     * page 1: scroll 1700 gives 460, at most half a page, so it moves to the next page; scroll 500
     * gives 1660, at least 1.5 pages, so it moves back; scroll 1200 gives 960 and stays.
     */
    private void snapToPage() {
        int scrollx = getCurScrollerX();
        LogUtil.info("msg", "xxx" + scrollx);
        scrollState = 0;
        if (currentPage < 0 || currentPage >= pageCount) return;
        int flag = currentPage * viewWidth + viewWidth - scrollx;
        if (flag <= viewWidth / 2) {
            LogUtil.info("msg", "xxx移动到下一页");
            scrollToPage(currentPage + 1, 1);
        } else if (flag >= viewWidth + viewWidth / 2) {
            LogUtil.info("msg", "xxx移动到前一页");
            scrollToPage(currentPage - 1, -1);
        } else {
            LogUtil.info("msg", "xxx复原当前页");
            scrollToPage(currentPage, 0);
        }
    }

    /**
     * A valid index becomes currentPage and shifts the loaded images toward flage. An invalid one
     * leaves currentPage as it is, and the view scrolls back to it. The scroll covers the gap
     * between the scroller target and page*viewWidth: target 1500 for page 1 at width 1080 scrolls
     * -420.
     */
    public void scrollToPage(int curpage, int flage) {
        if (curpage >= 0 && curpage < pageCount) {
            currentPage = curpage;
            loadNearBars(flage);
            unloadFarBars(flage);
        }
        LogUtil.info("msg", "xxxtopage=" + curpage + "cp" + currentPage);
        int pageLength = currentPage * viewWidth;
        int x = getCurScrollerX();
        int distance = x - pageLength;
        LogUtil.info("msg", "xxxtopage=" + curpage + "pl" + pageLength + "x" + x + "ds" + distance);
        smoothScrollBy(-distance, 0);
        postInvalidate();
    }


    /**
     * flage 1 loads the page after currentPage, -1 the page before it, and 0 the current page and
     * both neighbours. With unloadFarBars this keeps images for up to three pages around
     * currentPage.
     */
    private void loadNearBars(int flage) {
        try {
            if (flage == 1) {
                int index = currentPage + 1;
                if (index < pageCount) {
                    PageBarView nextBarView = barViews.get(index);
                    nextBarView.loadImage();
                }
            } else if (flage == -1) {
                int index = currentPage - 1;
                if (index >= 0) {
                    PageBarView nextBarView = barViews.get(index);
                    nextBarView.loadImage();
                }
            } else {
                int index = currentPage + 1;
                if (index < pageCount) {
                    PageBarView nextBarView = barViews.get(index);
                    nextBarView.loadImage();
                }
                if (currentPage >= 0 && currentPage < pageCount) {
                    PageBarView currentBarView = barViews.get(currentPage);
                    currentBarView.loadImage();
                }
                int oldIndex = currentPage - 1;
                if (oldIndex >= 0) {
                    PageBarView oldBarView = barViews.get(oldIndex);
                    oldBarView.loadImage();
                }
            }
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the page two steps behind the movement: moving forward to page 3 frees page 1,
     * moving back to page 3 frees page 5, and flage 0 frees both. Pages further out are not
     * touched here.
     */
    private void unloadFarBars(int flage) {
        try {
            if (flage == 1) {
                int index = currentPage - 2;
                if (index >= 0) {
                    PageBarView nextBarView = barViews.get(index);
                    nextBarView.recycleImage();
                }
            } else if (flage == -1) {
                int index = currentPage + 2;
                if (index < pageCount) {
                    PageBarView nextBarView = barViews.get(index);
                    nextBarView.recycleImage();
                }
            } else {
                int indexLeft = currentPage - 2;
                if (indexLeft >= 0) {
                    PageBarView nextBarView = barViews.get(indexLeft);
                    nextBarView.recycleImage();
                }
                int indexRight = currentPage + 2;
                if (indexRight < pageCount) {
                    PageBarView nextBarView = barViews.get(indexRight);
                    nextBarView.recycleImage();
                }
            }
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the page from the scroller target, so a drag that starts during an unfinished scroll
     * counts from the page that scroll is heading to.
     */
    private void syncCurrentPage() {
        int newPage = getCurPage();
        if (newPage != currentPage) {
            currentPage = newPage;
        }
    }

    /**
     * Starts from the scroller's final position and not its current one, so a new scroll chains
     * onto the target of an unfinished one. getCurScrollerX reads the same final x.
     */
    protected void smoothScrollBy(int dx, int dy) {
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Always notifies onPlayStop(), even when already stopped.
     */
    public void stopPlaying() {
        scorePlaying = false;
        if (listener != null) {
            listener.onPlayStop();
        }
    }

    /**
     * 设置播放速度
     * 根据当前播放速度进行等比变化音符的播放
     */
    public void setSpeed(float speed) {
        this.playbackSpeed = speed;
        this.speedChanged = true;
    }

    public boolean isOutRepeat() {
        return outRepeat;
    }

    /**
     * Both directions clear both marks and their indices. Entering repeat mode also stops
     * playback, because togglePause will not start again until both marks are set; leaving it only
     * redraws.
     */
    public void setOutRepeatStatus(boolean isOutRepeat) {
        this.outRepeat = isOutRepeat;
        if (outRepeat) {
            startMarkSet = false;
            endMarkSet = false;
            startSignIndex = 0;
            endSignIndex = 0;
            stopPlaying();
        } else {
            startMarkSet = false;
            endMarkSet = false;
            startSignIndex = 0;
            endSignIndex = 0;
            invalidate();
        }

    }

    /**
     * 从命中测试找到行
     * 从当前页的所有行模型中找到包含点击坐标的行
     */
    private MusicSignIPRowModel findRowAt(float localX, float y, int cpage) {
        try {
            if (this.scoreModel == null) return null;
            List<MusicSignImagePageModel> pagesList = this.scoreModel.getMusicSignImagePageModels();
            if (pagesList == null || pagesList.size() <= cpage) return null;
            MusicSignImagePageModel pageModel = pagesList.get(cpage);
            if (pageModel == null) return null;
            List<MusicSignIPRowModel> rowsList = pageModel.getMusicSignIPRowModelList();
            if (rowsList == null || rowsList.size() <= 0) return null;
            for (int i = 0; i < rowsList.size(); i++) {
                MusicSignIPRowModel rowModel = rowsList.get(i);
                if (rowModel == null) continue;
                float x1 = rowModel.getStartRowX();
                float y1 = rowModel.getStartRowY();
                float x2 = rowModel.getEndRowX();
                float y2 = rowModel.getEndRowY();
                if (localX >= x1 && localX <= x2 && y >= y1 && y <= y2) {
                    return rowModel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks through the row's bars in order and returns the first note whose span [startCanvasX,
     * startCanvasX + doubleSignDistance) holds localX. A span reaches up to the next note, so a
     * tap between two notes picks the left one.
     */
    private MusicSignIPBSignModel findSignAt(float localX, MusicSignIPRowModel rowModel) {
        if (rowModel == null) return null;
        try {
            List<Integer> barPostions = rowModel.getMusicSignIPRBarPostionList();
            List<MusicSignIPBarModel> barList = this.scoreModel.getMusicSignIPBarModelList();
            if (barPostions == null || barList == null) return null;
            for (int i = 0; i < barPostions.size(); i++) {
                int barPos = barPostions.get(i);
                if (barPos >= barList.size()) continue;
                MusicSignIPBarModel barModel = barList.get(barPos);
                if (barModel == null) continue;
                List<MusicSignIPBSignModel> signsList = barModel.getMusicSignIPBSignModelList();
                if (signsList == null) continue;
                if (barList.size() <= 0) continue;
                LogUtil.debug("点击小结音符模型" + signsList.toString());
                for (int j = 0; j < signsList.size(); j++) {
                    MusicSignIPBSignModel signModel  = signsList.get(j);
                    if (signModel == null) continue;
                    float startX = signModel.getStartCanvasX();
                    float endX = startX + signModel.getDoubleSignDistance();
                    if (localX >= startX && localX < endX) {
                        return signModel;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 点击音符触屏
     */
    private void handleTap(float tapX, float tapY) {
        int cpage = Math.abs(getCurScrollerX() / viewWidth);

        int scrollx = cpage * viewWidth;
        float localX = tapX + scrollx;
        MusicSignIPRowModel rowModel = findRowAt(localX, tapY, cpage);
        MusicSignIPBSignModel clickedSign = null;
        if (rowModel != null) {
            clickedSign = findSignAt(localX, rowModel);
        }
        if (clickedSign == null) return;  // 未命中音符

        int pagePos = clickedSign.getPagePosition();
        int rowPos = clickedSign.getRowPosition();
        int barPos = clickedSign.getBarPosition();
        int signPos = clickedSign.getSignIndexSrc();//音符在小结中的位置
        int seqPos = clickedSign.getTotalQuePosition();//音符在整首曲子中的序列位置
        float totalTimeMs = scoreModel.getMusicSignImageModel().getTotalTime();
        float totalScrollPx = scoreModel.getMusicSignImageModel().getTotalDs();
        float signTimeMs = clickedSign.getStartTime();

        if (isOutRepeat()) {
            selectSign(clickedSign, totalTimeMs);
        } else {
            seekToSign(clickedSign, totalTimeMs, totalScrollPx);
        }
        invalidate();
    }

    /**
     * The first tap sets the start and seeks there. With a start set, a tap on an earlier note
     * moves the start, and a tap at or after it sets the end. Starting at note 10, a tap on note 4
     * makes 4 the start and then a tap on 15 makes 15 the end. Each tap stops playback first.
     */
    private void selectSign(MusicSignIPBSignModel sign, float totalTimeMs) {
        try {
            stopPlaying();

            if (!startMarkSet) {
                // ===== 选起点 =====
                startSignIndex = sign.getTotalQuePosition();
                currentSignIndex = startSignIndex;
                signCursorX = sign.getStartCanvasX();
                cursorX = signCursorX;
                startSignX = signCursorX;
                cursorY = sign.getBarY();
                startSignY = cursorY;
                startMarkSet = true;       // 标记已选
                if (!paused) {
                    startPending = true;
                }
                needRestart = false;

                // The seek ratio is the note's start time over the total time: 4500 of 90000 ms
                // gives 0.05.
                float signTimeMs = sign.getStartTime();
                float ratio = signTimeMs / totalTimeMs;
                if (listener != null) {
                    listener.onSeekTo(ratio, (long) signTimeMs);
                }
            } else {
                // ===== 已有起点，本次选的是终点 =====
                int tappedPos = sign.getTotalQuePosition();

                // 如果 tappedPos 在 startSignIndex 之前 → 新起点
                if (tappedPos < startSignIndex) {
                    // ===== 校正起点 =====
                    startSignIndex = tappedPos;
                    currentSignIndex = startSignIndex;
                    signCursorX = sign.getStartCanvasX();
                    cursorX = signCursorX;
                    startSignX = signCursorX;
                    cursorY = sign.getBarY();
                    startSignY = cursorY;
                    startMarkSet = true;

                    if (!paused) {
                        startPending = true;
                    }
                    needRestart = false;

                    float signTimeMs = sign.getStartTime();
                    float ratio = signTimeMs / totalTimeMs;
                    if (listener != null) {
                        listener.onSeekTo(ratio, (long) signTimeMs);
                    }
                } else {
                    // ===== 设置终点 =====
                    endSignIndex = tappedPos;
                    // Places the end mark so its right edge meets the end of the tapped note's
                    // span.
                    endSignX = sign.getStartCanvasX() + sign.getDoubleSignDistance()
                            - (dotRadius * 2 + padding + nearRectWidth + gapWidth + farRectWidth);
                    endSignY = sign.getBarY();
                    endMarkSet = true;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 点击音符后定位到音符处
     * - 光标移到该音符，通知界面从该音符的时间开始
     */
    private void seekToSign(MusicSignIPBSignModel sign, float totalTimeMs, float totalScrollPx) {
        try {
            // 设置当前音符索引。
            currentSignIndex = sign.getTotalQuePosition();
            // 设置光标到音符位置
            signCursorX = sign.getStartCanvasX();
            cursorX = signCursorX;
            cursorY = sign.getBarY();

            if (!paused) {
                startPending = true;
            }

            // 从该音符开始（不重头）
            needRestart = false;

            // 通知界面进度
            float signTimeMs = sign.getStartTime();
            progressRatio = signTimeMs / totalTimeMs;

            if (listener != null) {
                listener.onSeekTo(progressRatio, (long) signTimeMs);
            }

            stopPlaying();

            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // ===================== 渲染逻辑 =====================
    /**
     * 每帧根据音乐位置推进光标
     */
    private void tick() {
        try {
            long now = System.nanoTime();
            if (lastFrameNanos == 0) {
                lastFrameNanos = now;
            }
            float deltaMs = (now - lastFrameNanos) / 1_000_000f;
            if (scorePlaying) {
                if (listener != null) {
                    listener.onProgress(progressRatio);
                }
                // 首次播放时从头开始
                if (firstFrame) {
                    firstFrame = false;
                    needRestart = true;
                }
                if (startPending) {
                    startPending = false;
                    needRestart = false;
                }
                if (mainPlayer != null && musicPosition > 0) {
                    if (lastPlayPosition == 0) {
                        lastPlayPosition = musicPosition;
                        elapsedTime = lastPlayPosition;
                    } else {
                        if (lastPlayPosition == musicPosition) {
                            // 音乐位置未更新，按帧间隔累加
                            elapsedTime += deltaMs;
                        }else {
                            // 以音乐位置为准
                            lastPlayPosition = musicPosition;
                            elapsedTime = lastPlayPosition;
                        }
                    }
                    advanceCursor(deltaMs);
                }
            } else {
                playCounter = 0;
                lastPlayPosition = 0;
            }

            lastFrameNanos = now;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        tick();
        // 绘制图像
        drawBars(canvas);
        // 绘制运动的指针
        float lineX = cursorX;
        float lineY = cursorY;
        canvas.drawLine(lineX, lineY, lineX, lineY + rowHeight, cursorPaint);
        Paint p = fillPaint;
        //绘制进出点
        if (isOutRepeat()) {
            drawMarks(canvas);
        }
        invalidate();
    }

    /**
     * The space left after two dot diameters is split into three. With rowHeight 80 and radius 5
     * that is 20, so the dots sit at y + 25 and y + 50. The start mark lies left of startSignX:
     * dots centred at x - 5, near bar from x - 15 to x - 12, far bar from x - 30 to x - 20. The
     * end mark mirrors this to the right of endSignX.
     */
    private void drawMarks(Canvas canvas) {
        if (startMarkSet) {
            //绘制起点圆点
            float remainingH = rowHeight - dotRadius * 4;
            float spacing = remainingH / 3;
            canvas.drawCircle(startSignX - dotRadius, startSignY + spacing + dotRadius, dotRadius, startMarkPaint);
            canvas.drawCircle(startSignX - dotRadius, startSignY + (spacing + dotRadius) * 2, dotRadius, startMarkPaint);

            // near 矩形：左边缘=sx-2*dr-pad-nearW, 右边缘=sx-2*dr-pad
            startNearRect.set(
                    startSignX - 2f * dotRadius - padding - nearRectWidth,
                    startSignY,
                    startSignX - 2f * dotRadius - padding,
                    startSignY + rowHeight);
            // far 矩形：在near左侧，中间隔gapWidth
            startFarRect.set(
                    startSignX - 2f * dotRadius - padding - nearRectWidth - gapWidth - farRectWidth,
                    startSignY,
                    startSignX - 2f * dotRadius - padding - nearRectWidth - gapWidth,
                    startSignY + rowHeight);
            canvas.drawRect(startNearRect, startMarkPaint);
            canvas.drawRect(startFarRect, startMarkPaint);
        }

        if (endMarkSet) {
            //绘制圆点
            float remainingH = rowHeight - dotRadius * 4;
            float spacing = remainingH / 3;
            canvas.drawCircle(endSignX + dotRadius, endSignY + spacing + dotRadius, dotRadius, endMarkPaint);
            canvas.drawCircle(endSignX + dotRadius, endSignY + (spacing + dotRadius) * 2, dotRadius, endMarkPaint);

            // near 矩形：左边缘=ex+2*dr+pad, 右边缘=ex+2*dr+pad+nearW
            endNearRect.set(
                    endSignX + 2f * dotRadius + padding,
                    endSignY,
                    endSignX + 2f * dotRadius + padding + nearRectWidth,
                    endSignY + rowHeight);
            // far 矩形：在near右侧，中间隔gapWidth
            endFarRect.set(
                    endSignX + 2f * dotRadius + padding + nearRectWidth + gapWidth,
                    endSignY,
                    endSignX + 2f * dotRadius + padding + nearRectWidth + gapWidth + farRectWidth,
                    endSignY + rowHeight);
            canvas.drawRect(endNearRect, endMarkPaint);
            canvas.drawRect(endFarRect, endMarkPaint);
        }
    }

    /**
     * Plain holders for progress and duration values set from outside; nothing in this class reads
     * them.
     */
    public long getProgressMusicF() {
        return progressMusicF;
    }

    public void setProgressMusicF(long progressMusicF) {
        this.progressMusicF = progressMusicF;
    }

    public long getDurtionMusicF() {
        return durationMusicF;
    }

    public void setDurtionMusicF(long durtionMusicF) {
        this.durationMusicF = durtionMusicF;
    }

    public long getProgressMusicS() {
        return progressMusicS;
    }

    public void setProgressMusicS(long progressMusicS) {
        this.progressMusicS = progressMusicS;
    }

    public long getDurtionMusicS() {
        return durationMusicS;
    }

    public void setDurtionMusicS(long durtionMusicS) {
        this.durationMusicS = durtionMusicS;
    }

    /**
     * Draws only the previous, current and next pages. Each PageBarView was given x origin page *
     * viewWidth, so the canvas scroll decides which of them is visible.
     */
    private void drawBars(Canvas canvas) {
        try {
            if (barViews == null ) return;
            if ( barViews.size() <= 0) return;
            int leftPageIndex = this.currentPage - 1;
            if (currentBarModel != null) {
                currentBarModel.getBarId();
            }
            if (leftPageIndex >= 0 && leftPageIndex < pageCount) {
                barViews.get(leftPageIndex).drawPage(canvas, "");
            }
            int currentPageIndext = this.currentPage;
            if (currentPageIndext >= 0 && currentPageIndext < pageCount) {
                barViews.get(currentPageIndext).drawPage(canvas, "");
            }
            int rightPageIndex = this.currentPage + 1;
            if (rightPageIndex >= 0 && rightPageIndex < pageCount) {
                barViews.get(rightPageIndex).drawPage(canvas, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page index from the scroller target, clamped to the valid range. With no pages the clamp
     * first gives -1 and then 0.
     */
    private int getCurPage() {
        int cpage = 0;
        if (scroller != null && viewWidth != 0) {
            cpage = scroller.getFinalX() / viewWidth;
        }
        if (cpage >= pageCount) {
            cpage = pageCount - 1;
        }
        if (cpage < 0) {
            cpage = 0;
        }
        return cpage;
    }

    private int getCurScrollerX() {
        if (scroller != null) {
            return scroller.getFinalX();
        }
        return 0;
    }

    /**
     * Pixels per millisecond that make the cursor cross a note's span in its run time scaled by
     * speed. A 120 px span of 500 ms gives 0.24 px/ms at speed 1 and 0.48 at speed 2.
     */
    private void setTimeScale(float signWidth, float signDuration) {
        timeScale = signWidth / (signDuration / playbackSpeed);
    }

    /**
     * Marks the view as no longer alive, cancels the timer, empties the unrolled lists, drops the
     * model and removes every pending runnable, including posts from the loading threads that have
     * not run yet.
     */
    public void release() {
        alive = false;
        if (timer != null) {
            timer.cancel();
        }
        if (expandedBars != null) {
            expandedBars.clear();
        }
        if (expandedSigns != null) {
            expandedSigns.clear();
        }
        scoreModel = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setClipViewListener(PlayerControl listener) {
        this.listener = listener;
    }

    // =========================================================================
    // JSON 解析与数据模型构建
    // =========================================================================

    /**
     * 在后台线程解析 JSON
     */
    private void loadScoreAsync(String jsonPath) {
        if (loadingJson) return;
        loadingJson = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    parseScore(jsonPath);
                    // parseScore reports its errors by toast and returns normally, so
                    // onLoadSuccess() follows any parse that does not throw. Both callbacks run on
                    // this worker thread.
                    if (listener != null) {
                        listener.onLoadSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                } finally {
                    loadingJson = false;
                }
            }
        }).start();
    }

    // ===================== parseScore =====================

    /**
     * 解析总逻辑
     */
    private void parseScore(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            scoreModel = new FollowTimePractiseXModel();
            String err = parseImageDefaults(json);
            if (!TextUtils.isEmpty(err)) {
                showToast(err, "开发人员正在努力解决中。。。");
                return;
            }
            LogUtil.debug(tag, "解析图片基础属性" + scoreModel.getMusicSignImageModel().toString());
            err = parseParts(json);
            if (!TextUtils.isEmpty(err)) {
                showToast(err, "开发人员正在努力解决中。。。");
                return;
            }
            LogUtil.debug(tag, "解析数据到相关模型" + scoreModel.toString());
            // The fill paint and pageRect are set only once; pageRect spans from the page's left
            // edge to its left margin over the full page height.
            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setColor(0x8000ff00);
                fillPaint.setStyle(Paint.Style.FILL);
                pageRect.set(pageOffsetX, pageOffsetY, scoreModel.getMusicSignImageModel().getLeft_margin() + pageOffsetX, pageOffsetY + pageHeight);
            }
            List<MusicSignImagePageModel> ips = scoreModel.getMusicSignImagePageModels();
            if (ips == null || ips.size() != pageCount) {
                showToast(err, "数据与图片资源不一致");
                return;
            }
            // parsedScoreModel is handed over on the main thread, so attachScoreModel always
            // compares it with barViews on the thread that fills barViews.
            final FollowTimePractiseXModel parsed = scoreModel;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    parsedScoreModel = parsed;
                    attachScoreModel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main thread because parsing calls this from the worker thread.
     */
    private void showToast(String err, String s) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(err + " " +s);
            }
        });
    }

    /**
     * Whichever of page building and parsing finishes second attaches the model; the first call
     * returns early because the other half is missing. Every page gets the same model instance.
     */
    private void attachScoreModel() {
        if (parsedScoreModel == null || barViews.size() != pageCount) return;
        for (int i = 0; i < barViews.size(); i++) {
            barViews.get(i).setScoreModel(parsedScoreModel);
        }
        invalidate();
    }

    /**
     * Clears the repeat tracking, the play order and the unrolled lists so a new parse does not
     * append to the previous score's results.
     */
    private void resetParseState() {
        repeatStart = -1;
        repeatEnd = -1;
        endingStart = -1;
        repeatSequence = "";
        barSequence.clear();
        expandedBars.clear();
        expandedSigns.clear();
    }

    /**
     * 解析音轨的音乐模型
     */
    private String parseParts(JSONObject json) {
        try {
            resetParseState();
            //读取纯净的音符模型属性
            MusicSignImageModel musicSignImageModel = scoreModel.getMusicSignImageModel();
            float srcScale = musicSignImageModel.getSrc_scale();
             //创建页面数据模型
            List<MusicSignImagePageModel> pages = new ArrayList<>();
            scoreModel.setMusicSignImagePageModels(pages);
            //记录音轨数据
            List<JSONObject> parts = new ArrayList<>();
            //单个音轨的高度
            float defaultH = musicSignImageModel.getRowHight();
            //总高度
            float totalH = musicSignImageModel.getRowHight();
            //解析音乐的音轨模型
            JSONArray jarray = json.optJSONArray("part");
            if (jarray != null) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject part = jarray.optJSONObject(i);
                    if (part == null) continue;
                    //获取音轨的小结
                    JSONArray mjarry = part.optJSONArray("measure");
                    if (mjarry == null || mjarry.length() <= 0) {
                        continue;
                    }
                    //根据第一个小结的print属性判断是系统级布局还是音轨级布局
                    JSONObject jFrontMeasure = mjarry.optJSONObject(0);
                    if (jFrontMeasure == null) continue;
                    JSONObject jFrontPrint = jFrontMeasure.optJSONObject("print");
                    if (jFrontPrint == null) continue;
                    boolean isSystemHasLayout = jFrontPrint.has("system_layout");
                    if (isSystemHasLayout) {
                        parts.add(part);
                        totalH = defaultH;
                    } else {
                        boolean isStfaLayout = jFrontPrint.has("staff_layout");
                        if (isStfaLayout) {
                            JSONObject sLayout = jFrontPrint.optJSONObject("staff_layout");
                            if (sLayout == null) {
                                return "解析音符基础属性出错了" + "解析多轨高度出错了";
                            }
                            double distance = sLayout.optDouble("staff_distance");
                            totalH = totalH + (float) distance * srcScale + defaultH;
                            parts.add(part);
                        }
                    }
                }
            } else {
                LogUtil.debug( "解析到的音轨只有一个");
                JSONObject part = json.optJSONObject("part");
                if (part != null) {
                    parts.add(part);
                }
            }
            if (parts.size() <= 0) {
                return "解析音符基础属性出错了" + "解析多轨个数不够";
            } else {
                LogUtil.debug( "解析到的音轨数" + parts.size() + "高度" + totalH);
                // rowHeight
                rowHeight = totalH;
                musicSignImageModel.setRowHight(totalH);
                //解析第一个音轨的音符属性模型
                return parseMeasures(parts, musicSignImageModel, srcScale, pages);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析音符基础属性出错了";
        }
    }

    /**
     * Steps run in a fixed order because each depends on the one before: layout needs the width
     * from attributes, the time signature reads the speed set by parseTempo, and notes use
     * divisions, speed, beat unit and the bar's start x and y. The first error text stops the
     * parse. computeTimings then unrolls the play order.
     */
    private String parseMeasures(List<JSONObject> partslist, MusicSignImageModel musicSignImageModel, float srcScale, List<MusicSignImagePageModel> pages) {
        String err = "解析单个音轨的音符属性失败";
        try {
            JSONObject part = partslist.get(0);//取出第一个音轨进行解析
            if (part != null) {
                JSONArray mjarray = part.optJSONArray("measure");
                if (mjarray != null) {
                    int measureNum = mjarray.length();
                    if (musicSignImageModel != null) {
                        musicSignImageModel.setTotalBarNum(measureNum);
                    }
                    if (mjarray.length() > 0) {
                        List<MusicSignIPBarModel> bars = new ArrayList<>();
                        for (int i = 0; i < measureNum; i++) {
                            JSONObject jmea = mjarray.optJSONObject(i);
                            if (jmea == null) continue;
                            MusicSignIPBarModel barModel = new MusicSignIPBarModel();
                            //1.1 小结位置和宽度
                            String status = parseMeasureAttributes(i, jmea, srcScale, barModel);
                            if (!TextUtils.isEmpty(status)) {
                                return "解析单个音轨的音符属性失败 " + status;
                            }
                            //1.2 小结页面属性
                            status = parseLayout(i, jmea, srcScale, barModel, pages, bars);
                            if (!TextUtils.isEmpty(status)) {
                                return "解析单个音轨的音符属性失败 " + status;
                            }
                            LogUtil.debug(tag, "解析" + i + "小结页面属性" + barModel.toString());
                            //1.3 小结节奏速度
                            status = parseTempo(i, jmea, srcScale, barModel, bars);
                            if (!TextUtils.isEmpty(status)) {
                                return "解析单个音轨的音符属性失败 " + status;
                            }
                            LogUtil.debug(tag, "解析" + i + "小结速度属性" + barModel.toString());
                            //1.4 拍号
                            status = parseTimeSignature(i, jmea, srcScale, barModel, bars);
                            if (!TextUtils.isEmpty(status)) {
                                return "解析单个音轨的音符属性失败 " + status;
                            }
                            //1.5 小结反复
                            status = parseRepeats(i, jmea, srcScale, barModel, bars);
                            if (!TextUtils.isEmpty(status)) {
                                return "解析单个音轨的音符属性失败 " + status;
                            }
                            //解析小结的音符
                            JSONObject synchNotes = collectNotesAt(partslist, measureNum, i);
                            if (synchNotes != null) {
                                status = parseNotes(i, synchNotes, srcScale, barModel, bars);
                            } else {
                                status = parseNotes(i, jmea, srcScale, barModel, bars);
                            }
                            if (!TextUtils.isEmpty(status)) {
                                return "解析单个音轨的音符属性失败 " + status;
                            }
                            LogUtil.debug("解析" + i + "小结反复属性" + barModel.toString());
                            bars.add(barModel);
                        }
                        LogUtil.debug( "解析后的反复序列" + repeatSequence + "数据列" + barSequence.toString());
                        String status = computeTimings(bars, pages);
                        if (!TextUtils.isEmpty(status)) {
                            return "解析单个音轨的音符属性失败 " + status;
                        }
                        scoreModel.setMusicSignIPBarModelList(bars);
                        for (int i = 0; i < expandedBars.size(); i++) {
                            LogUtil.debug( "解析后第" + i + "序号小结属性" + expandedBars.get(i).toString());
                        }
                        for (int i = 0; i < expandedSigns.size(); i++) {
                            LogUtil.debug( "解析后第" + i + "序号音符属性" + expandedSigns.get(i).toString());
                        }
                        err = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return err;
    }

    /**
     * Collects this measure's notes from each part whose measure count matches the first part. A
     * single note object is kept only if it has in_attributes; arrays are added whole. A null part
     * or a part without measures stops the scan. Returns {"note": [...]}, or null when nothing was
     * found.
     */
    private JSONObject collectNotesAt(List<JSONObject> partslist, int totalMeasuresNum, int bar) {
        try {
            JSONArray noteArray = new JSONArray();
            for (int i = 0; i < partslist.size(); i++) {
                JSONObject part = partslist.get(i);
                if (part == null) {
                    LogUtil.info( "提取出所有音轨该小结中的音符 多轨第" + i + "空轨");
                    break;
                }
                JSONArray measures = part.optJSONArray("measure");
                if (measures == null) {
                    LogUtil.info( "提取出所有音轨该小结中的音符 多轨中的第" + i + "轨空小结");
                    break;
                }
                LogUtil.debug( "当前检查第" + i + "轨的小结个数是" + measures.length() + "标准轨的小结个数是" + totalMeasuresNum);
                if (totalMeasuresNum != measures.length()) {
                    LogUtil.info( "多轨中的第" + i + "轨 小结数量不一");
                } else {
                    JSONObject measure = measures.getJSONObject(bar);
                    if (measure == null) continue;
                    JSONObject jmeaNote = measure.optJSONObject("note");
                    if (jmeaNote != null) {
                        JSONObject inAttri = jmeaNote.optJSONObject("in_attributes");
                        if (inAttri != null) {
                            noteArray.put(jmeaNote);
                        } else {
                            LogUtil.debug("获取" + i + "轨音的" + bar + "小结的音符对象 只有空音符");
                        }
                    } else {
                        JSONArray jmeaNotes = measure.optJSONArray("note");
                        if (jmeaNotes != null) {
                            for (int j = 0; j < jmeaNotes.length(); j++) {
                                JSONObject jnote = jmeaNotes.getJSONObject(j);
                                if (jnote != null) {
                                    noteArray.put(jnote);
                                }
                            }
                        } else {
                            LogUtil.debug("获取" + i + "轨音的" + bar + "小结的音符对象是多个音符 但无数据");
                        }
                    }
                }
            }
            if (noteArray.length() > 0) {
                JSONObject node = new JSONObject();
                node.put("note", noteArray);
                LogUtil.debug( "提取出所有音轨该小结中的音符" + node.toString());
                return node;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info("提取出所有音轨该小结中的音符 有异常");
        }
        return null;
    }

    /**
     * Walks barSequence so repeated bars are timed again. The original models keep only their
     * first-play times and positions, because they are written only while their start time is
     * still 0. Every play adds clones to expandedBars and expandedSigns. Bar start times advance
     * by the bar's total time, not by the sum of its notes, while signCanvaX adds up note spans
     * into one continuous distance.
     */
    private String computeTimings(List<MusicSignIPBarModel> sBars, List<MusicSignImagePageModel> pages) {
        float barStartTime = 0;
        float signCanvaX = 0;
        int k = 0;
        try {
            for (k = 0; k < barSequence.size(); k++) {
                int b = barSequence.get(k);
                MusicSignIPBarModel barModel = sBars.get(b);
                if (barModel == null) {
                    return "出现空数据" + b + "小结" + k + "处";
                }
                //1. 设置行坐标
                boolean sPage = barModel.isNewPage();
                boolean sRow = barModel.isNewRow();
                boolean ePage = barModel.isEndPage();
                boolean eRow = barModel.isEndRow();
                int pPostion = barModel.getPagePosition();
                int rPostion = barModel.getRowPosition();
                float sX = barModel.getStartX();
                float sY = barModel.getStartY();
                float eX = barModel.getEndX();
                float eY = barModel.getEndY();
                // A bar that opens a page or row sets that row's start corner, and a bar that ends
                // one sets its end corner, giving the hit boxes findRowAt uses.
                if (sPage || sRow) {
                    String status = setRowCoord(pages, pPostion, rPostion, true, sX, sY);
                    if (!TextUtils.isEmpty(status)) {
                        return status;
                    }
                }
                if (ePage || eRow) {
                    String status = setRowCoord(pages, pPostion, rPostion, false, eX, eY);
                    if (!TextUtils.isEmpty(status)) {
                        return status;
                    }
                }
                //2. 设置小结时间
                float pauseTimeMs = barModel.getTotalTime();
                float barAllTimeMs = barModel.getStartTime();
                int alreadyBarNum = 0;
                alreadyBarNum = expandedBars.size();
                if (barAllTimeMs == 0) {
                    if (b == 0) {
                        barModel.setTotalBarQuePosition(0);
                        barModel.setStartTime(0);
                    } else {
                        barModel.setTotalBarQuePosition(alreadyBarNum);
                        barModel.setStartTime(barStartTime);
                    }
                }
                //3. 设置音符时间和位置
                List<MusicSignIPBSignModel> signModels = barModel.getMusicSignIPBSignModelList();
                if (signModels == null || signModels.size() <= 0) {
                    return "出现小结空数据" + b + "小结" + k + "处";
                }
                float sign_ctime = 0;
                int alreadySignNum = 0;
                for (int i = 0; i < signModels.size(); i++) {
                    MusicSignIPBSignModel sign =  signModels.get(i);
                    if (sign == null) {
                        return "出现音符空数据" + b + "小结" + k + "处" + i;
                    }
                    // 3.1 计算音符的时间
                    float signTime = sign.getRunTime();
                    float signAllTimeMs = sign.getStartTime();
                    // Notes start one after another inside the bar: at bar start 4000 with run
                    // times 500, 500 and 1000 they start at 4000, 4500 and 5000.
                    float sign_stime = barStartTime + sign_ctime;
                    sign_ctime += signTime;
                    float sign_etime = sign_stime + signTime;
                    //3.2 计算音符的显示位置
                    float backDistance = sign.getDoubleSignDistance();
                    float foorDistance = signCanvaX + backDistance;
                    // 3.3 设置本音符位置
                    alreadySignNum = expandedSigns.size();
                    if (signAllTimeMs == 0) {
                        if (b == 0 && i == 0) {
                            sign.setStartTime(0);
                            sign.setEndTime(sign_ctime);
                            sign.setTotalQuePosition(0);
                            sign.setStartDs(0);
                            sign.setEndDs(backDistance);
                        } else {
                            sign.setStartTime(sign_stime);
                            sign.setEndTime(sign_etime);
                            sign.setTotalQuePosition(alreadySignNum);
                            sign.setStartDs(signCanvaX);
                            sign.setEndDs(foorDistance);
                        }
                    }
                    // The clone carries the times and position for this particular play, so a bar
                    // repeated twice yields two sets of notes with different start times and queue
                    // positions.
                    MusicSignIPBSignModel repSign = sign.getClone();
                    repSign.setStartTime(sign_stime);
                    repSign.setEndTime(sign_etime);
                    repSign.setTotalQuePosition(alreadySignNum);
                    repSign.setStartDs(signCanvaX);
                    repSign.setEndDs(foorDistance);
                    signCanvaX = foorDistance;
                    expandedSigns.add(repSign);
                }
                //更新小结数据
                MusicSignIPBarModel repBar = barModel.getClone();
                repBar.setTotalBarQuePosition(alreadyBarNum);
                repBar.setStartTime(barStartTime);
                expandedBars.add(repBar);
                barStartTime += pauseTimeMs;
            }
            MusicSignImageModel musicSignImageModel = scoreModel.getMusicSignImageModel();
            if (musicSignImageModel != null) {
                musicSignImageModel.setTotalTime(barStartTime);
                musicSignImageModel.setTotalDs(signCanvaX);
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "计算时间出现问题";
        }
    }

    /**
     * Writes the start or end corner of the given row. A page or row index that does not exist
     * returns an error text, which stops computeTimings.
     */
    private String setRowCoord(List<MusicSignImagePageModel> pages, int pPostion, int rPostion, boolean isStart, float sx, float sy) {
        try {
            if (pages.size() > pPostion) {
                MusicSignImagePageModel ip = pages.get(pPostion);
                if (ip == null) {
                    return "页面" + pPostion + "数据有误,需检查";
                } else {
                    List<MusicSignIPRowModel> rows = ip.getMusicSignIPRowModelList();
                    if (rows == null || rows.size() <= rPostion) {
                        return "行" + rPostion + "数据在" + pPostion + "有误,需检查";
                    } else {
                        MusicSignIPRowModel r = rows.get(rPostion);
                        if (r != null) {
                            if (isStart) {
                                r.setStartRowX(sx);
                                r.setStartRowY(sy);
                            } else {
                                r.setEndRowX(sx);
                                r.setEndRowY(sy);
                            }
                        } else {
                            return "行" + rPostion + "数据在" + pPostion + "空数据,需检查";
                        }
                    }
                }
            } else {
                return "页面" + pPostion + "坐标有误,需检查";
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "设置行坐标失败";
        }
    }

    /**
     * A single note object is parsed directly. An array is first ordered by default_x, and notes
     * at the same x keep only the shortest duration: x30/dur2, x10/dur4, x30/dur1 becomes
     * x10/dur4, x30/dur1. Notes without in_attributes are dropped. In the last measure the final
     * note's span runs to the bar end, because no later note sets it.
     */
    private String parseNotes(int i, JSONObject jMeaNote, float srcScale, MusicSignIPBarModel barModel, List<MusicSignIPBarModel> bars) {
        JSONArray noteArry;
        String status = "解析小结音符属性失败";
        try {
            int toalBarNum = scoreModel.getMusicSignImageModel().getTotalBarNum();
            JSONObject jNote = jMeaNote.optJSONObject("note");
            if (jNote != null) {
                LogUtil.debug(tag, "解析小结音符 只有一小节");
                List<MusicSignIPBSignModel> signs = new ArrayList<>();
                MusicSignIPBSignModel sign = new MusicSignIPBSignModel();
                int k = 0;
                status = "解析小结音符属性失败";
                status = parseNote(i, k, srcScale, jNote, sign, barModel, bars, signs);
                if (!TextUtils.isEmpty(status)) {
                    return status;
                }
                if (i == toalBarNum - 1) {
                    sign.setDoubleSignDistance(sign.getBackDistance());
                }
                barModel.setMusicSignIPBSignModelList(signs);
            } else {
                status = "解析小结音符属性失败";
                LogUtil.debug(tag, "解析小结音符 有多个小节");
                noteArry = jMeaNote.optJSONArray("note");
                if (noteArry != null) {
                    List<MusicSignIPBSignModel> signs = new ArrayList<>();
                    //按default_x排序，同一位置的音符只保留时值最短的一个
                    List<JSONObject> sortNotelist = new ArrayList<>();
                    for (int j = 0; j < noteArry.length(); j++) {
                        JSONObject jnote = noteArry.optJSONObject(j);
                        if (jnote != null) {
                            int jduration = jnote.optInt("duration");
                            JSONObject attrIn = jnote.optJSONObject("in_attributes");
                            if (attrIn != null) {
                                float jx = (float) attrIn.optDouble("default_x", 0);
                                if (sortNotelist.size() > 0) {
                                    int sameEnd = -1;
                                    int replacePos = -1;
                                    int add = -1;
                                    for (int k = 0; k < sortNotelist.size(); k++) {
                                        JSONObject sNote = sortNotelist.get(k);
                                        JSONObject attri = sNote.optJSONObject("in_attributes");
                                        float tx = (float) attri.optDouble("default_x", 0);
                                        int durationTemp = sNote.optInt("duration");
                                        if (jx < tx) {
                                            add = k;
                                            break;
                                        } else if (jx == tx) {
                                            if (jduration >= durationTemp) {
                                                sameEnd = k;
                                            } else {
                                                replacePos = k;
                                            }
                                            break;
                                        }
                                    }
                                    if (add > -1) {
                                        LogUtil.debug("解析音符排序" + " 第" + i + "小结" + j + "位置音符,需要插入到位置" + add);
                                        sortNotelist.add(add, jnote);
                                    } else {
                                        if (replacePos > -1) {
                                            LogUtil.debug("解析音符排序" + " 第" + i + "小结" + j + "位置音符,需要替换到位置" + replacePos);
                                            sortNotelist.remove(replacePos);
                                            sortNotelist.add(replacePos, jnote);
                                        } else {
                                            if (sameEnd == -1) {
                                                sortNotelist.add(jnote);
                                            }
                                        }
                                    }
                                } else {
                                    sortNotelist.add(jnote);
                                }
                            }
                        }
                    }
                    for (int k = 0; k < sortNotelist.size(); k++) {
                        MusicSignIPBSignModel sign = new MusicSignIPBSignModel();
                        status = parseNote(i, k, srcScale, sortNotelist.get(k), sign, barModel, bars, signs);
                        if (!TextUtils.isEmpty(status)) {
                            LogUtil.debug(tag, "解析小结音符 有多个小节 错误" + status);
                            return status;
                        }
                        LogUtil.debug("第" + i + "小结 的" + k + "音符模型:" + sign.toString());
                    }
                    if (i == toalBarNum - 1) {
                        MusicSignIPBSignModel lastSign = signs.get(signs.size() - 1);
                        lastSign.setDoubleSignDistance(lastSign.getBackDistance());
                    }
                    barModel.setMusicSignIPBSignModelList(signs);
                } else {
                    return "解析小结音符根失败";
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Works out the note's run time and canvas position, then sets the span of the previous note.
     * In the same bar the span is the gap between their x offsets. In another bar on the same row
     * it is the previous note's distance to its bar end plus this note's offset: 50 + 20 gives 70.
     * When the row or page changes it stops at the previous bar end, so 50.
     */
    private String parseNote(int measure, int i, float srcScale, JSONObject jNote, MusicSignIPBSignModel sign, MusicSignIPBarModel barModel, List<MusicSignIPBarModel> bars, List<MusicSignIPBSignModel> signs) {
        String status = "解析单个音符时失败";
        try {
            if (jNote != null) {
                String nuit = barModel.getBeat_unit();
                int ndur = jNote.optInt("duration", 0);
                sign.setDuration(ndur);
                int div = barModel.getDivisions();
                int tempo = barModel.getSpeed();
                float pauseTime = barModel.getPauseTime();
                float totalTime = barModel.getTotalTime();
                float stime = computeNoteTime(nuit, ndur, div, tempo);
                LogUtil.debug(tag, "解析时间 [" + measure + "," + i + "]"
                        + nuit + "pauseTime" + pauseTime + "totalTime" + totalTime
                        + "runTime" + stime + "duration" + ndur + "divisions" + div + "speed" + tempo);
                if (stime < 0) {
                    return "解析时间有问题";
                } else {
                    sign.setRunTime(stime);
                    float defaultX;
                    float defaultY;
                    JSONObject jInAtts = jNote.optJSONObject("in_attributes");
                    if (jInAtts != null) {
                        defaultX = (float) jInAtts.optDouble("default_x", 0) * srcScale;
                        defaultY = (float) jInAtts.optDouble("default_y", 0) * srcScale;
                    }else{
                        defaultY = 0; defaultX = 0;

                    }
                    float startX = barModel.getStartX();
                    float startY = barModel.getStartY();
                    int size = signs.size();
                    sign.setBarPosition(measure);
                    sign.setSignIndexSrc(i);
                    sign.setPagePosition(barModel.getPagePosition());
                    sign.setRowPosition(barModel.getRowPosition());
                    sign.setSignPostion(size);
                    sign.setStartCanvasX(startX + defaultX);
                    sign.setBarY(startY);
                    sign.setStartX(defaultX);
                    sign.setStartY(defaultY);
                    float bw = barModel.getWidth();
                    float bg = bw - defaultX;
                    sign.setPreDistance(defaultX);
                    sign.setBackDistance(bg);
                    if (measure == 0 && i == 0) {
                        sign.setStart(true);
                        sign.setStartPageSign(true);
                        sign.setStartRowSign(true);
                    } else {
                        // Looks for the previous note in this bar's list first and then takes the
                        // last note of the previous bar.
                        MusicSignIPBSignModel pSign = getPrevSign(measure, size, bars, signs);
                        if (pSign == null) {
                            return "认真检查,有未考虑的情况 第" + measure + "小结 第" + size + "音符";
                        } else {
                            int signBar = pSign.getBarPosition();
                            int mBar = sign.getBarPosition();
                            int signPage = pSign.getPagePosition();
                            int mPage = sign.getPagePosition();
                            int signRow = pSign.getRowPosition();
                            int mRow = sign.getRowPosition();
                            LogUtil.debug( "测试" + measure + "音符" + size + "Page [" + signPage + "," + mPage + "]" + " row [" + signRow + "," + mRow + "] bar [" + signBar + "," + mBar + "]");
                            if (signBar == mBar) {
                                float pL = pSign.getPreDistance();
                                float bL = sign.getPreDistance() - pL;
                                setSignFlags(pSign, sign, false, false, false, false, false, false);
                                if (bL >= 0) {
                                    pSign.setDoubleSignDistance(bL);
                                } else {
                                    return "需要检查数据,有未考虑的距离情况 第" + measure + "小结 第" + size + "音符";
                                }
                            } else if (mPage == signPage){
                                if (mRow == signRow) {
                                    setSignFlags(pSign, sign, true, false, false, true, false, false);
                                    pSign.getPreDistance();
                                    float mC = pSign.getBackDistance();
                                    float ml = sign.getPreDistance() + mC;
                                    if (ml >= 0) {
                                        pSign.setDoubleSignDistance(ml);
                                    } else {
                                        return "需要检查数据,有未考虑的距离情况 第" + measure + "小结 第" + size + "音符";
                                    }
                                } else {
                                    setSignFlags(pSign, sign, true, true, false, true, true, false);
                                    float mC = pSign.getBackDistance();
                                    LogUtil.debug("当前第" + measure + "位小节" + " 第" + size + "位音符 " + "小结宽度=" + bw + "起点位置" + defaultX + "后置距离=" + bg + "上个音符距离" + mC);
                                    if (mC >= 0) {
                                        pSign.setDoubleSignDistance(mC);
                                    } else {
                                        return "需要检查数据,有未考虑的距离情况 第" + measure + "小结 第" + size + "音符";
                                    }
                                }
                            } else {
                                setSignFlags(pSign, sign, true, true, true, true, true, true);
                                float mC = pSign.getBackDistance();
                                LogUtil.debug("当前页面不同第" + measure + "位小节" + " 第" + size + "位音符 " + "小结宽度=" + bw + "起点位置" + defaultX + "后置距离=" + bg + "上个音符距离" + mC);
                                if (mC >= 0) {
                                    pSign.setDoubleSignDistance(mC);
                                } else {
                                    return "需要检查数据,有未考虑的距离情况 第" + measure + "小结 第" + size + "音符";
                                }
                            }
                        }
                    }
                    signs.add(sign);
                    return "";
                }

            } else {
                LogUtil.debug(tag, "解析小结音符 有多个小节 正常解析失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析单个音符时出现异常";
        }
        return status;
    }

    // 标记为相邻音符的起止（标志参数未使用）
    private void setSignFlags(MusicSignIPBSignModel pSign, MusicSignIPBSignModel nSign,
                              boolean nextSign, boolean nextRow, boolean nextPage,
                              boolean phSign, boolean phRow, boolean phPage) {
        // After a link the new note has its start flag set and its row and page start flags
        // cleared. Only the very first note, marked in parseNote, keeps those two flags set.
        nSign.setStart(true);
        nSign.setStartRowSign(false);
        nSign.setStartPageSign(false);
        pSign.setEnd(true);
        pSign.setEndRowSign(false);
        pSign.setEndPageSign(false);
    }

    /**
     * The measure goes into the play order before its barlines are read, so a backward repeat here
     * appends the repeated span after it: forward at 2 and backward at 4 give 0,1,2,3,4,2,3,4. A
     * barline may be a single object or an array.
     */
    private String parseRepeats(int measure, JSONObject jMeaNote, float srcScale, MusicSignIPBarModel barModel, List<MusicSignIPBarModel> bars) {
        try {
            //设置反复序列
            if (measure == 0) {
                repeatSequence = "" + measure;
            } else {
                repeatSequence += "," + measure;
            }
            barSequence.add(measure);
            //解析反复标记
            JSONObject barline = jMeaNote.optJSONObject("barline");
            if (barline != null) {
                //解析小结中单个barline的反复记号
                String status = parseRepeatMark(measure, barline, barModel);
                if (!TextUtils.isEmpty(status)) {
                    return status;
                }
            } else {
                JSONArray barlineArray = jMeaNote.optJSONArray("barline");
                if (barlineArray != null) {
                    for (int i = 0; i < barlineArray.length(); i++) {
                        JSONObject barline_sub = barlineArray.optJSONObject(i);
                        if (barline_sub != null) {
                            //小结中有多个barline
                            String status = parseRepeatMark(measure, barline_sub, barModel);
                            if (!TextUtils.isEmpty(status)) {
                                return status;
                            }
                        }
                    }
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析小结反复属性失败";
    }

    /**
     * A backward repeat replays repeatStart..repeatEnd repeatTimes times. A first ending at bar 3
     * stores 2 in endingStart, so the last replay stops after bar 2: with forward at 1 the order
     * becomes 0,1,2,3,1,2 and bar 3 is skipped. Number "1,2" gives two replays. An ending read in
     * the same barline is applied after the repeat, and its type replaces the repeat type stored
     * on the bar.
     */
    private String parseRepeatMark(int measure, JSONObject barline, MusicSignIPBarModel barModel) {
        try {
            if (barline != null) {
                JSONObject repeat = barline.optJSONObject("repeat");
                if (repeat != null) {
                    JSONObject repeatIn = repeat.optJSONObject("in_attributes");
                    if (repeatIn != null) {
                        String direction = repeatIn.optString("direction");
                        barModel.setRepeateType(direction);
                        if (CommonUtils.isSameString("forward", direction)) {
                            repeatStart = measure;
                            barModel.setStartReapte(true);
                        } else if (CommonUtils.isSameString("backward", direction)) {
                            barModel.setEndReapte(true);
                            repeatEnd = measure;
                            LogUtil.debug( "反复结束小结" + measure + "序列" + repeatStart + "中断" + endingStart + "结束" + repeatEnd);
                            // A backward repeat with no open forward repeat repeats from the first
                            // bar. One with a forward repeat placed after it returns an error
                            // text and queues nothing.
                            if (repeatStart < 0) {
                                repeatStart = 0;
                            }
                            if (repeatEnd < 0) {
                                return "反复小结出现错误";
                            } else if (repeatEnd < repeatStart) {
                                return "反复小结出现错误";
                            } else {
                                for (int i = 0; i < repeatTimes; i++) {
                                    for (int k = repeatStart; k <= repeatEnd; k++) {
                                        repeatSequence = repeatSequence + "," + k;
                                        barSequence.add(k);
                                        if (endingStart == k && i == repeatTimes - 1) {
                                            break;
                                        }
                                    }
                                }
                                repeatStart = -1;
                                repeatEnd = -1;
                                endingStart = -1;
                                repeatTimes = 1;
                            }
                        }
                    }
                }
                JSONObject ending = barline.optJSONObject("ending");
                if (ending != null) {
                    JSONObject endingIn = ending.optJSONObject("in_attributes");
                    if (endingIn != null) {
                        String endType = endingIn.optString("type");
                        String endStatus = endingIn.optString("number");
                        if (CommonUtils.isSameString(endType, "start")) {
                            endingStart = measure - 1;
                            if (CommonUtils.isSameString(endStatus, "1,2")) {
                                repeatTimes = 2;
                            }
                        }
                        barModel.setRepeateType(endType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析小结中单个反复记号出错";
        }
        return "";
    }

    /**
     * A bar with a metronome gets that beat_unit and defaultTempo, whichever per_minute says.
     * Directions and their types may be arrays or single objects. A bar without a tempo copies the
     * previous bar's speed and unit, and an error is returned if that speed is 0. The first bar
     * stays at 0 when it has no metronome.
     */
    private String parseTempo(int i, JSONObject jMeaNote, float srcScale, MusicSignIPBarModel barModel, List<MusicSignIPBarModel> bars) {
        try {
            if (jMeaNote.has("direction")) {
                LogUtil.debug("解析小结速度属性一");
                JSONArray jmDirectionArry = jMeaNote.optJSONArray("direction");
                if (jmDirectionArry != null) {
                    LogUtil.debug("解析小结速度属性二" + jmDirectionArry.length());
                    for (int m = 0; m < jmDirectionArry.length(); m++) {
                        JSONObject direction = jmDirectionArry.optJSONObject(m);
                        if (direction != null && direction.has("direction_type")) {
                            JSONArray jmDirectionTypeArry = direction.optJSONArray("direction_type");
                            if (jmDirectionTypeArry != null) {
                                for (int n = 0; n < jmDirectionTypeArry.length(); n++) {
                                    JSONObject direction_type = jmDirectionTypeArry.optJSONObject(n);
                                    if (direction_type != null) {
                                        JSONObject matronome = direction_type.optJSONObject("metronome");
                                        if (matronome != null) {
                                            LogUtil.debug("解析小结速度属性三" + n + "array" + m + "dis" + i);
                                            int speed = matronome.optInt("per_minute", 0);
                                            //速度统一使用默认值
                                            int determineSpeed = defaultTempo;
                                            String type = matronome.optString("beat_unit","");
                                            barModel.setBeat_unit(type);
                                            barModel.setSpeed(determineSpeed);
                                        }
                                    }
                                }
                            } else {
                                JSONObject direction_type = direction.optJSONObject("direction_type");
                                if (direction_type != null) {
                                    JSONObject matronome = direction_type.optJSONObject("metronome");
                                    if (matronome != null) {
                                        LogUtil.debug("解析小结速度属性三" + m + "dis" + i);
                                        int speed = matronome.optInt("per_minute", 0);
                                        int determineSpeed = defaultTempo;
                                        String type = matronome.optString("beat_unit","");
                                        barModel.setBeat_unit(type);
                                        barModel.setSpeed(determineSpeed);
                                    }
                                }
                            }
                        }
                    }
                    if (barModel.getSpeed() == 0) {
                        MusicSignIPBarModel backBarModel = getPrevBar(i, bars);
                        if (backBarModel != null) {
                            int pSpeed = backBarModel.getSpeed();
                            if (pSpeed == 0) {
                                return "解析小结速度属性失败" + "有小结速度为0了";
                            }
                            String pType = backBarModel.getBeat_unit();
                            barModel.setSpeed(pSpeed);
                            barModel.setBeat_unit(pType);
                        }
                    }
                } else {
                    JSONObject direction = jMeaNote.optJSONObject("direction");
                    if (direction != null) {
                        JSONObject direction_type = direction.optJSONObject("direction_type");
                        if (direction_type != null) {
                            JSONObject matronome = direction_type.optJSONObject("metronome");
                            if (matronome != null) {
                                int speed = matronome.optInt("per_minute", 0);
                                int determineSpeed = defaultTempo;
                                String type = matronome.optString("beat_unit","");
                                barModel.setBeat_unit(type);
                                barModel.setSpeed(determineSpeed);
                            }
                        }
                        if (barModel.getSpeed() == 0) {
                            MusicSignIPBarModel backBarModel = getPrevBar(i, bars);
                            if (backBarModel != null) {
                                int pSpeed = backBarModel.getSpeed();
                                if (pSpeed == 0) {
                                    return "解析小结速度属性失败" + "有小结速度为0了";
                                }
                                String pType = backBarModel.getBeat_unit();
                                barModel.setSpeed(pSpeed);
                                barModel.setBeat_unit(pType);
                            }
                        }
                    }
                }
            } else {
                MusicSignIPBarModel backBarModel = getPrevBar(i, bars);
                if (backBarModel != null) {
                    int pSpeed = backBarModel.getSpeed();
                    if (pSpeed == 0) {
                        return "解析小结速度属性失败" + "有小结速度为0了";
                    }
                    String pType = backBarModel.getBeat_unit();
                    barModel.setSpeed(pSpeed);
                    barModel.setBeat_unit(pType);
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "解析小结速度属性失败";
        }
    }

    /**
     * Divisions and the time signature come from attributes or else from the previous bar. Beat
     * length comes from the bar speed set just before: 3/4 at 80 gives 750 ms per beat and 2250 ms
     * per bar, and 6/8 at 80 gives 375 ms and also 2250 ms.
     */
    private String parseTimeSignature(int measure, JSONObject jMeaNote, float srcScale, MusicSignIPBarModel msb, List<MusicSignIPBarModel> bars) {
        //解析小结的divisions和拍号
        try {
            //节拍速度
            int crspeed = msb.getSpeed();
            JSONObject attrs = jMeaNote.optJSONObject("attributes");
            if (attrs != null) {
                //获取divisions
                int cdivisions = attrs.optInt("divisions", 0);
                if (cdivisions > 0) {
                    //设置divisions
                    msb.setDivisions(cdivisions);
                } else {
                    MusicSignIPBarModel pbar = getPrevBar(measure, bars);
                    if (pbar != null) {
                        msb.setDivisions(pbar.getDivisions());
                    }
                }
                //获取time
                JSONObject time_sub = attrs.optJSONObject("time");
                if (time_sub != null) {
                    int cbeats = time_sub.optInt("beats", 0);
                    int cbeatsType = time_sub.optInt("beat_type", 0);
                    //设置拍号
                    msb.setBeats(cbeats);
                    msb.setBeatsType(cbeatsType);
                    //每拍的时长
                    float pauseTimeMs = calcTimeMs(cbeatsType, crspeed);
                    msb.setPauseTime(pauseTimeMs);
                    //小结的总时长
                    msb.setTotalTime(cbeats * pauseTimeMs);
                } else {
                    MusicSignIPBarModel pbar = getPrevBar(measure, bars);
                    if (pbar != null) {
                        int cbeats = pbar.getBeats();
                        int cbeatsType = pbar.getBeatsType();
                        //设置拍号
                        msb.setBeats(cbeats);
                        msb.setBeatsType(cbeatsType);
                        //每拍的时长
                        float pauseTimeMs = calcTimeMs(cbeatsType, crspeed);
                        msb.setPauseTime(pauseTimeMs);
                        //小结的总时长
                        msb.setTotalTime(cbeats * pauseTimeMs);
                    }
                }
            } else {
                MusicSignIPBarModel pbar = getPrevBar(measure, bars);
                if (pbar != null) {
                    msb.setDivisions(pbar.getDivisions());
                    int cbeats = pbar.getBeats();
                    int cbeatsType = pbar.getBeatsType();
                    //设置拍号
                    msb.setBeats(cbeats);
                    msb.setBeatsType(cbeatsType);
                    //每拍的时长
                    float pauseTimeMs = calcTimeMs(cbeatsType, crspeed);
                    msb.setPauseTime(pauseTimeMs);
                    //小结的总时长
                    msb.setTotalTime(cbeats * pauseTimeMs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "解析小结节奏节拍速度属性失败";
        }
        return "";
    }

    /**
     * measure_numbering "system" or new_page opens a page with one row, and new_system adds a row
     * to the last page; either marks the previous bar as ending its page or row. Bars without
     * print follow the previous bar on its row. The first measure has to open a page, or there is
     * no page to look up and the error text is returned.
     */
    private String parseLayout(int measure, JSONObject jMeaNote, float srcScale, MusicSignIPBarModel barModel, List<MusicSignImagePageModel> pages, List<MusicSignIPBarModel> bars) {
        try {
            MusicSignImageModel m = this.scoreModel.getMusicSignImageModel();
            JSONObject jPrint = jMeaNote.optJSONObject("print");
            if (jPrint != null) {
                JSONObject jPrintIn = jPrint.optJSONObject("in_attributes");
                String numbering = jPrint.optString("measure_numbering");
                if (CommonUtils.isSameString(numbering, "system")) {
                    barModel.setNewPage(true);
                    JSONObject jPLayout = jPrint.optJSONObject("page_layout");
                    if (jPLayout != null) {
                        JSONObject jPMargin = jPLayout.optJSONObject("page_margins");
                        if (jPMargin != null) {
                            float l_m = (float) jPMargin.optDouble("left_margin", 0) * srcScale;
                            float t_m = (float) jPMargin.optDouble("top_margin", 0) * srcScale;
                            float r_m = (float) jPMargin.optDouble("right_margin", 0) * srcScale;
                            float b_m = (float) jPMargin.optDouble("bottom_margin", 0) * srcScale;
                            m.setLeft_margin(l_m);
                            m.setTop_margin(t_m);
                            m.setRight_margin(r_m);
                            m.setBottom_margin(b_m);
                        }
                    }
                    MusicSignIPBarModel pbar = getPrevBar(measure, bars);
                    if (pbar != null) {
                        pbar.setEndPage(true);
                    }
                    if (measure == m.getTotalBarNum() - 1) {
                        barModel.setEndPage(true);
                    }
                    MusicSignImagePageModel ip = new MusicSignImagePageModel();
                    List<MusicSignIPRowModel> rows = new ArrayList<>();
                    List<Integer> barCells = new ArrayList<>();
                    barCells.add(Integer.valueOf(measure));
                    MusicSignIPRowModel row = new MusicSignIPRowModel();
                    List<Integer> barPostion = new ArrayList<>();
                    barPostion.add(Integer.valueOf(measure));
                    row.setMusicSignIPRBarPostionList(barPostion);
                    rows.add(row);
                    ip.setMusicSignIPRowModelList(rows);
                    ip.setMusicSignIPBarPostionList(barCells);
                    pages.add(ip);
                    if (m != null) {
                        int rp = m.getTotalPageNum();
                        int rr = m.getTotalRawNum();
                        m.setTotalPageNum(rp + 1);
                        m.setTotalRawNum(rr + 1);
                    }
                    barModel.setPagePosition(pages.size() - 1);
                    barModel.setRowPosition(rows.size() - 1);
                } else if (jPrintIn != null) {
                    boolean isNewPage = CommonUtils.isSameString("yes", jPrintIn.optString("new_page"));
                    if (isNewPage) {
                        barModel.setNewPage(isNewPage);
                        MusicSignIPBarModel pbar = getPrevBar(measure, bars);
                        if (pbar != null) {
                            pbar.setEndPage(true);
                        }
                        if (measure == m.getTotalBarNum() - 1) {
                            barModel.setEndPage(true);
                        }
                        MusicSignImagePageModel ip = new MusicSignImagePageModel();
                        List<MusicSignIPRowModel> rows = new ArrayList<>();
                        List<Integer> barCells = new ArrayList<>();
                        barCells.add(Integer.valueOf(measure));
                        MusicSignIPRowModel row = new MusicSignIPRowModel();
                        List<Integer> barPostions = new ArrayList<>();
                        barPostions.add(Integer.valueOf(measure));
                        row.setMusicSignIPRBarPostionList(barPostions);
                        rows.add(row);
                        ip.setMusicSignIPRowModelList(rows);
                        ip.setMusicSignIPBarPostionList(barCells);
                        pages.add(ip);
                        if (m != null) {
                            int rp = m.getTotalPageNum();
                            int rr = m.getTotalRawNum();
                            m.setTotalPageNum(rp + 1);
                            m.setTotalRawNum(rr + 1);
                        }
                        barModel.setPagePosition(pages.size() - 1);
                        barModel.setRowPosition(rows.size() - 1);
                    }
                    boolean isNewSystem = CommonUtils.isSameString("yes", jPrintIn.optString("new_system"));
                    if (isNewSystem) {
                        barModel.setNewRow(isNewSystem);
                        MusicSignIPBarModel pbar = getPrevBar(measure, bars);
                        if (pbar != null) {
                            pbar.setEndRow(true);
                        }
                        int pagesize = pages.size();
                        MusicSignImagePageModel ip = pages.get(pagesize - 1);
                        List<Integer> barCells = ip.getMusicSignIPBarPostionList();
                        barCells.add(measure);
                        MusicSignIPRowModel row = new MusicSignIPRowModel();
                        List<Integer> barPostions = new ArrayList<>();
                        barPostions.add(Integer.valueOf(measure));
                        row.setMusicSignIPRBarPostionList(barPostions);
                        List<MusicSignIPRowModel> rows = ip.getMusicSignIPRowModelList();
                        rows.add(row);
                        barModel.setPagePosition(pagesize - 1);
                        barModel.setRowPosition(rows.size() - 1);
                        if (m != null) {
                            int rr = m.getTotalRawNum();
                            m.setTotalRawNum(rr + 1);
                        }
                    }
                }
                //获取最新添加的页
                MusicSignImagePageModel ip = getLastPage(pages);
                MusicSignIPRowModel row = getLastRow(ip.getMusicSignIPRowModelList());
                JSONObject jSystem_sub = jPrint.optJSONObject("system_layout");
                float rowY = 0f;
                if (jSystem_sub != null) {
                    JSONObject jMagins = jSystem_sub.optJSONObject("system_margins");
                    if (jMagins != null) {
                        float row_ml = (float) jMagins.optDouble("left_margin", 0) * srcScale;
                        float row_mr = (float) jMagins.optDouble("right_margin", 0) * srcScale;
                        row.setLeft_margin_page(row_ml);
                        row.setRight_margin_page(row_mr);
                    }
                    //优先使用top_system_distance，其次system_distance
                    if (jSystem_sub.has("top_system_distance")) {
                        float curentTop_m = (float) jSystem_sub.optDouble("top_system_distance", 0) * srcScale;
                        row.setTop_margin_page(curentTop_m);
                    } else if (jSystem_sub.has("system_distance")) {
                        float curentRow_m = (float) jSystem_sub.optDouble("system_distance", 0) * srcScale;
                        row.setTop_margin_page(curentRow_m);
                    } else {
                        row.setTop_margin_page(0f);
                    }
                }
                int pindex = pages.size() - 1;
                if (pindex < 0) {
                    pindex = 0;
                }
                // Content x adds the page origin, so page 1 at width 1080 with offset 0, page
                // margin 60 and row margin 20 starts at 1160.
                float ms = viewWidth * pindex + pageOffsetX + m.getLeft_margin() + row.getLeft_margin_page();
                barModel.setStartX(ms);
                barModel.setEndX(ms + barModel.getWidth());
                //新页的第一小结
                if (barModel.isNewPage()) {
                    // A new page's first row uses the row's own top distance when it is above 0,
                    // else the default top distance from the score defaults; a new row sits that
                    // distance below the previous bar's bottom.
                    if (row.getTop_margin_page() > 0) {
                        // 以 system_layout 为准
                        rowY = pageOffsetY + m.getTop_margin() + row.getTop_margin_page();
                    } else {
                        rowY = pageOffsetY + m.getTop_margin() + m.getTop_finale_magain();
                    }
                    LogUtil.debug( tag, "第" + measure + "小结" + rowY + "图片顶边距" + m.getTop_margin() + "页面行顶边距" + row.getTop_margin_page());
                } else if (barModel.isNewRow()) {
                    //新行在上一小结的下方
                    MusicSignIPBarModel pbar = getPrevBar(measure, bars);
                    rowY = pbar.getEndY() + row.getTop_margin_page();
                    LogUtil.debug( tag, "第" + measure + "小结" + rowY + "图片顶边距" + m.getTop_margin() + "页面行顶边距" + row.getTop_margin_page());
                }
                barModel.setStartY(rowY);
                barModel.setEndY(rowY + m.getRowHight());
            } else {
                // Without print the bar continues the previous bar's row: it starts at that bar's
                // end x with the same top and bottom y and is added to the last row of the last
                // page.
                MusicSignIPBarModel pbar = getPrevBar(measure, bars);
                if (pbar != null) {
                    float srx = pbar.getEndX();
                    float sry = pbar.getEndY();
                    float erx = pbar.getStartX();
                    float ery = pbar.getStartY();
                    int pp = pbar.getPagePosition();
                    int pr = pbar.getRowPosition();
                    barModel.setPagePosition(pp);
                    barModel.setRowPosition(pr);
                    barModel.setStartX(srx);
                    barModel.setStartY(ery);
                    barModel.setEndX(srx + barModel.getWidth());
                    barModel.setEndY(sry);
                    if (measure == m.getTotalBarNum() - 1) {
                        barModel.setEndPage(true);
                    }
                }
                MusicSignImagePageModel ip = pages.get(pages.size() - 1);
                if (ip != null) {
                    List<Integer> barCells = ip.getMusicSignIPBarPostionList();
                    barCells.add(measure);
                    List<MusicSignIPRowModel> rows = ip.getMusicSignIPRowModelList();
                    if (rows != null && rows.size() > 0) {
                        MusicSignIPRowModel row = rows.get(rows.size() - 1);
                        if (row != null) {
                            List<Integer> barPostion = row.getMusicSignIPRBarPostionList();
                            if (barPostion != null) {
                                barPostion.add(Integer.valueOf(measure));
                            }
                        }
                    }
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "解析小结页面属性失败";
    }

    /**
     * The measure number falls back to its index + 1, and the width is scaled into view pixels. A
     * measure without in_attributes returns an error.
     */
    private String parseMeasureAttributes(int i, JSONObject element, float srcScale, MusicSignIPBarModel barModel) {
        JSONObject dataA;
        MusicSignImageModel m;
        String status = "";
        try {
            m = scoreModel.getMusicSignImageModel();
            dataA = element.optJSONObject("in_attributes");
            if (dataA != null) {
                barModel.setPosition(dataA.optInt("number", i + 1));
                barModel.setIndexSrc(i);
                barModel.setWidth((float) dataA.optDouble("width", 0) * srcScale);
            } else {
                status = "小节基础参数缺失";
            }
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            return "小节位置和宽度解析失败";
        }
    }

    /**
     * 解析图片基础属性
     */
    private String parseImageDefaults(JSONObject json) {
        try {
            String errMsg = "解析图片基础属性出错了";
            JSONObject jdefaults = json.optJSONObject("defaults");
            if (jdefaults != null) {
                jdefaults.optJSONObject("scaling");
                JSONObject jpageLayout = jdefaults.optJSONObject("page_layout");
                if (jpageLayout != null) {
                    MusicSignImageModel m = new MusicSignImageModel();
                    float pdW = (float) jpageLayout.optDouble("page_width", 0);
                    float pdH = (float) jpageLayout.optDouble("page_height", 0);
                    //需要缩放比例
                    float srcScale = pageWidth / pdW;
                    m.setSrc_scale(srcScale);
                    LogUtil.debug(tag, "实际画板宽" + pageWidth + "控件宽度" + viewWidth + "图片数据宽" + pdW + "数据比例" + srcScale);
                    m.setPage_width(pdW);
                    m.setPage_height(pdH);
                    // page_margins
                    JSONObject jPMargins = jpageLayout.optJSONObject("page_margins");
                    if (jPMargins != null) {
                        float l_m = (float) jPMargins.optDouble("left_margin", 0) * srcScale;
                        float t_m = (float) jPMargins.optDouble("top_margin", 0) * srcScale;
                        float r_m = (float) jPMargins.optDouble("right_margin", 0) * srcScale;
                        float b_m = (float) jPMargins.optDouble("bottom_margin", 0) * srcScale;
                        m.setLeft_margin(l_m);
                        m.setTop_margin(t_m);
                        m.setRight_margin(r_m);
                        m.setBottom_margin(b_m);
                    }
                    m.setSourseData(jpageLayout.toString());
                    //行高按数据源的40个单位换算
                    rowHeight = 40f * srcScale;
                    LogUtil.debug("测试" + 40f + "d_pdH" + rowHeight + "srcScale" + srcScale);
                    m.setRowHight(rowHeight);
                    //第一行距顶部的距离
                    JSONObject system_layout = jdefaults.optJSONObject("system_layout");
                    if (system_layout != null) {
                        if (system_layout.has("top_system_distance")) {
                            float curentRow_m = (float) system_layout.optDouble("top_system_distance", 0) * srcScale;
                            m.setTop_finale_magain(curentRow_m);
                        }
                    }
                    LogUtil.debug(tag, "解析图片属性模型" + m.toString());
                    scoreModel.setMusicSignImageModel(m);
                    errMsg = "";
                }
            }
            return errMsg;
        } catch (Exception e) {
            e.printStackTrace();
            return "解析图片基础属性出错了";
        }
    }

    /**
     * Returns the bar parsed just before index i, or null for the first bar or when that bar has
     * not been added.
     */
    private MusicSignIPBarModel getPrevBar(int i, List<MusicSignIPBarModel> bars) {
        int preIndex = i - 1;
        if (preIndex >= 0 && bars != null && bars.size() > preIndex) {
            return bars.get(preIndex);
        }
        return null;
    }

    private MusicSignImagePageModel getLastPage(List<MusicSignImagePageModel> pages) {
        return pages.get(pages.size() - 1);
    }

    private MusicSignIPRowModel getLastRow(List<MusicSignIPRowModel> rows) {
        return rows.get(rows.size() - 1);
    }

    /**
     * Prefers the note just before findex in the current bar; at the first note of a bar it takes
     * the last note of the previous bar, and returns null if neither exists.
     */
    private MusicSignIPBSignModel getPrevSign(int cur, int findex, List<MusicSignIPBarModel> preBars, List<MusicSignIPBSignModel> preSigns) {
        int pindex = findex - 1;
        MusicSignIPBSignModel preSign;
        if (pindex >= 0 && preSigns.size() > pindex) {
            preSign = preSigns.get(pindex);
            return preSign;
        } else {
            int barIndex = cur - 1;
            MusicSignIPBarModel preBar;
            if (barIndex >= 0 && preBars.size() > barIndex) {
                preBar = preBars.get(barIndex);
                if (preBar != null) {
                    List<MusicSignIPBSignModel> signModels = preBar.getMusicSignIPBSignModelList();
                    if (signModels != null && signModels.size() > 0) {
                        preSign = signModels.get(signModels.size() - 1);
                        return preSign;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param noteType 拍子单位(beat_unit)
     * @param noteDiv  音符时值(duration)
     * @param div      每拍细分数(divisions)
     * @param tempo    速度
     * @return 音符时长(毫秒)，小于0表示无法计算
     */
    private float computeNoteTime(String noteType, int noteDiv, int div, int tempo) {
        float time = 60f / tempo * ((float) noteDiv / div);
        try {
            float noteValueFactor = this.noteValueFactor(noteType);
            time *= noteValueFactor;
            time *= 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return time;
    }

    /**
     * Factor relative to a quarter-note beat unit, doubling per smaller value from 0.25 for whole
     * to 16 for 64th. Any other text, an empty one included, gives -1.
     */
    private float noteValueFactor(String noteType) {
        if (CommonUtils.isSameString("whole", noteType)) {
            return 0.25f;
        } else if (CommonUtils.isSameString("half", noteType)) {
            return 0.5f;
        } else if (CommonUtils.isSameString("quarter", noteType)) {
            return 1.0f;
        } else if (CommonUtils.isSameString("eighth", noteType)) {
            return 2.0f;
        } else if (CommonUtils.isSameString("16th", noteType)) {
            return 4.0f;
        } else if (CommonUtils.isSameString("32nd", noteType)) {
            return 8.0f;
        } else if (CommonUtils.isSameString("64th", noteType)) {
            return 16.0f;
        }
        return -1.0f;
    }

    // ===================== 核心控制函数 =====================

    /**
     * 按帧间隔推进光标
     * 到达重复终点时回到起点，超出当前音符时跳到下一个音符
     *
     * @param deltaMs 距上一帧的毫秒数
     */
    private void advanceCursor(float deltaMs) {
        try {
            pendingSeek = false;
            MusicSignIPBSignModel curSign = getSign(currentSignIndex);
            float sx = curSign.getStartCanvasX();
            float signLen = curSign.getDoubleSignDistance();
            float ex = sx + signLen;
            float by = curSign.getBarY();
            setTimeScale(signLen, curSign.getRunTime());

            cursorStep = deltaMs * timeScale;
            if (needRestart) {
                resetToStart(curSign);
                return;
            }
            signCursorX += cursorStep;
            int oldIndex = currentSignIndex;
            if (isOutRepeat()) {
                if (signCursorX >= endSignX && by == endSignY) {
                    MusicSignIPBSignModel startSign = getSign(startSignIndex);
                    cursorX = signCursorX = startSign.getStartCanvasX();
                    cursorY = startSign.getBarY();
                    float time = startSign.getStartTime();
                    float totalTime = scoreModel.getMusicSignImageModel().getTotalTime();
                    progressRatio = time / totalTime;
                    currentSignIndex = startSignIndex;
                    currentSign = startSign;
                    if (listener != null) {
                        listener.onRepeatJump(progressRatio, (long) time);
                    }
                    return;
                }
            }
            if (signCursorX >= sx && signCursorX < ex) {
                updateCursor(curSign);
            } else {
                float overflow = signCursorX - ex;
                int newIndex = getNextSignIndex(currentSignIndex);
                if (newIndex == -1) {
                    onPlaybackEnd();
                } else {
                    int lastPage = curSign.getPagePosition();
                    jumpToSign(newIndex, overflow, lastPage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 音符跳转
    private void jumpToSign(int newIndex, float overflow, int lastPage) {
        try {
            currentSignIndex = newIndex;
            MusicSignIPBSignModel newSign = getSign(currentSignIndex);
            float newSx = newSign.getStartCanvasX();
            float newSignLen = newSign.getDoubleSignDistance();
            float newNy = newSign.getBarY();
            int pagePostion = newSign.getPagePosition();
            float startTime = newSign.getStartTime();
            float errorTime = elapsedTime - startTime;
            float newX = 0;
            if (errorTime < 0) {
                newX = newSx;
            } else {
                newX = newSx + overflow;
            }
            cursorX = signCursorX = newX;
            cursorY = newNy;
            long runTime = calcPlayTime(newSign, newIndex);

            LogUtil.debug( "当前音符为跳转音符" + currentSignIndex + "在"  + newSign.getBarPosition() + "小结 开始时间是" + startTime
            + "现在音乐时间是" + musicPosition + "偏移时间" + elapsedTime + "计算后的时间是" + runTime
            + "\n播放时间误差" + errorTime + "当前页面" + currentPage +"下个页面" +pagePostion);

            if (lastPage == currentPage) {
                if (pagePostion != currentPage) {
                    if (listener != null) {
                        listener.onPageChanged(pagePostion);
                    }
                }
            }
            currentSign = newSign;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //播放完毕
    private void onPlaybackEnd() {
        // Stops the cursor, since advanceCursor only runs while scorePlaying is true. Also queues a
        // restart from the first sign for the next playing tick.
        try {
            LogUtil.info(tag, "当前再无下个小结了");
            if (listener != null) {
                listener.onPlayFinished();
            }
            scorePlaying = false;
            currentSignIndex = 0;
            needRestart = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据光标位置计算当前播放时间
     * @param curSign 当前音符
     * @param newIndex 音符序号
     * @return 当前播放时间(毫秒)
     */
    private long calcPlayTime(MusicSignIPBSignModel curSign, int newIndex) {
        long signAllTime = 0;
        try {
          int measure = curSign.getBarPosition();
          float time_start = curSign.getStartTime();
          float time_end = curSign.getRunTime();
          float curStartX = curSign.getStartCanvasX();
          float barY = curSign.getBarY();
          float signLen = curSign.getDoubleSignDistance();
          float signCLen = cursorX - curStartX;
          float signRatio = signCLen / signLen;
          signAllTime = (long) ( time_end * signRatio + time_start);
          try {
              float totalTime = scoreModel.getMusicSignImageModel().getTotalTime();
              progressRatio = signAllTime / totalTime;
          } catch (Exception e) {
              e.printStackTrace();
          }
          LogUtil.debug("计算当前时间" + signAllTime + "第" + measure  + "小结 第" + newIndex + "音符移动距离" + signLen + "音符运行时间" + time_end + "光标移动的位移" + signCLen + "音符位移比例" + signRatio + "起点时间" + time_start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signAllTime;
    }

    // ===================== 初始状态 =====================
    private void resetToStart(MusicSignIPBSignModel firstSign){
        try {
            currentSignIndex = 0;
            signCursorX = 0;
            MusicSignIPBSignModel newSign = getSign(currentSignIndex);
            float newSx = newSign.getStartCanvasX();
            float newSignLen = newSign.getDoubleSignDistance();
            float newNy = newSign.getBarY();
            signCursorX = newSx;
            cursorX = newSx;
            cursorY = newNy;
            needRestart = false;
            currentSign = newSign;
            long runTime = calcPlayTime(currentSign, currentSignIndex);
            if (currentPage != 0) {
                if (listener != null) {
                    listener.onPageChanged(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateCursor(MusicSignIPBSignModel curSign) {
        try {
            cursorX = signCursorX;
            cursorY = curSign.getBarY();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MusicSignIPBSignModel getSign(int index) {
        return this.expandedSigns.get(index);
    }

    /**
     * With sequenceLock other than modeNone the result is 0, the first note. In repeat mode an
     * index past endSignIndex wraps to startSignIndex; otherwise -1 past the last note ends
     * playback.
     */
    private int getNextSignIndex(int cur) {
        if (this.sequenceLock != modeNone) return 0;
        int next = cur + 1;
        if (outRepeat) {
            if (next > endSignIndex) {
                next = startSignIndex;
            }
        } else {
            if (next >= this.expandedSigns.size()) {
                next = -1;
            }
        }
        return next;
    }


    /**
     * 计算每拍的时长
     *
     * @param beatType 拍号分母(beat_type)
     * @param speed   速度
     * @return 每拍的毫秒数
     */
    private float calcTimeMs(int beatType, int speed) {
        float beatsPerQuarter = beatType / 4.0f;
        float beatsPerMinute = speed * beatsPerQuarter;
        float secondsPerBeat = 60f / beatsPerMinute;
        return secondsPerBeat * 1000;
    }
}
