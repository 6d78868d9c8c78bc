/*
 * Response type whose getData() returns a List of DataBean rows, each a book summary with ids,
 * cover URLs, counts, a sort value, a category string and lock data. Besides the ints is_lock and
 * unlock, each row carries a boolean needUnlock, which starts false and changes only through
 * setNeedUnlock. The list may be null or empty.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明:书籍列表
 */

public class LibTeachTextBookList extends BaseNetModel<List<LibTeachTextBookList.DataBean>> implements Serializable {

    /**
     * One row. It is Serializable, like the envelope, so the list can be serialized with it.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String name;
        private int category_id;
        private String cover_url;
        private int relation_goods_id;
        private String description;
        private String square_cover_url;
        /**
         * Int flag that reads 0 when unset.
         */
        private int is_lock;
        private int unit_number;
        /**
         * Held as a value only; this class never sorts the list by it, so any ordering is the
         * caller's job.
         */
        private int sort;
        /**
         * A text category beside the int category_id, and nothing keeps the two consistent.
         */
        private String category;
        private int unlock;
        /**
         * A Java boolean, so it defaults to false. It is separate from is_lock and unlock, and
         * nothing here computes it from them.
         */
        private boolean needUnlock;

        /**
         * Boolean getter named with is rather than get, following the JavaBean convention for
         * boolean properties.
         */
        public boolean isNeedUnlock() {
            return needUnlock;
        }

        public void setNeedUnlock(boolean needUnlock) {
            this.needUnlock = needUnlock;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public int getRelation_goods_id() {
            return relation_goods_id;
        }

        public void setRelation_goods_id(int relation_goods_id) {
            this.relation_goods_id = relation_goods_id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSquare_cover_url() {
            return square_cover_url;
        }

        public void setSquare_cover_url(String square_cover_url) {
            this.square_cover_url = square_cover_url;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(int is_lock) {
            this.is_lock = is_lock;
        }

        public int getUnit_number() {
            return unit_number;
        }

        public void setUnit_number(int unit_number) {
            this.unit_number = unit_number;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getUnlock() {
            return unlock;
        }

        public void setUnlock(int unlock) {
            this.unlock = unlock;
        }

        /**
         * Prints every field except needUnlock, so that value never shows in log output.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", category_id=" + category_id +
                    ", cover_url='" + cover_url + '\'' +
                    ", relation_goods_id=" + relation_goods_id +
                    ", description='" + description + '\'' +
                    ", square_cover_url='" + square_cover_url + '\'' +
                    ", is_lock=" + is_lock +
                    ", unit_number=" + unit_number +
                    ", sort=" + sort +
                    ", category='" + category + '\'' +
                    ", unlock=" + unlock +
                    '}';
        }
    }


}
