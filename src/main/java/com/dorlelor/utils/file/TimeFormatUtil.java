/*
 * Formats timestamps for display; both methods return CommonUtils.formatChatTime of the same
 * value.
 */
package com.dorlelor.utils.file;

import com.dorlelor.utils.CommonUtils;

public class TimeFormatUtil {

    public static String formatTime(long timestamp) {
        return CommonUtils.formatChatTime(timestamp);
    }

    public static String formatMessageTime(long timestamp) {
        return CommonUtils.formatChatTime(timestamp);
    }
}
