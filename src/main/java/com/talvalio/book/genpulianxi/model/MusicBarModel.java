/*
 * Holds a set of float coordinates, distances and int and long counters as a Serializable bean
 * filled field by field through setters; nothing is computed here, and every field keeps its Java
 * default of zero until set.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;

public class MusicBarModel implements Serializable {
    private float sX,eX,sY,eY;
    private int position;
    /**
     * dsSrc and dsDst are independent floats; no method here keeps them in any relation to each
     * other or to pauseDs.
     */
    private float dsSrc,dsDst;
    private float pauseDs; //停顿距离
    private int ft;
    private int bt;
    /**
     * tTime is the only long field while the others are float or int, so mixing it into float
     * arithmetic widens the result to float.
     */
    private long tTime;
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

    public float getDsSrc() {
        return dsSrc;
    }

    public void setDsSrc(float dsSrc) {
        this.dsSrc = dsSrc;
    }

    public float getDsDst() {
        return dsDst;
    }

    public void setDsDst(float dsDst) {
        this.dsDst = dsDst;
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    /**
     * Lists every field except sY and eY, so those two never appear in logged output.
     */
    @Override
    public String toString() {
        return "MusicBarModel{" +
                "sX=" + sX +
                ", eX=" + eX +
                ", position=" + position +
                ", dsSrc=" + dsSrc +
                ", dsDst=" + dsDst +
                ", ft=" + ft +
                ", bt=" + bt +
                ", pauseDs=" + pauseDs +
                ", tTime=" + tTime +
                '}';
    }
}
