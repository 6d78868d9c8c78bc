/*
 * Holds one item detail as the BaseNetModel payload. It has ids and names, a main image plus an
 * image list, four money-like values kept as strings, an int flag, a unit, several url and share
 * strings, and a nested SupplierBean. Everything is read-only, so a reader sees exactly what was
 * filled.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：商品详情
 */
public class LibShopDetail extends BaseNetModel<LibShopDetail.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private int category_id;
        private String category;
        private String img_url;
        private List<String> img_list;
        /**
         * price, vip_price, freight and vip_freight are strings, so arithmetic needs parsing
         * first. For example, new BigDecimal("12.50") gives an exact value, while
         * Double.parseDouble may round.
         */
        private String price;
        private String vip_price;
        private String freight;
        private String vip_freight;
        /**
         * is_vip_buy is a bare int code; an absent value reads 0.
         */
        private int is_vip_buy;
        private String unit;
        private String h5_url;
        private String shared_url;
        private String shared_title;
        private String shared_notice;
        /**
         * supplier is null when absent, so getSupplier().getName() throws NullPointerException
         * unless supplier is checked first.
         */
        private SupplierBean supplier;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory() {
            return category;
        }

        public String getImg_url() {
            return img_url;
        }

        public List<String> getImg_list() {
            return img_list;
        }

        public String getPrice() {
            return price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public String getFreight() {
            return freight;
        }

        public String getVip_freight() {
            return vip_freight;
        }

        public int getIs_vip_buy() {
            return is_vip_buy;
        }

        public String getUnit() {
            return unit;
        }

        public String getH5_url() {
            return h5_url;
        }

        public String getShared_url() {
            return shared_url;
        }

        public String getShared_title() {
            return shared_title;
        }

        public String getShared_notice() {
            return shared_notice;
        }

        public SupplierBean getSupplier() {
            return supplier;
        }

        /**
         * Holds only a supplier name, read-only.
         */
        public static class SupplierBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
