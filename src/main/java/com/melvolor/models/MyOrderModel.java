/*
 * The user's orders: the payload is a List of DataBean, each an order with its number, status,
 * creation time, recipient and address parts, courier details, unit, totals and a list of
 * GoodsListBean line items. All fields are read-only. Nothing here computes totals, so total_money
 * and total_freight are stored values, not sums of the items.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：我的订单
 */
public class MyOrderModel extends BaseNetModel<List<MyOrderModel.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private String order_no;
        /**
         * status is an int code; its meanings are not defined here.
         */
        private int status;
        private String create_time;
        private String name;
        private String phone;
        /**
         * The address is kept as separate strings (province, city, district and address), so a
         * full address must be joined by the caller.
         */
        private String province;
        private String city;
        private String district;
        private String address;
        private String express_company;
        private String express_no;
        private String unit;
        /**
         * The totals are doubles, so binary rounding applies to them, and decimal amounts may not
         * be exact.
         */
        private double total_money;
        private double total_freight;
        private String checkstand_title;
        private List<GoodsListBean> goods_list;

        public String getOrder_no() {
            return order_no;
        }

        public int getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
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

        public String getExpress_company() {
            return express_company;
        }

        public String getExpress_no() {
            return express_no;
        }

        public String getUnit() {
            return unit;
        }

        public double getTotal_money() {
            return total_money;
        }

        public double getTotal_freight() {
            return total_freight;
        }

        public String getCheckstand_title() {
            return checkstand_title;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        /**
         * Each line item holds a name, image, skuV, a unit price as a double and an int amount. A
         * line total would be price times amount, for example 2 × 9.5 = 19.0, and it is computed
         * outside this class.
         */
        public static class GoodsListBean implements Serializable {
            private String name;
            private String img_url;
            private String skuV;
            private double price;
            private String unit;
            private int amount;

            public String getName() {
                return name;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getSkuV() {
                return skuV;
            }

            public double getPrice() {
                return price;
            }

            public String getUnit() {
                return unit;
            }

            public int getAmount() {
                return amount;
            }
        }
    }
}
