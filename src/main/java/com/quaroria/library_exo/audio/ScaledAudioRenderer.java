/*
 * ExoPlayer audio renderer that runs each decoded PCM buffer through a PlaybackAudioProcessor,
 * which applies speed, pitch and rate before the base class handles the audio.
 * onOutputFormatChanged sizes the byte arrays, builds a processor for the new sample rate and
 * channel count, and applies the stored settings again. processOutputBuffer converts a codec
 * buffer once and keeps the result in outputByteBuffer. If the same buffer index comes back before
 * it is released, the stored output is resubmitted instead of being processed again. The setters
 * work before a processor exists, because the values are kept in fields and pushed on the next
 * format change.
 */
package com.quaroria.library_exo.audio;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.drm.DrmSessionManager;
import com.google.android.exoplayer.util.Util;

import java.nio.ByteBuffer;

public final class ScaledAudioRenderer extends MediaCodecAudioTrackRenderer {


    private PlaybackAudioProcessor processor;
    /**
     * −1 means no buffer is pending. Otherwise it holds the codec index whose processed output is
     * in outputByteBuffer.
     */
    private int lastBufferIndex = -1;
    private ByteBuffer outputByteBuffer;
    private byte[] inputBuffer;
    private byte[] outputBuffer;

    /** 速度 */
    private float speed = 1.0f;
    /** 音调 */
    private float pitch = 1.0f;
    private float rate = 1.0f;

    public ScaledAudioRenderer(SampleSource source, MediaCodecSelector
                                       mediaCodecSelector, DrmSessionManager drmSessionManager,
                               boolean playClearSamplesWithoutKeys, Handler eventHandler,
                               MediaCodecAudioTrackRenderer.EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
        super(source, mediaCodecSelector, drmSessionManager, playClearSamplesWithoutKeys, eventHandler,
                eventListener, audioCapabilities, streamType);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected final void onOutputFormatChanged(MediaCodec  codec, MediaFormat format) {
        super.onOutputFormatChanged(codec , format);
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Holds 4096 bytes per channel, so stereo gives 8192 bytes. Larger decoded buffers make
        // processOutputBuffer grow it.
        inputBuffer = new byte[4096 * channelCount];
        outputBuffer = new byte[4096 * channelCount];
        // A new processor is built for each output format.
        processor = new PlaybackAudioProcessor(sampleRate, channelCount);

        // 不用创建太多内存
        outputByteBuffer = ByteBuffer.wrap(outputBuffer, 0, 0);
        // Passes settings made earlier, or kept from the previous processor, on to the new one.
        setSpeed(speed);
        setPitch(pitch);
        setRate(rate);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodec  codec,
                              ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, int bufferIndex, boolean shouldSkip) throws ExoPlaybackException {

        // When the base class returns false, the buffer is not released and comes back with the
        // same index. Processing it again would feed the same PCM to the processor twice, so the
        // stored output is handed over instead.
        if (bufferIndex == lastBufferIndex) {
            // If the buffer info now describes more bytes than the stored output holds, the buffer
            // is skipped instead of written.
            if (outputByteBuffer.limit() < bufferInfo.size + bufferInfo.offset) {

                Log.e("msgTst", "p=buff"+ bufferIndex
                        +"posiontUs"+positionUs+ "sss=" + lastBufferIndex
                        +"kkkk="+outputByteBuffer.limit()
                        +"offset="+bufferInfo.offset
                        + "size=" + bufferInfo.size
                        + "shouldSkip=true"  );
                shouldSkip=true;
            }

            boolean released = super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, outputByteBuffer, bufferInfo, bufferIndex, shouldSkip);
            if (released) {
                // Clearing the marker on release means the next buffer is processed fresh, even
                // when the codec reuses the same index.
                lastBufferIndex = -1;
            }
            return released;
        }
        lastBufferIndex = bufferIndex;


        int remaining;
        // Before API 21 the buffer is read from position 0 for bufferInfo.size bytes. From API 21
        // on, its current position and limit set the length.
        if (Util.SDK_INT < 21) {
            buffer.position(0);
            remaining =  bufferInfo.size;

        } else {
            remaining = buffer.remaining();

        }
        // The arrays grow to fit the largest buffer seen and never shrink. outputByteBuffer is
        // wrapped again because it still points at the old output array.
        if (inputBuffer.length < remaining) {
            inputBuffer = new byte[remaining];
            outputBuffer = new byte[remaining];
            outputByteBuffer = ByteBuffer.wrap(outputBuffer, 0, 0);
        }
        // Read input bytes
        buffer.get(inputBuffer, 0, remaining);
        // Process PCM data
        processor.putBytes(inputBuffer, remaining);
        int outSize = processor.receiveBytes(outputBuffer, outputBuffer.length);
        // Offset and size are rewritten to describe the processed bytes. outSize can differ from
        // the input length, and when it is 0 the base class gets an empty buffer.
        bufferInfo.offset = 0;

        // Write processed audio back to buffer
        outputByteBuffer.position(0);
        bufferInfo.size = outSize;
        outputByteBuffer.limit(outSize);

        boolean released = super.processOutputBuffer(positionUs, elapsedRealtimeUs, codec, outputByteBuffer, bufferInfo, bufferIndex, shouldSkip);
        if (released) {
            lastBufferIndex = -1;
        }
        return released;
    }

    @Override
    protected void seekTo(long positionUs) throws ExoPlaybackException {
        super.seekTo(positionUs);
        // The flush releases every codec buffer, so a pending index no longer marks a repeat.
        lastBufferIndex = -1;
    }

    public final void setSpeed(float speed) {
        // The value is saved before the processor is touched, so it is kept when the processor is
        // null or throws. Any Throwable is printed and swallowed.
        synchronized (this) {
            try{
                this.speed = speed;
                if (processor != null) {
                    processor.setSpeed(speed);
                }

            }
            catch (Throwable t){

                t.printStackTrace();
            }

        }
    }

    public final void setPitch(float pitch) {

        // Same pattern as setSpeed: the value is stored first, then applied if a processor exists.
        synchronized (this) {
            try{
                this.pitch = pitch;
                if (processor != null) {
                    processor.setPitch(pitch);
                }
            }
            catch (Throwable t){
                t.printStackTrace();
            }


        }
    }

    public final void setRate(float rate) {

        // Same pattern again: the value is stored, then applied if possible, and errors are only
        // printed.
        synchronized (this) {
            try{
                this.rate = rate;
                if (processor != null) {
                    processor.setRate(rate);
                }
            }
            catch (Throwable t){
                t.printStackTrace();
            }


        }
    }
}
