/*
 * Carries the top carousel slides: the base model's payload is a List of DataBean, each slide with
 * a title, cover URL, content, content type and three subtitles. Unlike the read-only beans in
 * this package, its DataBean has setters, so slides can also be built or edited in code.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：顶部轮播图
 */
public class LibTopScrollPic extends BaseNetModel<List<LibTopScrollPic.DataBean>> implements Serializable {

    /**
     * Each setter overwrites its field without checks, so null is accepted and stored.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String cover_url;
        private String content;
        private String content_type;
        private String subtitle1;
        private String subtitle2;
        private String subtitle3;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * content_type is a free string; nothing here limits its values.
         */
        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public void setSubtitle1(String subtitle1) {
            this.subtitle1 = subtitle1;
        }

        public void setSubtitle2(String subtitle2) {
            this.subtitle2 = subtitle2;
        }

        public void setSubtitle3(String subtitle3) {
            this.subtitle3 = subtitle3;
        }
    }
}
