package com.dorlelor.utils.video;

import java.io.File;
import java.util.Locale;

import ffmpeg.ninebeats.com.nineffmpeg.FFmpegCompressor;
import ffmpeg.ninebeats.com.nineffmpeg.NFFmpegJNI;

/**
 * Cuts startTime..endTime (ms) of a video into outputDir/outputName with the app's ffmpeg
 * (stream copy). Runs on the calling thread, so callers call it from a worker thread. Success
 * means the output file exists afterwards. Paths must contain no spaces (see runCommand).
 */
public class VideoCutter {
    private String sourcePath;
    private String outputDir;
    private String outputName;
    private long startTime;
    private long endTime;

    public interface CutListener {
        void onSuccess();

        void onFailure(String msg);
    }

    public interface CutCallback {
        void onSuccess();

        void onError(String msg);
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public void setFileName(String fileName) {
        setOutputName(fileName);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void cut(CutListener listener) {
        String error = runCut();
        if (error == null) {
            listener.onSuccess();
        } else {
            listener.onFailure(error);
        }
    }

    /**
     * Starts the cut and reports to callback.
     */
    public void setCallback(final CutCallback callback) {
        cut(new CutListener() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Returns null on success, else the message for the user.
     */
    private String runCut() {
        if (sourcePath == null || !new File(sourcePath).exists()) {
            return "视频文件不存在";
        }
        if (endTime <= startTime) {
            return "剪辑时间有误";
        }
        File output = new File(outputDir, outputName);
        if (output.exists()) {
            output.delete();
        }
        String command = String.format(Locale.US, "ffmpeg -ss %.3f -i %s -t %.3f -c copy %s",
                startTime / 1000.0, sourcePath, (endTime - startTime) / 1000.0, output.getAbsolutePath());
        try {
            FFmpegCompressor.runCommand(command);
            // The job runs on ffmpeg's own thread; its status stays 1000 while it runs.
            while (NFFmpegJNI.getStatus() == 1000) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "保存视频失败";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return output.exists() && output.length() > 0 ? null : "保存视频失败";
    }
}
