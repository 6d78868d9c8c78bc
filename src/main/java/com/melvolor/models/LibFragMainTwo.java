package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：发现页数据
 */
public class LibFragMainTwo extends BaseNetModel<LibFragMainTwo.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private List<String> sort_list;
        private List<NewHomeworkBean> cycle;
        private List<NewHomeworkBean> ad;
        private List<NewHomeworkBean> customized;
        private List<NewHomeworkBean> best_new;
        private List<NewHomeworkBean> everybody_practice;

        public List<String> getSort_list() {
            return sort_list;
        }

        public List<NewHomeworkBean> getCycle() {
            return cycle;
        }

        public List<NewHomeworkBean> getAd() {
            return ad;
        }

        public List<NewHomeworkBean> getCustomized() {
            return customized;
        }

        public List<NewHomeworkBean> getBest_new() {
            return best_new;
        }

        public List<NewHomeworkBean> getEverybody_practice() {
            return everybody_practice;
        }

        public static class NewHomeworkBean implements Serializable {
            private String title;
            private String cover_url;
            private String content;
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
        }
    }
}
