/*
 * Checks the two download tables under Robolectric: LocalMusicDao for audio and LocalMusicDatabase
 * for songs. Both tables are created first, rows are written while UserPrefs names different
 * users, and the list queries are checked to return only the current user's rows. Saving a key
 * twice must leave a single row holding the later values, and deleting by key must empty the list.
 */
package com.dorlelor.database;

import android.content.Context;

import com.dorlelor.models.LocalNBMusicModel;
import com.dorlelor.utils.UserPrefs;
import com.galmemex.sdmarimba.AppTestBase;
import com.melvolor.models.LocalMusicModel;
import com.talvalio.database.LocalMusicDao;
import com.talvalio.database.LocalMusicDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LocalMusicTablesTest extends AppTestBase {

    /**
     * Downloads are saved as the download services save them (key "book-id", tag "book-id-user"),
     * listed for their user only once complete, saved again without a second row, and deleted.
     */
    @Test
    public void downloadsAreSavedListedPerUserAndDeleted() {
        Context app = RuntimeEnvironment.getApplication();
        LocalMusicDao audio = LocalMusicDao.getInstance(app);
        LocalMusicDatabase music = LocalMusicDatabase.getInstance(app);
        // The tables are created before any insert, since every later call reads or writes them.
        audio.createTable();
        music.createTable();

        // A row for user 102 goes in first, so user 101's list can be shown to exclude it.
        UserPrefs.getInstance().setUserId("102");
        audio.insertDownloadData("1-7", "{}", "/music/other.mp3", "1", "7", "102", "1", "0", "1-7-102");
        UserPrefs.getInstance().setUserId("101");
        audio.insertDownloadData("1-5", "{\"v\":1}", "/music/a.mp3", "1", "5", "101", "1", "0", "1-5-101");
        // Same key "1-5" again with new JSON and path; the checks below expect this to replace the
        // first row.
        audio.insertDownloadData("1-5", "{\"v\":2}", "/music/a2.mp3", "1", "5", "101", "1", "0", "1-5-101");
        // The seventh argument "0" keeps "2-6" out of the downloaded list, which is why the
        // expected count is 1, for "1-5" alone.
        audio.insertDownloadData("2-6", "{}", "/music/b.mp3", "2", "6", "101", "0", "0", "2-6-101");
        List<LocalMusicModel> mine = audio.getDownloadedList();
        assertEquals(1, mine.size());
        assertEquals("/music/a2.mp3", mine.get(0).getAudio_path());
        assertEquals("{\"v\":2}", audio.getDownloadedData("1-5").getJson_data());
        // After deleting the only listed row, both the lookup by key and the list come back empty.
        audio.deleteDownloadData("1-5");
        assertNull(audio.getDownloadedData("1-5"));
        assertTrue(audio.getDownloadedList().isEmpty());

        music.saveDownloadData("3-9", "{}", "/music/o.mp3", "/music/ap.mp3", "3", "9", "101", "1", "流行", "作者", "0", "3-9-101");
        // A second save of tag "3-9" must also replace its row: one song remains, with origin path
        // o2.
        music.saveDownloadData("3-9", "{}", "/music/o2.mp3", "/music/ap2.mp3", "3", "9", "101", "1", "流行", "作者", "0", "3-9-101");
        List<LocalNBMusicModel> songs = music.queryByUser();
        assertEquals(1, songs.size());
        assertEquals("/music/o2.mp3", songs.get(0).getOrigin_path());
        assertEquals("作者", music.findByTag("3-9").getJson_author());
        music.deleteByTag("3-9");
        assertTrue(music.queryByUser().isEmpty());
        // Switching back to user 102 shows that its row survived all of user 101's deletes.
        UserPrefs.getInstance().setUserId("102");
        assertEquals("/music/other.mp3", audio.getDownloadedList().get(0).getAudio_path());
    }
}
