/*
 * Album detail with its tracks: the payload is one DataBean holding an AlbumInfoBean and a list of
 * MusicBean tracks with id and name. The AlbumInfoBean carries names, cover, description, share
 * URL, track count, purchase flags, price, VIP price and discount. Both nested types are read-only
 * and Serializable, so the whole DataBean can be serialized.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：专辑详情与曲目
 */
public class MusicAlbumInfoModel extends BaseNetModel<MusicAlbumInfoModel.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        /**
         * albumInfo and music are separate fields, so either can be null on its own; callers
         * should check both.
         */
        private AlbumInfoBean albumInfo;
        private List<MusicBean> music;

        public AlbumInfoBean getAlbumInfo() {
            return albumInfo;
        }

        public List<MusicBean> getMusic() {
            return music;
        }

        public static class AlbumInfoBean implements Serializable {
            private String album_name;
            private String category_name;
            private String master_name;
            private String cover_url;
            private String description;
            private String shared_url;
            private int music_count;
            /**
             * is_buy_album and is_buy_music are separate int flags, each reading 0 when the value
             * is absent.
             */
            private int is_buy_album;
            private int is_buy_music;
            /**
             * price, vip_price and discount are floats. This class never combines them, so any
             * discounted total is computed by callers.
             */
            private float price;
            private float vip_price;
            private float discount;

            public String getAlbum_name() {
                return album_name;
            }

            public String getCategory_name() {
                return category_name;
            }

            public String getMaster_name() {
                return master_name;
            }

            public String getCover_url() {
                return cover_url;
            }

            public String getDescription() {
                return description;
            }

            public String getShared_url() {
                return shared_url;
            }

            public int getMusic_count() {
                return music_count;
            }

            public int getIs_buy_album() {
                return is_buy_album;
            }

            public int getIs_buy_music() {
                return is_buy_music;
            }

            public float getPrice() {
                return price;
            }

            public float getVip_price() {
                return vip_price;
            }

            public float getDiscount() {
                return discount;
            }
        }

        public static class MusicBean implements Serializable {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
