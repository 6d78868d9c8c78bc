/*
 * Serves wheel text from a fixed array: the count is the array's length and each entry's toString
 * is its text.
 */
package com.dorlelor.views.view_common.kankanwheelviews.adapters;

import android.content.Context;

import com.dorlelor.views.view_common.wheelcustomviews.AbstractWheelTextAdapter;

/**
 * Text wheel adapter over an array.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as zero items.
        return items == null ? 0 : items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        // A null entry shows as empty text rather than failing on toString.
        return item == null ? "" : item.toString();
    }
}
