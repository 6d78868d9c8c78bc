/*
 * Response model for homework still to be done. The data holds the type, class and teacher names,
 * the teacher's head image, the content and a long created_at, plus two lists of textbook_resource
 * and urls entries. Each TextbookResourceBean ties a train_id and train_name to a textbook title,
 * cover and class_number; each UrlsBean pairs a name with a url.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：待完成作业详情
 */
public class LibDoingHomeWork extends BaseNetModel<LibDoingHomeWork.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private String type;
        private String class_name;
        private String teacher_name;
        private String teacher_headimg;
        private String content;
        /**
         * A long, like LibColumnCommentList's created_at and unlike the string times in
         * LibCompleteHWDetail.
         */
        private long created_at;
        /**
         * Both lists default to null, not empty, so callers need a null check before iterating.
         */
        private List<TextbookResourceBean> textbook_resource;
        private List<UrlsBean> urls;

        public String getType() {
            return type;
        }

        public String getClass_name() {
            return class_name;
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

        public List<TextbookResourceBean> getTextbook_resource() {
            return textbook_resource;
        }

        public List<UrlsBean> getUrls() {
            return urls;
        }

        public static class TextbookResourceBean implements Serializable {
            private int train_id;
            private String train_name;
            private String textbook_title;
            private String textbook_cover;
            /**
             * Kept as a String, not an int.
             */
            private String class_number;

            public int getTrain_id() {
                return train_id;
            }

            public String getTrain_name() {
                return train_name;
            }

            public String getTextbook_title() {
                return textbook_title;
            }

            public String getTextbook_cover() {
                return textbook_cover;
            }

            public String getClass_number() {
                return class_number;
            }
        }

        /**
         * A read-only name and url pair; nothing here checks that url is set.
         */
        public static class UrlsBean implements Serializable {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
