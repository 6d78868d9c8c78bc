/*
 * Response model whose single DataBean describes one user by two id strings, profile text, an
 * account string and several int fields, all exposed through unchecked getters and setters.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;


/**
 * 直播间用户资料（助教/黑名单操作用）
 */
public class JPLivePreUserModel extends BaseNetModel<JPLivePreUserModel.DataBean> {

    /**
     * Serializable with no declared serialVersionUID, so adding, removing or renaming a field
     * changes the computed one, and earlier serialized forms then fail to deserialize.
     */
    public static class DataBean implements Serializable {
        private String user_id;
        private String live_user_id;
        private String nick_name;
        private String head_image;
        /**
         * gender is a plain int, and no set of allowed values is checked.
         */
        private int gender;
        private String school_name;
        private String user_account;
        /**
         * count_price is a String, not a number, so callers must parse it before doing arithmetic
         * and must handle a null or non-numeric value themselves.
         */
        private String count_price;
        /**
         * is_assist and is_black are ints rather than booleans; the class accepts any value, and
         * an unset one reads as 0.
         */
        private int is_assist;
        private int is_black;
        /**
         * An int with no bound enforced here; when unset it reads as 0, the same as an explicit
         * zero.
         */
        private int assistSum;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getLive_user_id() {
            return live_user_id;
        }

        public void setLive_user_id(String live_user_id) {
            this.live_user_id = live_user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getHead_image() {
            return head_image;
        }

        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public String getUser_account() {
            return user_account;
        }

        public void setUser_account(String user_account) {
            this.user_account = user_account;
        }

        public String getCount_price() {
            return count_price;
        }

        public void setCount_price(String count_price) {
            this.count_price = count_price;
        }

        public int getIs_assist() {
            return is_assist;
        }

        public void setIs_assist(int is_assist) {
            this.is_assist = is_assist;
        }

        public int getIs_black() {
            return is_black;
        }

        public void setIs_black(int is_black) {
            this.is_black = is_black;
        }

        public int getAssistSum() {
            return assistSum;
        }

        public void setAssistSum(int assistSum) {
            this.assistSum = assistSum;
        }

    }
}
