/*
 * Video course detail: the payload is a single DataBean describing the course (name, description,
 * cover, category, hours, level, purchase and unlock flags, coin prices and share URL) and listing
 * its items as ItemsBean entries. All course data is read-only. The only mutable state is each
 * item's select flag, which callers set on the beans they hold.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：视频课程详情
 */
public class LibVideoCourseDetail extends BaseNetModel<LibVideoCourseDetail.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String description;
        private String cover_url;
        private String category_name;
        private int class_hour;
        private int average_study_day;
        private int learning_level;
        /**
         * is_buy and unlock are ints, not booleans, so they read 0 when the value is absent; this
         * class gives no meaning to other values.
         */
        private int is_buy;
        private int unlock;
        private float coin;
        private float vip_coin;
        private String lesson_shared_url;
        private List<ItemsBean> items;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getCategory_name() {
            return category_name;
        }

        public int getClass_hour() {
            return class_hour;
        }

        public int getAverage_study_day() {
            return average_study_day;
        }

        public int getLearning_level() {
            return learning_level;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public int getUnlock() {
            return unlock;
        }

        public float getCoin() {
            return coin;
        }

        public float getVip_coin() {
            return vip_coin;
        }

        public String getLesson_shared_url() {
            return lesson_shared_url;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Must be Serializable because DataBean keeps a List of it.
         */
        public static class ItemsBean implements Serializable {
            private int id;
            private String name;
            private int video_count;
            /**
             * Starts false, and only setSelect changes it, so a freshly filled item is unselected.
             * Selecting one item does not clear the others.
             */
            private boolean select;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getVideo_count() {
                return video_count;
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
