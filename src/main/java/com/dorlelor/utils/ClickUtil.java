/*
 * Returns exactly what CommonUtils.isRapidClickA gives for the same time.
 */
package com.dorlelor.utils;

public class ClickUtil {

    public static boolean isRapidClick(int time) {
        return CommonUtils.isRapidClickA(time);
    }
}
