/*
 * Standalone Serializable holder with four read-only fields: type, school id and school name as
 * strings, and time as a long, which reads 0 when unset.
 */
package com.melvolor.models;

import java.io.Serializable;

/**
 * 说明：扫码加入校区的二维码内容
 */
public class LibJoinSchoolQRCode implements Serializable {

    private String type;
    private String school_id;
    private String school_name;
    private long time;

    public String getType() {
        return type;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public long getTime() {
        return time;
    }
}
