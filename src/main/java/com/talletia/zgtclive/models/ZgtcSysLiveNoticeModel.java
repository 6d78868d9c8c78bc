/*
 * Response model whose DataBean holds a single notice String with a plain getter and setter; it
 * reads null until set.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;


/**
 * 直播系统公告
 */
public class ZgtcSysLiveNoticeModel extends BaseNetModel<ZgtcSysLiveNoticeModel.DataBean> {

    public static class DataBean implements Serializable {
        private String notice;

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

    }
}
