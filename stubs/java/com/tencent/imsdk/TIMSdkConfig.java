// Stand-in for Tencent IM SDK TIMSdkConfig: settings given to TIMManager.init.
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int appId;
    boolean crashReport;
    boolean logPrint;
    TIMLogLevel logLevel;
    String logPath;

    public TIMSdkConfig(int appId) {
        this.appId = appId;
    }

    public TIMSdkConfig enableCrashReport(boolean enable) {
        crashReport = enable;
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogPath(String path) {
        logPath = path;
        return this;
    }
}
