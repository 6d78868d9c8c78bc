/*
 * Holds page-wide settings for a score image as a serializable plain object: page size, four
 * margins, a scale factor, a source data string, counts of bars, pages and rows, a row height and
 * two totals. It has no list fields and no derived values, so each getter returns exactly what its
 * setter last stored. On a new instance the numbers stay 0 and sourseData stays null until they
 * are set.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;

public class MusicSignImageModel implements Serializable{
    private float page_height;
    private float page_width;
    private float left_margin;
    private float right_margin;
    private float top_margin;
    private float bottom_margin;
    /**
     * Kept as a single String, and toString embeds it whole between quotes, so a long value makes
     * the logged line just as long, and a null value prints as 'null'.
     */
    private String sourseData;
    /**
     * A plain float with no default, so an unset model reports 0, and any size multiplied by it
     * comes out 0 until a scale is set.
     */
    private float src_scale;
    /**
     * The three counts are set independently; nothing here recomputes them from each other or from
     * any list, so they stay in step only if the caller updates them together.
     */
    private int totalBarNum;
    private int totalPageNum;
    private int totalRawNum;
    private float rowHight;
    private float totalTime;
    private float totalDs;
    private float top_finale_magain;

    public float getTop_finale_magain() {
        return top_finale_magain;
    }

    public void setTop_finale_magain(float top_finale_magain) {
        this.top_finale_magain = top_finale_magain;
    }

    public String getSourseData() {
        return sourseData;
    }

    public void setSourseData(String sourseData) {
        this.sourseData = sourseData;
    }


    public float getPage_height() {
        return page_height;
    }

    public void setPage_height(float page_height) {
        this.page_height = page_height;
    }

    public float getPage_width() {
        return page_width;
    }

    public void setPage_width(float page_width) {
        this.page_width = page_width;
    }

    public float getLeft_margin() {
        return left_margin;
    }

    public void setLeft_margin(float left_margin) {
        this.left_margin = left_margin;
    }

    public float getRight_margin() {
        return right_margin;
    }

    public void setRight_margin(float right_margin) {
        this.right_margin = right_margin;
    }

    public float getTop_margin() {
        return top_margin;
    }

    public void setTop_margin(float top_margin) {
        this.top_margin = top_margin;
    }

    public float getBottom_margin() {
        return bottom_margin;
    }

    public void setBottom_margin(float bottom_margin) {
        this.bottom_margin = bottom_margin;
    }

    public float getSrc_scale() {
        return src_scale;
    }

    public void setSrc_scale(float src_scale) {
        this.src_scale = src_scale;
    }

    public int getTotalBarNum() {
        return totalBarNum;
    }

    public void setTotalBarNum(int totalBarNum) {
        this.totalBarNum = totalBarNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public int getTotalRawNum() {
        return totalRawNum;
    }

    public void setTotalRawNum(int totalRawNum) {
        this.totalRawNum = totalRawNum;
    }

    public float getRowHight() {
        return rowHight;
    }

    public void setRowHight(float rowHight) {
        this.rowHight = rowHight;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public float getTotalDs() {
        return totalDs;
    }

    public void setTotalDs(float totalDs) {
        this.totalDs = totalDs;
    }

    /**
     * Prints all fifteen fields in declaration order, including the full sourseData string.
     */
    @Override
    public String toString() {
        return "MusicSignImageModel{" +
                "page_height=" + page_height +
                ", page_width=" + page_width +
                ", left_margin=" + left_margin +
                ", right_margin=" + right_margin +
                ", top_margin=" + top_margin +
                ", bottom_margin=" + bottom_margin +
                ", sourseData='" + sourseData + '\'' +
                ", src_scale=" + src_scale +
                ", totalBarNum=" + totalBarNum +
                ", totalPageNum=" + totalPageNum +
                ", totalRawNum=" + totalRawNum +
                ", rowHight=" + rowHight +
                ", totalTime=" + totalTime +
                ", totalDs=" + totalDs +
                ", top_finale_magain=" + top_finale_magain +
                '}';
    }
}
