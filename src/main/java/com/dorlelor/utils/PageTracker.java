/*
 * Does the same as PageStatistics: each call goes directly to the matching UmengAnalytics method.
 */
package com.dorlelor.utils;

public class PageTracker {

    public static void onPageStart(String pageName) {
        UmengAnalytics.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        UmengAnalytics.onPageEnd(pageName);
    }
}
