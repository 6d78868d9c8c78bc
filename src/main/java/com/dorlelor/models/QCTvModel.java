/*
 * Serializable bean holding six string fields that describe a TV client and its app build; setters
 * store values unchanged, getters return them, and anything never set reads as null.
 */
package com.dorlelor.models;

import java.io.Serializable;

public class QCTvModel implements Serializable {

    private String type;
    private String tv_id;
    /**
     * Kept as a string, so no time format or time zone is checked or converted here.
     */
    private String time;
    /**
     * Stored as a string, so any numeric comparison needs parsing by the caller.
     */
    private String app_version_code;
    private String app_channel_code;
    private String tv_info;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTv_id() {
        return tv_id;
    }

    public void setTv_id(String tv_id) {
        this.tv_id = tv_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getApp_version_code() {
        return app_version_code;
    }

    public void setApp_version_code(String app_version_code) {
        this.app_version_code = app_version_code;
    }

    public String getApp_channel_code() {
        return app_channel_code;
    }

    public void setApp_channel_code(String app_channel_code) {
        this.app_channel_code = app_channel_code;
    }

    public String getTv_info() {
        return tv_info;
    }

    public void setTv_info(String tv_info) {
        this.tv_info = tv_info;
    }
}
