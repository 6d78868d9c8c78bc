/*
 * Holds the page margins, the start and end coordinates of one row, and an Integer list of bar
 * positions for that row, as a serializable plain object. Values move in and out only through
 * getters and setters. Nothing checks that a start lies before its end or that the margins fit the
 * page.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicSignIPRowModel implements Serializable{
    private float left_margin_page;
    private float right_margin_page;
    private float top_margin_page;
    private float bottom_margin_page;
    private float startRowX;
    private float endRowX;
    private float startRowY;
    private float endRowY;
    /**
     * Starts empty, and the setter keeps the caller's list reference instead of copying it, so
     * edits made through either side are seen by both.
     */
    private List<Integer> musicSignIPRBarPostionList = new ArrayList<>();

    public float getLeft_margin_page() {
        return left_margin_page;
    }

    public void setLeft_margin_page(float left_margin_page) {
        this.left_margin_page = left_margin_page;
    }

    public float getRight_margin_page() {
        return right_margin_page;
    }

    public void setRight_margin_page(float right_margin_page) {
        this.right_margin_page = right_margin_page;
    }

    public float getTop_margin_page() {
        return top_margin_page;
    }

    public void setTop_margin_page(float top_margin_page) {
        this.top_margin_page = top_margin_page;
    }

    public float getBottom_margin_page() {
        return bottom_margin_page;
    }

    public void setBottom_margin_page(float bottom_margin_page) {
        this.bottom_margin_page = bottom_margin_page;
    }

    public List<Integer> getMusicSignIPRBarPostionList() {
        return musicSignIPRBarPostionList;
    }

    public void setMusicSignIPRBarPostionList(List<Integer> musicSignIPRBarPostionList) {
        this.musicSignIPRBarPostionList = musicSignIPRBarPostionList;
    }

    public float getStartRowX() {
        return startRowX;
    }

    public void setStartRowX(float startRowX) {
        this.startRowX = startRowX;
    }

    public float getEndRowX() {
        return endRowX;
    }

    public void setEndRowX(float endRowX) {
        this.endRowX = endRowX;
    }

    public float getStartRowY() {
        return startRowY;
    }

    public void setStartRowY(float startRowY) {
        this.startRowY = startRowY;
    }

    public float getEndRowY() {
        return endRowY;
    }

    public void setEndRowY(float endRowY) {
        this.endRowY = endRowY;
    }

    /**
     * Prints only the four margins and the position list; startRowX, endRowX, startRowY and
     * endRowY are left out, so a logged row does not show its coordinates.
     */
    @Override
    public String toString() {
        return "MusicSignIPRowModel{" +
                "left_margin_page=" + left_margin_page +
                ", right_margin_page=" + right_margin_page +
                ", top_margin_page=" + top_margin_page +
                ", bottom_margin_page=" + bottom_margin_page +
                ", musicSignIPRBarPostionList=" + musicSignIPRBarPostionList +
                '}';
    }
}
