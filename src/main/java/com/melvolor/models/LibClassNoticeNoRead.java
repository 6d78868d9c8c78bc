/*
 * Response model for a class notice's per-person status; each entry gives a work_id, the person's
 * name and head_img, their content, a create_time, a cover and an is_comment int.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：班级通知的阅读/提交情况
 */
public class LibClassNoticeNoRead extends BaseNetModel<List<LibClassNoticeNoRead.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int work_id;
        private String user_name;
        /**
         * head_img here versus head_image in most other models, so field names differ between
         * beans.
         */
        private String head_img;
        private String content;
        private String create_time;
        private String cover;
        /**
         * Returned as the raw int.
         */
        private int is_comment;

        public int getWork_id() {
            return work_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getCover() {
            return cover;
        }

        public int getIs_comment() {
            return is_comment;
        }
    }
}
