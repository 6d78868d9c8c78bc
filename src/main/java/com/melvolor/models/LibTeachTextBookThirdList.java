/*
 * Holds a list of entries as the BaseNetModel payload. Each entry has an id, name, description,
 * cover url and two int flags, all read-only.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：教材三级列表
 */
public class LibTeachTextBookThirdList extends BaseNetModel<List<LibTeachTextBookThirdList.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String description;
        private String cover_url;
        /**
         * is_lock and is_unlock are separate ints with no rule here linking them, so both can be 0
         * or both nonzero. Each reads 0 when absent.
         */
        private int is_lock;
        private int is_unlock;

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

        public int getIs_lock() {
            return is_lock;
        }

        public int getIs_unlock() {
            return is_unlock;
        }
    }
}
