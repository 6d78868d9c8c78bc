/*
 * Answers whether the user is an anchor: the payload is one DataBean with a single int status,
 * which reads 0 when the value is absent.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：是否主播
 */
public class UserIsAnchor extends BaseNetModel<UserIsAnchor.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
