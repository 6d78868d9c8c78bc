/*
 * Response model carrying only the shopping cart's item count, as the int cart_amount inside the
 * data.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：购物车商品数
 */
public class CartsNumModel extends BaseNetModel<CartsNumModel.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int cart_amount;

        public int getCart_amount() {
            return cart_amount;
        }
    }
}
