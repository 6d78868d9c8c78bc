/*
 * Response model whose payload is one user's info: identity strings, an avatar, grade and fan
 * counts, a follow state, remaining VIP days and a coin balance. The nested bean is a Serializable
 * holder with direct accessors and no validation.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 用户信息
 */

public class WDMLiveUserInfoModel extends BaseNetModel<WDMLiveUserInfoModel.DataBean> {
    /**
     * Unset int fields read as 0, so a follow value of 0 cannot be told apart from a missing one.
     */
    public static class DataBean implements Serializable {

        private String user_id;
        private String user_name;
        private String head_image;
        private int grade;
        private int fans_num;
        private String description;
        //0 未关注 1 已关注 2 互相关注
        private int follow;
        //Vip剩余天数
        private int vip_surplus;
        //瞄币
        private double coin;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getHead_image() {
            return head_image;
        }

        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getFans_num() {
            return fans_num;
        }

        public void setFans_num(int fans_num) {
            this.fans_num = fans_num;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getFollow() {
            return follow;
        }

        /**
         * Accepts any int; only 0, 1 and 2 carry the meanings documented on the field.
         */
        public void setFollow(int follow) {
            this.follow = follow;
        }

        /**
         * Plain int; nothing here stops a negative count of days.
         */
        public int getVip_surplus() {
            return vip_surplus;
        }

        public void setVip_surplus(int vip_surplus) {
            this.vip_surplus = vip_surplus;
        }

        /**
         * A double, so fractional balances survive but sums carry binary rounding; 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        public double getCoin() {
            return coin;
        }

        public void setCoin(double coin) {
            this.coin = coin;
        }
    }
}
