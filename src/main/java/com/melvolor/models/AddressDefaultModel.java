/*
 * Response model for a single shipping address: BaseNetModel wraps one DataBean holding the id,
 * contact name and phone, and the address split into province, city, district and a street line.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：默认收货地址
 */
public class AddressDefaultModel extends BaseNetModel<AddressDefaultModel.DataBean> implements Serializable {

    /**
     * Has only getters, so its fields keep what the parser filled in; AddressModel's list entries
     * extend it and add is_default.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String district;
        private String address;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }
    }
}
