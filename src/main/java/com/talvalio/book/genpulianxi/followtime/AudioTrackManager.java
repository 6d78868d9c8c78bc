/*
 * Plays one audio file through a streaming AudioTrack by decoding it on one thread and writing PCM
 * on another. setDataSource opens the file with a MediaExtractor and a MediaCodec decoder.
 * writeAudioLoop then feeds compressed samples through the decoder and appends each decoded output
 * buffer as an AudioChunk to bufferedChunks, while playTask takes chunks from the head of that
 * list, writes them to the AudioTrack and reports progress to a PlaybackListener. The two threads
 * pace each other by list size: the decoder sleeps on feedLock once 8 chunks are queued, and the
 * player wakes it when fewer than 5 remain and sleeps on pauseLock when none remain. pause, seekTo
 * and reset only set flags that the play thread acts on at its next pass, and nothing is written
 * until resumePlayback clears paused.
 */
package com.talvalio.book.genpulianxi.followtime;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;

import com.dorlelor.utils.file.LogUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Description:多线程音频解码播放器 支持手动解码
 */
public class AudioTrackManager {

    private static final String TAG = "AudioTrackManager";
    /**
     * Rate the AudioTrack is built with. Nothing assigns this field, so it stays 44100, and a
     * file's own rate is handled through speedRatio rather than by rebuilding the track.
     */
    private int sampleRate = 44100;
    /**
     * setDataSource switches this to mono for a one-channel file and rebuilds the track; nothing
     * in this class sets it back to stereo.
     */
    private int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    /**
     * Holds the last level passed to setVolume with save set, so getVolume can differ from the
     * level the track is using.
     */
    private float volume = 1f;//默认音量

    /** 顺序解码播发器 持续播放器 */
    private Thread decodeThread;

    /** 控制 开始 和停止标志 */
    private boolean playing;
    private boolean started = false;
    private boolean ready = true;

    /** 最小播放快数量  */
    private int minBufferSize;

    /** 针对具体音频的 是否真实开始播放 */
    private boolean shouldPlay;
    private String path;
    private boolean isLooping;

    /** 解码器 和抽取器 */
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private AudioTrack audioTrack;
    /**
     * Index of the selected track in the extractor, needed to reselect it when rewinding or
     * seeking.
     */
    private int audioTrackIndex;

    PlaybackListener listener;
    /**
     * File sample rate divided by 44100, set by setDataSource, so that applyPlaybackRate plays the
     * file's samples at their own rate on the 44100 Hz track.
     */
    private float speedRatio = 1;

    /**
     * Microseconds, taken from the last track read by setDataSource that reported a positive
     * duration, up to and including the first audio track.
     */
    private long durationUs;//总时间
    /** 当前播放时间 */
    private long playedUs;
    //解码 任务
    Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            writeAudioLoop();
        }
    };
    /**
     * Set when the decoder emits its end-of-stream buffer; with an empty list it makes both status
     * methods return 5. reset and seekTo clear it.
     */
    private boolean endOfInput;
    private boolean paused;
    /**
     * 0 while playing, 1 after pause, 2 after reset (including the one at end of playback), 3
     * after seekTo; passed unchanged to onStateChanged.
     */
    private int pauseReason;
    /**
     * Pending seek in microseconds, -1 for none; the play thread applies it on its first unpaused
     * pass.
     */
    private long seekTargetUs = -1;
    private boolean needsCodecReset;
    /**
     * Codec buffer arrays indexed by dequeue results; initBuffers refreshes both, and the output
     * array is also refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    ByteBuffer[] inputBuffers = null;
    ByteBuffer[] outputBuffers =  null;
    MediaCodec.BufferInfo bufferInfo = null;
    /** 持续从缓存中取出片段 写入播放 */
    Runnable playTask=new Runnable() {
        @Override
        public void run() {
            try {
                int i = 0;
                // Sums the nanoseconds from before the listener calls to after each write; it is
                // only logged.
                long startWriteTime = 0; // 累计写入耗时
                // An interrupt that arrives while waitForDecoder is waiting is re-asserted there,
                // so it also ends this loop.
                while(playing && !Thread.currentThread().isInterrupted()){
                    if(!paused){
                        resetCodecIfNeeded();
                        /** 先跳转音频 */
                        if(seekTargetUs!=-1){
                            // Reselecting the track, seeking and then flushing discards decoder
                            // input queued for the old position; the target is cleared last so
                            // each seekTo is applied once.
                            initBuffers();
                            extractor.unselectTrack(audioTrackIndex);
                            extractor.selectTrack(audioTrackIndex);
                            seekExtractor(seekTargetUs);
                            decoder.flush();
                            seekTargetUs = -1;
                        }
                        // Status 3 (one to four chunks) or 4 (none) wakes the decoder, and with 4
                        // this thread then waits for a chunk or end of input. Example: 3 chunks
                        // gives 3, so the decoder is woken and the head is still played; 6 chunks
                        // gives 0 and plays without waking.
                        int status = getDecodeStatus();
                        /** 检查当前 是否有剩余 若不足 重新解码 */
                        if(status == 1 || status == -1 || status == 3 || status == 4) {
                            LogUtil.log(TAG, "播放第"+i+"次时 需要唤醒解析线程 level1" + status+"size"+ bufferedChunks.size());
                            wakeDecoder();// 唤醒 解码器
                            if (status == 4){ // 缓存为空
                                LogUtil.log(TAG, "播放第"+i+"次时 没有任何要播放的东西了 level1");
                                waitForDecoder(false);
                            }
                        }
                        //播放完毕
                        if(status == 5) {
                            LogUtil.log(TAG, "播放第"+i+"次时 播放完成了 level1");
                            reset();
                            continue;
                        }
                        /** 执行一个音频片段的 播放 */
                        AudioChunk chunk = peekChunk(i);
                        if (chunk != null) {
                            byte[] data = chunk.getData();
                            if (data != null){
                                int offset = chunk.getOffset();
                                int size = chunk.getSize();
                                int endOffset = offset + size;
                                long presentationTimeUs = chunk.getTimeUs();
                                // Taken before the listener calls, so totalTime covers those
                                // callbacks as well as the write.
                                long currentEndTime = System.nanoTime();
                                // pause, seekTo and reset clear shouldPlay, so the listener is
                                // asked again after each restart, on every pass until it returns
                                // true; without a listener writing starts at once.
                                if(!shouldPlay){
                                    if(listener!=null){
                                        shouldPlay = listener.shouldPlayChunk(path, true, isLooping);
                                    }else{
                                        shouldPlay = true;
                                    }
                                    if(shouldPlay){
                                        LogUtil.log(TAG, "当前音频要播放了"+path + "时间" +presentationTimeUs+"当前时间"+
                                                SystemClock.elapsedRealtime()+"是否要播放"+shouldPlay);
                                    }
                                }
                                if(shouldPlay) {
                                    // 通知UI 渲染器 等待下个渲染器帧
                                    if(listener!=null){
                                        listener.onChunkWritten(path, presentationTimeUs, i, isLooping);
                                    }
                                    // In stream mode this write blocks until the track has room,
                                    // which paces the loop to playback speed. It starts at index 0
                                    // because the chunk array holds only the copied PCM bytes.
                                    audioTrack.write(data, 0, size);
                                    synchronized (bufferedChunks) {
                                        bufferedChunks.remove(chunk);
                                    }
                                    long endTime = System.nanoTime();
                                    long totalTime = endTime - currentEndTime;
                                    startWriteTime += totalTime;
                                    LogUtil.print("分离播放音频"+i +" 播放完成"+presentationTimeUs+"长度"+endOffset+"耗时"+totalTime+"测试"+startWriteTime);
                                    // 通知UI 渲染器 等待下个渲染器帧
                                    if (listener != null) {
                                        // totalTime is in nanoseconds.
                                        listener.onChunkPlayed(path, presentationTimeUs, totalTime, isLooping);
                                    }
                                }
                            }
                        }
                        // Counts passes, including passes that wrote nothing; it is reported to
                        // onChunkWritten and restarts at 0 after a pause.
                        i++;
                    }else{
                        LogUtil.log(TAG, "播放第"+i+"次时 暂停了 level1"+pauseReason);
                        // Chunks decoded before a reset (2) or seek (3) belong to the old position
                        // and are dropped; after a plain pause (1) they are kept and played on
                        // resume.
                        if(pauseReason == 3 || pauseReason ==2){
                            synchronized (bufferedChunks) {
                                bufferedChunks.clear();// 不剩余的buffer
                            }
                        }
                        if(listener!=null){
                            listener.onStateChanged(path, pauseReason, isLooping);
                        }
                        // Blocks until resumePlayback clears paused.
                        waitForDecoder(true);
                        i = 0; // 暂停恢复后重新计数
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //预加载解码线程
    Runnable prefetchTask = new Runnable() {
        @Override
        public void run() {
            // Decodes ahead without the player handshake: it loops while prefetching is set and
            // fewer than 10 chunks are buffered, uses the same input-then-output step as
            // writeAudioLoop, does not set endOfInput, and clears prefetching in finally however
            // the loop ends.
            try {
                int i = 0;
                // 一直 轮询 保持加载状态
                while (prefetching && bufferedChunks.size() < 10) {
                    LogUtil.log(TAG, "是否需要预先下载" + getPrefetchStatus() +"次数"+i+"缓存的个数"+ bufferedChunks.size() + "PATH="+path + "时间" + System.currentTimeMillis());
                    int inputIndex = decoder.dequeueInputBuffer(5000);
                    i++;
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[inputIndex];
                        extractor.getSampleTime();
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        long presentationTimeUs = extractor.getSampleTime();
                        if (sampleSize < 0) {
                            LogUtil.log(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            decoder.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, 0);
                            extractor.advance();
                        }

                        // One output dequeue follows each queued input, so each pass adds at most
                        // one chunk.
                        int outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 5000);
                        System.nanoTime();
                        switch (outputIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                LogUtil.log(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                                outputBuffers = decoder.getOutputBuffers();
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                decoder.getOutputFormat();
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                // 等待可用输出
                                break;
                            default:
                                ByteBuffer outputBuffer = outputBuffers[outputIndex];
                                byte[] chunk = new byte[bufferInfo.size];
                                outputBuffer.get(chunk);
                                outputBuffer.clear();//清除数据

                                int offset = bufferInfo.offset;
                                int size = bufferInfo.size;
                                AudioChunk audioChunk = new AudioChunk();
                                audioChunk.setData(chunk);
                                audioChunk.setOffset(offset);
                                audioChunk.setSize(size);
                                audioChunk.setEndOffset(offset + size);
                                presentationTimeUs = bufferInfo.presentationTimeUs;
                                audioChunk.setTimeUs(presentationTimeUs);
                                bufferedChunks.add(audioChunk);// 添加到缓存数据  等待播放

                                decoder.releaseOutputBuffer(outputIndex, false);
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                prefetching = false;
            }
        }
    };
    /** 解码后等待播放的缓存 */
    private volatile ArrayList<AudioChunk> bufferedChunks;
    private boolean prefetching;
    private Thread prefetchThread;
    private Thread playThread;
    private final Object pauseLock = new Object();
    private final Object feedLock = new Object();
    /**
     * Held by writeAudioLoop around each decode step and by reset around the rewind, so a rewind
     * waits for the current step to finish.
     */
    private final Object codecLock = new Object();

    private Context context;

    /**
     * Builds the track at once so setVolume and setSpeed work before a file is set; the manager
     * starts paused.
     */
    public AudioTrackManager(Context context) {
        bufferedChunks = new ArrayList<>();
        this.context = context;
        initAudioTrack();
    }

    /**
     * Sizes the track at twice the minimum buffer for 44100 Hz 16-bit PCM in the current channel
     * layout and starts it so streamed writes play as they arrive. The new track plays at its
     * native 44100 Hz, so an earlier setSpeed is not carried over, and its volume is set to 1
     * without changing the stored volume.
     */
    public void initAudioTrack() {

        // 修改并使用原生参数
        minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize*2, AudioTrack.MODE_STREAM);
        audioTrack.play();
        setVolume(1f, false);
        paused = true;
    }

    /**
     * With save false the level goes to the track only, as initAudioTrack does with 1. Before
     * Lollipop the same gain is applied to both channels.
     */
    public void setVolume(float volume, boolean save) {
        if(save){
            this.volume = volume;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioTrack.setVolume(volume);
        } else {
            audioTrack.setStereoVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setSpeed(float speed) {
        // 调整为原生采样率乘以速度
        applyPlaybackRate(speed);
    }
    /**
     * Example: a 22050 Hz file gives speedRatio 0.5, so speed 1.5 sets 44100 × 1.5 × 0.5 = 33075
     * Hz; the cast truncates any fraction. Called before setDataSource it uses the previous file's
     * ratio, or 1.
     */
    private void applyPlaybackRate(float speed) {

        int adjustedRate = (int) (sampleRate * speed * speedRatio); // ← 原生 × 速度比例
        System.out.println("比例"+ speed+ "采样率"+adjustedRate+"原始采样率"+sampleRate+"基础采样比例"+speedRatio);
        audioTrack.setPlaybackRate(adjustedRate);
    }
    public long getDuration()  {
        return durationUs;
    }


    /**
     * Releases any earlier decoder and extractor, then scans the tracks in order. Each track read,
     * audio or not, may update durationUs and speedRatio. The first audio track is selected, gets
     * a decoder matching its MIME type and ends the scan. With no audio track the decoder stays
     * null and nothing is started; any exception is printed.
     */
    public void setDataSource(String path) {
        this.path = path;
        try {
            releaseCodec();
            extractor = new MediaExtractor();
            // The file length is read only for the log line below.
            File file = new File(path);
            long length = file.length();
            // 设置数据源
            extractor.setDataSource(path);
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                long durationUs = format.getLong(MediaFormat.KEY_DURATION);
                if(durationUs>0){
                    this.durationUs = durationUs;
                }
                int sampleRate = 0;
                if(format.containsKey(MediaFormat.KEY_SAMPLE_RATE)){
                    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }

                if(sampleRate>0){
                    // Example: a 48000 Hz track gives 48000 / 44100 ≈ 1.088.
                    speedRatio = (float)sampleRate/this.sampleRate;
                }

                LogUtil.print("解码第当前音轨"+i +"参数"+format.toString() + "\n 时间"+durationUs+ "偏移0大小"+length+ "采样率"+sampleRate );
                if (mime.startsWith("audio")) {
                    // A mono file gets a mono track, so its samples are not played as stereo pairs.
                    if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) && format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1) {
                        channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                        // Rebuilding also marks the manager paused and sets the new track's volume
                        // to 1.
                        audioTrack.release();
                        initAudioTrack();
                    }
                    audioTrackIndex = i;
                    extractor.selectTrack(audioTrackIndex);
                    decoder = MediaCodec.createDecoderByType(mime);
                    decoder.configure(format, null, null, 0);
                    break;
                }
            }

            if (decoder == null) {
                LogUtil.log(TAG, "create mediaDecode failed");
                return;
            }
            // The codec must be started before initBuffers asks it for its buffer arrays.
            decoder.start();
            initBuffers();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also gives the decode loops a fresh BufferInfo, which the end-of-stream check in
     * writeAudioLoop reads.
     */
    private void initBuffers() {
        inputBuffers = decoder.getInputBuffers();
        outputBuffers = decoder.getOutputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /** 播放 开始 */
    public void start(){
        // stopDecodeThread clears playing, waits 100 ms so the old loop can see it, interrupts the
        // thread and drops it. playing is then set again before the new threads start.
        stopDecodeThread();
        playing = true; // 播放线程
        if(decodeThread == null) {
            decodeThread = new Thread(decodeRunnable);
            decodeThread.start();
        }
        startPlayThread();
    }
    private void stopDecodeThread() {
        try {
            playing = false;
            // If the 100 ms sleep is interrupted, the interrupt call is skipped; the reference is
            // dropped in every case.
            if(decodeThread!=null){
                try {
                    Thread.sleep(100);
                    decodeThread.interrupt();
                } catch (Exception e) {
                    decodeThread = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            decodeThread = null;
        }
    }

    /** 开始 播放 */
    public void resumePlayback(){
        // paused is cleared before the notify, and waitForDecoder checks paused under the same
        // lock, so the play thread either sees it cleared or is already waiting. Chunks left from
        // a seek are dropped here as well as in the play thread.
        paused = false;
        if(pauseReason == 3){
            synchronized (bufferedChunks) {
                bufferedChunks.clear();
            }
        }
        LogUtil.print("测试音频播放时数据是否为空"+bufferedChunks.size()+"暂停类型"+pauseReason);
        pauseReason = 0;
        /** 唤醒 播放线程 -- 允许重启播放 */
        wakePlayer();
        if(listener!=null){
            listener.onPlayStateChanged(path, true,isLooping);
        }
    }
    /** 暂停 播放  */
    public void pause(){
        // Only the first call reports. The play thread finishes its current pass, then reports
        // reason 1 and waits, keeping buffered chunks.
        if (!paused) {
            paused = true;
            shouldPlay = false;
            pauseReason = 1;
            if(listener!=null){
                listener.onPlayStateChanged(path, false,isLooping);
            }
        }
    }

    /**
     * Rewinds at once under codecLock so the rewind cannot interleave with a decode step. Reason 2
     * makes the play thread drop buffered chunks; the play thread calls this itself when playback
     * finishes.
     */
    public void reset() {
        needsCodecReset = true;
        paused = true;
        shouldPlay = false;
        playedUs = 0;
        pauseReason = 2;
        endOfInput = false;
        synchronized (codecLock) {
            resetCodecIfNeeded(); // 强制重置拓展器
        }
    }

    /**
     * Reselects the track, flushes the decoder and seeks to the sync sample at or before 0;
     * clearing the flag first makes each request run once.
     */
    private void resetCodecIfNeeded() {
        if (needsCodecReset) {
            LogUtil.log(TAG,"resetCodecFromCmp"+path+"cuns="+ bufferedChunks.size());
            needsCodecReset = false;
            initBuffers();
            // 重置提取器
            extractor.unselectTrack(audioTrackIndex);
            extractor.selectTrack(audioTrackIndex);
            decoder.flush();
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
    }

    /**
     * time is in milliseconds: 2500.5 gives 2500500 µs. Only records the target and pauses with
     * reason 3; the seek runs on the play thread after resumePlayback, and clearing
     * needsCodecReset stops a pending rewind to 0 from running first.
     */
    public void seekTo(float time) {
        seekTargetUs = (long) (time * 1000);
        needsCodecReset = false;
        playedUs = 0;
        endOfInput = false;
        shouldPlay = false;
        paused = true;
        pauseReason = 3;
    }

    public void markEndOfInput() {
        endOfInput = true;
        playedUs = 0;
    }

    /** 解码音频 写入缓存的线程 */
    public void writeAudioLoop() {
        // Runs on decodeThread while playing is set. Each unpaused pass queues at most one
        // compressed sample and takes at most one decoded buffer, each with a 5 ms timeout.
        int i = 0;
        try {
            while (playing) {
                if(paused){ // 暂停线程 等待 渲染器 检查
                    i = 0; // 暂停后重新计数
                    LogUtil.log(TAG, "解码第"+i+"次时 暂停了 level1");
                    // Waits with no condition check, so it relies on the play thread, which calls
                    // wakeDecoder on every pass that finds fewer than 5 chunks.
                    waitForPlayer();
                    continue;
                }
                int status = getPrefetchStatus();

                // Status 0 (8 or more chunks) or 2 (input ended, chunks left) wakes the player and
                // sleeps until it drains the list. Example: at 8 chunks this waits; the player
                // wakes it once 4 remain.
                if(status ==0 || status == 2) {
                    LogUtil.log(TAG, "解析第"+i+"次时 需要停止预加载了 level1" + status+"size数"+ bufferedChunks.size());
                    wakePlayer();
                    waitForPlayer();
                }
                synchronized (codecLock) {
                int inputIndex = decoder.dequeueInputBuffer(5000);
                i++;
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputIndex];
                    extractor.getSampleTime();
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    long presentationTimeUs = extractor.getSampleTime();
                    // A negative size means the extractor has no more samples; an empty buffer
                    // flagged end of stream tells the codec to drain.
                    if (sampleSize < 0) {
                        LogUtil.log(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, 0);
                        extractor.advance();
                    }
                }

                    int outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 5000);
                    System.nanoTime();
                    switch (outputIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            LogUtil.log(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                            outputBuffers = decoder.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            decoder.getOutputFormat();
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            // 等待可用输出
                            break;
                        default:
                            // The PCM is copied out before the buffer goes back to the codec,
                            // which reuses it; false means it is not rendered to a surface.
                            ByteBuffer outputBuffer = outputBuffers[outputIndex];
                            byte[] chunk = new byte[bufferInfo.size];
                            outputBuffer.get(chunk);
                            outputBuffer.clear();//清除数据

                            int offset = bufferInfo.offset;
                            int size = bufferInfo.size;
                            AudioChunk audioChunk = new AudioChunk();
                            audioChunk.setData(chunk);
                            audioChunk.setOffset(offset);
                            audioChunk.setSize(size);
                            audioChunk.setEndOffset(offset + size);
                            long presentationTimeUs = bufferInfo.presentationTimeUs;
                            audioChunk.setTimeUs(presentationTimeUs);
                            synchronized (bufferedChunks) {
                                bufferedChunks.add(audioChunk);// 添加到缓存数据  等待播放
                            }

                            decoder.releaseOutputBuffer(outputIndex, false);
                            break;
                    }
                    // 输入结束 标记
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        markEndOfInput();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void wakePlayer(){
        synchronized (pauseLock) {
            pauseLock.notify();
        }
    }

    private void wakeDecoder() {
        synchronized (feedLock) {
            feedLock.notify();
        }
    }
    /**
     * Protocol: the player thread waits on pauseLock, and writeAudioLoop and resumePlayback notify
     * it. The decode loop waits on feedLock, and the player thread notifies it. Each lock has one
     * waiter here, so notify is enough.
     */
    private void waitForDecoder(boolean whilePaused) {
        synchronized (pauseLock) {
            try {
                // Checking under pauseLock means a wakePlayer between the check and the wait
                // cannot be missed. whilePaused waits while paused; otherwise it waits while the
                // list is empty and input has not ended. It waits only once, so the caller
                // rechecks on its next pass.
                if (playing && (whilePaused ? paused : bufferedChunks.isEmpty() && !endOfInput)) {
                    pauseLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
    }
    /**
     * Unlike waitForDecoder, the interrupt is not re-asserted, so the decode loop keeps running
     * while playing is set.
     */
    private void waitForPlayer() {
        synchronized (feedLock) {
            try {
                feedLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /** 开启线程 播放 */
    public void startPlayThread(){
        // stopPlayThread interrupts the old player but leaves playing set, so the old loop ends
        // through the interrupt flag it checks each pass.
        stopPlayThread();
        if(playThread == null) {
            playThread = new Thread(playTask);
            playThread.start();
        }
    }

    public void setLooping(boolean looping) {
        this.isLooping = looping;
    }

    /**
     * One decoded output buffer: a private copy of its PCM bytes, the codec's offset and size, and
     * its presentation time in microseconds. Writing uses data, size and timeUs.
     */
    class AudioChunk {
        byte[] data;
        long timeUs;

        int offset;
        int size;

        int endOffset;


        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public long getTimeUs() {
            return timeUs;
        }

        public void setTimeUs(long timeUs) {
            this.timeUs = timeUs;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setEndOffset(int endOffset) {
            this.endOffset = endOffset;
        }
    }

    private void stopPlayThread(){
        try {
            if(playThread!=null){
                try {
                    Thread.sleep(100);
                    playThread.interrupt();
                } catch (Exception e) {
                   playThread = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            playThread = null;
        }
    }

    //根据当前时间 跳转到要播放的片段
    private void seekExtractor(long positionUs ) {
        // Starts one second early so the previous sync sample lies before the target, then
        // advances until the sample is within 10 ms below a point 40 ms before the target.
        // Example: 5,000,000 seeks near 4,000,000, aims at 4,960,000 and stops at the first sample
        // after 4,950,000. If that point would be negative, the target itself is used.
        long seekStartUs = positionUs -1000000;
        try {
            // 定位到起始时间点
            if(seekStartUs> 0){
                extractor.seekTo(seekStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }else{
                extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            while(playing) {
                long sampleTime = extractor.getSampleTime();
                long targetUs = positionUs -40000;
                if(targetUs<0){
                    targetUs = positionUs;
                }
                long diffUs = targetUs - sampleTime;
                LogUtil.print("跳转"+path+"到当前时间="+sampleTime+"理想时间:"+positionUs + "跳转到一半时间"+seekStartUs+"提起时间点"+targetUs + "误差"+diffUs);
                if (diffUs < 10000) {
                    break;
                }
                if (diffUs < 0) {
                    break;
                }
                extractor.advance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** 播放缓存状态 -1 无缓存列表 0 缓存充足 2 输入结束仍有缓存 3 缓存不足 4 缓存为空 5 全部播放完 */
    private synchronized int getDecodeStatus() {
       // End of input is checked before size, so leftover chunks give 2 rather than 0 or 3.
       // Example: 7 chunks give 0, 3 give 3, none give 4.
       if(endOfInput) {
           if(bufferedChunks.size() ==0){
               return 5;
           }
           return 2;
       }
        if(bufferedChunks!=null){
            if(bufferedChunks.size()>0 && bufferedChunks.size() < 5){// 需要启动线程解码
                return 3;
            }else if( bufferedChunks.size() >= 5){// 线程暂停
                return 0;
            }
            return 4; // 现在bufferedChunks中没数据了
        }
        return -1;
    }
/** 预加载的缓存状态 同上 阈值为8 */
    private synchronized int getPrefetchStatus() {
        // Same as getDecodeStatus, but 8 chunks count as enough, so the decoder fills past the
        // player's threshold of 5 before it sleeps.
        if(endOfInput) {
            if(bufferedChunks.size() ==0){
                return 5;
            }
            return 2;
        }
        if(bufferedChunks!=null){
            if(bufferedChunks.size()>0 && bufferedChunks.size() < 8){// 需要启动线程解码
                return 3;
            }else if( bufferedChunks.size() >= 8){// 线程暂停
                return 0;
            }
            return 4; // 现在bufferedChunks中没数据了
        }
        return -1;
    }

    private void stopPrefetchThread(){
        try {
            if(prefetchThread !=null){
                try {
                    Thread.sleep(100);
                    prefetchThread.interrupt();
                } catch (Exception e) {
                    prefetchThread = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            prefetchThread = null;
        }
    }

    /** 返回一个切片*/
    private AudioChunk peekChunk(int position) {
        // If another thread clears the list between the size check and the get, the exception is
        // logged with the pass number and null is returned, so that pass writes nothing.
        try {
            if(bufferedChunks!=null && bufferedChunks.size()>0) {
                AudioChunk audioChunk = bufferedChunks.get(0);
                if (audioChunk != null) {
                    return audioChunk;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(TAG,"播放"+position+"次时出错了");
        }
        return null;
    }

    //释放解码器
    public void releaseCodec() {
        // Stops the codec before releasing it and nulls both references, which lets setDataSource
        // tell whether its setup found an audio track.
        if (decoder != null) {
            decoder.stop();
            decoder.release();
            decoder = null;
        }
        if (extractor != null){
            extractor.release();
            extractor = null;
        }
    }


    /**
     * The threads are signalled and interrupted before the codec and track are released; the
     * released track's reference is kept.
     */
    public void releaseAll() {
        stopDecodeThread();
        stopPlayThread();
        stopPrefetchThread();
        releaseCodec();
        if (audioTrack != null) {
            audioTrack.release();
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * All callbacks come from the play thread except onPlayStateChanged, which runs on the thread
     * calling pause or resumePlayback. onStateChanged gets pauseReason; onChunkWritten fires
     * before a write with the pass count; onChunkPlayed fires after it with elapsed nanoseconds;
     * shouldPlayChunk gates the first write after each restart, and is always passed true for
     * fileExists.
     */
    public interface PlaybackListener {
        void onPlayStateChanged(String path, boolean playing, boolean looping);
        void onStateChanged(String path, int state, boolean looping);
        void onChunkWritten(String path, long timeUs, int passCount, boolean looping);
        void onChunkPlayed(String path, long timeUs, long totalTime, boolean looping);
        boolean shouldPlayChunk(String path, boolean fileExists, boolean looping);
    }
}
