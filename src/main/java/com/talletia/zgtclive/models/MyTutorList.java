/*
 * Response model whose payload is a List of DataBean entries, each an int id plus nickname,
 * account and head image strings with plain accessors.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 我的助教列表
 */
public class MyTutorList extends BaseNetModel<List<MyTutorList.DataBean>> {

    public static class DataBean implements Serializable {
        /**
         * id is an int here, while other models in this package keep user ids as strings, so
         * converting between them needs an explicit parse or format.
         */
        private int id;
        private String nick_name;
        private String user_account;
        private String head_image;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getUser_account() {
            return user_account;
        }

        public void setUser_account(String user_account) {
            this.user_account = user_account;
        }

        public String getHead_image() {
            return head_image;
        }

        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }

    }
}
