/*
 * Holds one class detail as the BaseNetModel payload. It carries ids, names and counts, two
 * display strings, a cover url, and two nested lists: CourseBean schedule entries and UserBean
 * members. Only showDelTag on a member can be changed after filling; every other field is
 * read-only.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：老师的班级详情
 */
public class LibTeacherClassDetail extends BaseNetModel<LibTeacherClassDetail.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String category_name;
        /**
         * max and current are plain ints with no check between them, so current can exceed max if
         * the source says so.
         */
        private int max;
        private int current;
        /**
         * semester_number and semester_str, like current and current_str, are stored separately,
         * and nothing here keeps each pair in step.
         */
        private int semester_number;
        private String semester_str;
        private String current_str;
        private String school_name;
        private String cover_url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCategory_name() {
            return category_name;
        }

        public int getMax() {
            return max;
        }

        public int getCurrent() {
            return current;
        }

        public int getSemester_number() {
            return semester_number;
        }

        public String getSemester_str() {
            return semester_str;
        }

        public String getCurrent_str() {
            return current_str;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getCover_url() {
            return cover_url;
        }

        /**
         * In Java, where a field is declared inside a class does not matter, so these two fields
         * behave like the ones above. Both are null when absent.
         */
        private java.util.List<CourseBean> course;
        private java.util.List<UserBean> user;

        public java.util.List<CourseBean> getCourse() {
            return course;
        }

        public java.util.List<UserBean> getUser() {
            return user;
        }

        /**
         * week_id is an int that reads 0 when absent. start_time and end_time stay strings, so
         * comparing or ordering times needs parsing.
         */
        public static class CourseBean implements Serializable {
            private int week_id;
            private String start_time;
            private String end_time;

            public int getWeek_id() {
                return week_id;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }
        }

        /**
         * Holds a member's int user_id, nick name and image, plus a writable showDelTag flag.
         */
        public static class UserBean implements Serializable {
            private int user_id;
            private String nick_name;
            private String head_image;
            /**
             * showDelTag starts false on every member and changes only through its setter.
             */
            private boolean showDelTag;

            public int getUser_id() {
                return user_id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getHead_image() {
                return head_image;
            }

            public boolean isShowDelTag() {
                return showDelTag;
            }

            public void setShowDelTag(boolean showDelTag) {
                this.showDelTag = showDelTag;
            }
        }
    }
}
