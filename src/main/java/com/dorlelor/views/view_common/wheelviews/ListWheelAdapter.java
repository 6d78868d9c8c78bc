package com.dorlelor.views.view_common.wheelviews;

import java.util.ArrayList;

/**
 * The list adapter under the name the list dialog uses.
 */
public class ListWheelAdapter<T> extends ArrayWheelAdapter<T> {
    public ListWheelAdapter(ArrayList<T> items) {
        super(items);
    }
}
