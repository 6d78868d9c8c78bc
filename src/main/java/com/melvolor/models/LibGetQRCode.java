/*
 * Wraps a single url string as the DataBean payload of BaseNetModel; getUrl returns null if it was
 * never set.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：二维码图片地址
 */
public class LibGetQRCode extends BaseNetModel<LibGetQRCode.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
