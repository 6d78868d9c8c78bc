/*
 * The user's own live sessions: the entries sit two levels down, first in the base payload
 * DataBean and then in its data list of DataBeanX.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：我的直播
 */
public class MineLive extends BaseNetModel<MineLive.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private List<DataBeanX> data;

        public List<DataBeanX> getData() {
            return data;
        }

        /**
         * Each entry has an id, name, cover URL, int status_id, live_type and p_number, and two
         * long timestamps; all are read-only.
         */
        public static class DataBeanX implements Serializable {
            private int id;
            private String name;
            private String cover_url;
            private int status_id;
            private int live_type;
            private int p_number;
            /**
             * pre_time and real_time are longs. Their unit is not fixed here, so check it before
             * converting them to dates.
             */
            private long pre_time;
            private long real_time;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover_url() {
                return cover_url;
            }

            public int getStatus_id() {
                return status_id;
            }

            public int getLive_type() {
                return live_type;
            }

            public int getP_number() {
                return p_number;
            }

            public long getPre_time() {
                return pre_time;
            }

            public long getReal_time() {
                return real_time;
            }
        }
    }
}
