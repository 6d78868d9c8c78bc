/*
 * The envelope's getData() yields one DataBean whose four fields are all strings, money amounts
 * included, so no rounding or numeric parsing happens here.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：创建订单返回
 */

public class LibAddShopOrder extends BaseNetModel<LibAddShopOrder.DataBean> implements Serializable {
    public static class DataBean implements Serializable {
        /**
         * Amounts such as this and total_freight are text. Summing them needs parsing first, and a
         * null or malformed value fails there, not here.
         */
        private String total_money;
        private String order_no;
        private String total_freight;
        private String checkstand_title;

        public String getCheckstand_title() {
            return checkstand_title;
        }

        public void setCheckstand_title(String checkstand_title) {
            this.checkstand_title = checkstand_title;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getTotal_freight() {
            return total_freight;
        }

        public void setTotal_freight(String total_freight) {
            this.total_freight = total_freight;
        }

        /**
         * Prints all four fields with their raw values, checkstand_title last.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "total_money='" + total_money + '\'' +
                    ", order_no='" + order_no + '\'' +
                    ", total_freight='" + total_freight + '\'' +
                    ", checkstand_title='" + checkstand_title + '\'' +
                    '}';
        }
    }
}
