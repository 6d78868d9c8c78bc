/*
 * Response model whose single DataBean holds an int id, a name, a cover url string, a pre_time
 * string and a publish url and para pair, all through plain accessors.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;


/**
 * 我的直播预告
 */
public class StartLiveMyForetell extends BaseNetModel<StartLiveMyForetell.DataBean> {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String cover_url;
        /**
         * pre_time is a String here, while WDMLiveAppointmentModel stores pre_time as a long, so
         * parse it before comparing or doing time arithmetic.
         */
        private String pre_time;
        /**
         * publish_url and publish_para mirror the same pair in AddLive.DataBean, so code reading
         * either model can share its handling of them.
         */
        private String publish_url;
        private String publish_para;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getPre_time() {
            return pre_time;
        }

        public void setPre_time(String pre_time) {
            this.pre_time = pre_time;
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
