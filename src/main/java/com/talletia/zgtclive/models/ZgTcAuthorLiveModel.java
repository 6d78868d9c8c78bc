/*
 * Response model whose single DataBean holds an int id, status and type, plus group id, publish
 * url, title and cover strings, all through unchecked accessors.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;


/**
 * 主播的直播间信息
 */
public class ZgTcAuthorLiveModel extends BaseNetModel<ZgTcAuthorLiveModel.DataBean> {

    public static class DataBean implements Serializable {
        /**
         * id is an int, matching AddLive.DataBean and StartLiveMyForetell.DataBean but not the
         * String id in WDMLiveAppointmentModel.
         */
        private int id;
        /**
         * status and type are bare ints with no constants or checks, and they read as 0 when
         * unset.
         */
        private int status;
        private int type;
        /**
         * groupid is a String with no format check, and it is null when never set.
         */
        private String groupid;
        private String publish_url;
        private String title;
        private String cover;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getPublish_url() {
            return publish_url;
        }

        public void setPublish_url(String publish_url) {
            this.publish_url = publish_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

    }
}
