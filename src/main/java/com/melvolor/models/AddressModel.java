package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：收货地址列表
 */
public class AddressModel extends BaseNetModel<List<AddressModel.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String district;
        private String address;
        private int is_default;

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

        public int getIs_default() {
            return is_default;
        }
    }
}
