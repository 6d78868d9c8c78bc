/*
 * Holds a list of entries as the BaseNetModel payload. Each entry has a read-only int id and name,
 * plus one writable boolean, select, that starts false.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：分类列表
 */
public class LibTeachCategoryList extends BaseNetModel<List<LibTeachCategoryList.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private boolean select;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        /**
         * No other entry is touched here, so keeping a single selection across the list, if
         * wanted, is the caller's job.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
