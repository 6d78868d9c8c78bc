// Stand-in for ExoPlayer r1's SampleSource: where a renderer reads the encoded samples of a track from.
package com.google.android.exoplayer;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface SampleSource {
    /** Reads the tracks; true once they are known. */
    boolean prepare(long positionUs) throws IOException;

    int getTrackCount();

    MediaFormat getFormat(int track);

    void enable(int track, long positionUs);

    /** Copies the next sample of the enabled track into buffer: its size, or -1 at the end. */
    int readSample(ByteBuffer buffer);

    long getSampleTimeUs();

    void advance();

    void seekToUs(long positionUs);

    /** Position up to which samples are available, or -1 when unknown. */
    long getBufferedPositionUs();

    void disable();

    void release();
}
