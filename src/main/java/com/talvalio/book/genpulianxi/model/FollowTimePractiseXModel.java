/*
 * Bundles one MusicSignImageModel with lists of MusicSignImagePageModel and MusicSignIPBarModel
 * entries into a Serializable object; the lists start empty, so a fresh object can be filled by
 * adding to what the getters return.
 */
package com.talvalio.book.genpulianxi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowTimePractiseXModel implements Serializable {
    /**
     * Starts null; toString prints only this field, so the lists never show in its output.
     */
    private MusicSignImageModel musicSignImageModel;
    private List<MusicSignImagePageModel> musicSignImagePageModels = new ArrayList<>();
    private List<String> musicSignIPBarRepeats = new ArrayList<>();
    private List<MusicSignIPBarModel> musicSignIPBarModelList = new ArrayList<>();

    public List<MusicSignIPBarModel> getMusicSignIPBarModelList() {
        return musicSignIPBarModelList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through the getter;
     * passing null makes the getter return null.
     */
    public void setMusicSignIPBarModelList(List<MusicSignIPBarModel> musicSignIPBarModelList) {
        this.musicSignIPBarModelList = musicSignIPBarModelList;
    }

    public MusicSignImageModel getMusicSignImageModel() {
        return musicSignImageModel;
    }

    public void setMusicSignImageModel(MusicSignImageModel musicSignImageModel) {
        this.musicSignImageModel = musicSignImageModel;
    }

    public List<MusicSignImagePageModel> getMusicSignImagePageModels() {
        return musicSignImagePageModels;
    }

    public void setMusicSignImagePageModels(List<MusicSignImagePageModel> musicSignImagePageModels) {
        this.musicSignImagePageModels = musicSignImagePageModels;
    }

    @Override
    public String toString() {
        return "FollowTimePractiseXModel{" +
                "musicSignImageModel=" + musicSignImageModel +
                '}';
    }
}
