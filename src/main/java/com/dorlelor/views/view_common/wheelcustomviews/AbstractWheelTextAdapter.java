package com.dorlelor.views.view_common.wheelcustomviews;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of a WheelView whose items are texts: each item view comes from itemResource (or is a
 * plain TextView when it is 0), its text view (itemTextResource) shows getItemText, in
 * maxTextSize for currentItem and minTextSize for the others. The text views made so far are
 * kept in getItemViews.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private final int itemResource;
    private final int itemTextResource;
    private final int currentItem;
    private final int maxTextSize;
    private final int minTextSize;
    private final ArrayList<View> itemViews = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0, 0, 18, 16);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem, int maxTextSize, int minTextSize) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentItem = currentItem;
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (itemResource != 0) {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            } else {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 15, 0, 15);
                view = textView;
            }
        }
        TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        text.setText(getItemText(index));
        text.setTextSize(index == currentItem ? maxTextSize : minTextSize);
        if (!itemViews.contains(text)) {
            itemViews.add(text);
        }
        return view;
    }

    public ArrayList<View> getItemViews() {
        return itemViews;
    }
}
