/*
 * Withdrawal notes: the payload is one DataBean with the fields one, two, three, url and wp_url.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：提现说明
 */
public class WithdrawalsDescModel extends BaseNetModel<WithdrawalsDescModel.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private String one;
        private String two;
        /**
         * three is the only int among them and reads 0 when the value is absent; the rest are
         * strings.
         */
        private int three;
        private String url;
        private String wp_url;

        public String getOne() {
            return one;
        }

        public String getTwo() {
            return two;
        }

        public int getThree() {
            return three;
        }

        public String getUrl() {
            return url;
        }

        public String getWp_url() {
            return wp_url;
        }
    }
}
