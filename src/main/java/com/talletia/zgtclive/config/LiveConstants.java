/*
 * Holds a mutable heartbeat interval in seconds and two handler tag names.
 */
package com.talletia.zgtclive.config;

public class LiveConstants {
    public static int heartbeatIntervalSeconds = 10;
    public static final String[] handlerTags = {"LiveHandlerTAG","MainHandlerTAG"};
}
