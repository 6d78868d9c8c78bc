/*
 * Lays out up to maxItems tiles in one horizontal row, each with an icon above a one-line title,
 * built from a list of items. Sizes come from dimension resources that XML attributes can
 * override. setNetData replaces the row, splitting the screen width (less the outer margins and
 * padding) evenly between tiles; a tap reports that tile's item to the listener.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.melvolor.models.LibFragMainOne;

import java.util.List;

/**
 * 内容平铺排列布局
 */

public class LinearTypeLayout extends LinearLayout {
    /**
     * Read once at construction; tile widths come from this, not from the view's own measured
     * width.
     */
    private int screenWidth;
    private int maxItems;
    private int iconWidth, iconHeight, iconTextMargin;
    private float textSize;
    private int textColor;
    private int horizontalPadding;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private Context context;
    /**
     * Used both as left and right padding and as a deduction from the width shared by the tiles.
     */
    private int outerMargin;

    private OnItemClickListener itemClickListener;
    private int sizeReady;

    public LinearTypeLayout(Context context) {
        this(context, null);
    }

    public LinearTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
        screenWidth = ScreenUtils2.getScreenWidth(context);
        setPadding(outerMargin, 0, outerMargin, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Defaults come from dimension and color resources; when the view is inflated from XML, the
     * styleable attributes replace them.
     */
    private void initAttributes(AttributeSet attrs) {
        maxItems = 4;
        Resources resources = context.getResources();
        iconWidth = resources.getDimensionPixelSize(R.dimen.dimen_40dp);
        // Icons are square unless ivH is given.
        iconHeight = iconWidth;
        textSize = resources.getDimensionPixelSize(R.dimen.dimen_10dp);
        outerMargin = resources.getDimensionPixelSize(R.dimen.dimen_15dp);
        iconTextMargin = resources.getDimensionPixelSize(R.dimen.dimen_7dp);
        horizontalPadding = resources.getDimensionPixelSize(R.dimen.dimen_20dp);
        textColor = resources.getColor(R.color.app_white);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearTypeLayout);
            maxItems = typedArray.getInteger(R.styleable.LinearTypeLayout_maxNum, maxItems);
            iconWidth = (int) typedArray.getDimension(R.styleable.LinearTypeLayout_ivW, iconWidth);
            iconHeight = (int) typedArray.getDimension(R.styleable.LinearTypeLayout_ivH, iconHeight);
            textSize = typedArray.getDimension(R.styleable.LinearTypeLayout_txtSize, textSize);
            outerMargin = (int) typedArray.getDimension(R.styleable.LinearTypeLayout_outM, outerMargin);
            iconTextMargin = (int) typedArray.getDimension(R.styleable.LinearTypeLayout_ivMtv, iconTextMargin);
            horizontalPadding = (int) typedArray.getDimension(R.styleable.LinearTypeLayout_mPMw, horizontalPadding);
            textColor = typedArray.getColor(R.styleable.LinearTypeLayout_txtColor, textColor);
            // The TypedArray must be recycled once all attributes are read.
            typedArray.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (sizeReady == 0) sizeReady = 1;
    }

    public void setNetData(List<LibFragMainOne.DataBean.NewHomeworkBean> items) {
        // A null or empty list clears the row and adds nothing.
        this.items = items;
        populateItems();
    }

    private void populateItems() {
        if (getChildCount() > 0) removeAllViews();
        int count = 0;
        if (items != null && items.size() > 0) {
            count = items.size();
        }
        if (count <= 0) return;
        // Items beyond maxItems are not shown.
        if (count > maxItems) count = maxItems;
        if (count > 0) {
            // Example: screenWidth 1080, outerMargin 45, horizontalPadding 60 and 4 items give
            // (1080-90-120)/4 = 217 px per tile after integer division.
            final int childLayoutWidth = (screenWidth - outerMargin * 2 - 2 * horizontalPadding) / count;
            LogUtil.info("LTL", "count" + count + "sw" + screenWidth + "oum" + outerMargin + "clw" + childLayoutWidth + "mPMw" + horizontalPadding);
            // Tile height is icon, gap and text size; the title is set at 90% of textSize so it
            // fits that height.
            int childLayoutHeight = iconHeight + iconTextMargin + (int) textSize;
            for (int i = 0; i < count; i++) {
                LinearLayout childLayout = new LinearLayout(getContext());
                childLayout.setLayoutParams(new LinearLayout.LayoutParams(childLayoutWidth, childLayoutHeight));
                childLayout.setOrientation(VERTICAL);
                childLayout.setGravity(Gravity.CENTER);
                addView(childLayout);
                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                iv.setLayoutParams(layoutParams);
                TextView tv = new TextView(context);
                LinearLayout.LayoutParams tvParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParms.topMargin = iconTextMargin;
                tv.setLayoutParams(tvParms);
                tv.setIncludeFontPadding(false);
                tv.setGravity(Gravity.CENTER);
                tv.setMaxLines(1);
                tv.setTextColor(textColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.9f);
                childLayout.addView(iv);
                childLayout.addView(tv);
                // The item is captured per tile so each click listener reports its own item.
                final LibFragMainOne.DataBean.NewHomeworkBean bean = items.get(i);
                String coverUrl = bean.getCover_url();
                // The cover URL loads into the icon, with iconWidth and a placeholder drawable
                // passed to the loader.
                ImageLoader.loadImage(context, iv, coverUrl, iconWidth, R.drawable.zhanwei_yuan_duo);
                tv.setText(bean.getTitle());
                childLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read when clicked, so it can be set before or after
                        // setNetData.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(bean);
                        }

                    }
                });

            }

        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(LibFragMainOne.DataBean.NewHomeworkBean bean);
    }
}
