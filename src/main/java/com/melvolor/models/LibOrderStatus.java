/*
 * Wraps one int, pay_status, as the DataBean payload of BaseNetModel; it reads 0 when the value is
 * absent.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：订单支付状态
 */
public class LibOrderStatus extends BaseNetModel<LibOrderStatus.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int pay_status;

        public int getPay_status() {
            return pay_status;
        }
    }
}
