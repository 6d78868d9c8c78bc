package com.dorlelor.views.view_common.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the tag views of a FlowTag, one per data item.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
