/*
 * Response model for the recently studied music list; each entry has an id, a title and a
 * sub_title, with getters only.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：最近学习：音乐
 */
public class CurrentLearnMusic extends BaseNetModel<List<CurrentLearnMusic.DataBean>> implements Serializable {

    /**
     * Fields are never set in this class, so a title that is absent stays null.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String title;
        private String sub_title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }
    }
}
