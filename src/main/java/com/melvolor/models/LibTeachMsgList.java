/*
 * Response type whose getData() returns a List of DataBean rows, each mixing user, class and work
 * details in one flat record. Ids are ints except msg_id, which is a String. The list may be null
 * or empty, and no toString is defined.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

public class LibTeachMsgList extends BaseNetModel<List<LibTeachMsgList.DataBean>> implements Serializable {
    /**
     * One row. It is Serializable, like the envelope, so the list can be serialized with it.
     */
    public static class DataBean implements Serializable {
        /**
         * The only id kept as text. An absent int id reads 0, while an absent msg_id reads null.
         */
        private String msg_id;
        private int user_id;
        private String user_name;
        private String head_img;
        /**
         * An int here but a String in LibStuClassList.DataBean, so matching the two needs a
         * conversion.
         */
        private int class_id;
        private String class_name;
        private String class_cover;
        private String class_category;
        /**
         * Plain int with no range enforced here.
         */
        private int class_current;
        private int work_id;
        private String work_content;
        private String work_cover;
        /**
         * Kept as text with no parsing, unlike the numeric fields around it.
         */
        private String work_time;
        /**
         * Int flag, so a missing value reads 0, the same as an explicit 0.
         */
        private int is_comment;

        /**
         * Getters return the stored references directly, and setters take any value, null
         * included, without checks.
         */
        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public int getClass_id() {
            return class_id;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getClass_cover() {
            return class_cover;
        }

        public void setClass_cover(String class_cover) {
            this.class_cover = class_cover;
        }

        public String getClass_category() {
            return class_category;
        }

        public void setClass_category(String class_category) {
            this.class_category = class_category;
        }

        public int getClass_current() {
            return class_current;
        }

        public void setClass_current(int class_current) {
            this.class_current = class_current;
        }

        public int getWork_id() {
            return work_id;
        }

        public void setWork_id(int work_id) {
            this.work_id = work_id;
        }

        public String getWork_content() {
            return work_content;
        }

        public void setWork_content(String work_content) {
            this.work_content = work_content;
        }

        public String getWork_cover() {
            return work_cover;
        }

        public void setWork_cover(String work_cover) {
            this.work_cover = work_cover;
        }

        public String getWork_time() {
            return work_time;
        }

        public void setWork_time(String work_time) {
            this.work_time = work_time;
        }

        public int getIs_comment() {
            return is_comment;
        }

        public void setIs_comment(int is_comment) {
            this.is_comment = is_comment;
        }
    }
}
