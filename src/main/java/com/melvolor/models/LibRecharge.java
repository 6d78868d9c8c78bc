/*
 * Wraps one string, order_no, as the DataBean payload of BaseNetModel; getOrder_no returns null if
 * it was never set.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：充值下单结果
 */
public class LibRecharge extends BaseNetModel<LibRecharge.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private String order_no;

        public String getOrder_no() {
            return order_no;
        }
    }
}
