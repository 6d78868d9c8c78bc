/*
 * Wraps a response whose payload is one DataBean holding a float that its getter reports rounded
 * up to an int.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

public class VipSurplusModel extends BaseNetModel<VipSurplusModel.DataBean> implements Serializable{

    public static class DataBean implements Serializable{
        private float surplus;

        // rounds the remaining amount up to a whole number
        public int getSurplus() {
            // For example, 2.1f gives 3 and -1.5f gives -1.
            return (int) Math.ceil(surplus);
        }

        public void setSurplus(float surplus) {
            this.surplus = surplus;
        }
    }
}
