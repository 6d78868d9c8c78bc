/*
 * Response model for the address list; each entry reuses the single-address fields of
 * AddressDefaultModel.DataBean and adds is_default.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：收货地址列表
 */
public class AddressModel extends BaseNetModel<List<AddressModel.DataBean>> implements Serializable {

    public static class DataBean extends AddressDefaultModel.DataBean {
        private int is_default;

        public int getIs_default() {
            return is_default;
        }
    }
}
