/*
 * Static helpers that forward text to LogUtil.log, either as a single message or as a tag plus a
 * message made by joining two strings. Every method after the first two funnels into one of those
 * two.
 */
package com.talletia.zgtclive.request;

import com.dorlelor.utils.file.LogUtil;

/**
 * 直播日志管理
 */

public class LiveLog {

    /**
     * 主要用于日志打印
     */
    public static void logMessage(String msg) {

        LogUtil.log(msg);

    }

    /**
     * 主要用于日志打印
     */
    public static void logTagged(String tag, String metric, String value) {
        // metric and value are joined with no separator, so callers must add any spacing
        // themselves.
        LogUtil.log(tag, metric + value);
    }

    public static void logEmpty() {
        LiveLog.logMessage("");
    }

    public static void logText(String msg) {
        LiveLog.logMessage("" + msg);
    }

    public static void logCode(int code) {
        LiveLog.logTagged("", "", code == 1 ? "" : "");
    }

    public static void logCodeMessage(int code, String msg) {
        LiveLog.logTagged("", "", code + "" + msg);
    }

    public static void logPayload(String data) {
        LiveLog.logTagged("", "", data);
    }

    public static void logFlag(int flag) {
        LiveLog.logTagged("", "", flag == 1 ? "" : "");
    }

    public static void logFlagPair(int audio, int video) {
        // The audio and video flags are tested in order: both 1, then audio 0 with video 1, then
        // audio 1 with video 0. Every other pair falls to the last branch.
        String itemState = audio == 1 && video == 1 ? "" :
                audio == 0 && video == 1 ? "" :
                        audio == 1 && video == 0 ? "" : "";
        LiveLog.logTagged("", "", itemState);
    }

    public static void logDetail(String detail) {
        LiveLog.logTagged("", "", detail);
    }

    public static void logStatusCode(int value) {
        String msg = "";
        // Any value other than 1, 2 or 3 keeps the initial message.
        if (value == 1) {
            msg = "";
        } else if (value == 2) {
            msg = "";
        } else if (value == 3) {
            msg = "";
        }
        LiveLog.logTagged("", "", msg);
    }

}
