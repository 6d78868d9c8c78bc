/*
 * Holds a payload object with one string list and five lists of NewHomeworkBean, typed into
 * BaseNetModel through DataBean. Only getters are declared, so outside code can read but not
 * replace any list. Values arrive by reflection or Java deserialization.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：商城首页数据
 */
public class LibFragMainThird extends BaseNetModel<LibFragMainThird.DataBean> implements Serializable {

    /**
     * A field that was never filled stays null, so each getter can return null, and callers must
     * check it before iterating.
     */
    public static class DataBean implements Serializable {
        private List<String> sort_list;
        private List<NewHomeworkBean> cycle;
        private List<NewHomeworkBean> ad;
        private List<NewHomeworkBean> category_list;
        private List<NewHomeworkBean> hot;
        private List<NewHomeworkBean> like;

        public List<String> getSort_list() {
            return sort_list;
        }

        public List<NewHomeworkBean> getCycle() {
            return cycle;
        }

        public List<NewHomeworkBean> getAd() {
            return ad;
        }

        public List<NewHomeworkBean> getCategory_list() {
            return category_list;
        }

        public List<NewHomeworkBean> getHot() {
            return hot;
        }

        public List<NewHomeworkBean> getLike() {
            return like;
        }

        /**
         * Declares no members of its own, so each element has exactly the fields and methods of
         * its parent class.
         */
        public static class NewHomeworkBean extends LibFragMainOne.DataBean.NewHomeworkBean {
        }
    }
}
