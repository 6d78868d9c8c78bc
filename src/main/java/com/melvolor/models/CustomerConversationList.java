/*
 * Response model for the customer-service conversation list, one entry per conversation: user id,
 * name and avatar, the answer_id, a content string with its type, a creation time, and an is_read
 * int.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：客服会话列表
 */
public class CustomerConversationList extends BaseNetModel<List<CustomerConversationList.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int user_id;
        private String user_name;
        private String head_image;
        private int answer_id;
        private String content;
        private String content_type;
        private String created_at;
        /**
         * An int, not a boolean; ChatDetailList has the same field with a setter, while here it is
         * read-only.
         */
        private int is_read;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getHead_image() {
            return head_image;
        }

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
