/*
 * Message model for a live session: a timestamped envelope with type, version and live ID that
 * wraps content (text, an ID and a gift), the sending user, an optional user list, an order map
 * and mic stream info. The content and user getters never return null, substituting fresh empty
 * beans, and the content's gift getter creates and keeps a gift on first access. copyMessage
 * builds a new message from type, content and user through the nested copy methods, so a copy's
 * content, user and gift can be changed without touching the original.
 */
package com.talletia.zgtclive.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网校webSocket消息格式
 */
public class ZgTcLiveMessage implements Serializable{

    private long time;
    private String live_id;
    private ContentBean content;
    private UserBean user;
    /**
     * type and version default to 0 when absent; nothing here checks their values.
     */
    private int type;
    private int version;
    /**
     * user_list and order are public, so other code can read and replace them directly as well as
     * through the accessors.
     */
    public List<JPLivePraStuModel.DataBean> user_list;
    /**
     * Starts as an empty HashMap so a new message can be written to at once; setOrder(null) can
     * still leave it null.
     */
    public Map<String, Integer> order = new HashMap<>();
    private MicInfoBean micInfo;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public int getVersion() {
        return version;

    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * When content is null this returns a new ContentBean without storing it, so every call gives
     * a different object and the field stays null.
     */
    public ContentBean getContent() {
        if (null == content) {
            ContentBean contentBean = new ContentBean();
            // getGift creates and stores an empty GiftBean on the new bean and setGift assigns
            // that same object back, so the returned content already holds a non-null gift.
            contentBean.setGift(contentBean.getGift());
            return contentBean;
        }
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Same fallback as getContent: a fresh UserBean is returned but not stored, so repeated calls
     * give different objects.
     */
    public UserBean getUser() {
        if (null == user) {
            return new UserBean();
        }
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the public list field itself, which may be null.
     */
    public List<JPLivePraStuModel.DataBean> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<JPLivePraStuModel.DataBean> user_list) {
        this.user_list = user_list;
    }

    public Map<String, Integer> getOrder() {
        return order;
    }

    public void setOrder(Map<String, Integer> order) {
        this.order = order;
    }

    /**
     * Unlike content and user, micInfo has no fallback and returns null when the message carries
     * none.
     */
    public MicInfoBean getMicInfo() {
        return micInfo;
    }

    public void setMicInfo(MicInfoBean micInfo) {
        this.micInfo = micInfo;
    }

    /**
     * Copies only type, content and user; time, version, live_id, user_list and micInfo stay at
     * their defaults, and order is a new empty map.
     */
    public ZgTcLiveMessage copyMessage(){
        ZgTcLiveMessage message = new ZgTcLiveMessage();
        message.setType(getType());
        // Works when content is null because getContent supplies an empty bean; copyContent then
        // copies its gift, so the copy always carries a gift even if the source had none.
        message.setContent(getContent().copyContent());
        message.setUser(getUser().copyUser());
        return message;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so null content, user or gift
        // print as null instead of as empty beans.
        return "ZgTcLiveMessage{" +
                "content=" + content +
                ", user=" + user +
                ", type=" + type +
                ", version=" + version +
                ", time=" + time +
                ", live_id='" + live_id + '\'' +
                ", user_list=" + user_list +
                ", order=" + order +
                ", micInfo=" + micInfo +
                '}';
    }

    /**
     * Chat or gift payload of a message; msg and cid are plain strings, while the gift is created
     * on demand.
     */
    public static class ContentBean implements Serializable{
        private String msg;
        private String cid;
        private GiftBean gift;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Creates and keeps an empty GiftBean when none is set, so this getter never returns null
         * and returns the same instance until setGift replaces it; after setGift(null) the next
         * call creates a fresh one.
         */
        public GiftBean getGift() {
            if (null == gift) {
                gift = new GiftBean();
            }
            return gift;
        }

        public void setGift(GiftBean gift) {
            this.gift = gift;
        }

        @Override
        public String toString() {
            return "ContentBean{" +
                    "msg='" + msg + '\'' +
                    ", cid='" + cid + '\'' +
                    ", gift=" + gift +
                    '}';
        }

        /**
         * msg and cid are immutable Strings, so sharing them cannot leak changes, while the gift
         * is duplicated so it can change independently; because getGift is used, copying a content
         * that had no gift also stores an empty gift on the source.
         */
        public ContentBean copyContent(){
            ContentBean contentBean = new ContentBean();
            contentBean.setCid(getCid());
            contentBean.setMsg(getMsg());
            contentBean.setGift(getGift().copyGift());
            return contentBean;
        }

        /**
         * All six gift fields, number and price included, are Strings, so numeric use needs
         * parsing by the caller and a missing field stays null.
         */
        public static class GiftBean implements Serializable{

            private String gift_id;
            private String continueSend;
            private String gift_number;
            private String gift_name;
            private String gift_icon;
            private String gift_price;

            public String getGift_price() {
                return gift_price;
            }

            public void setGift_price(String gift_price) {
                this.gift_price = gift_price;
            }

            public String getGift_id() {
                return gift_id;
            }

            public void setGift_id(String gift_id) {
                this.gift_id = gift_id;
            }

            public String getGift_name() {
                return gift_name;
            }

            public void setGift_name(String gift_name) {
                this.gift_name = gift_name;
            }

            public String getGift_icon() {
                return gift_icon;
            }

            public void setGift_icon(String gift_icon) {
                this.gift_icon = gift_icon;
            }

            public String getContinueSend() {
                return continueSend;
            }

            public void setContinueSend(String continueSend) {
                this.continueSend = continueSend;
            }

            public String getGift_number() {
                return gift_number;
            }

            public void setGift_number(String gift_number) {
                this.gift_number = gift_number;
            }

            /**
             * Field-by-field copy of the six strings into a new GiftBean, so the copy shares no
             * mutable state with the source.
             */
            public GiftBean copyGift(){
                GiftBean giftBean = new GiftBean();
                giftBean.setContinueSend(getContinueSend());
                giftBean.setGift_icon(getGift_icon());
                giftBean.setGift_id(getGift_id());
                giftBean.setGift_name(getGift_name());
                giftBean.setGift_number(getGift_number());
                giftBean.setGift_price(getGift_price());
                return giftBean;
            }

            @Override
            public String toString() {
                return "GiftBean{" +
                        "gift_id='" + gift_id + '\'' +
                        ", continueSend='" + continueSend + '\'' +
                        ", gift_number='" + gift_number + '\'' +
                        ", gift_name='" + gift_name + '\'' +
                        ", gift_icon='" + gift_icon + '\'' +
                        ", gift_price='" + gift_price + '\'' +
                        '}';
            }
        }
    }

    /**
     * Sender details; all five fields, grade and gender included, are Strings with no restricted
     * values.
     */
    public static class UserBean implements Serializable{
        private String name;
        private String grade;
        private String portrait;
        private String gender;
        private String uid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "UserBean{" +
                    "name='" + name + '\'' +
                    ", grade='" + grade + '\'' +
                    ", portrait='" + portrait + '\'' +
                    ", gender='" + gender + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }

        /**
         * Creates a new UserBean with the same five values; since all are Strings, later setters
         * on either object do not affect the other.
         */
        public UserBean copyUser(){
            UserBean userBean = new UserBean();
            userBean.setName(getName());
            userBean.setUid(getUid());
            userBean.setGrade(getGrade());
            userBean.setGender(getGender());
            userBean.setPortrait(getPortrait());
            return userBean;
        }
    }

    /**
     * Stream addresses grouped with a user ID and a mix stream ID; the fields have plain
     * accessors, no fallback and no validation.
     */
    public static class MicInfoBean implements Serializable {

        /**
         * devPlayUrl : http://devplay-url
         * devPushUrl : rtmp://devpush-url
         * masterPlayUrl : http://masterplay-url
         */

        private String devPlayUrl;
        /**
         * Like the other four fields, stays null when never assigned; toString prints such fields
         * as null.
         */
        private String devPushUrl;
        private String masterPlayUrl;
        private String user_id;
        private String mixStreamId;

        public String getMixStreamId() {
            return mixStreamId;
        }

        public void setMixStreamId(String mixStreamId) {
            this.mixStreamId = mixStreamId;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getDevPlayUrl() {
            return devPlayUrl;
        }

        public void setDevPlayUrl(String devPlayUrl) {
            this.devPlayUrl = devPlayUrl;
        }

        public String getDevPushUrl() {
            return devPushUrl;
        }

        public void setDevPushUrl(String devPushUrl) {
            this.devPushUrl = devPushUrl;
        }

        public String getMasterPlayUrl() {
            return masterPlayUrl;
        }

        public void setMasterPlayUrl(String masterPlayUrl) {
            this.masterPlayUrl = masterPlayUrl;
        }

        @Override
        public String toString() {
            return "MicInfoBean{" +
                    "devPlayUrl='" + devPlayUrl + '\'' +
                    ", devPushUrl='" + devPushUrl + '\'' +
                    ", masterPlayUrl='" + masterPlayUrl + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", mixStreamId='" + mixStreamId + '\'' +
                    '}';
        }
    }
}
