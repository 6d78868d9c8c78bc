package com.dorlelor.utils;

public class StringUtils {

    public static boolean isSameString(String s1, String s2) {
        return CommonUtils.isSameString(s1, s2);
    }

    public static boolean containsString(String targetStr, String sourceStr) {
        return CommonUtils.containsString(targetStr, sourceStr);
    }

    public static int parseIntegerSafe(String str) {
        return CommonUtils.parseIntegerSafe(str);
    }
}
