/*
 * Response model for a column's comment list: each entry has an id, commenter name and head_image,
 * the comment text, a long created_at, a good_count and an is_good int.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：专栏评论列表
 */
public class LibColumnCommentList extends BaseNetModel<List<LibColumnCommentList.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String user_name;
        private String head_image;
        private String comment;
        /**
         * A long, not a string as in ChatDetailList; its unit is not set here.
         */
        private long created_at;
        private int good_count;
        private int is_good;

        public int getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getHead_image() {
            return head_image;
        }

        public String getComment() {
            return comment;
        }

        public long getCreated_at() {
            return created_at;
        }

        public int getGood_count() {
            return good_count;
        }

        public int getIs_good() {
            return is_good;
        }

        /**
         * Only is_good can change; good_count has no setter, so toggling is_good leaves the count
         * as received.
         */
        public void setIs_good(int is_good) {
            this.is_good = is_good;
        }
    }
}
