/*
 * Result of sending a customer-service message: the payload is one DataBean echoing the stored
 * message. It carries the message id, user and answer ids, content, creation time, client details,
 * int status flags and mechanism_id.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：发送客服消息的结果
 */
public class SendChatMsg extends BaseNetModel<SendChatMsg.DataBean> implements Serializable {

    /**
     * Read-only: there are no setters, so a send result cannot be edited after it is filled.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int user_id;
        private int answer_id;
        private String content;
        /**
         * created_at is a string, so ordering messages by it needs parsing unless the format sorts
         * lexically.
         */
        private String created_at;
        private String app_version;
        private String commend;
        /**
         * is_delete, is_read and is_show are int flags that read 0 when the value is absent.
         */
        private int is_delete;
        private int is_read;
        private int is_show;
        private int mechanism_id;
        private String os;
        private String ip_address;

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getAnswer_id() {
            return answer_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getApp_version() {
            return app_version;
        }

        public String getCommend() {
            return commend;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public int getIs_read() {
            return is_read;
        }

        public int getIs_show() {
            return is_show;
        }

        public int getMechanism_id() {
            return mechanism_id;
        }

        public String getOs() {
            return os;
        }

        public String getIp_address() {
            return ip_address;
        }
    }
}
