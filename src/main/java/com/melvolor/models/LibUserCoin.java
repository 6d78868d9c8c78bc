/*
 * Carries a response whose payload is a single DataBean holding three integer counts, each with a
 * plain getter and setter.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

public class LibUserCoin extends BaseNetModel<LibUserCoin.DataBean> implements Serializable{

    /**
     * The three counts are stored independently, so nothing here checks that count equals
     * allow_number plus not_allow_number, and any value never set reads as 0.
     */
    public static class DataBean implements Serializable {

        private int count;
        private int allow_number;
        private int not_allow_number;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getAllow_number() {
            return allow_number;
        }

        public void setAllow_number(int allow_number) {
            this.allow_number = allow_number;
        }

        public int getNot_allow_number() {
            return not_allow_number;
        }

        public void setNot_allow_number(int not_allow_number) {
            this.not_allow_number = not_allow_number;
        }
    }
}
