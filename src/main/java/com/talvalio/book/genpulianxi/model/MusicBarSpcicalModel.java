/*
 * Records a position, a source distance and several int and long timing values for one entry as a
 * Serializable bean; all fields default to zero and are filled only through setters.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;

public class MusicBarSpcicalModel implements Serializable {
    /**
     * A plain int with no range check, so negative values or the same position on several
     * instances are accepted.
     */
    private int position;
    private float dsSrc;
    private int ft;
    private int bt;
    /**
     * tTime and sTime are long while the other numeric fields are int or float.
     */
    private long tTime;
    private long sTime;
    /**
     * spcType, speed and jipType are independent ints; nothing here restricts them to a fixed set
     * of values.
     */
    private int spcType;
    private int speed;
    private int jipType;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public float getDsSrc() {
        return dsSrc;
    }

    public void setDsSrc(float dsSrc) {
        this.dsSrc = dsSrc;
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

    public int getSpcType() {
        return spcType;
    }

    public void setSpcType(int spcType) {
        this.spcType = spcType;
    }

    public int getJipType() {
        return jipType;
    }

    public void setJipType(int jipType) {
        this.jipType = jipType;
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

    @Override
    public String toString() {
        // Prints all nine fields in declaration order.
        return "MusicBarSpcicalModel{" +
                "position=" + position +
                ", dsSrc=" + dsSrc +
                ", ft=" + ft +
                ", bt=" + bt +
                ", tTime=" + tTime +
                ", sTime=" + sTime +
                ", spcType=" + spcType +
                ", speed=" + speed +
                ", jipType=" + jipType +
                '}';
    }
}
