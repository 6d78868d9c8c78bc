/*
 * Holds a list of entries as the BaseNetModel payload. Unlike most payloads, each entry has
 * setters for nearly all fields, so code can build or edit entries in place. Two booleans, edit
 * and noCheck, sit beside the item data and start false.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：购物车列表
 */
public class LibShoppingCarList extends BaseNetModel<List<LibShoppingCarList.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        /**
         * id has both a getter and a setter, so an entry's identity can be reassigned; nothing
         * here checks for duplicates across the list.
         */
        private int id;
        /**
         * category_id and category have setters but no getters in this class, so once written they
         * are read only by reflection or serialization.
         */
        private int category_id;
        private String category;
        private String name;
        private String img_url;
        /**
         * price, vip_price, freight and vip_freight are strings, so any total needs parsing. For
         * example, "3.00" times an amount of "2" means parsing both before multiplying.
         */
        private String price;
        private String vip_price;
        private String freight;
        private String vip_freight;
        private int is_vip_buy;
        /**
         * amount is a String, not an int, so a setter call can store any text, including a
         * non-numeric value; parsing it later may throw NumberFormatException.
         */
        private String amount;
        private String unit;
        /**
         * sku and skuV are two independent strings with no link enforced between them.
         */
        private String sku;
        private String skuV;
        /**
         * edit and noCheck are booleans that default to false, so every entry starts with both off
         * until a setter changes them.
         */
        private boolean edit;
        private boolean noCheck;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public void setVip_price(String vip_price) {
            this.vip_price = vip_price;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public String getVip_freight() {
            return vip_freight;
        }

        public void setVip_freight(String vip_freight) {
            this.vip_freight = vip_freight;
        }

        public int getIs_vip_buy() {
            return is_vip_buy;
        }

        public void setIs_vip_buy(int is_vip_buy) {
            this.is_vip_buy = is_vip_buy;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getSkuV() {
            return skuV;
        }

        public void setSkuV(String skuV) {
            this.skuV = skuV;
        }

        /**
         * The boolean getters use the is prefix, matching JavaBeans rules for boolean properties.
         */
        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean isNoCheck() {
            return noCheck;
        }

        public void setNoCheck(boolean noCheck) {
            this.noCheck = noCheck;
        }
    }
}
