/*
 * Holds a payload object with one string list and five lists of NewHomeworkBean, passed to
 * BaseNetModel as its DataBean type. With no setters or constructor, the lists are set only by
 * reflection or Java deserialization and are read through getters.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：发现页数据
 */
public class LibFragMainTwo extends BaseNetModel<LibFragMainTwo.DataBean> implements Serializable {

    /**
     * Lists absent from the source stay null, not empty, so code that loops over any getter result
     * must guard against null first.
     */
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

        /**
         * Adds no fields or methods, so an element behaves exactly like its parent type.
         */
        public static class NewHomeworkBean extends LibFragMainOne.DataBean.NewHomeworkBean {
        }
    }
}
