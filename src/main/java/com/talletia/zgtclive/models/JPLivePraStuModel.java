/*
 * Response model whose payload is a List of DataBean entries, each holding three strings and an
 * int status through plain accessors.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 直播间学生列表
 */
public class JPLivePraStuModel extends BaseNetModel<List<JPLivePraStuModel.DataBean>> {

    /**
     * One list entry; user_id is kept as a String, so ids compare by equals rather than
     * numerically.
     */
    public static class DataBean implements Serializable {
        private String user_id;
        private String nick_name;
        private String head_image;
        /**
         * No range is enforced on status, and an unset value reads as 0.
         */
        private int status;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getHead_image() {
            return head_image;
        }

        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }
}
