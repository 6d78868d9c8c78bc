/*
 * Response model whose payload type is DataBean. DataBean has no fields of its own and only nests
 * CommentListBean, which holds one comment's time, text, heading, username and user id, all as
 * strings.
 */
package com.dorlelor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：作业视频详情
 */
public class HomeWorkVideoDetailModel extends BaseNetModel<HomeWorkVideoDetailModel.DataBean> implements Serializable {

    /**
     * Because the class is Serializable and declares no serialVersionUID, adding, removing or
     * renaming a field changes the computed UID, and copies serialized before the change can no
     * longer be read.
     */
    public static class DataBean implements Serializable {

        /**
         * Every field here is a String, including comment_time and userid, so nothing in this
         * class converts or validates them.
         */
        public static class CommentListBean implements Serializable {
            private String comment_time;
            private String content;
            private String heading;
            private String username;
            private String userid;

            public String getComment_time() {
                return comment_time;
            }

            public void setComment_time(String comment_time) {
                this.comment_time = comment_time;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getHeading() {
                return heading;
            }

            public void setHeading(String heading) {
                this.heading = heading;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }
        }
    }
}
