/*
 * Passes timestamps to CommonUtils.formatChatTime unchanged and returns its string as is.
 */
package com.dorlelor.utils.file;

import com.dorlelor.utils.CommonUtils;

public class DateTimeUtil {

    public static String formatTimeMillis(long timestamp) {
        return CommonUtils.formatChatTime(timestamp);
    }
}
