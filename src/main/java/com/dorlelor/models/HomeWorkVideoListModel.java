/*
 * Response model whose payload is a list of DataBean, one per homework video. Each entry holds the
 * author, title, description, cover, creation time and counters. The fields are written only by
 * setters or by code that fills them directly.
 */
package com.dorlelor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：作业视频列表
 */
public class HomeWorkVideoListModel extends BaseNetModel<List<HomeWorkVideoListModel.DataBean>> implements Serializable {

    /**
     * All fields start at Java defaults (0 or null) until something fills them. The object is
     * Serializable without a serialVersionUID, so changing its fields breaks previously serialized
     * copies.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String userid;
        private String user_name;
        private String user_headimg;
        private String title;
        private String description;
        private String cover;
        private String create_time;
        private int comment_num;
        private int love_num;
        /**
         * is_love and is_follow are plain ints, not booleans, so callers compare them to numbers.
         */
        private int is_love;
        private int is_follow;

        public int getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_headimg() {
            return user_headimg;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCover() {
            return cover;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getLove_num() {
            return love_num;
        }

        /**
         * love_num, is_love and is_follow are the only fields with setters, so after the list is
         * built these are the only values code can change in place.
         */
        public void setLove_num(int love_num) {
            this.love_num = love_num;
        }

        public int getIs_love() {
            return is_love;
        }

        public void setIs_love(int is_love) {
            this.is_love = is_love;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }
}
