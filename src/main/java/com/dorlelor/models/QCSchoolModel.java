/*
 * Data class holding only a type string, read through its getter.
 */
package com.dorlelor.models;

import java.io.Serializable;

/**
 * 说明：扫码加入校区的二维码内容
 */
public class QCSchoolModel implements Serializable {

    private String type;

    public String getType() {
        return type;
    }
}
