/*
 * Callbacks from the practice controls to their screen: volume and speed changes, panels opening
 * and closing, repeat and play taps, finishing, and switching to another part with its item list.
 */
package com.talvalio.book.genpulianxi;

import com.dorlelor.models.PrepareLessonsModel;

import java.util.List;

public interface PractiseView {

    void onJiepaiVolume(final float volume);

    void onBanzouVolume(final float volume);

    void onSpeed(final float speed);

    void onYueqiVolume(final float volume);

    void onPanelClosed(final String panel);

    void onRepeatClick();

    void onPlayClick();

    void onPanelOpened();

    void onFinish();

    void onPartChanged(int partIndex, List<PrepareLessonsModel.DataBean.ItemsBean> chunkInfo);
}
