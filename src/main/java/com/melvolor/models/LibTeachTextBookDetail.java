/*
 * Response type whose getData() returns one DataBean with a book's ids, three cover URL strings, a
 * description, semester and unit counts, and two lock-related ints, is_lock and unlock.
 * LibTeachTextBookAudioDetail.DataBean.TextbookBean has the same fields except unlock. The two
 * types are not related by inheritance, so a change to one is not carried to the other.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：核心教材单元书籍实体
 */

public class LibTeachTextBookDetail extends BaseNetModel<LibTeachTextBookDetail.DataBean> implements Serializable {
    /**
     * Payload bean, Serializable like the envelope, whose setters accept any value without checks.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String name;
        private int category_id;
        /**
         * The three cover URLs are separate strings; any may be null, and none falls back to
         * another.
         */
        private String cover_url;
        private String square_cover_url;
        private String home_cover_url;
        private String description;
        /**
         * Plain ints with no range check; unset values read 0.
         */
        private int semester_number;
        private int unit_number;
        /**
         * is_lock and unlock are independent ints. No code here derives one from the other, so the
         * caller decides how they combine.
         */
        private int is_lock;
        /**
         * Int id that reads 0 when unset, so 0 cannot be told apart from a missing link.
         */
        private int relation_goods_id;
        private int unlock;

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

        public String getSquare_cover_url() {
            return square_cover_url;
        }

        public void setSquare_cover_url(String square_cover_url) {
            this.square_cover_url = square_cover_url;
        }

        public String getHome_cover_url() {
            return home_cover_url;
        }

        public void setHome_cover_url(String home_cover_url) {
            this.home_cover_url = home_cover_url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getSemester_number() {
            return semester_number;
        }

        public void setSemester_number(int semester_number) {
            this.semester_number = semester_number;
        }

        public int getUnit_number() {
            return unit_number;
        }

        public void setUnit_number(int unit_number) {
            this.unit_number = unit_number;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(int is_lock) {
            this.is_lock = is_lock;
        }

        public int getRelation_goods_id() {
            return relation_goods_id;
        }

        public void setRelation_goods_id(int relation_goods_id) {
            this.relation_goods_id = relation_goods_id;
        }

        /**
         * Returns the raw int, with no mapping to a boolean here.
         */
        public int getUnlock() {
            return unlock;
        }

        public void setUnlock(int unlock) {
            this.unlock = unlock;
        }

        /**
         * Prints all twelve fields, strings quoted and unlock last.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", category_id=" + category_id +
                    ", cover_url='" + cover_url + '\'' +
                    ", square_cover_url='" + square_cover_url + '\'' +
                    ", home_cover_url='" + home_cover_url + '\'' +
                    ", description='" + description + '\'' +
                    ", semester_number=" + semester_number +
                    ", unit_number=" + unit_number +
                    ", is_lock=" + is_lock +
                    ", relation_goods_id=" + relation_goods_id +
                    ", unlock=" + unlock +
                    '}';
        }
    }
}
