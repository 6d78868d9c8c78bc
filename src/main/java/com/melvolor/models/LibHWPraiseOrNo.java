/*
 * Carries one string field, type, as the DataBean payload of BaseNetModel; it has no setter, so
 * only reflection or deserialization fill it.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：作业点赞结果
 */
public class LibHWPraiseOrNo extends BaseNetModel<LibHWPraiseOrNo.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private String type;

        public String getType() {
            return type;
        }
    }
}
