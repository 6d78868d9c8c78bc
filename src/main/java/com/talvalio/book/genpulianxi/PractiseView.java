package com.talvalio.book.genpulianxi;

import com.dorlelor.models.PrepareLessonsModel;

import java.util.List;

public interface PractiseView {

    void onScore(final float score);

    void onVolume(final float vol);

    void onSpeed(final float speed);

    void onPitch(final float pitch);

    void onMessage(final String msg);

    void onStart();

    void onReady();

    void onPause();

    void onFinish();

    /**
     * Signals a move to another part: partIndex is the new part, and chunkInfo lists the items it
     * belongs to.
     */
    void onPartChanged(int partIndex, List<PrepareLessonsModel.DataBean.ItemsBean> chunkInfo);
}
