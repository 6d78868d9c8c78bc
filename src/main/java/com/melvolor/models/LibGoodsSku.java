/*
 * Response type whose payload is a list: getData() returns a List of DataBean rows, each a flat
 * record of ids, stock counts, flags, int time values and two attribute strings. The list may be
 * null or empty, so callers must check both before indexing.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

public class LibGoodsSku extends BaseNetModel<List<LibGoodsSku.DataBean>> implements Serializable {

    /**
     * One list element. It is Serializable, like the envelope, so the whole response can be
     * serialized together.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int mechanism_id;
        private int goods_id;
        /**
         * Text as given and never parsed here. attrsV below is a separate string, and nothing
         * keeps the two linked.
         */
        private String attrs;
        private int stock;
        /**
         * Plain int beside stock. This class never compares the two, so any low-stock check
         * belongs to the caller.
         */
        private int warning_stock;
        private String cover_url;
        private int is_show;
        /**
         * Flags such as this and is_show are ints, not booleans, so a missing value reads as 0.
         */
        private int is_delete;
        /**
         * Time values are held as int, and any conversion to a date is left to callers.
         */
        private int created_at;
        private int updated_at;
        private String attrsV;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMechanism_id() {
            return mechanism_id;
        }

        public void setMechanism_id(int mechanism_id) {
            this.mechanism_id = mechanism_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public String getAttrs() {
            return attrs;
        }

        public void setAttrs(String attrs) {
            this.attrs = attrs;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getWarning_stock() {
            return warning_stock;
        }

        public void setWarning_stock(int warning_stock) {
            this.warning_stock = warning_stock;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public int getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(int updated_at) {
            this.updated_at = updated_at;
        }

        public String getAttrsV() {
            return attrsV;
        }

        public void setAttrsV(String attrsV) {
            this.attrsV = attrsV;
        }

        /**
         * Prints all twelve fields with their raw values, strings quoted.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id=" + id +
                    ", mechanism_id=" + mechanism_id +
                    ", goods_id=" + goods_id +
                    ", attrs='" + attrs + '\'' +
                    ", stock=" + stock +
                    ", warning_stock=" + warning_stock +
                    ", cover_url='" + cover_url + '\'' +
                    ", is_show=" + is_show +
                    ", is_delete=" + is_delete +
                    ", created_at=" + created_at +
                    ", updated_at=" + updated_at +
                    ", attrsV='" + attrsV + '\'' +
                    '}';
        }
    }
}
