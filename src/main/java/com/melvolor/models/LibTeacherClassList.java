/*
 * Holds a teacher's class list: the base model is parameterized with a List of DataBean, one entry
 * per class with its id, name, school name and cover URL.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：老师的班级列表
 */
public class LibTeacherClassList extends BaseNetModel<List<LibTeacherClassList.DataBean>> implements Serializable {

    /**
     * Has no setters, so its fields stay 0 or null unless filled by deserialization or reflection.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String school_name;
        private String cover_url;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSchool_name() {
            return school_name;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}
