package com.dorlelor.views.view_common.wheelviews;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter<T> {
    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item at the specified index
     * 
     * @param index the item index
     * @return the wheel item text or label
     */
    public T getItem(int index);

    //获取某个元素的位置
    public int indexOf(T o);
}
