/*
 * Response model for one column article: column name, content, cover_url, an is_good int, and the
 * three share strings shared_url, shared_title and shared_notice.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：专栏内容详情
 */
public class LibColumnDetail extends BaseNetModel<LibColumnDetail.DataBean> implements Serializable {

    /**
     * Read-only bean; unlike LibColumnCommentList.DataBean, is_good here has no setter, so a
     * change must arrive in a new response or be tracked elsewhere.
     */
    public static class DataBean implements Serializable {
        private String column_name;
        private String content;
        private String cover_url;
        private int is_good;
        private String shared_url;
        private String shared_title;
        private String shared_notice;

        public String getColumn_name() {
            return column_name;
        }

        public String getContent() {
            return content;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getIs_good() {
            return is_good;
        }

        public String getShared_url() {
            return shared_url;
        }

        public String getShared_title() {
            return shared_title;
        }

        public String getShared_notice() {
            return shared_notice;
        }
    }
}
