/*
 * Data class holding provinces, each with a name and a list of cities. It has getters only, so
 * nothing in this code sets its values after construction.
 */
package com.dorlelor.models;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：省市数据（PickerManager 从 JSON 解析）
 */
public class City implements Serializable {

    private List<StateBean> state;

    public List<StateBean> getState() {
        return state;
    }

    /**
     * One province: its name plus its city list, either of which may be null.
     */
    public static class StateBean implements Serializable {
        private String name;
        private List<CityBean> city;

        public String getName() {
            return name;
        }

        public List<CityBean> getCity() {
            return city;
        }
    }
}
