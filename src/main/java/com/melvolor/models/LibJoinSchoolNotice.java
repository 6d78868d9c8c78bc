/*
 * Wraps one string, note_message, as the DataBean payload of BaseNetModel; getNote_message returns
 * null when the value is absent.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：加入校区须知
 */
public class LibJoinSchoolNotice extends BaseNetModel<LibJoinSchoolNotice.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private String note_message;

        public String getNote_message() {
            return note_message;
        }
    }
}
