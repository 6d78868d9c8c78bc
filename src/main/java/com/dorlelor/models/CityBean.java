/*
 * Data class holding one city name, read through its getter.
 */
package com.dorlelor.models;

import java.io.Serializable;

/**
 * 说明：城市
 */
public class CityBean implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
