/*
 * Static pass-throughs to Umeng's MobclickAgent for page timing and event counts; only the two
 * event methods also write the event, and its label, to LogUtil under the "umeng" tag.
 */
package com.dorlelor.utils;

import android.content.Context;

import com.dorlelor.utils.file.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class UmengAnalytics {

    public static void onPageStart(String PageName) {
        MobclickAgent.onPageStart(PageName);
    }

    /**
     * Pass the same name that was given to onPageStart so the two calls pair up.
     */
    public static void onPageEnd(String PageName) {
        MobclickAgent.onPageEnd(PageName);
    }

    public static void trackEvent(Context context, String eventType) {
        MobclickAgent.onEvent(context, eventType);
        LogUtil.log("umeng", eventType);
    }

    public static void trackEventWithLabel(Context context, String eventType, String label) {
        MobclickAgent.onEvent(context, eventType, label);
        LogUtil.log("umeng", eventType + " " + label);
    }

}
