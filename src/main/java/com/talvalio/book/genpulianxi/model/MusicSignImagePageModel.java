/*
 * Groups the rows of one page, held as MusicSignIPRowModel objects, with an Integer list of bar
 * positions, as a serializable plain object.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicSignImagePageModel implements Serializable{

    /**
     * Both lists start empty, and their setters keep the caller's reference, so a page and the
     * code that passed in the list share it.
     */
    private List<MusicSignIPRowModel> musicSignIPRowModelList = new ArrayList<>();
    private List<Integer> musicSignIPBarPostionList = new ArrayList<>();

    public List<Integer> getMusicSignIPBarPostionList() {
        return musicSignIPBarPostionList;
    }

    public void setMusicSignIPBarPostionList(List<Integer> musicSignIPBarPostionList) {
        this.musicSignIPBarPostionList = musicSignIPBarPostionList;
    }

    public List<MusicSignIPRowModel> getMusicSignIPRowModelList() {
        return musicSignIPRowModelList;
    }

    public void setMusicSignIPRowModelList(List<MusicSignIPRowModel> musicSignIPRowModelList) {
        this.musicSignIPRowModelList = musicSignIPRowModelList;
    }

    @Override
    public String toString() {
        return "MusicSignImagePageModel{" +
                "musicSignIPRowModelList=" + musicSignIPRowModelList +
                ", musicSignIPBarPostionList=" + musicSignIPBarPostionList +
                '}';
    }
}
