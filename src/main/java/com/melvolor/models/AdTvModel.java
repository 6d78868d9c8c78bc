/*
 * Response type for a single advert record: the base envelope carries the status and message, and
 * getData() returns one DataBean. Every payload field is a plain holder with no checks, so any
 * field the response lacks stays null, or 0 for the one int.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：获取电视开关机广告图
 */

public class AdTvModel extends BaseNetModel<AdTvModel.DataBean>{
    /**
     * Payload bean. It is Serializable, like the envelope, so the whole response can be serialized
     * together with its data.
     */
    public static class DataBean implements Serializable {
        private String img_address;
        private String img_type;
        private String content;
        private String content_type;
        private String copyright_type;
        /**
         * Kept as text, not a number, so a caller needing a length must parse it and handle null
         * or non-numeric values.
         */
        private String duration;
        /**
         * Also text. No date parsing happens here, so the format is whatever was stored.
         */
        private String update_date;
        private String ios_online_version;
        /**
         * The only int in the bean, so it reads 0 rather than null when never set, and a caller
         * cannot tell 0 from absent.
         */
        private int is_show;

        public String getImg_address() {
            return img_address;
        }

        public void setImg_address(String img_address) {
            this.img_address = img_address;
        }

        public String getImg_type() {
            return img_type;
        }

        public void setImg_type(String img_type) {
            this.img_type = img_type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getCopyright_type() {
            return copyright_type;
        }

        public void setCopyright_type(String copyright_type) {
            this.copyright_type = copyright_type;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }

        public String getIos_online_version() {
            return ios_online_version;
        }

        public void setIos_online_version(String ios_online_version) {
            this.ios_online_version = ios_online_version;
        }

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        /**
         * Lists every field for logging from the stored values, nulls included.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "img_address='" + img_address + '\'' +
                    ", img_type='" + img_type + '\'' +
                    ", content='" + content + '\'' +
                    ", content_type='" + content_type + '\'' +
                    ", copyright_type='" + copyright_type + '\'' +
                    ", duration='" + duration + '\'' +
                    ", update_date='" + update_date + '\'' +
                    ", ios_online_version='" + ios_online_version + '\'' +
                    ", is_show=" + is_show +
                    '}';
        }
    }
}
