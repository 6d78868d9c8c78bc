// Stand-in for the native ffmpeg library behind FFmpegCompressor: no encoder here, so the "compressed" output is a copy of the input.
package ffmpeg.ninebeats.com.nineffmpeg;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * exec starts the job on its own thread and returns. While it runs the status is 1000 and the
 * progress is the seconds of media written so far; at the end the status is 0 (output written)
 * or -1 (no input, or the copy failed).
 */
public class NFFmpegJNI {
    static final int STATUS_RUNNING = 1000;
    static final int STATUS_DONE = 0;
    static final int STATUS_FAILED = -1;

    private static volatile int status = STATUS_DONE;
    private static volatile int curTime;

    /** Runs an ffmpeg command line: the file after "-i" is the input, the last argument the output. */
    public static synchronized int exec(int argc, String[] argv) {
        String input = null;
        for (int i = 0; i + 1 < argc; i++) {
            if ("-i".equals(argv[i])) {
                input = argv[i + 1];
            }
        }
        final String in = input;
        final String out = argv[argc - 1];
        status = STATUS_RUNNING;
        curTime = 0;
        new Thread(() -> status = copy(in, out)).start();
        return 0;
    }

    public static int getStatus() {
        return status;
    }

    public static int getCurTimeProgress() {
        return curTime;
    }

    public static String getFFmpegConfig() {
        return "stand-in: copies the input, no codecs";
    }

    private static int copy(String input, String output) {
        File in = input == null ? null : new File(input);
        if (in == null || !in.isFile()) {
            return STATUS_FAILED;
        }
        int seconds = durationSeconds(input);
        long total = Math.max(1, in.length());
        long done = 0;
        byte[] buf = new byte[64 * 1024];
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(output)) {
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
                done += n;
                curTime = (int) (seconds * done / total);
            }
            return STATUS_DONE;
        } catch (Exception e) {
            new File(output).delete();
            return STATUS_FAILED;
        }
    }

    private static int durationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
