/*
 * Builds a one-row section header in code: a 3 by 14 dp coloured bar, a title that takes all spare
 * width, and a hidden "更多 >" link at the right end. Screens set the title and colours, turn the
 * link on with setRightTag and pass an ItemClickListener. A tap on the link then reports the
 * current title text as the type, with an empty extra.
 */
package com.dorlelor.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;

/**
 * Section header of the home lists: a coloured tag, the section title and, when the right tag
 * is on, a "更多" link that reports the title through ItemClickListener.onExtraClick.
 */
public class ItemTitleLayout extends LinearLayout implements View.OnClickListener {
    private View leftTag;
    private TextView titleText;
    private TextView moreText;
    private ItemClickListener listener;

    /**
     * Takes attrs, as layout inflation calls it. Padding is 15 dp at the sides and half that above
     * and below.
     */
    public ItemTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 15);
        setPadding(padding, padding / 2, padding, padding / 2);
        leftTag = new View(context);
        leftTag.setBackgroundColor(0xffda6666);
        LayoutParams tagLp = new LayoutParams(DensityUtil.dp2px(context, 3), DensityUtil.dp2px(context, 14));
        tagLp.rightMargin = DensityUtil.dp2px(context, 8);
        addView(leftTag, tagLp);
        titleText = new TextView(context);
        titleText.setTextSize(17);
        titleText.setTextColor(Color.BLACK);
        // Zero width with weight 1 makes the title fill the row and keeps the link at the right
        // edge.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moreText = new TextView(context);
        moreText.setTextSize(13);
        moreText.setTextColor(0xff9c9c9c);
        moreText.setText("更多 >");
        moreText.setVisibility(GONE);
        addView(moreText);
        moreText.setOnClickListener(this);
    }

    public void setTxtTitle(String title) {
        titleText.setText(title);
    }

    public void setTxtTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setLeftTagColor(int color) {
        leftTag.setBackgroundColor(color);
    }

    /**
     * The link is the only view with a click listener, so nothing is reported while it is hidden.
     */
    public void setRightTag(boolean show) {
        moreText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNewPageItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Reads the title at click time, so a title changed after setup is what gets reported.
            listener.onExtraClick(titleText.getText().toString(), "");
        }
    }
}
