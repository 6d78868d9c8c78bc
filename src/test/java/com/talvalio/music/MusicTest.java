/*
 * Tests the music library, album purchase, the track trial and track download against the fake
 * server, and reads coin balances from the server's user records. The test extends CTestBase and
 * uses its open, tap and dialog helpers; openTrack launches the track player with fixed extra
 * arguments. Balances are checked as arithmetic on each user's starting coins, so changing a price
 * or a starting balance changes several assertions.
 */
package com.talvalio.music;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dorlelor.utils.UserPrefs;
import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.book.CTestBase;
import com.talvalio.services.LoadNBMService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicTest extends CTestBase {

    /**
     * Passes the album and track ids through, with fixed remaining arguments that include a
     * two-item id list and the category and author strings.
     */
    private static Activity openTrack(String albumId, String musicId) throws Exception {
        return open(a -> IntentLauncher.openNBMPlayer(a, "nbmDetail", 0, albumId, musicId, 30, 15,
                new ArrayList<>(Arrays.asList(1, 2)), false, "古典", "王芳"));
    }

    /**
     * Reads the coin field of the user's server record through backend.Store.num, so purchases are
     * checked where they are stored.
     */
    private double coins(String user) {
        return backend.Store.num(server.data().first("users", "id", user), "coin");
    }

    @Test
    public void musicLibraryListsAlbumsByCategory() throws Exception {
        signIn("13800000001");
        Activity library = open(a -> IntentLauncher.openNineBeatsMusic(a, "home", 0));
        assertTrue(texts(library).contains("马林巴名曲精选"));
        tap(library, "打击乐");
        assertTrue(texts(library).contains("打击乐合奏"));
        tap(library, "打击乐合奏");
        assertEquals(NBMDetailActivity.class, nextActivity().getClass());
    }

    @Test
    public void albumIsBoughtAtTheDiscountedPrice() throws Exception {
        signIn("13800000001");
        Activity album = open(a -> IntentLauncher.openNBMDetail(a, "music", 0, "2"));
        assertTrue(texts(album).containsAll(Arrays.asList("打击乐合奏", "36金币", "鼓之舞", "节奏狂欢")));
        tap(album.findViewById(R.id.tv_buy_m));
        tap(dialog(), "36金币购买专辑");
        assertEquals("购买成功！", lastToast());
        // 464 is 500 minus the 36-coin discounted price. The album_buy mark for user 101 and album
        // 2 records the purchase, and the buy button must stop being visible.
        assertEquals(464, coins("101"), 0);
        assertNotNull(server.data().mark("101", "album_buy", "2"));
        assertTrue(album.findViewById(R.id.tv_buy_m).getVisibility() != View.VISIBLE);
    }

    @Test
    public void vipPaysTheVipPrice() throws Exception {
        signIn("13800000003");
        Activity album = open(a -> IntentLauncher.openNBMDetail(a, "music", 0, "2"));
        // User 103 is shown the VIP price of 18 coins and is charged it: 1000 minus 18 gives 982.
        assertTrue(texts(album).contains("18金币"));
        tap(album.findViewById(R.id.tv_buy_m));
        assertTrue(texts(dialog()).contains("购买此专辑需18金币"));
        tap(dialog(), "购买");
        assertEquals(982, coins("103"), 0);
    }

    @Test
    public void trialStopsAtThirtySecondsUntilTheTrackIsBought() throws Exception {
        signIn("13800000001");
        Activity album = open(a -> IntentLauncher.openNBMDetail(a, "music", 0, "1"));
        touchText(album.getWindow().getDecorView(), "野蜂飞舞");
        Activity player = nextActivity();
        settle(1500);
        assertTrue(texts(player).contains("野蜂飞舞"));
        touch(player.findViewById(R.id.iv_play)); settle(1200);
        // Advances the main looper by 31 s, one second past the trial length, so the trial-over
        // panel must be showing.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        settle(500);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_audition_over).getVisibility());
        // Pressing play after the trial ends only shows the toast.
        touch(player.findViewById(R.id.iv_play)); settle(1200);
        assertEquals("试听结束，获取完整版请购买！", lastToast());

        touch(player.findViewById(R.id.tv_buy_gold_over)); settle(1200);
        assertEquals("购买成功！", lastToast());
        // The album screen's price per track: ceil(60 / 2 tracks).
        assertEquals(470, coins("101"), 0);
        touch(player.findViewById(R.id.iv_play_type)); settle(1200);
        assertTrue(!player.findViewById(R.id.iv_play_type).isSelected());
        touch(player.findViewById(R.id.iv_load_player)); settle(1200);
        tap(dialog(), "继续下载");
        // The dialog only starts LoadNBMService; runStartedService runs it, so the download icon
        // can become selected within the 10000 wait.
        runStartedService(LoadNBMService.class);
        waitUntil("download", () -> player.findViewById(R.id.iv_load_player).isSelected(), 10000);
    }

    @Test
    public void unboughtTrackRefusesSwitchAndTooFewCoinsIsShown() throws Exception {
        signIn("13800000006");
        Activity player = openTrack("1", "1");
        touch(player.findViewById(R.id.iv_play_type)); settle(1200);
        // User 106 has 0 coins, so the 30-coin purchase is refused: no music_buy mark is written
        // and the balance stays at 0.
        tap(dialog(), "30金币购买乐曲");
        assertEquals("金币不足，请充值", lastToast());
        assertNull(server.data().mark("106", "music_buy", "1"));
        assertEquals(0, coins("106"), 0);
    }

    @Test
    public void expiredSessionInTrackPlayerLogsOut() throws Exception {
        signIn("13800000001");
        // Changing the token stored on the server makes the client's token stale, so opening the
        // player must clear the local token and finish the screen.
        server.data().first("users", "id", "101").addProperty("token", "renewed-elsewhere");
        Activity player = openTrack("1", "1");
        assertTrue(player.isFinishing());
        assertTrue(TextUtils.isEmpty(UserPrefs.getInstance().getToken()));
    }
}
