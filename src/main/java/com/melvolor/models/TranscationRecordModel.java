/*
 * Coin transaction history: the payload is a List of DataBean, each record with a date, time,
 * from_way, operation_type and an int number.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：金币交易记录
 */
public class TranscationRecordModel extends BaseNetModel<List<TranscationRecordModel.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private String date;
        private String time;
        private String from_way;
        private String operation_type;
        /**
         * number is an int, and this class applies no sign or direction to it.
         */
        private int number;

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getFrom_way() {
            return from_way;
        }

        public String getOperation_type() {
            return operation_type;
        }

        public int getNumber() {
            return number;
        }
    }
}
