/*
 * Response model whose single DataBean holds summary values, int amounts and counts plus a string
 * duration, and a nested list of ListBean entries. Each ListBean holds a username, a head image,
 * an int money and an int time. All members are plain accessors, and the list is stored and
 * returned by reference.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 红包信息及领取记录
 */
public class ZgTcLiveRedBagModel extends BaseNetModel<ZgTcLiveRedBagModel.DataBean> {

    public static class DataBean implements Serializable {
        /**
         * duration is a String while every other scalar here is an int, so parse it before
         * comparing or computing with it.
         */
        private String duration;
        /**
         * geted, total_red, red_money, total_money, sell_money and op_follow are ints; an unset
         * one reads as 0, so zero and absent look the same.
         */
        private int geted;
        private int total_red;
        private int red_money;
        private int total_money;
        private int sell_money;
        private int op_follow;
        /**
         * getList returns the stored list itself and returns null when no list was set, so check
         * for null before iterating; changes made to the returned list also change this bean.
         */
        private List<ListBean> list;

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public int getGeted() {
            return geted;
        }

        public void setGeted(int geted) {
            this.geted = geted;
        }

        public int getTotal_red() {
            return total_red;
        }

        public void setTotal_red(int total_red) {
            this.total_red = total_red;
        }

        public int getRed_money() {
            return red_money;
        }

        public void setRed_money(int red_money) {
            this.red_money = red_money;
        }

        public int getTotal_money() {
            return total_money;
        }

        public void setTotal_money(int total_money) {
            this.total_money = total_money;
        }

        public int getSell_money() {
            return sell_money;
        }

        public void setSell_money(int sell_money) {
            this.sell_money = sell_money;
        }

        public int getOp_follow() {
            return op_follow;
        }

        public void setOp_follow(int op_follow) {
            this.op_follow = op_follow;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String username;
            private String headimg;
            private int money;
            /**
             * time is an int, not a long, and the class fixes no unit for it.
             */
            private int time;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getHeadimg() {
                return headimg;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

        }
    }
}
