/*
 * Generic holder pairing an error message with a content value of type T; it only stores and
 * prints them, so which one is set on success or failure is up to callers.
 */
package com.dorlelor.models;

import java.io.Serializable;

public class ContentMsgModel<T> implements Serializable {
    private String errorMsg;
    /**
     * Because of type erasure, a Gson parse into this class needs a TypeToken naming the real T;
     * otherwise contentMsg comes back as a map or list.
     */
    private T contentMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getContentMsg() {
        return contentMsg;
    }

    public void setContentMsg(T contentMsg) {
        this.contentMsg = contentMsg;
    }

    @Override
    public String toString() {
        return "ContentMsgModel{" +
                "errorMsg='" + errorMsg + '\'' +
                ", contentMsg=" + contentMsg +
                '}';
    }
}
