/*
 * Carries a layout and timing configuration as Serializable defaults: float sizes and margins, int
 * row, bar and speed counts, and two lists that start null. Every field is package-private and
 * also has a getter and setter, so classes in the same package may read or change values without
 * the accessors. Nothing is derived here; any value built from these numbers is computed by the
 * caller.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;
import java.util.List;

public class MusicBarOutModel implements Serializable {
    /**
     * The float defaults are plain literals with no unit conversion; a setter overwrites one field
     * without touching any related field, so changing srcPicW does not rescale nomalBarW or the
     * margins.
     */
    float nomalBarW = 247f;
    float srcPicW = 1334f;
    float srcPicH = 750f; //原始高度
    float pdH = 207f;
    float nomalStartBarL = 138f;
    float nomalStartBarLM = 50f;
    float fstStartBarLM = 90f;
    float nomalEndBarRM = 128f;
    float nomalBarVSpacing = 69f;
    float firstBarT = 123f;
    /**
     * The int defaults 2, 5, 4, 4, 60 and 17 are independent; no method checks that pageRowNum
     * fits within totoalRowNum or that counts stay positive, so zero or negative values set here
     * pass through unchanged.
     */
    int pageRowNum = 2;
    int totoalRowNum = 5;
    int nomalft = 4;
    int nomalbt = 4;
    int nomalSpeed = 60;
    int totalBarNum = 17;
    float lastEndBarRM = 309f;
    /**
     * Both lists start null rather than empty, so callers must set them or check for null before
     * iterating what the getters return.
     */
    List<String> spMusicSquTxts;
    List<MusicBarSpcicalModel> musicBarSpcicalModels;


    public int getPageRowNum() {
        return pageRowNum;
    }

    public void setPageRowNum(int pageRowNum) {
        this.pageRowNum = pageRowNum;
    }

    public int getTotoalRowNum() {
        return totoalRowNum;
    }

    public void setTotoalRowNum(int totoalRowNum) {
        this.totoalRowNum = totoalRowNum;
    }

    public float getLastEndBarRM() {
        return lastEndBarRM;
    }

    public void setLastEndBarRM(float lastEndBarRM) {
        this.lastEndBarRM = lastEndBarRM;
    }

    public List<MusicBarSpcicalModel> getMusicBarSpcicalModels() {
        return musicBarSpcicalModels;
    }

    /**
     * Keeps the given list reference, so later changes to it by the caller are visible through
     * getMusicBarSpcicalModels.
     */
    public void setMusicBarSpcicalModels(List<MusicBarSpcicalModel> musicBarSpcicalModels) {
        this.musicBarSpcicalModels = musicBarSpcicalModels;
    }

    public float getNomalBarW() {
        return nomalBarW;
    }

    public void setNomalBarW(float nomalBarW) {
        this.nomalBarW = nomalBarW;
    }

    public float getSrcPicW() {
        return srcPicW;
    }

    public void setSrcPicW(float srcPicW) {
        this.srcPicW = srcPicW;
    }

    public float getSrcPicH() {
        return srcPicH;
    }

    public void setSrcPicH(float srcPicH) {
        this.srcPicH = srcPicH;
    }

    public float getPdH() {
        return pdH;
    }

    public void setPdH(float pdH) {
        this.pdH = pdH;
    }

    public float getNomalStartBarL() {
        return nomalStartBarL;
    }

    public void setNomalStartBarL(float nomalStartBarL) {
        this.nomalStartBarL = nomalStartBarL;
    }

    public float getNomalStartBarLM() {
        return nomalStartBarLM;
    }

    public void setNomalStartBarLM(float nomalStartBarLM) {
        this.nomalStartBarLM = nomalStartBarLM;
    }

    public float getFstStartBarLM() {
        return fstStartBarLM;
    }

    public void setFstStartBarLM(float fstStartBarLM) {
        this.fstStartBarLM = fstStartBarLM;
    }

    public float getNomalEndBarRM() {
        return nomalEndBarRM;
    }

    public void setNomalEndBarRM(float nomalEndBarRM) {
        this.nomalEndBarRM = nomalEndBarRM;
    }

    public float getNomalBarVSpacing() {
        return nomalBarVSpacing;
    }

    public void setNomalBarVSpacing(float nomalBarVSpacing) {
        this.nomalBarVSpacing = nomalBarVSpacing;
    }

    public List<String> getSpMusicSquTxts() {
        return spMusicSquTxts;
    }

    /**
     * Stores the given list as is, with no copy and no null check.
     */
    public void setSpMusicSquTxts(List<String> spMusicSquTxts) {
        this.spMusicSquTxts = spMusicSquTxts;
    }

    public int getNomalft() {
        return nomalft;
    }

    public void setNomalft(int nomalft) {
        this.nomalft = nomalft;
    }

    public int getNomalbt() {
        return nomalbt;
    }

    public void setNomalbt(int nomalbt) {
        this.nomalbt = nomalbt;
    }

    public int getNomalSpeed() {
        return nomalSpeed;
    }

    public void setNomalSpeed(int nomalSpeed) {
        this.nomalSpeed = nomalSpeed;
    }

    public int getTotalBarNum() {
        return totalBarNum;
    }

    public void setTotalBarNum(int totalBarNum) {
        this.totalBarNum = totalBarNum;
    }

    public float getFirstBarT() {
        return firstBarT;
    }

    public void setFirstBarT(float firstBarT) {
        this.firstBarT = firstBarT;
    }

    @Override
    public String toString() {
        // Prints all nineteen fields; a null list prints as the text null, and a set list prints
        // each element through its own toString.
        return "MusicBarOutModel{" +
                "nomalBarW=" + nomalBarW +
                ", srcPicW=" + srcPicW +
                ", srcPicH=" + srcPicH +
                ", pdH=" + pdH +
                ", nomalStartBarL=" + nomalStartBarL +
                ", nomalStartBarLM=" + nomalStartBarLM +
                ", fstStartBarLM=" + fstStartBarLM +
                ", nomalEndBarRM=" + nomalEndBarRM +
                ", nomalBarVSpacing=" + nomalBarVSpacing +
                ", firstBarT=" + firstBarT +
                ", pageRowNum=" + pageRowNum +
                ", totoalRowNum=" + totoalRowNum +
                ", nomalft=" + nomalft +
                ", nomalbt=" + nomalbt +
                ", nomalSpeed=" + nomalSpeed +
                ", totalBarNum=" + totalBarNum +
                ", lastEndBarRM=" + lastEndBarRM +
                ", spMusicSquTxts=" + spMusicSquTxts +
                ", musicBarSpcicalModels=" + musicBarSpcicalModels +
                '}';
    }
}
