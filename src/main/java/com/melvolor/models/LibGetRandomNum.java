/*
 * Wraps a single int, random, as the DataBean payload of BaseNetModel; it reads 0 when never
 * filled.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：比赛随机数
 */
public class LibGetRandomNum extends BaseNetModel<LibGetRandomNum.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int random;

        public int getRandom() {
            return random;
        }
    }
}
