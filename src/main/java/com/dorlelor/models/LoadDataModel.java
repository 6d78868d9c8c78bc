/*
 * Pairs a type string with a data string. Both are read and written freely, and nothing here
 * checks either value.
 */
package com.dorlelor.models;

import java.io.Serializable;

/**
 * 说明：下载任务：类型与 JSON 数据
 */
public class LoadDataModel implements Serializable {

    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
