/*
 * Line item for an order: goods id, quantity and SKU. It has setters only, so code builds it field
 * by field.
 */
package com.dorlelor.models;

import java.io.Serializable;

/**
 * 说明：下单商品（转成 JSON 提交）
 */
public class MallGoodsList implements Serializable {

    /**
     * amount is an int with no bounds check, so zero or negative quantities pass through
     * unchanged.
     */
    private int goods_id;
    private int amount;
    private String sku;

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
