/*
 * Response model naming the bank that a card number belongs to, as a single name string in the
 * data.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：卡号所属银行
 */
public class CardOfBankModel extends BaseNetModel<CardOfBankModel.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
