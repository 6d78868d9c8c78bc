/*
 * User info shown to customer service: the payload is one read-only DataBean with the int user id
 * and the user name, account, phone and content as strings.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：客服查看的用户信息
 */
public class UserFindTagInfo extends BaseNetModel<UserFindTagInfo.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int user_id;
        private String user_name;
        private String account;
        /**
         * phone is a String, so leading zeros and plus signs are kept.
         */
        private String phone;
        private String content;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public String getContent() {
            return content;
        }
    }
}
