package com.dorlelor.config;

/**
 * App update state shared by the version check and the update service: enableUpdate is true while
 * the update service runs; downUpdateUrlKey holds the apk download URL.
 */
public class UpdateConfig {
    public static boolean enableUpdate;
    public static boolean downloadCancelled;
    public static boolean updateSkipped;
    public static String downUpdateUrlKey = "";
}
