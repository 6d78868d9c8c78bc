/*
 * One label-and-value row of campus information, fixed at construction because both fields have
 * only getters.
 */
package com.melvolor.models;

import java.io.Serializable;

/**
 * 说明：注册校区时核对信息的一行（标签与内容）
 */
public class LibCampusVerityInfo implements Serializable {

    private String tabName;
    private String tabContent;

    /**
     * Stores both arguments as given, nulls included.
     */
    public LibCampusVerityInfo(String tabName, String tabContent) {
        this.tabName = tabName;
        this.tabContent = tabContent;
    }

    public String getTabName() {
        return tabName;
    }

    public String getTabContent() {
        return tabContent;
    }
}
