/*
 * Holds one detail object as the BaseNetModel payload. It has an id, names, image and video urls,
 * a count, three share strings and a nested list of ListBean entries. All fields in both classes
 * are read-only and filled by reflection or deserialization.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：皇家比赛选手详情
 */
public class LibRoyalMatchDetail extends BaseNetModel<LibRoyalMatchDetail.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String title;
        private String img_url;
        private String video_url;
        /**
         * good_count is a long here but an int in ListBean, so a value above Integer.MAX_VALUE
         * (2147483647) fits only at this level.
         */
        private long good_count;
        private String shared_url;
        private String shared_title;
        private String shared_notice;
        /**
         * list is null, not empty, when absent, so check it before iterating.
         */
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public long getGood_count() {
            return good_count;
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

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Each element holds an int id, a name, an image url and an int good_count; unset ints
         * read 0.
         */
        public static class ListBean implements Serializable {
            private int id;
            private String name;
            private String img_url;
            private int good_count;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg_url() {
                return img_url;
            }

            public int getGood_count() {
                return good_count;
            }
        }
    }
}
