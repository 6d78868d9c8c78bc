/*
 * Offers the integers minValue..maxValue inclusive as wheel items, index 0 being minValue.
 */
package com.dorlelor.views.view_common.wheelviews;

/**
 * Wheel items minValue..maxValue inclusive.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 1..12 gives 12.
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        // Indexes outside the range give 0.
        return 0;
    }

    @Override
    public int indexOf(Integer o) {
        // With base 1900, 2000 maps to 100; values outside the range give indexes outside
        // 0..count-1.
        return o - minValue;
    }
}
