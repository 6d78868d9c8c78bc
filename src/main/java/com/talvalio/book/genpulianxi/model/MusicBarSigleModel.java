/*
 * Collects what is recorded for one entry: long start, end and other times, float coordinates and
 * distances, int ids for bar, page and row, flags for row and page jumps, and a map of
 * QueBarTimeModel values keyed by Integer. It is a Serializable bean with no logic beyond
 * accessors, and each field keeps its Java default until a setter fills it. Several field names
 * match those in MusicBarModel and MusicBarSpcicalModel, but nothing here copies values between
 * them.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;
import java.util.HashMap;

public class MusicBarSigleModel implements Serializable {
    /**
     * The four time fields startTime, endTime, sTime and tTime are separate longs; no setter keeps
     * them consistent, so endTime is not derived from startTime and tTime.
     */
    private long startTime;
    private long endTime;
    private long sTime;
    private float sX, sY, eX, eY;
    private float dsDst;
    private float pauseDs; //停顿距离
    private int ft;
    private int bt;
    private long tTime;
    /**
     * barId, pageId and rowId default to zero, so an unset id cannot be told apart from an id of
     * zero; barStrId starts null.
     */
    private int barId;
    private int pageId;
    private int rowId;
    private String barStrId;
    private int fstQuePosition;
    /**
     * Starts as an empty HashMap, so getQueBarTimes returns null only if setQueBarTimes was given
     * null; the getter returns the live map, so puts by callers change this object's state.
     */
    private HashMap<Integer, QueBarTimeModel> queBarTimes = new HashMap<>();
    private int spcType;
    private int speed;
    private int jipType;
    /**
     * Both jump flags default to false; their setters drop the leading is, as setJumpeRow and
     * setJumpePage.
     */
    private boolean isJumpeRow;
    private boolean isJumpePage;
    /**
     * Has its own accessors and is printed by toString, but is not combined with eX anywhere here.
     */
    private float extraEx;

    public float getExtraEx() {
        return extraEx;
    }

    public void setExtraEx(float extraEx) {
        this.extraEx = extraEx;
    }

    public HashMap<Integer, QueBarTimeModel> getQueBarTimes() {
        return queBarTimes;
    }

    public void setQueBarTimes(HashMap<Integer, QueBarTimeModel> queBarTimes) {
        this.queBarTimes = queBarTimes;
    }

    public float getsX() {
        return sX;
    }

    public void setsX(float sX) {
        this.sX = sX;
    }

    public float geteX() {
        return eX;
    }

    public void seteX(float eX) {
        this.eX = eX;
    }

    public float getsY() {
        return sY;
    }

    public void setsY(float sY) {
        this.sY = sY;
    }

    public float geteY() {
        return eY;
    }

    public void seteY(float eY) {
        this.eY = eY;
    }

    public float getDsDst() {
        return dsDst;
    }

    public void setDsDst(float dsDst) {
        this.dsDst = dsDst;
    }

    public int getFt() {
        return ft;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public int getBt() {
        return bt;
    }

    public void setBt(int bt) {
        this.bt = bt;
    }

    public float getPauseDs() {
        return pauseDs;
    }

    public void setPauseDs(float pauseDs) {
        this.pauseDs = pauseDs;
    }

    public long gettTime() {
        return tTime;
    }

    public void settTime(long tTime) {
        this.tTime = tTime;
    }

    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public int getSpcType() {
        return spcType;
    }

    public void setSpcType(int spcType) {
        this.spcType = spcType;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getJipType() {
        return jipType;
    }

    public void setJipType(int jipType) {
        this.jipType = jipType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getBarId() {
        return barId;
    }

    public void setBarId(int barId) {
        this.barId = barId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getBarStrId() {
        return barStrId;
    }

    public void setBarStrId(String barStrId) {
        this.barStrId = barStrId;
    }

    public int getFstQuePosition() {
        return fstQuePosition;
    }

    public void setFstQuePosition(int fstQuePosition) {
        this.fstQuePosition = fstQuePosition;
    }

    public boolean isJumpeRow() {
        return isJumpeRow;
    }

    public void setJumpeRow(boolean jumpeRow) {
        isJumpeRow = jumpeRow;
    }

    public boolean isJumpePage() {
        return isJumpePage;
    }

    public void setJumpePage(boolean jumpePage) {
        isJumpePage = jumpePage;
    }

    @Override
    public String toString() {
        // Prints every field, with the map last in HashMap's own format, each value shown through
        // its own toString.
        return "MusicBarSigleModel{" +
                "sX=" + sX +
                ", sY=" + sY +
                ", eX=" + eX +
                ", eY=" + eY +
                ", barId=" + barId +
                ", barStrId='" + barStrId + '\'' +
                ", fstQuePosition=" + fstQuePosition +
                ", pageId=" + pageId +
                ", rowId=" + rowId +
                ", dsDst=" + dsDst +
                ", ft=" + ft +
                ", bt=" + bt +
                ", pauseDs=" + pauseDs +
                ", tTime=" + tTime +
                ", sTime=" + sTime +
                ", spcType=" + spcType +
                ", speed=" + speed +
                ", jipType=" + jipType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", isJumpeRow=" + isJumpeRow +
                ", isJumpePage=" + isJumpePage +
                ", extraEx=" + extraEx +
                ", queBarTimes=" + queBarTimes +
                '}';
    }
}
