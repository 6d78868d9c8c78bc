/*
 * Describes one sign: its place in the overall sequence and in bar, page and row, start and end
 * flags, float coordinates and distances, float start, end and run times, and an int duration.
 * Fields are filled through setters and read back through getters. getClone returns a new instance
 * with every field copied; all fields are primitives, so the copy shares no state with the source
 * and can be changed freely. toString lists all fields except endTime.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;

public class MusicSignIPBSignModel implements Serializable {
    private int totalQuePosition; //在音乐模块里面的唯一位置
    /**
     * barPosition, pagePosition and rowPosition are independent ints; no setter checks them
     * against totalQuePosition or against each other.
     */
    private int barPosition;
    private int pagePosition;
    private int rowPosition;
    /**
     * Accessors keep the spelling signPostion, as getSignPostion and setSignPostion.
     */
    private int signPostion;
    private int signIndexSrc; //显示在第几个记号模块
    /**
     * isStart and isEnd are separate flags; nothing stops both being true or both false on one
     * instance.
     */
    private boolean isStart;
    private boolean isEnd;
    /**
     * startX, startY, startCanvasX and barY are plain floats with no link between them; setting
     * startX does not update startCanvasX.
     */
    private float startX,startY;
    private float startCanvasX;
    private float barY;
    private float preDistance; //前段
    private float backDistance; //后段
    private float doubleSignDistance; //时间两段中间的
    private float endX; //终点单位距离
    /**
     * Times here are floats, unlike the long times in MusicBarSigleModel, so fractional values are
     * kept.
     */
    private float startTime;
    private float runTime; //不精确运行时间
    /**
     * The four page and row flags default to false and are set one by one; they are not checked
     * against isStart or isEnd.
     */
    private boolean isEndPageSign;
    private boolean isStartPageSign;
    private boolean isStartRowSign;
    private boolean isEndRowSign;
    private int duration; //不精确插值运行多少个插值
    /**
     * startDs and endDs are stored as given; endDs is not computed from startDs or from the
     * distance fields above.
     */
    private float startDs;
    private float endDs;
    /**
     * Copied by getClone but left out of toString, so it never appears in logged output.
     */
    private float endTime;

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getPreDistance() {
        return preDistance;
    }

    public void setPreDistance(float preDistance) {
        this.preDistance = preDistance;
    }

    public float getBackDistance() {
        return backDistance;
    }

    public void setBackDistance(float backDistance) {
        this.backDistance = backDistance;
    }

    public float getDoubleSignDistance() {
        return doubleSignDistance;
    }

    public void setDoubleSignDistance(float doubleSignDistance) {
        this.doubleSignDistance = doubleSignDistance;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public int getBarPosition() {
        return barPosition;
    }

    public void setBarPosition(int barPosition) {
        this.barPosition = barPosition;
    }

    public int getSignPostion() {
        return signPostion;
    }

    public void setSignPostion(int signPostion) {
        this.signPostion = signPostion;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public float getBarY() {
        return barY;
    }

    public void setBarY(float barY) {
        this.barY = barY;
    }

    public float getStartCanvasX() {
        return startCanvasX;
    }

    public void setStartCanvasX(float startCanvasX) {
        this.startCanvasX = startCanvasX;
    }

    public int getSignIndexSrc() {
        return signIndexSrc;
    }

    public void setSignIndexSrc(int signIndexSrc) {
        this.signIndexSrc = signIndexSrc;
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    public int getRowPosition() {
        return rowPosition;
    }

    public void setRowPosition(int rowPosition) {
        this.rowPosition = rowPosition;
    }

    public boolean isEndPageSign() {
        return isEndPageSign;
    }

    public void setEndPageSign(boolean endPageSign) {
        isEndPageSign = endPageSign;
    }

    public boolean isStartPageSign() {
        return isStartPageSign;
    }

    public void setStartPageSign(boolean startPageSign) {
        isStartPageSign = startPageSign;
    }

    public boolean isStartRowSign() {
        return isStartRowSign;
    }

    public void setStartRowSign(boolean startRowSign) {
        isStartRowSign = startRowSign;
    }

    public boolean isEndRowSign() {
        return isEndRowSign;
    }

    public void setEndRowSign(boolean endRowSign) {
        isEndRowSign = endRowSign;
    }

    public float getRunTime() {
        return runTime;
    }

    public void setRunTime(float runTime) {
        this.runTime = runTime;
    }

    /**
     * Returns the same duration value as getDuration; the two differ only in name.
     */
    public int isDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTotalQuePosition() {
        return totalQuePosition;
    }

    public void setTotalQuePosition(int totalQuePosition) {
        this.totalQuePosition = totalQuePosition;
    }

    /**
     * duration is an int, so this returns a whole count rather than a float time.
     */
    public int getDuration() {
        return duration;
    }


    public float getStartDs() {
        return startDs;
    }

    public void setStartDs(float startDs) {
        this.startDs = startDs;
    }

    public float getEndDs() {
        return endDs;
    }

    public void setEndDs(float endDs) {
        this.endDs = endDs;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order up to endDs.
        return "MusicSignIPBSignModel{" +
                "totalQuePosition=" + totalQuePosition +
                ", barPosition=" + barPosition +
                ", pagePosition=" + pagePosition +
                ", rowPosition=" + rowPosition +
                ", signPostion=" + signPostion +
                ", signIndexSrc=" + signIndexSrc +
                ", isStart=" + isStart +
                ", isEnd=" + isEnd +
                ", startX=" + startX +
                ", startY=" + startY +
                ", startCanvasX=" + startCanvasX +
                ", barY=" + barY +
                ", preDistance=" + preDistance +
                ", backDistance=" + backDistance +
                ", doubleSignDistance=" + doubleSignDistance +
                ", endX=" + endX +
                ", startTime=" + startTime +
                ", runTime=" + runTime +
                ", isEndPageSign=" + isEndPageSign +
                ", isStartPageSign=" + isStartPageSign +
                ", isStartRowSign=" + isStartRowSign +
                ", isEndRowSign=" + isEndRowSign +
                ", duration=" + duration +
                ", startDs=" + startDs +
                ", endDs=" + endDs +
                '}';
    }

    /**
     * Builds the copy through the setters rather than assigning fields directly, so each field
     * must be listed; a field added to the class but not here comes out of the clone with its
     * default value.
     */
    public MusicSignIPBSignModel getClone(){
        // A fresh instance, so later changes to either the source or the copy never affect the
        // other.
        MusicSignIPBSignModel modelZ= new MusicSignIPBSignModel();
        modelZ.setTotalQuePosition(this.totalQuePosition);
        modelZ.setBarPosition(this.barPosition);
        modelZ.setPagePosition(this.pagePosition);
        modelZ.setRowPosition(this.rowPosition);
        modelZ.setSignPostion(this.signPostion);
        modelZ.setSignIndexSrc(this.signIndexSrc);
        // The boolean flags are copied through setters whose names drop the is prefix of the
        // fields.
        modelZ.setStart(this.isStart);
        modelZ.setEnd(this.isEnd);
        modelZ.setStartX(this.startX);
        modelZ.setStartY(this.startY);
        modelZ.setStartCanvasX(this.startCanvasX);
        modelZ.setBarY(this.barY);
        modelZ.setPreDistance(this.preDistance);
        modelZ.setBackDistance(this.backDistance);
        modelZ.setDoubleSignDistance(this.doubleSignDistance);
        modelZ.setEndX(this.endX);
        modelZ.setStartTime(this.startTime);
        modelZ.setRunTime(this.runTime);
        modelZ.setEndPageSign(this.isEndPageSign);
        modelZ.setStartPageSign(this.isStartPageSign);
        modelZ.setStartRowSign(this.isStartRowSign);
        modelZ.setEndRowSign(this.isEndRowSign);
        modelZ.setDuration(this.duration);
        modelZ.setStartDs(this.startDs);
        modelZ.setEndDs(this.endDs);
        // endTime is copied too, making all twenty-six fields match the source.
        modelZ.setEndTime(this.endTime);
        return modelZ;
    }

}
