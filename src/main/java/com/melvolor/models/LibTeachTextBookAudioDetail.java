/*
 * Response type whose getData() returns one DataBean for an audio entry: flat fields for its ids,
 * names, resource URL, ordering value and covers, plus a nested TextbookBean with the book's own
 * details. Some values appear in both places, such as textbook_id beside textbook.getId() and
 * textbook_title beside textbook.getName(), and nothing here keeps them equal. Getters and setters
 * only store and return values, and none checks its input.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 *  说明：课程单元音频资源列表
 */
public class LibTeachTextBookAudioDetail extends BaseNetModel<LibTeachTextBookAudioDetail.DataBean>  implements Serializable{
    /**
     * Payload bean. It is Serializable, as is the nested TextbookBean, so the whole envelope, book
     * included, can be serialized.
     */
    public static class DataBean implements Serializable{
        private int id;
        private String name;
        private String lesson_name;
        private String textbook_title;
        /**
         * When the nested textbook is absent, this int is the only book id present, and it reads 0
         * when unset.
         */
        private int textbook_id;
        /**
         * URL stored as text, with no check that it is present or valid, so a consumer must handle
         * null.
         */
        private String res_url;
        private int relation_unit;
        /**
         * Ordering value only; nothing in this class sorts by it.
         */
        private int sort;
        /**
         * Nested object that stays null when not set, so check getTextbook() for null before
         * reading its fields.
         */
        private TextbookBean textbook;
        /**
         * no, title and lesson are plain Strings, and nothing converts no to a number, so numeric
         * ordering by it needs parsing.
         */
        private String no;
        private String title;
        private String lesson;
        private String textbook_cover;
        public String getLesson_name() {
            return lesson_name;
        }

        public void setLesson_name(String lesson_name) {
            this.lesson_name = lesson_name;
        }
        public String getTextbook_cover() {
            return textbook_cover;
        }

        public void setTextbook_cover(String textbook_cover) {
            this.textbook_cover = textbook_cover;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNo() {
            return no;
        }

        public String getLesson() {
            return lesson;
        }

        public void setLesson(String lesson) {
            this.lesson = lesson;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getTextbook_title() {
            return textbook_title;
        }

        public void setTextbook_title(String textbook_title) {
            this.textbook_title = textbook_title;
        }

        public int getTextbook_id() {
            return textbook_id;
        }

        public void setTextbook_id(int textbook_id) {
            this.textbook_id = textbook_id;
        }

        public String getRes_url() {
            return res_url;
        }

        public void setRes_url(String res_url) {
            this.res_url = res_url;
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

        public TextbookBean getTextbook() {
            return textbook;
        }

        public void setTextbook(TextbookBean textbook) {
            this.textbook = textbook;
        }

        /**
         * Prints only seven of the thirteen fields: id, name, textbook_id, res_url, relation_unit,
         * sort and textbook. lesson_name, textbook_title, no, title, lesson and textbook_cover
         * never appear in its output.
         */
        @Override
        public String toString() {
            // String concatenation turns a null textbook into the text null, so a missing book
            // does not throw here.
            return "DataBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", textbook_id=" + textbook_id +
                    ", res_url='" + res_url + '\'' +
                    ", relation_unit=" + relation_unit +
                    ", sort=" + sort +
                    ", textbook=" + textbook +
                    '}';
        }

        /**
         * Book details nested in the entry. It is static, so it holds no reference to the outer
         * bean, and its fields match LibTeachTextBookDetail.DataBean except that it has no unlock.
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
             * semester_number and unit_number are plain ints with no range check.
             */
            private int semester_number;
            private int unit_number;
            /**
             * Int flag that reads 0 when unset; nothing here derives it from other fields.
             */
            private int is_lock;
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
             * Prints all eleven fields, and this output is embedded inside the outer DataBean's
             * toString.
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
