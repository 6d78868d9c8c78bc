/*
 * Home page response model in which every section, from cycle and ad through the vip_ lists, is a
 * list of one shared item type, NewHomeworkBean. sort_list is a list of strings held beside the
 * eighteen section lists. Nothing in this class links its entries to the getters, so any mapping
 * from an entry to a section must be done by callers.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：首页数据：按 sort_list 排列的各栏目
 */
public class LibFragMainOne extends BaseNetModel<LibFragMainOne.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        /**
         * Holds strings, not section objects; the class does not check them against its own field
         * names.
         */
        private List<String> sort_list;
        /**
         * Every section list defaults to null rather than empty, so a section absent from the data
         * gives null from its getter and needs a check before use.
         */
        private List<NewHomeworkBean> cycle;
        private List<NewHomeworkBean> ad;
        private List<NewHomeworkBean> news;
        private List<NewHomeworkBean> today_lesson;
        private List<NewHomeworkBean> new_homework;
        private List<NewHomeworkBean> current_learning;
        private List<NewHomeworkBean> live_learning;
        private List<NewHomeworkBean> master_class;
        private List<NewHomeworkBean> recommend_study;
        private List<NewHomeworkBean> new_album;
        private List<NewHomeworkBean> special_master;
        private List<NewHomeworkBean> week_star;
        /**
         * new_goods_recommend, like the other lists, reuses NewHomeworkBean, so goods and homework
         * items share one shape.
         */
        private List<NewHomeworkBean> new_goods_recommend;
        /**
         * The five vip_ lists are separate fields; vip_1 and vip_2 differ from each other only by
         * name here.
         */
        private List<NewHomeworkBean> vip_1;
        private List<NewHomeworkBean> vip_2;
        private List<NewHomeworkBean> vip_lesson;
        private List<NewHomeworkBean> vip_live;
        private List<NewHomeworkBean> vip_music;

        public List<String> getSort_list() {
            return sort_list;
        }

        public List<NewHomeworkBean> getCycle() {
            return cycle;
        }

        public List<NewHomeworkBean> getAd() {
            return ad;
        }

        public List<NewHomeworkBean> getNews() {
            return news;
        }

        public List<NewHomeworkBean> getToday_lesson() {
            return today_lesson;
        }

        public List<NewHomeworkBean> getNew_homework() {
            return new_homework;
        }

        public List<NewHomeworkBean> getCurrent_learning() {
            return current_learning;
        }

        public List<NewHomeworkBean> getLive_learning() {
            return live_learning;
        }

        public List<NewHomeworkBean> getMaster_class() {
            return master_class;
        }

        public List<NewHomeworkBean> getRecommend_study() {
            return recommend_study;
        }

        public List<NewHomeworkBean> getNew_album() {
            return new_album;
        }

        public List<NewHomeworkBean> getSpecial_master() {
            return special_master;
        }

        public List<NewHomeworkBean> getWeek_star() {
            return week_star;
        }

        public List<NewHomeworkBean> getNew_goods_recommend() {
            return new_goods_recommend;
        }

        public List<NewHomeworkBean> getVip_1() {
            return vip_1;
        }

        public List<NewHomeworkBean> getVip_2() {
            return vip_2;
        }

        public List<NewHomeworkBean> getVip_lesson() {
            return vip_lesson;
        }

        public List<NewHomeworkBean> getVip_live() {
            return vip_live;
        }

        public List<NewHomeworkBean> getVip_music() {
            return vip_music;
        }

        /**
         * The single item type for all eighteen sections: title, cover_url, content with
         * content_type, and subtitle1 to subtitle3, all strings.
         */
        public static class NewHomeworkBean implements Serializable {
            private String title;
            private String cover_url;
            private String content;
            /**
             * A free string; nothing here limits which types appear.
             */
            private String content_type;
            private String subtitle1;
            private String subtitle2;
            private String subtitle3;

            public String getTitle() {
                return title;
            }

            public String getCover_url() {
                return cover_url;
            }

            public String getContent() {
                return content;
            }

            public String getContent_type() {
                return content_type;
            }

            public String getSubtitle1() {
                return subtitle1;
            }

            public String getSubtitle2() {
                return subtitle2;
            }

            public String getSubtitle3() {
                return subtitle3;
            }

            /**
             * subtitle3 is the only field with a setter, so it can be rewritten after parsing
             * while the other six stay as received.
             */
            public void setSubtitle3(String subtitle3) {
                this.subtitle3 = subtitle3;
            }
        }
    }
}
