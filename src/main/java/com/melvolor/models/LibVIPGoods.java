/*
 * Membership goods response: the payload is one DataBean holding a list of CDataBean items, each
 * with an id, name and price, plus a string cp_url.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：会员商品
 */
public class LibVIPGoods extends BaseNetModel<LibVIPGoods.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private List<CDataBean> c_data;
        private String cp_url;

        public List<CDataBean> getC_data() {
            return c_data;
        }

        public String getCp_url() {
            return cp_url;
        }

        /**
         * Must stay Serializable because DataBean holds a List of it; a non-serializable element
         * would make serializing DataBean fail.
         */
        public static class CDataBean implements Serializable {
            private int id;
            private String name;
            private float price;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public float getPrice() {
                return price;
            }
        }
    }
}
