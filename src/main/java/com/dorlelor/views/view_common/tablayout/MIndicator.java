/*
 * Hosts a horizontally scrolling strip of text tabs with an underline that follows a page scroll.
 * setTitle builds one RelativeLayout per title, each wrapping a tagged TextView, and records each
 * text's measured width by index. setScroll takes a page index and a fractional offset. It moves
 * and resizes the underline in the strip, and in mode 110 it also scrolls the container so the
 * point between the current and next tab stays centred. setSelectTab recolours the texts, and tab
 * clicks report their index through OnTabClickListener. setTitle must run before setScroll,
 * because the width map is only created when tabs are built.
 */
package com.dorlelor.views.view_common.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MIndicator extends HorizontalScrollView{
    private IndicatorTabStrip tabStrip;
    /**
     * Only the value 110 makes computeScrollX scroll. The default 111, or any other value, keeps
     * scrollX at 0.
     */
    private int mode=111;
    private OnTabClickListener itemClickListener;
    public MIndicator(Context context) {
        this(context,null);
    }
    public  MIndicator(Context context, AttributeSet attrs){
        this(context,attrs,0);

    }


    public MIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setHorizontalScrollBarEnabled(false);//隐藏滚动条
        //去掉滑动时边缘的一个高亮阴影
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        // The strip is the scroll view's single child, and every tab lives inside it.
        tabStrip = new IndicatorTabStrip(context);
        tabStrip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabStrip);
    }

    // 设置模式
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectTab(int position) {
        tabStrip.updateTextColors(position);
    }


    /**
     * The underline is updated first. It reads the width recorded for position, so the titles must
     * already have been set.
     */
    public void setScroll(int position, float positionOffset) {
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
        // In mode 110 the result centres a point that moves from the middle of the current tab
        // toward the middle of the next one. For example, left 400, widths 200 and 240, offset 0.5
        // and view width 1080 give 400 + 110 + 100 - 540 = 70.
        if (mode == 110) {
            View currentChild = tabStrip.getChildAt(position);
            // On the last tab there is no next child, so its width counts as 0 and the target only
            // moves through half of the current tab.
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
    public void setTitle(String[] titles) {
        tabStrip.setTitles(titles);
    }


    public interface OnTabClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnTabClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The strip holds the tabs, records their text widths and draws the underline in dispatchDraw,
     * after the tabs have drawn.
     */
    class IndicatorTabStrip extends LinearLayout {
        private int indicatorColor = 0xffda6666;
        private Paint linePaint = new Paint();
        private Paint bottomPaint = new Paint();
        private float indicatorWidth;
        private List<String> titles;
        private float slotWidth;
        private float offsetX;
        private int tabCount;
        private int lineHeight;
        private int screenWidth;
        //已选中，未选中的颜色
        private int[] textColors = new int[]{0xffda6666, 0xff9c9c9c};
        /**
         * Maps tab index to measured text width. createTabs replaces it with a new map on every
         * rebuild.
         */
        private HashMap<Integer, Float> tabWidths = null;
        private int margin;

        public IndicatorTabStrip(Context context) {
            this(context, null);
        }


        public IndicatorTabStrip(Context context, AttributeSet attrs) {
            super(context, attrs);
            // lineHeight is the underline's stroke width. margin is applied on all four sides of
            // every tab.
            lineHeight = DensityUtil.dp2px(context, 2f);
            margin = DensityUtil.dp2px(context, 3f);
            screenWidth = ScreenSize.width;
            linePaint.setAntiAlias(true);
            linePaint.setColor(indicatorColor);
            linePaint.setStrokeWidth(lineHeight);

            bottomPaint.setAntiAlias(true);
            bottomPaint.setColor(0xffdddddd);

        }


        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (tabCount == 0) {
                tabCount = 1;
            }

            // w / tabCount is integer division done before the float assignment, so for example
            // 1000 / 3 gives 333.0.
            slotWidth = w / tabCount;
        }

        public void setTitles(List<String> titles) {
            this.titles = titles;
            this.tabCount = titles.size();
            createTabs();
        }
        public void setTitles(String[] titles) {
            // The array is copied into a new list, so both overloads leave titles as a List for
            // createTabs to read.
            this.titles = new ArrayList<>();
            for (String s:titles){
                this.titles.add(s);
            }
            this.tabCount = titles.length;
            createTabs();
        }


        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            canvas.save();
            // Centring the lineHeight-thick stroke at getHeight() - lineHeight / 2 makes it end
            // flush with the bottom edge. The int cast drops any half pixel.
            canvas.translate(offsetX, (int) (getHeight() - 0.5 * lineHeight));
            canvas.drawLine(0, 0, indicatorWidth, 0, linePaint);
            canvas.restore();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // bottomPaint keeps its default stroke width, because the constructor sets only its
            // colour and anti-aliasing.
            canvas.drawLine(0, getHeight() - lineHeight, screenWidth, getHeight(), bottomPaint);

        }


        public void updateIndicator(int position, float positionOffset) {
            // The underline length becomes the text width of tab position, so it changes in a
            // single step when the position changes.
            indicatorWidth = tabWidths.get(position);
            // This centres the line in its slot, where the slot is the integer width divided by
            // tabCount, shifted by position plus the fraction. Width 1080, 3 tabs, position 1,
            // offset 0.5 and text width 100 give 360 * 1.5 + (360 - 100) / 2 = 670.
            offsetX = (getWidth() / tabCount) * (position + positionOffset) + (slotWidth - indicatorWidth) / 2;
            invalidate();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return super.dispatchTouchEvent(event);
        }

        private void createTabs() {
            // Old tabs and their widths are dropped, so a new title set fully replaces the
            // previous one.
            if (getChildCount() > 0) {
                this.removeAllViews();
                tabWidths.clear();
                tabWidths = null;
            }
            tabWidths = new HashMap<>();
            int count = titles.size();
            for (int i = 0; i < count; i++) {
                RelativeLayout layout = new RelativeLayout(getContext());
                LinearLayout.LayoutParams paramsLines = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                paramsLines.setMargins(margin, margin, margin, margin);

                //最多按4个标签均分屏幕宽度
                if (count>4){
                    // Beyond 4 titles each tab is a quarter of the screen, so the row becomes
                    // wider than the screen. Subtracting 2 * margin makes each tab plus its side
                    // margins equal its share, for example 1080 / 3 - 2 * 9 = 342.
                    paramsLines.width = screenWidth / 4 - 2*margin;
                }else {
                    paramsLines.width = screenWidth / count - 2*margin;
                }
                layout.setLayoutParams(paramsLines);
                layout.setGravity(Gravity.CENTER);
                TextView tabText = new TextView(getContext());
                // The tag lets updateTextColors find the TextView inside its RelativeLayout
                // wrapper.
                tabText.setTag("textview");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                tabText.setGravity(Gravity.CENTER);
                String text = titles.get(i);
                // The size is set before measureText below, so the recorded width matches the
                // displayed text size.
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                //记录文字宽度
                // Keyed by tab index. updateIndicator uses it as the line length.
                tabWidths.put(i,tabText.getPaint().measureText(text));

                tabText.setText(text);
                tabText.setLayoutParams(params);
                layout.addView(tabText);
                final int pos = i;
                // The listener sits on the wrapper, so a touch anywhere in the tab's area, not
                // only on the text, reports pos.
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(pos);
                    }
                });
                addView(layout);
            }
        }

        /**
         * 设置不同选中的颜色
         */
        public void updateTextColors(int position) {
            // A thrown exception is printed and ends the loop, so tabs after the failing one keep
            // their old colour.
            try {
                for (int i = 0; i < getChildCount(); i++) {
                    View childAt = getChildAt(i);
                    if (childAt == null) continue;

                    View view = childAt.findViewWithTag("textview");
                    if (view == null) continue;
                    if (view != null && view instanceof TextView) {
                        TextView textView = (TextView) view;
                        if (position == i) {//当前，选中的索引
                            textView.setTextColor(textColors[0]);
                        } else {
                            textView.setTextColor(textColors[1]);
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
