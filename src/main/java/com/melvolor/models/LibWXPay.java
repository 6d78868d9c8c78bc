/*
 * WeChat Pay order parameters: the payload is one read-only DataBean with the merchant id, prepay
 * id, nonce string, time and sign.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：微信支付下单参数
 */
public class LibWXPay extends BaseNetModel<LibWXPay.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private String mch_id;
        private String prepay_id;
        private String nonce_str;
        /**
         * time is a long, so values past the int range fit; it reads 0 when the value is absent.
         */
        private long time;
        private String sign;

        public String getMch_id() {
            return mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public long getTime() {
            return time;
        }

        public String getSign() {
            return sign;
        }
    }
}
