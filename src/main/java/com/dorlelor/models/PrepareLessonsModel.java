/*
 * Response model whose payload is a DataBean. DataBean has no fields of its own and only nests
 * ItemsBean, which holds a title and a description. There are getters only.
 */
package com.dorlelor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

/**
 * 说明：备课内容
 */
public class PrepareLessonsModel extends BaseNetModel<PrepareLessonsModel.DataBean> implements Serializable {

    public static class DataBean implements Serializable {

        public static class ItemsBean implements Serializable {
            private String title;
            private String desc;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
