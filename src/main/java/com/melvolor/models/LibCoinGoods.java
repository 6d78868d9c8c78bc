/*
 * Response model for coin top-up goods: the data holds a list c_data of goods and a separate
 * cp_url string. Each CDataBean has an id, a name, a float price, and a checked flag that
 * setChecked can change after parsing.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：金币充值商品
 */
public class LibCoinGoods extends BaseNetModel<LibCoinGoods.DataBean> implements Serializable {

    public static class DataBean implements Serializable {
        private List<CDataBean> c_data;
        private String cp_url;

        public List<CDataBean> getC_data() {
            return c_data;
        }

        public String getCp_url() {
            return cp_url;
        }

        public static class CDataBean implements Serializable {
            private int id;
            private String name;
            /**
             * Stored as float, so a price such as 0.1 is not exact in binary; format it before
             * display.
             */
            private float price;
            private boolean checked;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public float getPrice() {
                return price;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
