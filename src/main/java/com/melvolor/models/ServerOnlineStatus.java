/*
 * Wraps a response whose payload is a DataBean with an integer online flag and a notice string,
 * both stored without checks.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

public class ServerOnlineStatus extends BaseNetModel<ServerOnlineStatus.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        /**
         * An unset flag reads as 0 and an unset notice as null.
         */
        private int is_online;
        private String notice;

        public int getIs_online() {
            return is_online;
        }

        public void setIs_online(int is_online) {
            this.is_online = is_online;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }
    }
}
