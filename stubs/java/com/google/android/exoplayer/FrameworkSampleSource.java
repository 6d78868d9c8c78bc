// Stand-in for ExoPlayer r1's FrameworkSampleSource: samples of a file or URL read with the platform's MediaExtractor.
package com.google.android.exoplayer;

import android.content.Context;
import android.media.MediaExtractor;
import android.net.Uri;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

public final class FrameworkSampleSource implements SampleSource {
    private final Context context;
    private final Uri uri;
    private final Map<String, String> headers;
    private MediaExtractor extractor;
    private MediaFormat[] formats;

    public FrameworkSampleSource(Context context, Uri uri, Map<String, String> headers) {
        this.context = context;
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public boolean prepare(long positionUs) throws IOException {
        if (extractor == null) {
            extractor = new MediaExtractor();
            extractor.setDataSource(context, uri, headers);
            formats = new MediaFormat[extractor.getTrackCount()];
            for (int i = 0; i < formats.length; i++) {
                formats[i] = new MediaFormat(extractor.getTrackFormat(i));
            }
        }
        return true;
    }

    @Override
    public int getTrackCount() {
        return formats.length;
    }

    @Override
    public MediaFormat getFormat(int track) {
        return formats[track];
    }

    @Override
    public void enable(int track, long positionUs) {
        extractor.selectTrack(track);
        seekToUs(positionUs);
    }

    @Override
    public int readSample(ByteBuffer buffer) {
        return extractor.readSampleData(buffer, 0);
    }

    @Override
    public long getSampleTimeUs() {
        return extractor.getSampleTime();
    }

    @Override
    public void advance() {
        extractor.advance();
    }

    @Override
    public void seekToUs(long positionUs) {
        extractor.seekTo(positionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    @Override
    public long getBufferedPositionUs() {
        long cached = extractor.getCachedDuration();
        long sample = extractor.getSampleTime();
        // At the end of the stream the sample time is -1, and this stub then answers -1 (unknown),
        // where ExoPlayer r1 reports the end of the track.
        return cached < 0 || sample < 0 ? -1 : sample + cached;
    }

    @Override
    public void disable() {
        for (int i = 0; i < formats.length; i++) {
            extractor.unselectTrack(i);
        }
    }

    @Override
    public void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
