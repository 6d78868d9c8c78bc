/*
 * Holds the layout, timing and paging data of one bar as a serializable plain object, together
 * with the list of MusicSignIPBSignModel entries that belong to it. Callers fill it through
 * setters and read it back through getters. No method derives one field from another, so the code
 * that sets the coordinates, times and page or row flags must keep them consistent. getClone gives
 * a copy whose own list can change without touching this bar's list, and toString writes every
 * field into one string.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable only marks the class, and the sign model list is serialized with it, so
 * serialization succeeds only if each element in that list is serializable too.
 */
public class MusicSignIPBarModel implements Serializable{
    private int position;
    private int indexSrc;//元数据的index
    private float width;

    private float startX;
    private float startSignX;
    /**
     * Stored as a long while startTime, totalTime and pauseTime are floats, so arithmetic that
     * mixes it with them is promoted to float.
     */
    private long statSignTime;//开始的初始时间
    private float startY;
    private float endX;
    private float endY;
    private float startTime;//小节的开始时间
    private float totalTime;//总时间
    private int beats;
    private int beatsType;
    private int speed;//速度
    private float pauseTime;//跟新视图后到播放前暂停的时间
    private String repeateType;//分多次起始
    private boolean isStartReapte;
    private boolean isEndReapte;
    private int pagePosition;
    private int rowPosition;
    /**
     * The four page and row flags are set independently, and no setter clears or checks another,
     * so isNewPage does not imply isNewRow unless the caller sets both.
     */
    private boolean isNewPage;
    private boolean isNewRow;
    private boolean isEndRow;
    private boolean isEndPage;
    private int divisions;
    private String beat_unit;

    private int totalBarQuePosition;//每小节的起始数值顺序

    /**
     * Concatenates every field, including the nested list, whose elements print through their own
     * toString; the two String fields are wrapped in quotes, so a null repeateType or beat_unit
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "MusicSignIPBarModel{" +
                "position=" + position +
                ", indexSrc=" + indexSrc +
                ", width=" + width +
                ", startX=" + startX +
                ", startSignX=" + startSignX +
                ", statSignTime=" + statSignTime +
                ", startY=" + startY +
                ", endX=" + endX +
                ", endY=" + endY +
                ", startTime=" + startTime +
                ", totalTime=" + totalTime +
                ", beats=" + beats +
                ", beatsType=" + beatsType +
                ", speed=" + speed +
                ", pauseTime=" + pauseTime +
                ", repeateType='" + repeateType + '\'' +
                ", isStartReapte=" + isStartReapte +
                ", isEndReapte=" + isEndReapte +
                ", pagePosition=" + pagePosition +
                ", rowPosition=" + rowPosition +
                ", isNewPage=" + isNewPage +
                ", isNewRow=" + isNewRow +
                ", isEndRow=" + isEndRow +
                ", isEndPage=" + isEndPage +
                ", divisions=" + divisions +
                ", beat_unit='" + beat_unit + '\'' +
                ", totalBarQuePosition=" + totalBarQuePosition +
                ", musicSignIPBSignModelList=" + musicSignIPBSignModelList +
                '}';
    }

    public float getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(float pauseTime) {
        this.pauseTime = pauseTime;
    }

    /**
     * Starts as an empty ArrayList, so callers can add to a new bar without a null check; it is
     * declared after toString, which Java allows because fields are read at call time.
     */
    private List<MusicSignIPBSignModel> musicSignIPBSignModelList = new ArrayList<>();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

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

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public int getBeats() {
        return beats;
    }

    public void setBeats(int beats) {
        this.beats = beats;
    }

    public int getBeatsType() {
        return beatsType;
    }

    public void setBeatsType(int beatsType) {
        this.beatsType = beatsType;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getRepeateType() {
        return repeateType;
    }

    public void setRepeateType(String repeateType) {
        this.repeateType = repeateType;
    }

    public boolean isStartReapte() {
        return isStartReapte;
    }

    public void setStartReapte(boolean startReapte) {
        isStartReapte = startReapte;
    }

    public boolean isEndReapte() {
        return isEndReapte;
    }

    public void setEndReapte(boolean endReapte) {
        isEndReapte = endReapte;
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

    public boolean isNewPage() {
        return isNewPage;
    }

    public void setNewPage(boolean newPage) {
        isNewPage = newPage;
    }

    public boolean isNewRow() {
        return isNewRow;
    }

    public void setNewRow(boolean newRow) {
        isNewRow = newRow;
    }

    public boolean isEndRow() {
        return isEndRow;
    }

    public void setEndRow(boolean endRow) {
        isEndRow = endRow;
    }

    public boolean isEndPage() {
        return isEndPage;
    }

    public void setEndPage(boolean endPage) {
        isEndPage = endPage;
    }

    public int getIndexSrc() {
        return indexSrc;
    }

    public void setIndexSrc(int indexSrc) {
        this.indexSrc = indexSrc;
    }

    public int getDivisions() {
        return divisions;
    }

    public void setDivisions(int divisions) {
        this.divisions = divisions;
    }

    public float getStartSignX() {
        return startSignX;
    }

    public void setStartSignX(float startSignX) {
        this.startSignX = startSignX;
    }

    public long getStatSignTime() {
        return statSignTime;
    }

    public void setStatSignTime(long statSignTime) {
        this.statSignTime = statSignTime;
    }

    public List<MusicSignIPBSignModel> getMusicSignIPBSignModelList() {
        return musicSignIPBSignModelList;
    }

    /**
     * Stores the given reference, not a copy, so later edits made through either reference are
     * shared; if null is passed, the getter returns null and getClone throws NullPointerException
     * at addAll.
     */
    public void setMusicSignIPBSignModelList(List<MusicSignIPBSignModel> musicSignIPBSignModelList) {
        this.musicSignIPBSignModelList = musicSignIPBSignModelList;
    }

    public String getBeat_unit() {
        return beat_unit;
    }

    public void setBeat_unit(String beat_unit) {
        this.beat_unit = beat_unit;
    }

    public int getTotalBarQuePosition() {
        return totalBarQuePosition;
    }

    public void setTotalBarQuePosition(int totalBarQuePosition) {
        this.totalBarQuePosition = totalBarQuePosition;
    }

    /**
     * Builds a new bar by copying each scalar field through its setter, then gives it a fresh
     * ArrayList filled with this bar's elements. Elements are shared, not cloned. If this bar
     * holds three sign models, the clone's list holds those same three objects, so adding a fourth
     * to the clone leaves this bar at three, but changing a field of one shared model shows in
     * both bars.
     */
    public MusicSignIPBarModel getClone() {
        MusicSignIPBarModel tempMusicSignIPBarModel = new MusicSignIPBarModel();
        tempMusicSignIPBarModel.setPosition(position);
        tempMusicSignIPBarModel.setIndexSrc(indexSrc);
        tempMusicSignIPBarModel.setWidth(width);
        tempMusicSignIPBarModel.setStartX(startX);
        tempMusicSignIPBarModel.setStartSignX(startSignX);
        tempMusicSignIPBarModel.setStatSignTime(statSignTime);
        tempMusicSignIPBarModel.setStartY(startY);
        tempMusicSignIPBarModel.setEndX(endX);
        tempMusicSignIPBarModel.setEndY(endY);
        tempMusicSignIPBarModel.setStartTime(startTime);
        tempMusicSignIPBarModel.setTotalTime(totalTime);
        tempMusicSignIPBarModel.setBeats(beats);
        tempMusicSignIPBarModel.setBeatsType(beatsType);
        tempMusicSignIPBarModel.setSpeed(speed);
        tempMusicSignIPBarModel.setPauseTime(pauseTime);
        // The String fields copy as references, and because String is immutable, neither bar can
        // change the other's value through them.
        tempMusicSignIPBarModel.setRepeateType(repeateType);
        tempMusicSignIPBarModel.setStartReapte(isStartReapte);
        tempMusicSignIPBarModel.setEndReapte(isEndReapte);
        tempMusicSignIPBarModel.setPagePosition(pagePosition);
        tempMusicSignIPBarModel.setRowPosition(rowPosition);
        tempMusicSignIPBarModel.setNewPage(isNewPage);
        tempMusicSignIPBarModel.setNewRow(isNewRow);
        tempMusicSignIPBarModel.setEndRow(isEndRow);
        tempMusicSignIPBarModel.setEndPage(isEndPage);
        tempMusicSignIPBarModel.setDivisions(divisions);
        tempMusicSignIPBarModel.setBeat_unit(beat_unit);
        tempMusicSignIPBarModel.setTotalBarQuePosition(totalBarQuePosition);
        // addAll keeps the source order, so the clone's sign models line up index for index with
        // this bar's.
        List<MusicSignIPBSignModel> musicSignIPBSignModels = new ArrayList<>();
        musicSignIPBSignModels.addAll(musicSignIPBSignModelList);
        tempMusicSignIPBarModel.setMusicSignIPBSignModelList(musicSignIPBSignModels);
        return tempMusicSignIPBarModel;
    }
}
