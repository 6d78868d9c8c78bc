/*
 * Checks that the shared FFmpegCompressor runs one job at a time: a second compress call made
 * while the first is running is refused with an error, and the first still finishes and writes its
 * output. The callbacks record events into a list that the test polls until three have arrived.
 */
package ffmpeg.ninebeats.com.nineffmpeg;

import com.galmemex.sdmarimba.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FFmpegCompressorTest extends AppTestBase {

    @Test
    public void videoIsCompressedOnceAtATime() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File input = new File(dir, "take.mp4"), output = new File(dir, "take_small.mp4");
        // 200000 zero bytes serve as the input file.
        Files.write(input.toPath(), new byte[200000]);
        // Vector is used because the callbacks may add events from another thread.
        List<String> events = new Vector<>();
        FFmpegCompressor compressor = FFmpegCompressor.getInstance();
        compressor.setListener(new ProgressCallback() {
            public void onStart() { events.add("start"); }
            public void onFinish(int status, String in, String out) { events.add("finish " + status + " " + out); }
            public void onProgress(int seconds, long elapsed) { }
            public void onError(int code, String description, String in, String out) { events.add("error " + code + " " + description); }
        });
        compressor.compress(input.getPath(), output.getPath());
        compressor.compress(input.getPath(), output.getPath());
        waitUntil("compression", () -> events.size() == 3, 5000);
        // The order matters: the error for the second call comes after the first call's start and
        // before its finish, so the second call was made while the first was still running; the
        // status and error code are both 0.
        assertEquals(List.of("start", "error 0 压缩已经开始了,请耐心等待。。。", "finish 0 " + output.getPath()), events);
        assertTrue(output.length() > 0);
        // getInstance hands out a shared instance, so the test calls reset on it at the end.
        compressor.reset();
    }
}
