/*
 * Response type whose getData() returns a List of DataBean rows. Every field in a row is a String,
 * class_id and no_read included, so numeric use needs parsing and may meet null.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：我的班级列表
 */

public class LibStuClassList extends BaseNetModel<List<LibStuClassList.DataBean>> implements Serializable {

    /**
     * No toString is defined, so logging a row shows the default object form.
     */
    public static class DataBean implements Serializable {
        /**
         * String here, while LibTeachMsgList stores class_id as an int, so matching rows across
         * the two needs a conversion.
         */
        private String class_id;
        private String class_name;
        private String class_cover;
        private String class_category;
        private String school_name;
        /**
         * Text, not a count. A caller comparing it with zero must parse it first and handle null
         * or empty text.
         */
        private String no_read;

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getClass_cover() {
            return class_cover;
        }

        public void setClass_cover(String class_cover) {
            this.class_cover = class_cover;
        }

        public String getClass_category() {
            return class_category;
        }

        public void setClass_category(String class_category) {
            this.class_category = class_category;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public String getNo_read() {
            return no_read;
        }

        public void setNo_read(String no_read) {
            this.no_read = no_read;
        }
    }
}
