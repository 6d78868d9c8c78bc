/*
 * Response model for recently studied textbook material; each entry links a resource_id, a type_id
 * and a textbook_id with a title, sub_title and cover.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：最近学习：教材
 */
public class CurrentLearnTextBook extends BaseNetModel<List<CurrentLearnTextBook.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        /**
         * An int id left unfilled reads as 0, not null, so these getters cannot tell 0 apart from
         * a missing id.
         */
        private int resource_id;
        private int type_id;
        private int textbook_id;
        private String title;
        private String sub_title;
        private String cover;

        public int getResource_id() {
            return resource_id;
        }

        public int getType_id() {
            return type_id;
        }

        public int getTextbook_id() {
            return textbook_id;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getCover() {
            return cover;
        }
    }
}
