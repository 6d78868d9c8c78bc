/*
 * Album list response: the payload is a List of DataBean, each with an id, album name,
 * master_name, banner URL and two prices.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：专辑列表
 */
public class MusicAlbumListModel extends BaseNetModel<List<MusicAlbumListModel.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String album_name;
        private String master_name;
        private String banner_url;
        /**
         * Prices here are ints, unlike the float prices in MusicAlbumInfoModel, so this model
         * cannot carry fractional amounts.
         */
        private int price;
        private int vip_price;

        public int getId() {
            return id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public String getMaster_name() {
            return master_name;
        }

        public String getBanner_url() {
            return banner_url;
        }

        public int getPrice() {
            return price;
        }

        public int getVip_price() {
            return vip_price;
        }
    }
}
