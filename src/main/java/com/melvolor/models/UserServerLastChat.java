/*
 * Last message exchanged with customer service: the payload is one DataBean with the answer id,
 * content, content type, creation time and an is_read flag.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：与客服的最后一条消息
 */
public class UserServerLastChat extends BaseNetModel<UserServerLastChat.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int answer_id;
        private String content;
        /**
         * content_type is a free string; nothing here checks that content matches it.
         */
        private String content_type;
        private String created_at;
        private int is_read;

        public int getAnswer_id() {
            return answer_id;
        }

        public String getContent() {
            return content;
        }

        public String getContent_type() {
            return content_type;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getIs_read() {
            return is_read;
        }
    }
}
