/*
 * Plays a metronome by streaming PCM clicks and silence into one AudioTrack from a background
 * thread. configure turns beats per bar, note division and tempo into a count of silence bytes.
 * play starts a thread that loads two click samples from raw resources and then loops: a strong
 * click on the first beat of each bar, a weak click otherwise, and silence after each. Streaming
 * writes block until the track accepts the data, so the byte counts alone set the tempo. release
 * stops the track and clears the shared instance.
 */
package com.talvalio.book.genpulianxi.followtime;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.dorlelor.utils.file.LogUtil;
import com.talvalio.BaseApplication;
import com.talvalio.book.genpulianxi.PractiseProgressCallback;
import com.layout.book.R;

import java.io.InputStream;

public class AudioManager2 {


    private static AudioManager2 instance;
    private int minBufferSize;
    private AudioTrack audioTrack;
    private boolean running = false;
    /**
     * Volatile because the playback thread reads these on every pass while other threads change
     * them.
     */
    private volatile Thread playbackThread;
    private volatile boolean stopRequested;
    private PractiseProgressCallback callback;
    private volatile int loopInterval;//循环间隔
    private volatile int  noteDivision;//节奏细分(4/8/12/16)
    private  int tempo;
    private volatile int  silenceLength;//每拍之后写入的静音长度
    /**
     * Each click buffer holds 8820 bytes, 0.1 s of 44100 Hz mono 16-bit audio (88200 bytes per
     * second); the lengths record how much was actually read.
     */
    byte[] strongClick = new byte[8820];
    int strongLength = 0;
    byte[] weakClick = new byte[8820];
    int weakLength = 0;
    /**
     * 2646000 bytes is 30 s of audio, the room available for one gap of silence.
     */
    byte[] silenceBuffer = new byte[2646000];



    public static AudioManager2 getInstance() {
        if (instance == null) {
            synchronized (AudioManager2.class) {
                if (instance == null) {
                    instance = new AudioManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing playbackThread is what ends the old loop, because a thread keeps looping only while
     * it is the current playbackThread; the interrupt after 100 ms is attempted only for a
     * RUNNABLE thread.
     */
    private void stopThread( ) {
        try {
            running = false;
            if (playbackThread != null && Thread.State.RUNNABLE==playbackThread.getState()) {
                try {
                    Thread.sleep(100);
                    playbackThread.interrupt();
                } catch (Exception e) {
                    playbackThread = null;
                }
            }
            playbackThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            playbackThread = null;
        }
    }

    private void startThread() {
        stopThread();
        running = true;
        // Falls back to 4 beats per bar, quarter-note division and 60 bpm when nothing has been
        // configured.
        if(loopInterval==0)
            configure(4,4,60);
        if (playbackThread == null) {
            playbackThread = new Thread(playbackRunnable);
            playbackThread.start();
        }
    }

    Runnable playbackRunnable = new Runnable() {
        @Override
        public void run() {
            InputStream highBype=null;
            InputStream lowBype =null;
            try {
                audioTrack.play();
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                LogUtil.info("AudioManager","recordRunnable");
                // Reloads only when a length is zero or the strong buffer reads zero at offsets 0,
                // 10 and 100, so later plays reuse loaded clicks.
                if(weakLength==0||strongLength==0||(strongClick[0]==0&&strongClick[10]==0&&strongClick[100]==0)) {
                    highBype = BaseApplication.appContext.getResources().openRawResource(R.raw.wood1d);
                    lowBype = BaseApplication.appContext.getResources().openRawResource(R.raw.wood2d);
                    if (highBype.available() > 0) {
                        // One read fills at most 8820 bytes, so a longer resource is cut to 0.1 s.
                        strongLength = highBype.read(strongClick);
                    }
                    highBype.close();

                    if (lowBype.available() > 0) {
                        weakLength = lowBype.read(weakClick);
                    }
                    lowBype.close();
                    LogUtil.info("AudioManager", "load complete");
                }
                int i=0;

                LogUtil.info("AudioManager","why zhi xing duo ci");
                while (!stopRequested && Thread.currentThread() == playbackThread) {

                    // With loopInterval 4, beats 0, 4, 8… get the strong click and all others the
                    // weak one.
                    if (loopInterval == 0) {
                        audioTrack.write(weakClick, 0, weakLength);
                    } else {
                        if (i % loopInterval == 0) {
                            audioTrack.write(strongClick, 0, strongLength);
                        } else {
                            audioTrack.write(weakClick, 0, weakLength);
                        }
                    }
                    if(callback!=null){
                        // Reported after the click is queued and before its silence, with i
                        // counting beats since this thread started.
                        callback.onProgress(loopInterval,i,noteDivision,tempo);
                    }

                    audioTrack.write(silenceBuffer, 0, silenceLength);


                    LogUtil.info("AudioManager","read="+strongLength+"low="+weakLength+"silence="+silenceLength+"highByte");
                    i++;
                }
                // The loop also ends when a newer thread replaces this one; only a stop request
                // releases. After this release, getInstance builds a new object.
                if (stopRequested) {
                    release();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(highBype!=null){
                    try {
                        highBype.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(lowBype!=null){
                    try {
                        lowBype.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * The buffer is the platform minimum for 44100 Hz mono 16-bit, so the track queues little
     * audio ahead and writes block early.
     */
    public AudioManager2() {
        minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
    }

    public void configure(int beatsPerBar, int division,int speed) {
        // Recomputes only when a value changes, so repeated calls with the same settings keep
        // silenceLength.
        if (beatsPerBar != loopInterval || division != noteDivision||speed!=tempo) {

            loopInterval = beatsPerBar;
            noteDivision = division;
            tempo=speed;

            // 根据速度算出每拍之后需要写入的静音字节数
            int temp = (int) (60f / (tempo * (noteDivision / 4f)) * 1000f);
            // temp is milliseconds per subdivided beat: tempo 60 with division 8 gives
            // 60/(60*2)*1000 = 500 ms.
            if (temp<=0){
                temp=1;
            }
            // Converts back to beats per minute after whole-millisecond truncation, so 500 ms
            // gives 120.
            int realspeed= (int) (((float) 1000/temp)*60);
            LogUtil.info("AudioManager","ft="+loopInterval+"bt="+noteDivision+"speed="+tempo+"bpm="+((int) (((float) 1000/temp)*60)));
            // 2646000 is 44100 samples times 60 s, so dividing by realspeed gives samples per
            // beat; subtracting the 4410-sample click and doubling for 16-bit gives silence bytes.
            // At 60 bpm: 2*(44100-4410) = 79380, which with the 8820-byte click makes 88200 bytes,
            // one second.
            int temp2 = (int) (2*(2646000f/realspeed-4410));
            // Above 600 bpm the click alone fills the beat, so the silence is clamped to one byte.
            if(temp2<=0){
                temp2=1;
            }
            silenceLength=temp2;
        }
    }


    /**
     * sourceUrl is not used; the clicks always come from the raw resources.
     */
    public void play(String sourceUrl) {
        try {
            startThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void release() {
        try {
            // stopRequested is never cleared in this class, so after release this object cannot
            // play again.
            stopRequested = true;
            stopThread( );
            if (audioTrack != null) {
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    audioTrack.stop();
                }
                if (audioTrack != null) {
                    audioTrack.release();
                }
            }
            instance = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
