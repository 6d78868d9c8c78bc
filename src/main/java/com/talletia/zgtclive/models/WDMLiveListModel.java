/*
 * Response model for a live list: the payload groups entries into three lists named preparation,
 * living and playback, all of one item type, plus an int counter. Every type here is a
 * Serializable bean with direct getters and setters and no logic. The snake_case field names are
 * what a field-reflecting mapper such as Gson, used elsewhere in this package, matches against
 * incoming keys, so renaming a field changes which key fills it.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 直播主页列表
 */

public class WDMLiveListModel extends BaseNetModel<WDMLiveListModel.DataBean> {
    /**
     * Nothing initializes the three lists, so each getter returns null until a setter or mapper
     * assigns one; callers must treat null apart from an empty list.
     */
    public static class DataBean implements Serializable {
        /**
         * Plain int with no range check; it stays 0 when never assigned.
         */
        private int lovettl;

        public int getLovettl() {
            return lovettl;
        }

        public void setLovettl(int lovettl) {
            this.lovettl = lovettl;
        }

        /**
         * Returns the stored list itself rather than a copy, so changes made through the returned
         * reference are seen by every holder of this bean.
         */
        public List<LiveListItemBean> getPreparation() {
            return preparation;
        }

        /**
         * Stores the caller's reference as is; a null argument is accepted.
         */
        public void setPreparation(List<LiveListItemBean> preparation) {
            this.preparation = preparation;
        }

        public List<LiveListItemBean> getLiving() {
            return living;
        }

        public void setLiving(List<LiveListItemBean> living) {
            this.living = living;
        }

        public List<LiveListItemBean> getPlayback() {
            return playback;
        }

        public void setPlayback(List<LiveListItemBean> playback) {
            this.playback = playback;
        }

        /**
         * Declaring the lists after their accessors changes nothing for name-based mapping; the
         * fields are matched by name, not position.
         */
        private List<LiveListItemBean> preparation;
        private List<LiveListItemBean> living;
        private List<LiveListItemBean> playback;

        /**
         * One list entry; every field is a primitive or String with a matching getter and setter
         * and no derived logic, so incoming values are kept without validation.
         */
        public static class LiveListItemBean implements Serializable {
            /**
             * live_type
             * 1 单独直播
             * 2 连麦直播
             */
            private int live_type;
            /**
             * publish_url
             * 推流地址
             */
            private String publish_url;
            /**
             * publish_para
             * 推流地址参数
             */
            private String publish_para;

            /**
             * Independent of playback_id below; nothing here keeps the two consistent.
             */
            private String playback_address;
            /**
             * Counts such as c_number and p_number are long, so values above the int limit of
             * about 2.1 billion still fit.
             */
            private long c_number;
            /**
             * The identifiers id, user_id, stream_id and playback_id are Strings, so they are
             * compared and passed on as text, not as numbers.
             */
            private String id;
            private String user_id;

            private String name;
            /**
             * type_id and status_id are raw ints with no constants or enum here; a missing value
             * reads as 0, which callers cannot tell apart from an explicit 0.
             */
            private int type_id;
            private int status_id;
            private String cover_url;
            /**
             * The times and duration are longs whose unit this class does not fix; compare them
             * only with values from the same source.
             */
            private long pre_time;
            private long real_time;
            private long end_time;
            private long duration;
            private long p_number;
            private String stream_id;
            private String playback_id;
            private String remark;
            /**
             * Flags such as is_free and is_appointment are ints rather than booleans, so any value
             * the source sends is kept, not only 0 and 1.
             */
            private int is_free;
            /**
             * Prices are float, so decimal amounts are approximate: 0.1f is stored as about
             * 0.100000001, which matters when amounts are summed or compared for equality.
             */
            private float vip_price;
            private float price;
            private String head_image;
            private String nick_name;
            private int is_appointment;

            /**
             * Set independently of publish_url and playback_address; none of the URL fields is
             * derived from another.
             */
            private String play_url;

            public int getLive_type() {
                return live_type;
            }

            /**
             * Accepts any int; only 1 and 2 are documented on the field, but nothing rejects other
             * values.
             */
            public void setLive_type(int live_type) {
                this.live_type = live_type;
            }

            public String getPublish_url() {
                return publish_url;
            }

            public void setPublish_url(String publish_url) {
                this.publish_url = publish_url;
            }

            public String getPublish_para() {
                return publish_para;
            }

            public void setPublish_para(String publish_para) {
                this.publish_para = publish_para;
            }

            public String getPlayback_address() {
                return playback_address;
            }

            public void setPlayback_address(String playback_address) {
                this.playback_address = playback_address;
            }
            public long getC_number() {
                return c_number;
            }

            public void setC_number(long c_number) {
                this.c_number = c_number;
            }
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType_id() {
                return type_id;
            }

            public void setType_id(int type_id) {
                this.type_id = type_id;
            }

            public int getStatus_id() {
                return status_id;
            }

            public void setStatus_id(int status_id) {
                this.status_id = status_id;
            }

            public String getCover_url() {
                return cover_url;
            }

            public void setCover_url(String cover_url) {
                this.cover_url = cover_url;
            }

            public long getPre_time() {
                return pre_time;
            }

            public void setPre_time(long pre_time) {
                this.pre_time = pre_time;
            }

            public long getReal_time() {
                return real_time;
            }

            public void setReal_time(long real_time) {
                this.real_time = real_time;
            }

            public long getEnd_time() {
                return end_time;
            }

            public void setEnd_time(long end_time) {
                this.end_time = end_time;
            }

            public long getDuration() {
                return duration;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }

            public long getP_number() {
                return p_number;
            }

            public void setP_number(long p_number) {
                this.p_number = p_number;
            }

            public String getStream_id() {
                return stream_id;
            }

            public void setStream_id(String stream_id) {
                this.stream_id = stream_id;
            }

            public String getPlayback_id() {
                return playback_id;
            }

            public void setPlayback_id(String playback_id) {
                this.playback_id = playback_id;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getIs_free() {
                return is_free;
            }

            public void setIs_free(int is_free) {
                this.is_free = is_free;
            }

            public float getVip_price() {
                return vip_price;
            }

            public void setVip_price(float vip_price) {
                this.vip_price = vip_price;
            }

            public float getPrice() {
                return price;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public String getHead_image() {
                return head_image;
            }

            public void setHead_image(String head_image) {
                this.head_image = head_image;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public int getIs_appointment() {
                return is_appointment;
            }

            public void setIs_appointment(int is_appointment) {
                this.is_appointment = is_appointment;
            }

            public String getPlay_url() {
                return play_url;
            }

            public void setPlay_url(String play_url) {
                this.play_url = play_url;
            }
        }
    }
}
