/*
 * Model for customer-service chat messages, used both as a parsed list inside the BaseNetModel
 * response and as entries built through the setters. Each DataBean is one message with sender,
 * content, type and timestamps as strings, plus several int flags and client details.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：客服会话详情
 */
public class ChatDetailList extends BaseNetModel<List<ChatDetailList.DataBean>> implements Serializable {

    /**
     * Every field has a setter, but id, user_id, app_version, commend, the is_ flags,
     * mechanism_id, os and ip_address have no getter here, so other code cannot read them through
     * this class.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int user_id;
        private int answer_id;
        private String user_name;
        private String head_image;
        private String content;
        /**
         * content_type is a free string; nothing here restricts which types a message may carry.
         */
        private String content_type;
        /**
         * Timestamps are strings here, whereas LibColumnCommentList stores created_at as a long,
         * so the two cannot be compared directly.
         */
        private String created_at;
        private String updated_at;
        /**
         * An int with both a getter and a setter; this class gives no meaning to its values, so
         * read them at the code that calls setOwnSendStatus.
         */
        private int ownSendStatus;
        private String app_version;
        private String commend;
        private int is_delete;
        private int is_read;
        private int is_show;
        private int mechanism_id;
        private String os;
        /**
         * Set-only like os and app_version; nothing in this class reads it back.
         */
        private String ip_address;

        public void setId(int id) {
            this.id = id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getAnswer_id() {
            return answer_id;
        }

        public void setAnswer_id(int answer_id) {
            this.answer_id = answer_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getHead_image() {
            return head_image;
        }

        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public int getOwnSendStatus() {
            return ownSendStatus;
        }

        public void setOwnSendStatus(int ownSendStatus) {
            this.ownSendStatus = ownSendStatus;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public void setCommend(String commend) {
            this.commend = commend;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public void setMechanism_id(int mechanism_id) {
            this.mechanism_id = mechanism_id;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setIp_address(String ip_address) {
            this.ip_address = ip_address;
        }
    }
}
