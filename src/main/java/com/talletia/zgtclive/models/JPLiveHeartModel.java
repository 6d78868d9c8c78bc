/*
 * Response model whose DataBean holds one int, ttl, with a plain getter and setter; an absent ttl
 * reads as 0.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;


/**
 * 心跳结果，ttl为下次心跳间隔
 */
public class JPLiveHeartModel extends BaseNetModel<JPLiveHeartModel.DataBean> {

    public static class DataBean implements Serializable {
        private int ttl;

        public int getTtl() {
            return ttl;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }

    }
}
