package com.dorlelor.utils.media;

/**
 * The video cutter under the names the match cut screen uses.
 */
public class VideoCutter extends com.dorlelor.utils.video.VideoCutter {
    public interface Callback extends CutListener {
    }

    public void setInputPath(String inputPath) {
        setSourcePath(inputPath);
    }
}
