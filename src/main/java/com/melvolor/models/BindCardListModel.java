/*
 * Response model for the list of bound bank cards, each giving an id, plus the bank and
 * card_end_four as strings.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：已绑定的银行卡
 */
public class BindCardListModel extends BaseNetModel<List<BindCardListModel.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String bank;
        private String card_end_four;
        /**
         * The only mutable field; it defaults to false unless the parsed data or setCheck sets it.
         */
        private boolean check;

        public int getId() {
            return id;
        }

        public String getBank() {
            return bank;
        }

        public String getCard_end_four() {
            return card_end_four;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
