/*
 * Runs one FFmpeg transcode at a time through NFFmpegJNI and reports progress to a single
 * ProgressCallback. compress deletes any old output, builds the command, hands it to the native
 * exec call, records the paths and then starts a poller thread. Every 100 ms the poller reads the
 * native time progress and status. It reports onProgress while the status is 1000 and onFinish
 * once it changes. The compressing flag blocks overlapping jobs and is cleared when polling ends,
 * on a setup error or by reset. The volatile timerThread field marks which poller is current, so a
 * replaced poller exits.
 */
package ffmpeg.ninebeats.com.nineffmpeg;

import android.util.Log;

import java.io.File;

public class FFmpegCompressor {
    public boolean running;
    /**
     * Polls the native layer until running goes false or this thread stops being timerThread. It
     * reads inputPath and outputPath only when it calls onFinish.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                while (running && Thread.currentThread() == timerThread) {
                    long nowTime = System.currentTimeMillis();
                    int curTime = NFFmpegJNI.getCurTimeProgress();
                    long curCostTime = nowTime - startTime;
                    int status = NFFmpegJNI.getStatus();
                    Log.i("TAG", "curTime=" + curTime + "status=" + status);
                    // 1000 is treated as still working. Any other status ends polling, sends a
                    // final onProgress and then onFinish with that status.
                    if (status == 1000) {
                        if (listener != null) {
                            listener.onProgress(curTime, curCostTime);
                        }
                    } else {
                        //压缩已经完成，结束掉轮询
                        running = false;
                        if (listener != null) {
                            listener.onProgress(curTime, curCostTime);
                        }
                        if (listener != null) {
                            listener.onFinish(status, inputPath, outputPath);
                        }
                    }
                    // An interrupt during this sleep throws, so the loop ends through the catch
                    // and the finally block.
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so compress accepts a new job once polling ends, even if
                // polling threw. A poller that has been replaced leaves it to the newer job.
                if (Thread.currentThread() == timerThread) {
                    compressing = false;
                }
            }
        }
    };
    private ProgressCallback listener;
    /**
     * Checked and set in compress without locking, so the one-job guard covers calls that come in
     * one after another.
     */
    private boolean compressing;
    /**
     * Volatile so a poller sees at once when it has been replaced and leaves its loop.
     */
    private volatile Thread timerThread;
    private String inputPath;
    private String outputPath;

    /**
     * Double-checked lazy singleton, so every caller shares one compressor and one listener.
     */
    public static FFmpegCompressor getInstance() {
        if (instance == null) {
            synchronized (FFmpegCompressor.class) {
                if (instance == null) {
                    instance = new FFmpegCompressor();
                }
            }
        }
        return instance;
    }

    private static FFmpegCompressor instance;

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * Calling this while a job is running does not queue the new job. The listener gets onError
     * with code 0 and nothing starts.
     */
    public void compress(String input, String output) {
        if (!compressing) {
            compressing = true;
            try {

                Log.i("TAG", "计时开始");
                File file = new File(output);
                if (file.exists()) {
                    Log.i("TAG", "文件存在删除");
                    // The old output is removed before the command runs, so the result never mixes
                    // with an earlier file.
                    file.delete();
                }
                // Fixed encoding settings: 8 threads, x264 at the superfast preset with CRF 30,
                // and libfdk_aac audio. Paths must contain no spaces, because runCommand splits
                // the command on spaces.
                String command = String.format("ffmpeg -threads 8 -i %s -c:v libx264 %s %s -c:a libfdk_aac %s", input, "-preset superfast", "-crf 30", output);
                if (listener != null) {
                    listener.onStart();
                }
                runCommand(command);
                // The paths are stored after exec returns and before the poller starts, so
                // onFinish reports this job's files.
                setPaths(input, output);
                startTimer();
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    // Any exception during setup reports code -1, stops the poller and clears
                    // compressing so a new job can start.
                    listener.onError(-1, "有问题", input, output);
                }
                stopTimer();
                compressing = false;
            }
        } else {
            if (listener != null) {
                listener.onError(0, "压缩已经开始了,请耐心等待。。。", input, output);
            }
        }
    }

    /**
     * stopTimer always leaves timerThread null, so a new poller thread is created each time; the
     * old one fails the identity check and exits.
     */
    private void startTimer() {
        stopTimer();
        running = true;
        if (timerThread == null) {
            timerThread = new Thread(progressRunnable);
            timerThread.start();
        }
    }

    private void stopTimer() {
        try {
            running = false;
            if (timerThread != null) {
                // A poller that is asleep is in TIMED_WAITING and is not interrupted. It exits at
                // its next loop check, because running is false or timerThread no longer refers to
                // it.
                if (timerThread.getState() == Thread.State.RUNNABLE) {
                    try {
                        Thread.sleep(100);
                        timerThread.interrupt();
                    } catch (Exception e) {
                        timerThread = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared on every path, which also means the finally block of an old poller leaves
            // compressing untouched.
            timerThread = null;
        }
    }

    public void setPaths(String input, String output) {
        inputPath = input;
        outputPath = output;
    }

    /**
     * Removes the listener before stopping the poller, so a poller that is still finishing sends
     * no further callbacks.
     */
    public void reset() {
        setListener(null);
        stopTimer();
        compressing = false;
    }

    /**
     * Only reads the native config string and logs it. The compressing flag, running and the
     * poller are left unchanged.
     */
    public void cancel() {
        try {
            Log.i("TAG", "cancel start");
            String config = NFFmpegJNI.getFFmpegConfig();
            Log.i("TAG", "cancel end" + config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runCommand(String cmd) {
        // Splitting on single spaces gives argv-style arguments, and the count is passed next to
        // the array for the native call.
        String[] args = cmd.split(" ");
        NFFmpegJNI.exec(args.length, args);
    }

}
