/*
 * Response model for one track: ids, name, cover and share links, an isBuy int, a trial_url, and a
 * nested UrlBean with origin and accompaniment audio addresses.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：单曲信息（购买状态与音频地址）
 */
public class BuyMusicModel extends BaseNetModel<BuyMusicModel.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private int album_id;
        private String name;
        private String cover_url;
        private String shared_url;
        /**
         * Kept as an int, not a boolean; this class gives its values no meaning.
         */
        private int isBuy;
        private String trial_url;
        /**
         * Defaults to null until filled, so callers should check it before reading origin or
         * accompaniment.
         */
        private UrlBean url;

        public int getId() {
            return id;
        }

        public int getAlbum_id() {
            return album_id;
        }

        public String getName() {
            return name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getShared_url() {
            return shared_url;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public String getTrial_url() {
            return trial_url;
        }

        public UrlBean getUrl() {
            return url;
        }

        /**
         * Holds two audio addresses for the track: the original and the accompaniment.
         */
        public static class UrlBean implements Serializable {
            private String origin;
            private String accompaniment;

            public String getOrigin() {
                return origin;
            }

            public String getAccompaniment() {
                return accompaniment;
            }
        }
    }
}
