/*
 * Robolectric tests for the score-following practice screens and for AudioTrackManager.
 * cursorShown renders the score view into a bitmap and looks for the cursor colour. Both practice
 * screens are polled with it until their scores are read. The first test then drives play, repeat
 * and speed controls on one screen. The second feeds a one-second mono track to AudioTrackManager
 * through Robolectric's extractor, codec and audio track shadows, and records the channel count of
 * the track the sound is written through.
 */
package com.talvalio.book.genpulianxi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;

import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.book.CTestBase;
import com.talvalio.book.genpulianxi.followtime.AudioTrackManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PractiseTest extends CTestBase {

    /** The score view draws its cursor (a line one score row high) once the package and the score are read. */
    private static boolean cursorShown(Activity screen) {
        // The score view is taken as the first child of the ftpl_id container.
        View score = ((ViewGroup) screen.findViewById(R.id.ftpl_id)).getChildAt(0);
        // createBitmap throws on a zero width or height. The view must have been laid out before
        // this is called.
        Bitmap shot = Bitmap.createBitmap(score.getWidth(), score.getHeight(), Bitmap.Config.ARGB_8888);
        score.draw(new Canvas(shot));
        for (int x = 0; x < shot.getWidth(); x++) {
            // Checks every pixel, up to width × height reads. It returns at the first exact ARGB
            // match with the cursor colour, and false when none is found.
            for (int y = 0; y < shot.getHeight(); y++) if (shot.getPixel(x, y) == 0xffda6666) return true;
        }
        return false;
    }

    @Test
    public void bothScreensShowTheScoreAndRepeatNeedsItsMarks() throws Exception {
        signIn("13800000001");
        Activity x = open(a -> IntentLauncher.openFollowTimePractiseX(a, "bookDetailTrainList", "1", 0));
        waitUntil("score from music.json", () -> cursorShown(x), 10000);
        Activity p = open(a -> IntentLauncher.openFollowTimePractise(a, "bookDetailTrainList", "2", 0));
        waitUntil("score from the train's config", () -> cursorShown(p), 10000);
        View play = p.findViewById(R.id.iv_play);
        // Playback starts on its own after a count-in, so the test waits for play to become
        // selected before stopping it.
        waitUntil("playing after the count-in", play::isSelected, 10000);
        tap(play);
        assertFalse(play.isSelected());
        tap(p.findViewById(R.id.iv_repeat));
        assertTrue(p.findViewById(R.id.iv_repeat).isSelected());
        tap(play);
        // Repeat is on but no start mark is set, so pressing play is refused with a toast.
        assertEquals("你还未设置需要重复的起点标记", lastToast());
        tap(p.findViewById(R.id.tv_speed));
        // While the speed chooser is open the play control is disabled. A second tap on the speed
        // control closes it and re-enables play.
        assertFalse("controls wait while the speed is chosen", play.isEnabled());
        tap(p.findViewById(R.id.tv_speed));
        assertTrue(play.isEnabled());
    }

    /** A mono file is played on a one-channel track, so it keeps its speed and pitch. */
    @Test
    public void monoTrackPlaysOnOneChannel() throws Exception {
        // Mono at 44100 Hz, with a duration of 1,000,000 microseconds, which is one second.
        MediaFormat mono = MediaFormat.createAudioFormat("audio/raw", 44100, 1);
        mono.setLong(MediaFormat.KEY_DURATION, 1000000);
        // Registers the path with Robolectric's extractor shadow, so setDataSource on that path
        // finds one track carrying 8820 bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/mono.wav"), mono, new byte[8820]);
        // The decoder copies each input buffer to its output unchanged, with buffer sizes of 4410.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(4410, 4410, (in, out) -> out.put(in)));
        int[] channels = new int[1];
        // A one-element array lets the lambda record the channel count of the track format written
        // to.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> channels[0] = format.getChannelCount());
        AudioTrackManager player = new AudioTrackManager(RuntimeEnvironment.getApplication());
        player.setDataSource("/sdcard/mono.wav");
        player.start();
        player.resumePlayback();
        waitUntil("sound written", () -> channels[0] > 0, 5000);
        assertEquals(1, channels[0]);
        // Releases the player at the end of the test.
        player.releaseAll();
    }
}
