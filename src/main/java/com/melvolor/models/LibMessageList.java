/*
 * Holds a list of message entries as the BaseNetModel payload. Each entry stores ids, a type, read
 * state, an unread count, names, an image, content and a creation time. Every field is read-only
 * except read.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：班级消息列表
 */
public class LibMessageList extends BaseNetModel<List<LibMessageList.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        /**
         * msg_id and work_id are strings, so they compare with equals, not ==.
         */
        private String msg_id;
        private String type;
        /**
         * read and no_read_number are strings, not a boolean and an int. Tests must compare text,
         * and parsing the count with Integer.parseInt throws NumberFormatException on non-numeric
         * or null input.
         */
        private String read;
        private String no_read_number;
        private String work_id;
        private String class_name;
        private String course_name;
        private String teacher_name;
        private String teacher_headimg;
        private String content;
        /**
         * created_at is the only numeric field in the entry; it reads 0 if absent.
         */
        private long created_at;

        public String getMsg_id() {
            return msg_id;
        }

        public String getType() {
            return type;
        }

        public String getRead() {
            return read;
        }

        /**
         * This is the only setter, so read is the one field that can change on an entry after
         * filling. No value is checked.
         */
        public void setRead(String read) {
            this.read = read;
        }

        public String getNo_read_number() {
            return no_read_number;
        }

        public String getWork_id() {
            return work_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getTeacher_headimg() {
            return teacher_headimg;
        }

        public String getContent() {
            return content;
        }

        public long getCreated_at() {
            return created_at;
        }
    }
}
