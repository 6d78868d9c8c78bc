/*
 * Response model for recently studied video lessons; each entry has an id, a separate
 * video_course_id, a name, and a period kept as a string.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：最近学习：视频课程
 */
public class CurrentLearnVideoCourse extends BaseNetModel<List<CurrentLearnVideoCourse.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        /**
         * Distinct from id, so the two getters return different numbers.
         */
        private int video_course_id;
        private String name;
        private String period;

        public int getId() {
            return id;
        }

        public int getVideo_course_id() {
            return video_course_id;
        }

        public String getName() {
            return name;
        }

        public String getPeriod() {
            return period;
        }
    }
}
