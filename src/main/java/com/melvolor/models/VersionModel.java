/*
 * App version info: the payload is one DataBean with a version string, a message, a download URL
 * and an int imposed_upddate.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：版本信息
 */
public class VersionModel extends BaseNetModel<VersionModel.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        /**
         * version is a String, so comparing versions needs parsing; plain string order puts "1.10"
         * before "1.9".
         */
        private String version;
        private String message;
        private String down_url;
        private int imposed_upddate;

        public String getVersion() {
            return version;
        }

        public String getMessage() {
            return message;
        }

        public String getDown_url() {
            return down_url;
        }

        public int getImposed_upddate() {
            return imposed_upddate;
        }
    }
}
