/*
 * Shows a tab bar whose spacing is computed from the measured title widths. When all titles plus
 * padding fit the screen, the free width is spread into equal margins and scrolling is off.
 * Otherwise a fixed padding is used and the bar scrolls to keep the current tab centred. The inner
 * TabStrip builds the tabs, records each text width, fills in optional vertical divider positions
 * and draws an underline whose start and length follow page-scroll progress. Text size, mixWidth,
 * divider enabling and divider height are read while tabs are built, so set them before setTitle;
 * colours and lineToBottom are read later.
 */
package com.dorlelor.views.view_common.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MTabLayout extends HorizontalScrollView {
    private final String TAG="MTabLayout";
    private TabStrip tabStrip;
    private Context context;
    /**
     * computeMargin overwrites this on every setTitle, so a setMode call made before setTitle does
     * not last. Only 110 makes computeScrollX scroll.
     */
    private int mode = 111;
    private OnTabClickListener itemClickListener;
    //每个标签文字两侧的间距
    private int tabPadding;
    private int initialTab;
    /**
     * When true and the titles fit, the content width is the summed title width instead of the
     * screen width, which makes the computed margins smaller.
     */
    private boolean mixWidth;
    //已选择和未选择的颜色
    private int []tabColors={0xffda6666, 0xff9c9c9c};
    //设置标题栏文字大小
    private float textSize;
    //下划线距离最底部偏移量
    private float lineToBottom;
    //默认禁用分隔线
    private boolean dividerEnabled;
    //分隔线的高度
    private float dividerHeight=20;


    public MTabLayout(Context context) {
        this(context, null);
    }

    public MTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //这里是关闭水平滚动条的显示
        this.setHorizontalScrollBarEnabled(false);//隐藏滚动条
        //去掉滑动时边缘的一个高亮阴影
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        //设置padingLeft和Right的参数。
        tabPadding = DensityUtil.dp2px(context, 15);
        tabStrip = new TabStrip(context);
        tabStrip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabStrip);
    }

    // 设置模式，如果设置是滑动居中的模式，那就要动态的增加滑动x,这里的模式已经确定了。
    public void setMode(int mode) {
        this.mode = mode;
    }


    public void setSelectTab(int position) {
        tabStrip.updateTextColors(position);
    }


    /**
     * The underline update needs the widths recorded by setTitle, so this must not run before
     * titles are set.
     */
    public void setScroll(int position, float positionOffset) {
        //设置滚动的x,设置滚动的线的位置。
        tabStrip.updateIndicator(position, positionOffset);
        int scrollX = computeScrollX(position, positionOffset);
        scrollTo(scrollX, 0);
    }

    /**
     * 计算滚动x
     *
     * @param position       当前position
     * @param positionOffset positionOffset
     * @return 返回偏移量
     */
    private int computeScrollX(int position, float positionOffset) {
        //这里根据标题栏的排列模式进行出来的。如果模式是居中显示的，是要动态的增加x的。
        if (mode == 110) {
            // The result is the scroll that centres a point moving from the middle of the current
            // tab toward the middle of the next. For example, left 150, widths 120 and 160, offset
            // 0.25 and view width 720 give 150 + 35 + 60 - 360 = -115, which scrollTo clamps to
            // the start.
            View currentChild = tabStrip.getChildAt(position);
            View nextChild = (position + 1) < tabStrip.getChildCount() ? tabStrip.getChildAt(position + 1) : null;
            int currentWidth = currentChild == null ? 0 : currentChild.getWidth();
            int nextWidth = nextChild == null ? 0 : nextChild.getWidth();
            return currentChild.getLeft() + (int) ((currentWidth + nextWidth) * positionOffset * 0.5f) + currentChild.getWidth() / 2
                    - getWidth() / 2;
        }
        return 0;
    }

    public void setTitle(List<String> resultList) {
        tabStrip.setTitles(resultList);
    }

    /**
     * Colours are set before the underline, because updateTextColors stores selectedIndex.
     * updateIndicator then takes its forward branch and the line matches the width of that tab's
     * text.
     */
    public void setTitle(List<String> resultList,int position) {
        initialTab=position;
        tabStrip.setTitles(resultList);
        setSelectTab(initialTab);
        tabStrip.updateIndicator(initialTab, 0);
    }
    public void setTitle(String[] titles) {
        tabStrip.setTitles(titles);
    }

    //设置是否渲染整个tabLayout的宽度
    public void setMixWidth(boolean mixWidth){
        this.mixWidth=mixWidth;
    }


    /**
     * The first colour is for the selected tab and the second for the others. They are read only
     * in updateTextColors, so this takes effect at the next setSelectTab.
     */
    public void setTabColors(int color1,int color2){
        this.tabColors[0]=color1;
        this.tabColors[1]=color2;
    }
    public void setIndicatorColor(int color){
        if (tabStrip!=null){
            tabStrip.setIndicatorColor(color);
        }
    }
    /**
     * The size is in dp, and a value of 0 or less falls back to 14. It is read by computeMargin
     * and createTabs, so it applies only to tabs built after this call.
     */
    public void setTxtSize(float size){
        this.textSize=size;
    }
    //setLineToBottom
    public void setLineToBtm(float lineToBottom){
        // The value is converted from dp to pixels and read on every draw, so it applies at the
        // next redraw.
        this.lineToBottom=DensityUtil.dp2px(context,lineToBottom);
    }
    /**
     * The divider x positions are filled only if this is true while setTitle builds the tabs.
     */
    public void setMDivider(boolean dividerResult){
        this.dividerEnabled =dividerResult;
    }
    /**
     * The height is given in dp here, while the default of 20 is raw pixels. It is used when
     * dividers are placed and again on resize.
     */
    public void setDividerH(float height){ this.dividerHeight=DensityUtil.dp2pxFloat(context,height); }
    /**
     * Unlike the height, this width is passed to the paint as pixels without dp conversion.
     */
    public void setDividerPaintW(float width){ if (tabStrip!=null){ tabStrip.setDividerWidth(width);  }}
    public void setDividerPaintColor(int color){ if (tabStrip!=null){ tabStrip.setDividerColor(color); }}


    public interface OnTabClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnTabClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The strip lays its tabs out as padding, then for each tab a margin, the text and a margin,
     * and it computes the underline position from that same layout.
     */
    class TabStrip extends LinearLayout {
        private int indicatorColor = 0xffda6666;
        private Paint linePaint = new Paint();//画指示线的画笔
        private Paint bottomPaint = new Paint();//画底部线的画笔
        private Paint dividerPaint = new Paint(); //画分割线的画笔
        private int dividerColor=Color.BLACK;//黑色
        /**
         * Holds 4 floats per divider (startX, startY, endX, endY) in the layout Canvas.drawLines
         * expects, with one divider between each pair of neighbouring tabs.
         */
        private float[] dividerPoints;

        private float indicatorWidth;
        private List<String> titles;
        private float slotWidth;
        private float indicatorOffset;//指示线的偏移
        private int tabCount;
        private int lineHeight;
        private float dividerWidth;//分隔线的线宽度
        private int screenWidth;
        private HashMap<Integer, Float> tabWidths = null;
        /**
         * This is the margin from computeMargin, applied on both sides of every tab and also used
         * as the strip's side padding.
         */
        private int tabMargin;
        private int contentWidth;//整个字符串的宽度
        /**
         * Set by updateTextColors. updateIndicator compares the scroll position against it to
         * decide which way the line grows.
         */
        private int selectedIndex;//被选中的索引
        private float selectedTextWidth;


        public TabStrip(Context context) {
            this(context, null);
        }


        public TabStrip(Context context, AttributeSet attrs) {
            super(context, attrs);
            lineHeight = DensityUtil.dp2px(context, 2f);
            dividerWidth=DensityUtil.dp2pxFloat(context, 1f);
            screenWidth = ScreenSize.width;
            linePaint.setAntiAlias(true);
            linePaint.setColor(indicatorColor);
            linePaint.setStrokeWidth(lineHeight);

            bottomPaint.setAntiAlias(true);
            bottomPaint.setColor(0xdddddd);

            dividerPaint.setAntiAlias(true);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(dividerWidth);
        }

        public void setDividerWidth(float dividerWidth){
            this.dividerWidth=dividerWidth;
            dividerPaint.setStrokeWidth(this.dividerWidth);
        }
        public void setDividerColor(int color){
            this.dividerColor=color;
            dividerPaint.setColor(this.dividerColor);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (tabCount == 0) {
                tabCount = 1;
            }

            slotWidth = w / tabCount;

            // Only the y values are rewritten, so the dividers are centred on the real height. For
            // h 120 and dividerHeight 20, each runs from y 50 to 70.
            if (dividerPoints != null) {
                for (int i = 0; i + 3 < dividerPoints.length; i += 4) {
                    dividerPoints[i + 1] = (h - dividerHeight) / 2;
                    dividerPoints[i + 3] = dividerPoints[i + 1] + dividerHeight;
                }
            }
        }

        public void setTitles(List<String> titles) {
            this.titles = titles;
            this.tabCount = titles.size();
            createTabs();
        }

        public void setTitles(String[] titles) {
            this.titles = new ArrayList<>();
            for (String s : titles) {
                this.titles.add(s);
            }
            this.tabCount = titles.length;
            createTabs();
        }

        public void setIndicatorColor(int color) {
            indicatorColor = color;
            linePaint.setColor(indicatorColor);
        }


        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            canvas.save();
            // A positive lineToBottom lifts the underline by that many pixels. Otherwise the
            // stroke centre sits half a stroke above the bottom, so the stroke ends flush with it.
            if (lineToBottom>0){
                canvas.translate(indicatorOffset, (int) (getHeight() - 0.5 * lineHeight-lineToBottom));
            }else {
                canvas.translate(indicatorOffset, (int) (getHeight() - 0.5 * lineHeight));
            }
            canvas.drawLine(0, 0, indicatorWidth, 0, linePaint);
            canvas.restore();

            // The dividers are drawn after the canvas is restored, so they use strip coordinates
            // and are not shifted by the underline's translation.
            if (dividerEnabled){
                //画分隔符的属性
                try {
                    if (dividerPoints!=null && dividerPoints.length>0){
                        canvas.drawLines(dividerPoints,dividerPaint);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }


        public void updateIndicator(int position, float positionOffset) {
            // This needs a recorded width for position. A missing key would make the unboxing to
            // float throw.
            selectedTextWidth = tabWidths.get(position);
            if (position < selectedIndex) {//滑到的索引position，和刚刚点击的索引selectedIndex
                // This is the branch for scrolling back from selectedIndex. With widths 100 and
                // 120, margin 20 and selection 1, position 0 at offset 1 gives start 180 and width
                // 120, which is tab 1. At offset 0 it gives start 40 and width 260, covering both
                // texts until the selection moves.
                indicatorOffset = (selectedTextWidth +tabMargin *2)*positionOffset + computeTabOffset(position);
                indicatorWidth = tabWidths.get(selectedIndex)+(selectedTextWidth +tabMargin *2)*(1-positionOffset);
            } else {
                // The line starts at the text of position and stretches over the next tab as the
                // offset grows. Widths 100 and 120 with margin 20 at offset 0.5 give start 40 and
                // width 100 + 160 * 0.5 = 180. On the last tab the next width falls back to its
                // own.
                indicatorOffset = computeTabOffset(position);
                float nextTextWidth = tabWidths.containsKey(position + 1) ? tabWidths.get(position + 1) : selectedTextWidth;
                indicatorWidth = selectedTextWidth+(nextTextWidth +tabMargin *2)* positionOffset;
            }
            invalidate();
        }

        /**
         * Returns the x of tab index's text: padding m, then 2m plus the width for each earlier
         * tab, then one more m. That adds up to the sum of earlier widths + 2m(index + 1), for
         * example 100 + 2 * 20 * 2 = 180 for index 1. It assumes each wrapper is exactly as wide
         * as its text.
         */
        private float computeTabOffset(int index) {
            float totalWidth = 0;
            for (int i = 0; i < index; i++) {
                totalWidth += tabWidths.get(i);
            }
            totalWidth = totalWidth + (2 * tabMargin * (index + 1));
            return totalWidth;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return super.dispatchTouchEvent(event);
        }

        //创建显示的tab
        private void createTabs() {
            // Old tabs and widths are dropped so a new title set fully replaces the previous one.
            // The margin and mode are also recomputed below.
            if (getChildCount() > 0) {
                this.removeAllViews();
                tabWidths.clear();
                tabWidths = null;
            }
            tabWidths = new HashMap<>();
            int count = titles.size();
            //计算出边距。
            int margin = computeMargin(titles);
            // This is stored for updateIndicator and the divider maths, which must use the same
            // spacing as the layout.
            tabMargin = margin;
            LogUtil.debug(TAG,"margins:" + margin+"count:"+count+"h"+getMeasuredHeight());
            // n tabs have n - 1 gaps. With a single tab there are no dividers and the array is
            // null.
            if (count>1){
                dividerPoints =new float[(count-1)*4];//每条分隔线4个坐标值
            }else {
                dividerPoints =null;
            }
            // The first divider x is built up from here by computeDividerX, which adds the margin,
            // the text width and another margin.
            float xForDivider=tabMargin;

            for (int i = 0; i < count; i++) {
                /**
                 * 默认第一和最后都是有margin的。子view自带的特性。
                 */
                RelativeLayout layout = new RelativeLayout(getContext());
                // The wrapper width follows its text. Left and right margins of margin put 2 *
                // margin between neighbouring texts.
                LinearLayout.LayoutParams paramsLines = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                paramsLines.setMargins(margin, 0, margin, 0);
                layout.setLayoutParams(paramsLines);
                layout.setGravity(Gravity.CENTER);
                TextView tabText = new TextView(getContext());
                tabText.setTag("textview");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tabText.setGravity(Gravity.CENTER);
                String text = titles.get(i);
                tabText.setText(text);
                // The size is set before measureText below, so the recorded width matches what is
                // drawn.
                if (textSize>0){
                    tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                }else {
                    tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                tabText.setLayoutParams(params);
                layout.addView(tabText);

                //设置宽度，用textname不准确。用实际的宽度才行
                float nameW=tabText.getPaint().measureText(text);
                // This width drives both the underline maths and the divider x values.
                tabWidths.put(i, nameW);

                // No divider follows the last tab. getMeasuredHeight() may still be 0 here, which
                // onSizeChanged later corrects.
                if (count>1 && i!=(count-1)){
                    //分割线的起始位置
                    LogUtil.info(TAG,"i="+i+"nameW"+nameW+"name"+text);
                    // Divider y positions use the height measured when titles are set and are
                    // recomputed on resize.
                    xForDivider=computeDividerX(i,count,getMeasuredHeight(),nameW, xForDivider);
                }

                final int pos = i;
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(pos);
                    }
                });
                //设置内边框
                setPadding(margin,0,margin,0);

                // Each wrapper is added in title order, so child index i matches key i in
                // tabWidths.
                addView(layout);
            }
        }

        /**
         * 计算第index条分割线的位置
         * @param index     索引 0开始
         * @param count     到tabCount的属性
         * @param viewH     控件高度
         * @param nameW 每个textView的宽度
         * @param lastX 上一次的x
         * @return 分割线的x，未启用分割线时为0
         */
        private float computeDividerX(int index,int count,float viewH,float nameW,float lastX) {
            // Each x is the previous x plus margin, text and margin, which lands midway between
            // two texts. With margin 20 and widths 100 and 120, x is 20 + 140 = 160, then 160 +
            // 160 = 320. When dividers are off nothing is stored and 0 is returned.
            try {
                if (dividerEnabled){
                    float startY=(viewH-dividerHeight)/2;
                    float startX=lastX+tabMargin+nameW+tabMargin;
                    float endX=startX;
                    float endY=(startY+dividerHeight);
                    dividerPoints[index*4+0]=startX;
                    dividerPoints[index*4+1]=startY;
                    dividerPoints[index*4+2]=endX;
                    dividerPoints[index*4+3]=endY;
                    return startX;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return 0;
        }

        //计算平均边距
        private int computeMargin(List<String> titles) {
            // Widths are measured with a TextView at the same size createTabs uses, so the fit
            // test matches the tabs that are built.
            float totalWidth = 0;
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize > 0 ? textSize : 14);
            TextPaint paint = textView.getPaint();
            for (int i = 0; i < titles.size(); i++) {
                // Each title counts as its text width at the tab text size plus tabPadding on both sides.
                totalWidth += tabPadding + paint.measureText(titles.get(i)) + tabPadding;
            }

            //如果总的宽度小于屏幕宽度，把这个屏幕的宽度均分空间。如果大于屏幕的均分空间。都是针对item来设置的。如果要求margin部分居中的话在外面加一层linearlayout即可
            int screenWidth = ScreenUtils2.getScreenWidth(getContext());
            // This is the case where the titles fit. For example, screen 1080, text widths 100,
            // 120 and 80, and tabPadding 45 give a total of 570. With mixWidth off the margin is
            // (int)(780 / 4) / 2 = 97, so four equal gaps of 2 * 97 surround the texts, counting
            // the strip padding.
            if (totalWidth <= screenWidth) {

                // Fitting titles need no scrolling, so the outer bar switches to the mode where
                // computeScrollX returns 0.
                setMode(111);
                if (mixWidth){
                    contentWidth = (int) totalWidth;
                }else {
                    contentWidth = screenWidth;
                }
                //纯文字的总宽度
                float textWidth=totalWidth-tabPadding*2*titles.size();
                int margin = (int)((contentWidth-textWidth)/(titles.size()+1))/2;//有Padding存在的话。既要均分空间。又要求两边的间距一致。
                return margin;
            }
            // Titles wider than the screen switch the bar to centre-scrolling, and the spacing
            // falls back to tabPadding on each side.
            setMode(110);
            contentWidth = (int) totalWidth;
            //如果大于屏幕的宽度，那么前后的margin就是设置的padding。有滑动填充。
            return tabPadding;
        }

        //记录选中索引并设置标签文字颜色
        public void updateTextColors(int index) {
            // The index is stored even if recolouring fails below, so updateIndicator still sees
            // the new selection.
            selectedIndex=index;
            try {
                for (int i = 0; i < getChildCount(); i++) {

                    View childAt = getChildAt(i);
                    if (childAt == null)continue;
                    View textView = childAt.findViewWithTag("textview");
                    if (textView == null) continue;
                    if (textView != null && textView instanceof TextView) {
                        TextView tabText = (TextView)textView;
                        if (index == i) {//当前，选中的索引
                            tabText.setTextColor(tabColors[0]);
                        } else {
                            tabText.setTextColor(tabColors[1]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    }
}
