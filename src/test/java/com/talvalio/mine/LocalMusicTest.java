/*
 * Writes rows straight into the two local download tables: textbook audio through LocalMusicDao,
 * and a song with an accompaniment through LocalMusicDatabase. It then drives the local-music
 * screen's textbook and song tabs. The first test checks listing, playback and deletion of both
 * rows and their files. The second checks that deleting one song leaves the other song's name and
 * author on screen. page finds a tab's fragment by its tabName argument, and tap wraps a click in
 * pauses before and after it.
 */
package com.talvalio.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmemex.sdmarimba.AppTestBase;
import com.talvalio.IntentLauncher;
import com.talvalio.book.activity.BAPlayerActivity;
import com.talvalio.database.LocalMusicDao;
import com.talvalio.database.LocalMusicDatabase;
import com.talvalio.music.NBMPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalMusicTest extends AppTestBase {

    /**
     * Walks the fragments currently held by the support fragment manager and returns the root view
     * of the one whose tabName argument equals tab. If none matches, it fails the test with an
     * AssertionError naming the tab.
     */
    private static View page(Activity activity, String tab) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (tab.equals(f.getArguments().getString("tabName"))) return f.getView();
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Calls settle(800) before the click and settle(300) after it, so callers can assert right
     * after a tap without adding waits of their own.
     */
    private static void tap(View v) throws InterruptedException {
        settle(800);
        v.performClick();
        settle(300);
    }

    /** Downloads saved as the download services save them are listed per tab, play from the local file, and delete row and files. */
    @Test
    public void listsPlaysAndDeletesDownloads() throws Exception {
        signIn("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        // Both tables are created here because rows are inserted directly instead of through the
        // download services.
        LocalMusicDao.getInstance(app).createTable();
        LocalMusicDatabase.getInstance(app).createTable();
        // Real temp files are created for the textbook audio, the song's original and its
        // accompaniment, so deletion can later be checked on disk with exists().
        File audio = File.createTempFile("audio", ".mp3"), origin = File.createTempFile("origin", ".mp3"), ap = File.createTempFile("accompaniment", ".mp3");
        // The stored JSON carries the item name and the textbook name that the textbook tab must
        // display.
        LocalMusicDao.getInstance(app).insertDownloadData("1-1", "{\"code\":0,\"data\":{\"id\":1,\"textbook_id\":1,\"name\":\"C大调音阶\","
                + "\"relation_unit\":1,\"sort\":1,\"textbook\":{\"id\":1,\"name\":\"马林巴入门 第一册\"}}}", audio.getPath(), "1", "1", "101", "1", "0", "1-1-101");
        // The song row stores the original and accompaniment paths separately, along with the
        // category and author strings that the song tab shows.
        LocalMusicDatabase.getInstance(app).saveDownloadData("1-2", "{\"code\":0,\"data\":{\"id\":2,\"album_id\":1,\"name\":\"卡门\"}}",
                origin.getPath(), ap.getPath(), "1", "2", "101", "1", "古典", "王芳", "0", "1-2-101");

        // Registers a 60000 ms duration for the audio path with ShadowMediaPlayer; this is why the
        // player is expected to show 01:00 (60 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openLocalMusic(host, "mine", 0);
        Activity local = nextActivity();
        settle(500);
        // Both tab pages are looked up once, and the same references are read again after each
        // deletion to see the refreshed lists.
        View books = page(local, "教材"), songs = page(local, "乐曲");
        assertTrue(texts(books).toString(), texts(books).contains("1-1 C大调音阶"));
        assertTrue(texts(books).contains("马林巴入门 第一册"));
        assertTrue(texts(songs).toString(), texts(songs).contains("卡门") && texts(songs).contains("王芳"));

        RecyclerView bookRows = books.findViewById(com.layout.mine.R.id.rv_local_music);
        // The tap goes to the row's rl_cont child, not to the row itself.
        tap(bookRows.getChildAt(0).findViewById(com.layout.book.R.id.rl_cont));
        Activity player = nextActivity();
        assertEquals(BAPlayerActivity.class, player.getClass());
        // The player must be launched with isLocal set, and its duration text must come from the
        // 60 s registered above.
        assertTrue(player.getIntent().getBooleanExtra("isLocal", false));
        settle(1000);
        assertTrue(texts(player).toString(), texts(player).contains("马林巴入门 第一册") && texts(player).contains("01:00"));
        // The play button takes a touch rather than performClick, and its selected state
        // afterwards is the sign that playback started.
        touch(player.findViewById(com.galmemex.sdmarimba.R.id.iv_play)); settle(300);
        assertTrue(player.findViewById(com.galmemex.sdmarimba.R.id.iv_play).isSelected());

        // Deleting the only textbook row must empty the list, remove the audio file from disk and
        // leave the DAO's downloaded list empty.
        tap(bookRows.getChildAt(0).findViewById(com.layout.book.R.id.tv_delete_lm));
        assertTrue(texts(books).contains("还没有本地音乐"));
        assertFalse(audio.exists());
        assertTrue(LocalMusicDao.getInstance(app).getDownloadedList().isEmpty());

        // Switches to the song tab by its label before working with the song list.
        clickText(local.getWindow().getDecorView(), "乐曲");
        RecyclerView songRows = songs.findViewById(com.layout.mine.R.id.rv_local_music);
        tap(songRows.getChildAt(0).findViewById(com.layout.book.R.id.rl_cont));
        // The song player is checked only through its started intent: musicId must be 2, the id in
        // the song JSON, and isLocal must be set.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NBMPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2", play.getStringExtra("musicId"));
        assertTrue(play.getBooleanExtra("isLocal", false));
        tap(songRows.getChildAt(0).findViewById(com.layout.book.R.id.tv_delete_lm));
        assertTrue(texts(songs).contains("还没有本地音乐"));
        // Both the original file and the accompaniment file must be gone after the delete.
        assertFalse(origin.exists() || ap.exists());
        assertTrue(LocalMusicDatabase.getInstance(app).queryByUser().isEmpty());
    }

    @Test
    public void deletingASongKeepsEachOtherSongsAuthor() throws Exception {
        signIn("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        LocalMusicDatabase.getInstance(app).createTable();
        // Saves two songs by different authors, with ids 2 and 3; each gets its own pair of temp
        // files.
        for (String[] song : new String[][]{{"2", "卡门", "王芳"}, {"3", "波莱罗", "李明"}}) {
            LocalMusicDatabase.getInstance(app).saveDownloadData("1-" + song[0], "{\"code\":0,\"data\":{\"id\":" + song[0] + ",\"album_id\":1,\"name\":\"" + song[1] + "\"}}",
                    File.createTempFile("origin", ".mp3").getPath(), File.createTempFile("accompaniment", ".mp3").getPath(), "1", song[0], "101", "1", "古典", song[2], "0", "1-" + song[0] + "-101");
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openLocalMusic(host, "mine", 0);
        Activity local = nextActivity();
        settle(500);
        clickText(local.getWindow().getDecorView(), "乐曲");
        View songs = page(local, "乐曲");
        RecyclerView songRows = songs.findViewById(com.layout.mine.R.id.rv_local_music);
        // The first row must be the song with id 2 before it is deleted.
        assertTrue(texts(songRows.getChildAt(0)).toString(), texts(songRows.getChildAt(0)).contains("卡门"));
        tap(songRows.getChildAt(0).findViewById(com.layout.book.R.id.tv_delete_lm));
        settle(500);
        // After the first row is deleted, the remaining row must still show its own author, and
        // the deleted song's author must be gone from the whole page.
        assertTrue(texts(songs).toString(), texts(songs).contains("波莱罗") && texts(songs).contains("李明"));
        assertFalse(texts(songs).contains("王芳"));
    }
}
