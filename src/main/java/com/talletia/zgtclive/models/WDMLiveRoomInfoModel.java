/*
 * Response model whose single DataBean gathers a room's player details, text, four url or stream
 * strings, several int codes, a long time, counts, flags and two float prices. Every member is a
 * plain getter or setter with no validation, so values arrive exactly as set, with 0 or null for
 * anything never assigned.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;


/**
 * 直播间信息
 */
public class WDMLiveRoomInfoModel extends BaseNetModel<WDMLiveRoomInfoModel.DataBean> {

    /**
     * Serializable without a declared serialVersionUID; changing the field list changes the
     * computed id, and objects serialized before the change then fail to deserialize.
     */
    public static class DataBean implements Serializable {
        private String player_id;
        private String player_name;
        private String player_head_image;
        private String title;
        private String summary;
        /**
         * share_url, play_url and push_url are plain strings, and nothing here checks that they
         * are well-formed or non-null before a caller uses them.
         */
        private String share_url;
        private String play_url;
        private String push_url;
        private String stream_id;
        /**
         * type, status, live_type and identity are bare ints with no constants or range checks; an
         * unset one reads as 0, the same as an explicit code 0.
         */
        private int type;
        private int status;
        private int live_type;
        private int identity;
        /**
         * time is a long whose unit this class does not fix; when unset it reads as 0.
         */
        private long time;
        /**
         * follow, is_share and is_appointment are ints rather than booleans, so any value can be
         * stored, not only 0 or 1.
         */
        private int follow;
        /**
         * user_num is an int count, and an absent value reads as 0.
         */
        private int user_num;
        private int is_share;
        private int is_appointment;
        /**
         * price and vip_price are floats here, while JPLivePreUserModel keeps count_price as a
         * String, so prices from the two models need different handling.
         */
        private float price;
        private float vip_price;

        public String getPlayer_id() {
            return player_id;
        }

        public void setPlayer_id(String player_id) {
            this.player_id = player_id;
        }

        public String getPlayer_name() {
            return player_name;
        }

        public void setPlayer_name(String player_name) {
            this.player_name = player_name;
        }

        public String getPlayer_head_image() {
            return player_head_image;
        }

        public void setPlayer_head_image(String player_head_image) {
            this.player_head_image = player_head_image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        public String getPush_url() {
            return push_url;
        }

        public void setPush_url(String push_url) {
            this.push_url = push_url;
        }

        public String getStream_id() {
            return stream_id;
        }

        public void setStream_id(String stream_id) {
            this.stream_id = stream_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }

        public int getIdentity() {
            return identity;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public int getUser_num() {
            return user_num;
        }

        public void setUser_num(int user_num) {
            this.user_num = user_num;
        }

        public int getIs_share() {
            return is_share;
        }

        public void setIs_share(int is_share) {
            this.is_share = is_share;
        }

        public int getIs_appointment() {
            return is_appointment;
        }

        public void setIs_appointment(int is_appointment) {
            this.is_appointment = is_appointment;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getVip_price() {
            return vip_price;
        }

        public void setVip_price(float vip_price) {
            this.vip_price = vip_price;
        }

    }
}
