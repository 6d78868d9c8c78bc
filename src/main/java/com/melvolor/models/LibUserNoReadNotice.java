/*
 * Wraps the unread-notice check: the base model's payload is a single DataBean holding one int
 * field.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：是否有未读通知
 */
public class LibUserNoReadNotice extends BaseNetModel<LibUserNoReadNotice.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int on;

        public int getOn() {
            return on;
        }
    }
}
