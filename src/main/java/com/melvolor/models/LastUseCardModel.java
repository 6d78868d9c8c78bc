/*
 * Response model for the bank card used in the last withdrawal: card_id, bank and card_four_end.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：最近一次提现用的银行卡
 */
public class LastUseCardModel extends BaseNetModel<LastUseCardModel.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private int card_id;
        private String bank;
        /**
         * Spelled card_four_end here but card_end_four in BindCardListModel, so the two beans
         * don't share field names.
         */
        private String card_four_end;

        public int getCard_id() {
            return card_id;
        }

        public String getBank() {
            return bank;
        }

        public String getCard_four_end() {
            return card_four_end;
        }
    }
}
