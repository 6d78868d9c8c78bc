/*
 * Rebuilds a horizontal row from a list of beans. setNetData first drops all previous children,
 * then adds one equal-width column per bean: a 44dp icon loaded from its cover URL above its
 * title. Each column's click handler reads the listener at tap time, so a listener set after
 * setNetData still receives taps.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.melvolor.models.LibFragMainThird;

import java.util.List;

/**
 * Row of shop categories, each an icon over its title; a tap reports the category's bean.
 */
public class ShopTypeLayout extends LinearLayout {
    private OnItemClickListener listener;

    public ShopTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public interface OnItemClickListener {
        void onItemClick(LibFragMainThird.DataBean.NewHomeworkBean item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setNetData(List<LibFragMainThird.DataBean.NewHomeworkBean> list) {
        removeAllViews();
        // A null list leaves the row empty, the same as an empty list.
        if (list == null) {
            return;
        }
        Context context = getContext();
        // One size serves both the icon's layout params and the image request.
        int iconSize = DensityUtil.dp2px(context, 44);
        for (final LibFragMainThird.DataBean.NewHomeworkBean bean : list) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            item.addView(icon, new LayoutParams(iconSize, iconSize));
            ImageLoader.loadImage(context, icon, bean.getCover_url(), iconSize, R.drawable.color_drawable_translate);
            TextView title = new TextView(context);
            title.setText(bean.getTitle());
            title.setTextSize(12);
            item.addView(title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(bean);
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly, so each of four beans gets a
            // quarter.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
