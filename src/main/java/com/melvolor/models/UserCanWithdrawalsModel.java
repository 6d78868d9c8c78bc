/*
 * Wraps a response whose payload is one DataBean of three integer amounts, stored and returned
 * unchanged with no arithmetic between them.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

public class UserCanWithdrawalsModel extends BaseNetModel<UserCanWithdrawalsModel.DataBean> implements Serializable{

    /**
     * Nothing here compares cash with min_withdrawals_money or subtracts poundage from it, and
     * each unset value reads as 0.
     */
    public static class DataBean implements Serializable{
        private int cash;
        private int poundage;
        private int min_withdrawals_money;

        public int getCash() {
            return cash;
        }

        public void setCash(int cash) {
            this.cash = cash;
        }

        public int getPoundage() {
            return poundage;
        }

        public void setPoundage(int poundage) {
            this.poundage = poundage;
        }

        public int getMin_withdrawals_money() {
            return min_withdrawals_money;
        }

        public void setMin_withdrawals_money(int min_withdrawals_money) {
            this.min_withdrawals_money = min_withdrawals_money;
        }
    }
}
