/*
 * Response model whose payload is a List of DataBean gift entries. Each entry has an int id and
 * price, a name, a thumbnail string, and two h_ and v_ prefixed pairs of zip and android config
 * strings.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 礼物列表
 */
public class ZgTcNewGiftListBean extends BaseNetModel<List<ZgTcNewGiftListBean.DataBean>> {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        /**
         * price is an int here, unlike the float prices in WDMLiveRoomInfoModel and
         * WDMLiveAppointmentModel, so totals stay exact but fractional amounts cannot be stored.
         */
        private int price;
        private String thumbimg;
        /**
         * The h_ and v_ fields form two parallel pairs; each is an independent String that may be
         * null, so having one of a pair says nothing about the other.
         */
        private String h_zip;
        private String v_zip;
        private String h_android_config;
        private String v_android_config;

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

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getThumbimg() {
            return thumbimg;
        }

        public void setThumbimg(String thumbimg) {
            this.thumbimg = thumbimg;
        }

        public String getH_zip() {
            return h_zip;
        }

        public void setH_zip(String h_zip) {
            this.h_zip = h_zip;
        }

        public String getV_zip() {
            return v_zip;
        }

        public void setV_zip(String v_zip) {
            this.v_zip = v_zip;
        }

        public String getH_android_config() {
            return h_android_config;
        }

        public void setH_android_config(String h_android_config) {
            this.h_android_config = h_android_config;
        }

        public String getV_android_config() {
            return v_android_config;
        }

        public void setV_android_config(String v_android_config) {
            this.v_android_config = v_android_config;
        }

    }
}
