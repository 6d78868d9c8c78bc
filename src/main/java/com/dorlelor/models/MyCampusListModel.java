/*
 * Response model whose payload is a list of campuses. Each DataBean entry carries only a name
 * string.
 */
package com.dorlelor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：我的校区列表
 */
public class MyCampusListModel extends BaseNetModel<List<MyCampusListModel.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
