/*
 * Video resources for a course: the payload is one DataBean with the course id, a description,
 * sharing text and URL, and a list of ResUrlBean entries, each naming one video URL. Only the
 * select flag on each entry can change after loading.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：视频课程的视频资源
 */
public class LibVideoCourseResource extends BaseNetModel<LibVideoCourseResource.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int video_course_id;
        private String description;
        private String shared_url;
        private String shared_title;
        private String shared_notice;
        private List<ResUrlBean> res_url;

        public int getVideo_course_id() {
            return video_course_id;
        }

        public String getDescription() {
            return description;
        }

        public String getShared_url() {
            return shared_url;
        }

        public String getShared_title() {
            return shared_title;
        }

        public String getShared_notice() {
            return shared_notice;
        }

        public List<ResUrlBean> getRes_url() {
            return res_url;
        }

        /**
         * Serializable because DataBean's list holds these. select defaults to false and only
         * setSelect changes it, so marking one entry leaves the others as they were; callers must
         * clear them themselves.
         */
        public static class ResUrlBean implements Serializable {
            private String name;
            private String video_url;
            private boolean select;

            public String getName() {
                return name;
            }

            public String getVideo_url() {
                return video_url;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
