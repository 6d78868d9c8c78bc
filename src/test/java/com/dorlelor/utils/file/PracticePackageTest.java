/*
 * Checks the practice-package download path of FollowTimePractiseDataManager against the per-test
 * backend. The listener built in manager() records each reported outcome as a space-separated
 * string in one shared list, and the test polls that list with waitUntil. A request for train "2"
 * must end in one audio event: its first track file holds the expected bytes, its last track lies
 * under a p2 directory, and one page image comes with it. A request for an unknown id must give
 * exactly a detail failure followed by a load failure.
 */
package com.dorlelor.utils.file;

import com.galmemex.sdmarimba.AppTestBase;
import com.melvolor.models.TrainDetailModel;
import com.talvalio.book.genpulianxi.followtime.FollowTimePractiseDataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PracticePackageTest extends AppTestBase {
    /**
     * Vector is a synchronised list, so callbacks can add while waitUntil reads it from the test
     * thread, whatever thread delivers them. Entries are "kind message" strings that the test
     * splits on spaces.
     */
    private final List<String> events = new Vector<>();
    /**
     * volatile so the page list written by onAudioReady is seen by the test thread once waitUntil
     * returns.
     */
    private volatile List<String> pictures;

    /**
     * Each call makes a new manager, but every listener writes into the same events list, so
     * output left from an earlier call stays unless the list is cleared first.
     */
    private FollowTimePractiseDataManager manager() {
        FollowTimePractiseDataManager manager = new FollowTimePractiseDataManager();
        manager.setListener(new FollowTimePractiseDataManager.Callback() {
            public void onStart() { }
            public void onDetailFailed(String s) { events.add("detailFailed " + s); }
            // Only the first and fourth track paths are recorded; a path containing a space would
            // shift the split fields that the test reads.
            public void onAudioReady(List<String> pics, String yuanban, String changban, String jiepai, String yubeipai) {
                pictures = pics;
                events.add("audio " + yuanban + " " + yubeipai);
            }
            public void onScoreReady(List<String> pics, String a, String b, String c, String d, String json, float scale) { }
            public void onDetailLoaded(TrainDetailModel.DataBean bean) { }
            public void onDownloadFailed(String s) { events.add("downloadFailed " + s); }
            public void onLoadFailed(String s) { events.add("loadFailed " + s); }
        });
        return manager;
    }

    /** The package the train detail names is downloaded and unzipped; its pages and tracks reach the practice screen. */
    @Test
    public void practicePackageIsUnzippedForTheTrain() throws Exception {
        // Registers 100000 blocks, all free and available, for the directory FileCheck names, so
        // any free-space query on it under Robolectric sees room.
        ShadowStatFs.registerStats(FileCheck.getDirectory(RuntimeEnvironment.getApplication()), 100000, 100000, 100000);
        manager().downloadPractiseData("2", false, "2");
        waitUntil("package", () -> !events.isEmpty(), 15000);
        String[] audio = events.get(0).split(" ");
        assertEquals("audio", audio[0]);
        assertEquals("ID3 banzou", new String(Files.readAllBytes(new File(audio[1]).toPath()), StandardCharsets.UTF_8));
        assertTrue(audio[2].endsWith(File.separator + "p2" + File.separator + "yubeipai.mp3"));
        assertEquals(1, pictures.size());
        assertTrue(pictures.get(0).endsWith("page1.png"));

        events.clear();
        manager().downloadPractiseData("999", false, "2");
        // Both failure callbacks fire for one refusal, so the wait is for two events; the
        // assertion below also fixes their order.
        waitUntil("refusal", () -> events.size() == 2, 15000);
        assertEquals(List.of("detailFailed 内容不存在", "loadFailed 数据为空"), events);
    }
}
