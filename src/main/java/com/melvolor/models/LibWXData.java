/*
 * Holds a response whose payload is one DataBean of four string values, reachable through getters
 * and setters that store and return them unchanged.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

public class LibWXData extends BaseNetModel<LibWXData.DataBean> implements Serializable{

    /**
     * None of the four strings is validated or defaulted, so a missing value stays null and
     * callers must check it before use. The two fields whose names differ only by test sit side by
     * side, and nothing here picks between them.
     */
    public static class DataBean implements Serializable {
        private String app_id;
        private String beecloud_app_id;
        private String beecloud_test_sc;
        private String beecloud_sc;

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getBeecloud_app_id() {
            return beecloud_app_id;
        }

        public void setBeecloud_app_id(String beecloud_app_id) {
            this.beecloud_app_id = beecloud_app_id;
        }

        public String getBeecloud_test_sc() {
            return beecloud_test_sc;
        }

        public void setBeecloud_test_sc(String beecloud_test_sc) {
            this.beecloud_test_sc = beecloud_test_sc;
        }

        public String getBeecloud_sc() {
            return beecloud_sc;
        }

        public void setBeecloud_sc(String beecloud_sc) {
            this.beecloud_sc = beecloud_sc;
        }
    }
}
