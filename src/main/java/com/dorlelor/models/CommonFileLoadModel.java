/*
 * Serializable record of one file download: source URL, local target path, an int status, a start
 * time, and total and current sizes. It only stores values; what status codes and time units mean
 * is up to the code that fills it.
 */
package com.dorlelor.models;

import java.io.Serializable;

/**
 * 常用文件下载的model
 */
public class CommonFileLoadModel implements Serializable {

    private String loadUrl;
    private String loadLocalPath;
    /**
     * No codes are defined here; 0 until set.
     */
    private int status;
    private long loadStartTime;
    /**
     * totalSize and curSize start at 0, so code dividing curSize by totalSize must handle a zero
     * total.
     */
    private long totalSize;
    private long curSize;

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getLoadLocalPath() {
        return loadLocalPath;
    }

    public void setLoadLocalPath(String loadLocalPath) {
        this.loadLocalPath = loadLocalPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurSize() {
        return curSize;
    }

    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    @Override
    public String toString() {
        return "CommonFileLoadModel{" +
                "loadUrl='" + loadUrl + '\'' +
                ", loadLocalPath='" + loadLocalPath + '\'' +
                ", status=" + status +
                ", loadStartTime=" + loadStartTime +
                ", totalSize=" + totalSize +
                ", curSize=" + curSize +
                '}';
    }
}
