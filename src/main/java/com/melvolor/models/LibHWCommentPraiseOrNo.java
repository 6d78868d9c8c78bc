/*
 * Envelope whose payload is one DataBean with an int comments_id and a String type. Neither class
 * overrides toString, so logging either prints the default object form.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：点赞评论
 */

public class LibHWCommentPraiseOrNo extends BaseNetModel<LibHWCommentPraiseOrNo.DataBean> implements Serializable {
    public static class DataBean implements Serializable {

        private int comments_id;
        private String type;

        public int getComments_id() {
            return comments_id;
        }

        public void setComments_id(int comments_id) {
            this.comments_id = comments_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
