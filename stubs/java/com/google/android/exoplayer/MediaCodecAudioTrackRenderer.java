// Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer: decodes an audio track with MediaCodec and plays the PCM through an AudioTrack.
package com.google.android.exoplayer;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.drm.DrmSessionManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses may change the decoded PCM in processOutputBuffer before it is written. A buffer is
 * written from its position to its limit; when the AudioTrack takes only part of it,
 * processOutputBuffer answers false and is called again later with the same buffer index.
 */
public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    /** Message type for a Float volume between 0 and 1. */
    public static final int MSG_SET_VOLUME = 1;

    public interface EventListener {
        /** The decoder for the track could not be created. Told on the event handler's thread. */
        void onDecoderInitializationError(Exception e);
    }

    private final SampleSource source;
    private final MediaCodecSelector codecSelector;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int streamType;
    private final List<Integer> audioTracks = new ArrayList<>();
    private final MediaCodec.BufferInfo outputInfo = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private AudioTrack audioTrack;
    private int sampleRate;
    private int channelCount;
    private float volume = 1f;
    private int outputIndex = -1;
    private ByteBuffer outputBuffer;
    private boolean inputEnded;
    private boolean outputEnded;
    private long startPositionUs;
    private long bytesWritten;
    /** AudioTrack head position at the last start or seek. */
    private long headBase;
    private long durationUs = -1;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
                                        Handler eventHandler, EventListener eventListener,
                                        AudioCapabilities audioCapabilities, int streamType) {
        // drmSessionManager, playClearSamplesWithoutKeys and audioCapabilities are ignored in this
        // stub, so protected content and encoded passthrough output are not handled, unlike
        // ExoPlayer r1.
        this.source = source;
        this.codecSelector = mediaCodecSelector;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.streamType = streamType;
    }

    @Override
    protected boolean doPrepare(long positionUs) throws ExoPlaybackException {
        try {
            if (!source.prepare(positionUs)) {
                return false;
            }
        } catch (IOException e) {
            throw new ExoPlaybackException(e);
        }
        audioTracks.clear();
        for (int i = 0; i < source.getTrackCount(); i++) {
            String mime = source.getFormat(i).mimeType;
            if (mime != null && mime.startsWith("audio/")) {
                audioTracks.add(i);
            }
        }
        return true;
    }

    @Override
    protected int getTrackCount() {
        return audioTracks.size();
    }

    @Override
    protected MediaFormat getFormat(int track) {
        return source.getFormat(audioTracks.get(track));
    }

    @Override
    protected void onEnabled(int track, long positionUs) throws ExoPlaybackException {
        MediaFormat format = getFormat(track);
        durationUs = format.durationUs;
        source.enable(audioTracks.get(track), positionUs);
        String name = codecSelector.getDecoderName(format.mimeType);
        try {
            if (name == null) {
                throw new IOException("no decoder for " + format.mimeType);
            }
            codec = MediaCodec.createByCodecName(name);
            codec.configure(format.getFrameworkMediaFormat(), null, null, 0);
            codec.start();
        } catch (Exception e) {
            releaseCodec();
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(() -> eventListener.onDecoderInitializationError(e));
            }
            throw new ExoPlaybackException(e);
        }
        resetPosition(positionUs);
    }

    @Override
    protected void doSomeWork(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        if (codec == null || outputEnded) {
            return;
        }
        while (!inputEnded) {
            int index = codec.dequeueInputBuffer(0);
            if (index < 0) {
                break;
            }
            int size = source.readSample(codec.getInputBuffer(index));
            if (size < 0) {
                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputEnded = true;
            } else {
                codec.queueInputBuffer(index, 0, size, source.getSampleTimeUs(), 0);
                source.advance();
            }
        }
        while (true) {
            if (outputIndex < 0) {
                int index = codec.dequeueOutputBuffer(outputInfo, 0);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    onOutputFormatChanged(codec, codec.getOutputFormat());
                    continue;
                }
                if (index < 0) {
                    return;
                }
                if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && outputInfo.size == 0) {
                    codec.releaseOutputBuffer(index, false);
                    outputEnded = true;
                    return;
                }
                outputIndex = index;
                outputBuffer = codec.getOutputBuffer(index);
                outputBuffer.position(outputInfo.offset);
                outputBuffer.limit(outputInfo.offset + outputInfo.size);
            }
            boolean last = (outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            // shouldSkip is always false here, so after a seek the samples decoded from the
            // preceding sync point up to the seek target are played; ExoPlayer r1 skips such
            // decode-only samples instead of playing them.
            if (!processOutputBuffer(positionUs, elapsedRealtimeUs, codec, outputBuffer,
                    outputInfo, outputIndex, false)) {
                return;
            }
            codec.releaseOutputBuffer(outputIndex, false);
            outputIndex = -1;
            outputBuffer = null;
            if (last) {
                outputEnded = true;
                return;
            }
        }
    }

    /** The decoder's output format is known (or changed): the AudioTrack is made for it. */
    protected void onOutputFormatChanged(MediaCodec codec, android.media.MediaFormat format) {
        sampleRate = format.getInteger(android.media.MediaFormat.KEY_SAMPLE_RATE);
        channelCount = format.getInteger(android.media.MediaFormat.KEY_CHANNEL_COUNT);
        if (audioTrack != null) {
            startPositionUs = getPositionUs();
            bytesWritten = 0;
        }
        releaseAudioTrack();
        // Any channel count other than 1 gets the stereo mask in this stub, so audio with more
        // than two channels is not output correctly; ExoPlayer r1 maps each count up to eight to
        // its own channel mask.
        int channelMask = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(streamType, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minSize, 4096) * 2, AudioTrack.MODE_STREAM);
        audioTrack.setVolume(volume);
        headBase = 0;
        if (isStarted()) {
            audioTrack.play();
        }
    }

    /**
     * Writes the buffer's remaining bytes to the AudioTrack, or drops them when shouldSkip. True
     * when the whole buffer is done.
     */
    protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodec codec,
                                          ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, int bufferIndex,
                                          boolean shouldSkip) throws ExoPlaybackException {
        if (shouldSkip || audioTrack == null) {
            return true;
        }
        int written = audioTrack.write(buffer, buffer.remaining(), AudioTrack.WRITE_NON_BLOCKING);
        if (written < 0) {
            throw new ExoPlaybackException("AudioTrack write failed: " + written);
        }
        bytesWritten += written;
        return !buffer.hasRemaining();
    }

    @Override
    protected void seekTo(long positionUs) throws ExoPlaybackException {
        source.seekToUs(positionUs);
        if (codec != null) {
            codec.flush();
        }
        if (audioTrack != null) {
            audioTrack.pause();
            audioTrack.flush();
            if (isStarted()) {
                audioTrack.play();
            }
        }
        resetPosition(positionUs);
    }

    @Override
    protected boolean isEnded() {
        return outputEnded && (audioTrack == null || (framesPlayed() - headBase) * bytesPerFrame() >= bytesWritten);
    }

    @Override
    protected boolean isReady() {
        return outputEnded || bytesWritten > 0;
    }

    @Override
    protected long getDurationUs() {
        return durationUs;
    }

    @Override
    protected long getBufferedPositionUs() {
        return source.getBufferedPositionUs();
    }

    @Override
    protected long getPositionUs() {
        if (audioTrack == null || sampleRate == 0) {
            return startPositionUs;
        }
        return startPositionUs + (framesPlayed() - headBase) * 1000000L / sampleRate;
    }

    @Override
    protected void onStarted() {
        if (audioTrack != null) {
            audioTrack.play();
        }
    }

    @Override
    protected void onStopped() {
        if (audioTrack != null) {
            audioTrack.pause();
        }
    }

    @Override
    protected void onDisabled() {
        releaseCodec();
        releaseAudioTrack();
        source.disable();
    }

    @Override
    protected void onReleased() {
        source.release();
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_VOLUME) {
            volume = (Float) message;
            if (audioTrack != null) {
                audioTrack.setVolume(volume);
            }
        }
    }

    private void resetPosition(long positionUs) {
        startPositionUs = positionUs;
        bytesWritten = 0;
        headBase = audioTrack == null ? 0 : framesPlayed();
        outputIndex = -1;
        outputBuffer = null;
        inputEnded = false;
        outputEnded = false;
    }

    private long framesPlayed() {
        // The head position is read as unsigned 32 bits with no count of wrap-arounds, so the
        // position falls back after 2^32 frames; ExoPlayer r1's AudioTrack wrapper counts wraps
        // and keeps the position growing.
        return audioTrack.getPlaybackHeadPosition() & 0xFFFFFFFFL;
    }

    private int bytesPerFrame() {
        return 2 * Math.max(1, channelCount);
    }

    private void releaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
    }

    private void releaseAudioTrack() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }
}
