/*
 * Wraps a response whose payload is one DataBean describing an item with its resource URLs, a
 * config string, a sort value and a unit link, plus a nested TextbookBean for its book. Getters
 * and setters store and return values unchanged, except that two differently named pairs share one
 * field. Of the two nested types, only TextbookBean overrides toString, and DataBean keeps
 * Object's default.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

public class TrainDetailModel extends BaseNetModel<TrainDetailModel.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        /**
         * textbook_id is stored apart from the nested textbook's own id, and nothing here checks
         * that the two match.
         */
        private int textbook_id;
        private String name;
        private String json_url;
        private String xml_url;// 课堂的 xml
        private String config;
        /**
         * res_url has no accessor under its own name: getXml_zip_url, setXml_zip_url, getZip_url
         * and setZip_url all read or write this one field, so setZip_url("a") makes
         * getXml_zip_url() return "a" as well.
         */
        private String res_url;// xep
        private int relation_unit;// 关联的unit id
        /**
         * sort is a plain int with default 0, and nothing in this class orders entries by it.
         */
        private int sort;

        /**
         * The nested textbook stays null unless set, so callers of getTextbook() must check it
         * before reading its fields.
         */
        private DataBean.TextbookBean textbook;

        public String getXml_url() {
            return xml_url;
        }

        public void setXml_url(String xml_url) {
            this.xml_url = xml_url;
        }

        /**
         * Returns res_url, the same value getZip_url returns.
         */
        public String getXml_zip_url() {
            return res_url;
        }

        /**
         * Overwrites res_url, replacing any value set through setZip_url.
         */
        public void setXml_zip_url(String xml_zip_url) {
            this.res_url = xml_zip_url;
        }

        public String getJson_url() {
            return json_url;
        }

        public void setJson_url(String json_url) {
            this.json_url = json_url;
        }

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTextbook_id() {
            return textbook_id;
        }

        public void setTextbook_id(int textbook_id) {
            this.textbook_id = textbook_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Reads res_url, which it shares with the xml-zip pair above, as there is no separate zip
         * field.
         */
        public String getZip_url() {
            return res_url;
        }

        /**
         * Writing here also changes what getXml_zip_url returns, since both setters target
         * res_url.
         */
        public void setZip_url(String zip_url) {
            this.res_url = zip_url;
        }

        public int getRelation_unit() {
            return relation_unit;
        }

        public void setRelation_unit(int relation_unit) {
            this.relation_unit = relation_unit;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public DataBean.TextbookBean getTextbook() {
            return textbook;
        }

        public void setTextbook(DataBean.TextbookBean textbook) {
            this.textbook = textbook;
        }

        /**
         * Because DataBean holds a TextbookBean field, serializing a DataBean with a non-null
         * textbook also serializes this object, so it must stay Serializable or that write fails
         * with NotSerializableException.
         */
        public static class TextbookBean implements Serializable {

            private int id;
            private String name;
            private int category_id;
            private String cover_url;
            private String square_cover_url;
            private String home_cover_url;
            private String description;
            /**
             * semester_number and unit_number are plain ints with default 0 and no range check.
             */
            private int semester_number;
            private int unit_number;
            /**
             * An unset is_lock is 0, the unlocked code beside it, so a TextbookBean built without
             * that field reads as unlocked.
             */
            private int is_lock; // 是否锁住 0:未锁住；1：锁住
            private int relation_goods_id;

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
             * Builds one line naming every field, with strings in single quotes and ints bare, so
             * an unset name shows as name='null' and an unset id as id=0.
             */
            @Override
            public String toString() {
                return "TextbookBean{" +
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
                        '}';
            }
        }
    }
}
