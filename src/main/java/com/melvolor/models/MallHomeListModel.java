/*
 * Goods list response: the payload is a List of DataBean, one per product, with its id, name,
 * image URL, prices, unit and a VIP-purchase flag.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：商品列表
 */
public class MallHomeListModel extends BaseNetModel<List<MallHomeListModel.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String img_url;
        /**
         * price and vip_price are Strings, not numbers. They are shown as received, and they must
         * be parsed before any arithmetic; parsing can fail on non-numeric text.
         */
        private String price;
        private String vip_price;
        private String unit;
        private int is_vip_buy;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getPrice() {
            return price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public String getUnit() {
            return unit;
        }

        public int getIs_vip_buy() {
            return is_vip_buy;
        }
    }
}
