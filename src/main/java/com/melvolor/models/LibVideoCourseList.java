/*
 * Wraps a response whose payload is a list of DataBean entries, one per course, each a flat set of
 * fields with matching getters and setters and no logic of its own. Flags such as is_buy and
 * unlock are plain ints, so callers compare them against the numeric codes noted beside those
 * fields.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

public class LibVideoCourseList extends BaseNetModel<List<LibVideoCourseList.DataBean>> implements Serializable {

    /**
     * Declares Serializable without a serialVersionUID, so Java computes one from the class shape,
     * and adding, removing or retyping a field makes previously serialized instances fail to read
     * back.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private int category_id;
        private String cover_url;
        private String list_cover_url;
        private int class_hour;
        private int average_study_day;
        private int learning_level;
        /**
         * An entry where is_buy was never set keeps the int default 0, which falls on the
         * not-bought code, and any other number lies outside the two documented codes.
         */
        private int is_buy; // 0:未购买；1：已购买
        private int coin;
        private int master_id;
        private String category_name;
        /**
         * The same default applies here: an unset unlock is 0 and so reads as locked.
         */
        private int unlock; // 0:锁， 1：开启
        private String description;

        /**
         * category_name is kept apart from category_id, and nothing here checks that the two
         * agree.
         */
        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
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

        /**
         * cover_url and list_cover_url are separate strings, either may be null when unset, and
         * there is no fallback from one to the other.
         */
        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getList_cover_url() {
            return list_cover_url;
        }

        public void setList_cover_url(String list_cover_url) {
            this.list_cover_url = list_cover_url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getClass_hour() {
            return class_hour;
        }

        public void setClass_hour(int class_hour) {
            this.class_hour = class_hour;
        }

        public int getAverage_study_day() {
            return average_study_day;
        }

        public void setAverage_study_day(int average_study_day) {
            this.average_study_day = average_study_day;
        }

        public int getLearning_level() {
            return learning_level;
        }

        public void setLearning_level(int learning_level) {
            this.learning_level = learning_level;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getMaster_id() {
            return master_id;
        }

        public void setMaster_id(int master_id) {
            this.master_id = master_id;
        }

        public int getUnlock() {
            return unlock;
        }

        public void setUnlock(int unlock) {
            this.unlock = unlock;
        }
    }
}
