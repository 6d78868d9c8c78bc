/*
 * Response model carrying a DataBean with an int id and two publish strings; every member is a
 * plain field accessor with no checks.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;


/**
 * 创建直播/预告的结果
 */
public class AddLive extends BaseNetModel<AddLive.DataBean> {

    /**
     * Unset fields read as 0 or null, because nothing here assigns defaults.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String publish_url;
        private String publish_para;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPublish_url() {
            return publish_url;
        }

        public void setPublish_url(String publish_url) {
            this.publish_url = publish_url;
        }

        public String getPublish_para() {
            return publish_para;
        }

        public void setPublish_para(String publish_para) {
            this.publish_para = publish_para;
        }

    }
}
