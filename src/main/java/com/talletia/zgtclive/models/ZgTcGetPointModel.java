/*
 * Response model whose DataBean holds coin as a String, so callers must parse it before arithmetic
 * and must handle null.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;


/**
 * 送礼后的金币余额
 */
public class ZgTcGetPointModel extends BaseNetModel<ZgTcGetPointModel.DataBean> {

    public static class DataBean implements Serializable {
        private String coin;

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

    }
}
