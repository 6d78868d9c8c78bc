/*
 * Plain data holder for a home-page response: a status code and a message wrap a DataBean. The
 * DataBean carries one list of strings plus twelve named sections, and each section is a list of
 * the same NewHomeworkBean item type. No method computes anything: every getter returns the stored
 * reference and every setter overwrites it, so a list handed out can be changed by a caller and
 * the change shows in the model. All three classes implement Serializable, so a whole response can
 * be written as one object graph.
 */
package com.dorlelor.models;

import java.io.Serializable;
import java.util.List;

/**
 * None of the classes declares serialVersionUID, so adding or renaming a field changes the
 * computed one, and older serialized copies then fail to load with InvalidClassException.
 */
public class NewHomePageModel implements Serializable {

    /**
     * Status code as an int; it stays 0 when never set, so a 0 here cannot be told apart from a
     * missing value.
     */
    private int ret;
    /**
     * Declared as Object, so it may hold a string or any other structure; callers must check the
     * runtime type before casting.
     */
    private Object message;
    /**
     * Null until set; nothing here guarantees that a DataBean is present, so check it before
     * reading any section.
     */
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The nested classes are static, so they hold no reference to an outer instance and can be
     * built on their own. Java serialization of the outer model also needs them to be
     * Serializable, or writing fails with NotSerializableException.
     */
    public static class DataBean implements Serializable {
        /**
         * The only section made of plain strings; this class stores it but does not apply it to
         * the other lists in any way.
         */
        private List<String> sort_list;
        /**
         * Each section field below is null, not an empty list, when never set. The List interface
         * itself is not Serializable, so the model serializes only if the list implementation
         * stored here is.
         */
        private List<NewHomeworkBean> match;
        private List<NewHomeworkBean> current_learning;
        private List<NewHomeworkBean> new_homework;
        private List<NewHomeworkBean> today_lesson;
        private List<NewHomeworkBean> news;
        private List<NewHomeworkBean> live_learning;
        private List<NewHomeworkBean> master_class;
        private List<NewHomeworkBean> recommend_study;
        private List<NewHomeworkBean> new_album;
        private List<NewHomeworkBean> special_master;
        private List<NewHomeworkBean> week_star;
        private List<NewHomeworkBean> new_goods_recommend;

        public List<String> getSort_list() {
            return sort_list;
        }

        public void setSort_list(List<String> sort_list) {
            this.sort_list = sort_list;
        }

        public List<NewHomeworkBean> getMatch() {
            return match;
        }

        public void setMatch(List<NewHomeworkBean> match) {
            this.match = match;
        }

        public List<NewHomeworkBean> getCurrent_learning() {
            return current_learning;
        }

        public void setCurrent_learning(List<NewHomeworkBean> current_learning) {
            this.current_learning = current_learning;
        }

        public List<NewHomeworkBean> getNew_homework() {
            return new_homework;
        }

        public void setNew_homework(List<NewHomeworkBean> new_homework) {
            this.new_homework = new_homework;
        }

        public List<NewHomeworkBean> getToday_lesson() {
            return today_lesson;
        }

        public void setToday_lesson(List<NewHomeworkBean> today_lesson) {
            this.today_lesson = today_lesson;
        }

        public List<NewHomeworkBean> getNews() {
            return news;
        }

        public void setNews(List<NewHomeworkBean> news) {
            this.news = news;
        }

        public List<NewHomeworkBean> getLive_learning() {
            return live_learning;
        }

        public void setLive_learning(List<NewHomeworkBean> live_learning) {
            this.live_learning = live_learning;
        }

        public List<NewHomeworkBean> getMaster_class() {
            return master_class;
        }

        public void setMaster_class(List<NewHomeworkBean> master_class) {
            this.master_class = master_class;
        }

        public List<NewHomeworkBean> getRecommend_study() {
            return recommend_study;
        }

        public void setRecommend_study(List<NewHomeworkBean> recommend_study) {
            this.recommend_study = recommend_study;
        }

        public List<NewHomeworkBean> getNew_album() {
            return new_album;
        }

        public void setNew_album(List<NewHomeworkBean> new_album) {
            this.new_album = new_album;
        }

        public List<NewHomeworkBean> getSpecial_master() {
            return special_master;
        }

        public void setSpecial_master(List<NewHomeworkBean> special_master) {
            this.special_master = special_master;
        }

        public List<NewHomeworkBean> getWeek_star() {
            return week_star;
        }

        public void setWeek_star(List<NewHomeworkBean> week_star) {
            this.week_star = week_star;
        }

        public List<NewHomeworkBean> getNew_goods_recommend() {
            return new_goods_recommend;
        }

        public void setNew_goods_recommend(List<NewHomeworkBean> new_goods_recommend) {
            this.new_goods_recommend = new_goods_recommend;
        }

        /**
         * Shared item shape for every section. All seven fields are strings, including type, so no
         * numeric parsing or validation happens here.
         */
        public static class NewHomeworkBean implements Serializable {

            private String title;
            private String link;
            private String img_url;
            private String type;
            private String subtitle1;
            private String subtitle2;
            private String subtitle3;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getSubtitle1() {
                return subtitle1;
            }

            public void setSubtitle1(String subtitle1) {
                this.subtitle1 = subtitle1;
            }

            public String getSubtitle2() {
                return subtitle2;
            }

            public void setSubtitle2(String subtitle2) {
                this.subtitle2 = subtitle2;
            }

            public String getSubtitle3() {
                return subtitle3;
            }

            public void setSubtitle3(String subtitle3) {
                this.subtitle3 = subtitle3;
            }
        }
    }
}
