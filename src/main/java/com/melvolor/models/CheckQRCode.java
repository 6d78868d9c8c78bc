/*
 * Response model for what a scanned QR code resolves to: a title and a content string, both
 * read-only here.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：二维码内容
 */
public class CheckQRCode extends BaseNetModel<CheckQRCode.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
