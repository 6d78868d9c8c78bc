/*
 * Builds a row of equally wide TextView tabs from a title array and draws a short horizontal line
 * near the bottom edge. setTitles rebuilds the children and works out the per-tab width, and
 * onSizeChanged refreshes that width once the view is laid out. dispatchDraw paints the line after
 * the children, so it sits on top of the tabs. setSelectTab recolours the tab texts, and each
 * tab's click passes its index to the listener set through setOnItemClickListener.
 */
package com.dorlelor.views.view_common.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.DensityUtil;

public class DefaultIndicator extends LinearLayout {
    private int indicatorColor = Color.GREEN;
    private Paint paint = new Paint();
    private float offset;
    private String[] titles;
    private int tabWidth;
    private int titleCount;
    //未选中，已选中的颜色
    private int[] textColors = new int[]{0xffb3b3b3, 0xffda6666};
    private int screenWidth;
    //线条的宽度
    private int lineWidth;

    public DefaultIndicator(Context context) {
        this(context, null);
    }


    public DefaultIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2dp converted to pixels serves both as the stroke width and as the distance the line is
        // lifted from the bottom edge in dispatchDraw.
        lineWidth = DensityUtil.dp2px(context, 2f);
        screenWidth = ScreenSize.width;
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.red_da6666));
        paint.setStrokeWidth(lineWidth);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero count, meaning no titles have been set yet, is raised to 1 so the division below
        // cannot divide by zero. setTitles later overwrites it.
        if (titleCount == 0) {
            titleCount = 1;
        }
        // Integer division, e.g. 1080 / 3 = 360. setTitles recomputes it for a new title count.
        tabWidth = w / titleCount;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        titleCount = titles.length;
        // Before the first layout getWidth() is 0, so tabWidth stays 0 until onSizeChanged runs.
        // Math.max keeps an empty array from dividing by zero.
        tabWidth = getWidth() / Math.max(titleCount, 1);
        createTabs();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        paint.setColor(indicatorColor);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        // The stroke is lineWidth thick and centred on y = 0 after this move, so it ends half a
        // stroke above the bottom edge. With tabWidth 360 the line below runs from x 90 to 270.
        canvas.translate(offset, getHeight() - lineWidth);

        // 指示线占标签宽度的中间一半
        canvas.drawLine(tabWidth / 4, 0, tabWidth * 3 / 4, 0, paint);
        canvas.restore();
    }

    //position点击的索引
    public void setSelectTab(int position) {
        // Every child is cast to TextView, which holds because createTabs adds only TextViews.
        // Index position gets textColors[1] and every other tab gets textColors[0].
        for (int i = 0; i < getChildCount(); i++) {
            TextView childAt = (TextView) getChildAt(i);
            if (i == position) {
                childAt.setTextColor(textColors[1]);
            } else {
                childAt.setTextColor(textColors[0]);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    private void createTabs() {
        // Old tabs are removed first, so a second setTitles call replaces the row instead of
        // appending to it.
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        int count = titles.length;
        //设置总的权重
        setWeightSum(count);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            // Width 0 with weight 1, against a weightSum equal to the count, gives every tab the
            // same share of the row's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight=1;
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tab.setLayoutParams(params);
            // The index is copied into a final local because the anonymous listener captures it,
            // so each tab reports its own position.
            final int pos = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(pos);
                }
            });
            addView(tab);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
