/*
 * Holds one class session as four strings: weekday, start time, end time and duration. Nothing
 * here parses or checks their format. Every field has a setter, but endTime has no getter.
 */
package com.dorlelor.models;

import java.io.Serializable;

/**
 * 说明：创建班级时选的一节课时间
 */
public class CreateCourseTimeModel implements Serializable {

    private String week;
    private String beginTime;
    private String endTime;
    private String duration;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
