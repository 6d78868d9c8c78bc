/*
 * Holds one user record as the DataBean payload of BaseNetModel: an int id, a token, account and
 * profile strings, several int codes and counters, and certificate strings. Every field is private
 * with only a getter, so other code can read the record but never change it. Values come from
 * reflection or Java deserialization; unset ints read 0 and unset strings null.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：登录/注册/用户信息
 */
public class LibLoginModel extends BaseNetModel<LibLoginModel.DataBean> implements Serializable {

    /**
     * Every field is a String or an int and none is transient, so a whole instance, token
     * included, is written out when serialized and restored when read back.
     */
    public static class DataBean implements Serializable {
        private int id;
        /**
         * token is a plain string field with no special handling; it is stored and serialized like
         * every other field.
         */
        private String token;
        private String user_account;
        private String nick_name;
        private String name;
        private String head_image;
        private String bg_image;
        private String phone;
        /**
         * gender, is_birthday_display and user_type_id are bare int codes with no meaning defined
         * here. An absent value reads 0, which cannot be told apart from an explicit 0.
         */
        private int gender;
        private String birthday;
        private int is_birthday_display;
        private String city;
        private String description;
        private int user_type_id;
        /**
         * coin and vip_surplus are ints, so they cannot hold values above Integer.MAX_VALUE; both
         * read 0 when unset.
         */
        private int coin;
        private int vip_surplus;
        private String graduated;
        private String join_date;
        private String cert_number;
        /**
         * cert_images is a single String, not a list, so it keeps whatever text the source gives,
         * unparsed.
         */
        private String cert_images;
        private String openid;

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getUser_account() {
            return user_account;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getName() {
            return name;
        }

        public String getHead_image() {
            return head_image;
        }

        public String getBg_image() {
            return bg_image;
        }

        public String getPhone() {
            return phone;
        }

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public int getIs_birthday_display() {
            return is_birthday_display;
        }

        public String getCity() {
            return city;
        }

        public String getDescription() {
            return description;
        }

        public int getUser_type_id() {
            return user_type_id;
        }

        public int getCoin() {
            return coin;
        }

        public int getVip_surplus() {
            return vip_surplus;
        }

        public String getGraduated() {
            return graduated;
        }

        public String getJoin_date() {
            return join_date;
        }

        public String getCert_number() {
            return cert_number;
        }

        public String getCert_images() {
            return cert_images;
        }

        public String getOpenid() {
            return openid;
        }
    }
}
