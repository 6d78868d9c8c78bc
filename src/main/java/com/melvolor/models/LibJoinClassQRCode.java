/*
 * Plain Serializable holder, not a BaseNetModel, for five read-only values: type, class and school
 * ids and class name as strings, and time as a long; unset fields read null or 0.
 */
package com.melvolor.models;

import java.io.Serializable;

/**
 * 说明：扫码加入班级的二维码内容
 */
public class LibJoinClassQRCode implements Serializable {

    private String type;
    private String class_id;
    private String school_id;
    private String class_name;
    private long time;

    public String getType() {
        return type;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public long getTime() {
        return time;
    }
}
