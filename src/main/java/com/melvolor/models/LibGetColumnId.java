/*
 * Wraps a single int id as the DataBean payload of BaseNetModel; an unset id reads as 0.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：专栏 id
 */
public class LibGetColumnId extends BaseNetModel<LibGetColumnId.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;

        public int getId() {
            return id;
        }
    }
}
