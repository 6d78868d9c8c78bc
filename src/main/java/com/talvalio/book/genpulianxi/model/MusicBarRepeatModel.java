/*
 * Holds a range given by two int bounds plus a text value, as a Serializable bean with plain
 * getters and setters.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;

public class MusicBarRepeatModel implements Serializable {

    /**
     * Both bounds default to zero, and no setter checks that minBar stays at or below maxBar.
     */
    private int minBar;
    private int maxBar;
    private String barQueTxt;

    public int getMinBar() {
        return minBar;
    }

    public void setMinBar(int minBar) {
        this.minBar = minBar;
    }

    public int getMaxBar() {
        return maxBar;
    }

    public void setMaxBar(int maxBar) {
        this.maxBar = maxBar;
    }

    public String getBarQueTxt() {
        return barQueTxt;
    }

    public void setBarQueTxt(String barQueTxt) {
        this.barQueTxt = barQueTxt;
    }

    @Override
    public String toString() {
        // barQueTxt is wrapped in single quotes; when unset it prints as 'null'.
        return "MusicBarRepeatModel{" +
                "minBar=" + minBar +
                ", maxBar=" + maxBar +
                ", barQueTxt='" + barQueTxt + '\'' +
                '}';
    }
}
