/*
 * Response model for adding or editing an address, whose data carries only the resulting id.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：新增/编辑收货地址的结果
 */
public class AddressEditModel extends BaseNetModel<AddressEditModel.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;

        public int getId() {
            return id;
        }
    }
}
