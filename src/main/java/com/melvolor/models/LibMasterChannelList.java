/*
 * Holds a list of entries as the BaseNetModel payload. Each entry has an int id and three strings
 * (name, description, cover_url), all read-only through getters.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：大师频道列表
 */
public class LibMasterChannelList extends BaseNetModel<List<LibMasterChannelList.DataBean>> implements Serializable {

    /**
     * No setters exist, so an entry cannot be changed after it is filled; unset strings read null
     * and an unset id reads 0.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String description;
        private String cover_url;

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
    }
}
