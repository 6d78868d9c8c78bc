/*
 * Response model for a finished homework item, held as one bean with two sides. The submitter side
 * has nick_name, head_image, u_content and u_time, with a video_url and a cover. The teacher side
 * has the teacher's id, name, head image, t_content and t_time. Category, semester and lesson
 * numbers, a score and support counts complete the bean.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：已完成作业详情
 */
public class LibCompleteHWDetail extends BaseNetModel<LibCompleteHWDetail.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private String nick_name;
        private String head_image;
        private String u_content;
        private String u_time;
        /**
         * video_url and cover are plain strings; nothing here checks that they are set.
         */
        private String video_url;
        private String cover;
        private String category;
        private String semester_number;
        private String lesson_number;
        /**
         * teacher_id is the only int among the teacher fields; the rest, including
         * teacher_headimg, are strings.
         */
        private int teacher_id;
        private String teacher_name;
        private String teacher_headimg;
        private String t_content;
        private String t_time;
        /**
         * score is a String, as are semester_number and lesson_number, so numeric use requires
         * parsing.
         */
        private String score;
        /**
         * Both support fields are ints with getters only, so nothing in this class updates them.
         */
        private int support_number;
        private int is_support;

        public String getNick_name() {
            return nick_name;
        }

        public String getHead_image() {
            return head_image;
        }

        public String getU_content() {
            return u_content;
        }

        public String getU_time() {
            return u_time;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getCover() {
            return cover;
        }

        public String getCategory() {
            return category;
        }

        public String getSemester_number() {
            return semester_number;
        }

        public String getLesson_number() {
            return lesson_number;
        }

        public int getTeacher_id() {
            return teacher_id;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getTeacher_headimg() {
            return teacher_headimg;
        }

        public String getT_content() {
            return t_content;
        }

        public String getT_time() {
            return t_time;
        }

        public String getScore() {
            return score;
        }

        public int getSupport_number() {
            return support_number;
        }

        public int getIs_support() {
            return is_support;
        }
    }
}
