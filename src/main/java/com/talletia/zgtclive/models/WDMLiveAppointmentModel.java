/*
 * Response model whose single DataBean describes a scheduled entry. It holds a string id, title,
 * cover and remark; the player's id, name and head image; two long time values; a count; a shared
 * url; two float prices; and an int flag. Each field has an unchecked getter and setter.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;


/**
 * 直播预告及报名信息
 */
public class WDMLiveAppointmentModel extends BaseNetModel<WDMLiveAppointmentModel.DataBean> {

    /**
     * Mutable, and setters replace values in place on the shared instance.
     */
    public static class DataBean implements Serializable {
        /**
         * id is a String here, unlike the int id in StartLiveMyForetell and AddLive, so ids from
         * those models need conversion before comparing.
         */
        private String id;
        private String title;
        private String cover;
        private String remark;
        private String player_id;
        private String player_name;
        private String player_head_image;
        /**
         * pre_time and surplus_time are longs; the class fixes no unit or epoch, and both read as
         * 0 when unset.
         */
        private long pre_time;
        private long surplus_time;
        /**
         * appointment_num is an int and reads as 0 when unset, which can't be told apart from a
         * real zero.
         */
        private int appointment_num;
        private String appointment_shared_url;
        /**
         * price and vip_price are floats, so amounts such as 0.1 are stored inexactly; round them
         * for display and avoid equality checks on them.
         */
        private float price;
        private float vip_price;
        /**
         * is_appointment is an int rather than a boolean, and no allowed values are enforced here.
         */
        private int is_appointment;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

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

        public long getPre_time() {
            return pre_time;
        }

        public void setPre_time(long pre_time) {
            this.pre_time = pre_time;
        }

        public long getSurplus_time() {
            return surplus_time;
        }

        public void setSurplus_time(long surplus_time) {
            this.surplus_time = surplus_time;
        }

        public int getAppointment_num() {
            return appointment_num;
        }

        public void setAppointment_num(int appointment_num) {
            this.appointment_num = appointment_num;
        }

        public String getAppointment_shared_url() {
            return appointment_shared_url;
        }

        public void setAppointment_shared_url(String appointment_shared_url) {
            this.appointment_shared_url = appointment_shared_url;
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

        public int getIs_appointment() {
            return is_appointment;
        }

        public void setIs_appointment(int is_appointment) {
            this.is_appointment = is_appointment;
        }

    }
}
