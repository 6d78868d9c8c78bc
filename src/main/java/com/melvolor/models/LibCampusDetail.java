/*
 * Response model for one campus: id, name, a status_id, creation date, teacher count, the
 * liability id and name, and location as province, city, region, an int area and a street address.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：校区详情
 */
public class LibCampusDetail extends BaseNetModel<LibCampusDetail.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private int status_id;
        /**
         * create_date stays a string; no date parsing happens in this class.
         */
        private String create_date;
        private int teacher_num;
        /**
         * A String, unlike the int ids elsewhere in this bean, so compare it as text.
         */
        private String liability_id;
        private String liability_name;
        private String province;
        private String city;
        private String region;
        /**
         * An int, while province, city, region and address are strings.
         */
        private int area;
        private String address;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus_id() {
            return status_id;
        }

        public String getCreate_date() {
            return create_date;
        }

        public int getTeacher_num() {
            return teacher_num;
        }

        public String getLiability_id() {
            return liability_id;
        }

        public String getLiability_name() {
            return liability_name;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getRegion() {
            return region;
        }

        public int getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }
    }
}
