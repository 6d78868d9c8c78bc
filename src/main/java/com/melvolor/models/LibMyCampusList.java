/*
 * Holds a list of entries as the BaseNetModel payload, each with a school id, name, creation date
 * and contact name as strings and one int status code. All of them are read-only.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：我的校区列表
 */
public class LibMyCampusList extends BaseNetModel<List<LibMyCampusList.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private String school_id;
        private String name;
        private String create_date;
        /**
         * status_id is an int code whose values are not defined here; 0 is also what an absent
         * value reads as.
         */
        private int status_id;
        private String liability_name;

        public String getSchool_id() {
            return school_id;
        }

        public String getName() {
            return name;
        }

        public String getCreate_date() {
            return create_date;
        }

        public int getStatus_id() {
            return status_id;
        }

        public String getLiability_name() {
            return liability_name;
        }
    }
}
