/*
 * Holds a list of entries as the BaseNetModel payload, so the data is a List of DataBean rather
 * than one object. Each entry holds an id, the poster's name and image, a time string and the
 * content, plus two support values. Only those two support values can be changed after filling.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：作业评论列表
 */
public class LibHomeWorkComment extends BaseNetModel<List<LibHomeWorkComment.DataBean>> implements Serializable {

    /**
     * Strings left unset read null and ints read 0, so an entry with no support data looks the
     * same as one with zero supports.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String user_name;
        private String head_image;
        private String time;
        private String content;
        private int is_support;
        private int support_number;

        public int getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getHead_image() {
            return head_image;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public int getIs_support() {
            return is_support;
        }

        /**
         * is_support and support_number are the only writable fields, so they can be changed on an
         * entry already held. Neither setter checks its value, so keeping the flag and the count
         * consistent is left to the caller.
         */
        public void setIs_support(int is_support) {
            this.is_support = is_support;
        }

        public int getSupport_number() {
            return support_number;
        }

        public void setSupport_number(int support_number) {
            this.support_number = support_number;
        }
    }
}
