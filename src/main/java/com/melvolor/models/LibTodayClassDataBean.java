/*
 * A plain serializable bean for one day's course on the schedule detail page. Unlike the other
 * models, it does not extend BaseNetModel.
 */
package com.melvolor.models;

import java.io.Serializable;

/**
 * 说明：今日课程（课表详情页的数据）
 */
public class LibTodayClassDataBean implements Serializable {

    /**
     * Every field is private and has only a getter. With no explicit serialVersionUID, the JVM
     * derives one from the class shape, so adding or renaming a field makes copies serialized
     * earlier unreadable.
     */
    private int class_id;
    private int category_id;
    private int courseware_id;
    private String name;
    private String category;
    private String periods;
    private int semester_number;
    private int current;
    private String semester_str;
    private String current_str;
    /**
     * Times are kept as strings, so nothing here parses them or applies time zones; callers must
     * parse them before comparing.
     */
    private String start_time;
    private String end_time;
    private String school_name;
    private String course_cover;

    public int getClass_id() {
        return class_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getCourseware_id() {
        return courseware_id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getPeriods() {
        return periods;
    }

    public int getSemester_number() {
        return semester_number;
    }

    public int getCurrent() {
        return current;
    }

    public String getSemester_str() {
        return semester_str;
    }

    public String getCurrent_str() {
        return current_str;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getCourse_cover() {
        return course_cover;
    }
}
