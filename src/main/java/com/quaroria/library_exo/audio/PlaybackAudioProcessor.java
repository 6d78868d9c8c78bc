/*
 * Changes the speed and pitch of interleaved 16-bit little-endian PCM as a two-stage stream.
 * putBytes decodes whole frames into input. stretch overlap-adds triangular-windowed segments,
 * taken every hop*speed/pitch input frames, into stretched. resample steps through stretched by
 * pitch*rate with linear interpolation into output, and receiveBytes drains output. Each stage
 * keeps a fractional read position and shifts consumed frames out of its buffer, so callers may
 * pass any amount of data per call.
 */
package com.quaroria.library_exo.audio;

/**
 * 16 位 PCM(交错多声道)的变速变调处理:
 * 先按 speed/pitch 做重叠相加(OLA)时间伸缩, 再按 pitch*rate 线性插值重采样,
 * 结果的速度为 speed*rate, 音调为 pitch*rate。
 */
final class PlaybackAudioProcessor {

    private final int channels;
    /** 每个分段的帧数(约 20 ms), 相邻分段重叠一半 */
    private final int window;
    private final int hop;

    private float speed = 1f;
    private float pitch = 1f;
    private float rate = 1f;

    private short[] input = new short[0];
    private int inputFrames;
    /**
     * Fractional start of the next segment, counted from input[0].
     */
    private double inputPos;
    /**
     * Holds window frames of partial sums; the first hop frames are complete once a new segment
     * has been added.
     */
    private final float[] overlap;

    private short[] stretched = new short[0];
    private int stretchedFrames;
    private double resamplePos;

    private short[] output = new short[0];
    private int outputFrames;

    PlaybackAudioProcessor(int sampleRate, int channels) {
        this.channels = Math.max(1, channels);
        // Kept even so hop is exactly half; 44100 Hz gives 882 frames and a hop of 441, and rates
        // below 3200 Hz fall back to 64.
        this.window = Math.max(64, sampleRate / 50) & ~1;
        this.hop = window / 2;
        this.overlap = new float[window * this.channels];
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }

    void setPitch(float pitch) {
        this.pitch = pitch;
    }

    void setRate(float rate) {
        this.rate = rate;
    }

    void putBytes(byte[] bytes, int length) {
        // A trailing partial frame is dropped, not carried into the next call.
        int frames = length / (2 * channels);
        input = ensure(input, (inputFrames + frames) * channels);
        int base = inputFrames * channels;
        for (int i = 0; i < frames * channels; i++) {
            // The low byte is masked to unsigned and the high byte stays signed, so it supplies
            // the sample's sign.
            input[base + i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        inputFrames += frames;
        stretch();
        resample();
    }

    /**
     * @return 写入 bytes 的字节数, 按整帧计; 其余留到下一次
     */
    int receiveBytes(byte[] bytes, int maxLength) {
        int frames = Math.min(outputFrames, maxLength / (2 * channels));
        int samples = frames * channels;
        for (int i = 0; i < samples; i++) {
            bytes[2 * i] = (byte) output[i];
            bytes[2 * i + 1] = (byte) (output[i] >> 8);
        }
        // Frames not yet read shift to the front so output stays contiguous.
        System.arraycopy(output, samples, output, 0, (outputFrames - frames) * channels);
        outputFrames -= frames;
        return samples * 2;
    }

    private void stretch() {
        // Output advances by hop per segment while input advances by this much, so duration scales
        // by pitch/speed; with speed 2 and pitch 1, each 441 frames written consume 882 input
        // frames.
        double inputHop = hop * (speed / pitch);
        while (inputFrames - (int) inputPos >= window) {
            int start = (int) inputPos;
            for (int i = 0; i < window; i++) {
                // 三角窗, 半重叠时相邻两段的权重之和为 1
                float w = i < hop ? (float) i / hop : (float) (window - i) / hop;
                for (int ch = 0; ch < channels; ch++) {
                    overlap[i * channels + ch] += input[(start + i) * channels + ch] * w;
                }
            }
            stretched = ensure(stretched, (stretchedFrames + hop) * channels);
            for (int i = 0; i < hop * channels; i++) {
                float v = overlap[i];
                stretched[stretchedFrames * channels + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            }
            stretchedFrames += hop;
            // Moves the half still waiting for the next segment's rising weights to the front,
            // then clears the rest.
            System.arraycopy(overlap, hop * channels, overlap, 0, hop * channels);
            java.util.Arrays.fill(overlap, hop * channels, overlap.length, 0f);
            inputPos += inputHop;
        }
        // If inputPos has passed the buffered frames, the excess stays in inputPos, so that many
        // future frames are skipped.
        int used = Math.min((int) inputPos, inputFrames);
        System.arraycopy(input, used * channels, input, 0, (inputFrames - used) * channels);
        inputFrames -= used;
        inputPos -= used;
    }

    private void resample() {
        double step = pitch * rate;
        // Stops one frame early because interpolation needs frame i0+1.
        while (resamplePos + 1 < stretchedFrames) {
            int i0 = (int) resamplePos;
            float frac = (float) (resamplePos - i0);
            output = ensure(output, (outputFrames + 1) * channels);
            for (int ch = 0; ch < channels; ch++) {
                float a = stretched[i0 * channels + ch];
                float b = stretched[(i0 + 1) * channels + ch];
                output[outputFrames * channels + ch] = (short) (a + (b - a) * frac);
            }
            outputFrames++;
            resamplePos += step;
        }
        int used = Math.min((int) resamplePos, stretchedFrames);
        System.arraycopy(stretched, used * channels, stretched, 0, (stretchedFrames - used) * channels);
        stretchedFrames -= used;
        resamplePos -= used;
    }

    private static short[] ensure(short[] buffer, int size) {
        if (buffer.length >= size) return buffer;
        // Doubling keeps the cost of repeated appends amortized constant per sample.
        short[] grown = new short[Math.max(size, buffer.length * 2)];
        System.arraycopy(buffer, 0, grown, 0, buffer.length);
        return grown;
    }
}
