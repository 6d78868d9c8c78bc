/*
 * Robolectric tests of the video course list, masters, course detail, unlock and player screens,
 * run on the CTestBase helpers open, tap, dialog, lastToast and nextActivity. Each test signs in
 * first; account 13800000001 is user 101 and 13800000006 is user 106 on the fake server. Purchases
 * are checked through server.data().mark, which gives null when no such record exists.
 */
package com.talvalio.videocourse;

import android.app.Activity;

import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.book.CTestBase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VideoCourseTest extends CTestBase {

    @Test
    public void courseListShowsEachCategorysCourses() throws Exception {
        signIn("13800000001");
        Activity list = open(a -> IntentLauncher.openVideoCourseList(a, "home", 0));
        assertTrue(texts(list).containsAll(Arrays.asList("马林巴基础十二讲", "四槌技巧")));
        // Tapping a category tab replaces the list with that category's courses.
        tap(list, "打击乐");
        assertTrue(texts(list).contains("小鼓入门"));
        tap(list, "小鼓入门");
        assertEquals(VideoCourseDetailActivity.class, nextActivity().getClass());
    }

    @Test
    public void mastersLeadToTheirCourses() throws Exception {
        signIn("13800000001");
        Activity masters = open(a -> IntentLauncher.openMasterChannel(a, "home", 0));
        assertTrue(texts(masters).containsAll(Arrays.asList("王芳", "刘洋")));
        tap(masters, "王芳");
        Activity works = nextActivity();
        assertEquals(MasterProductionActivity.class, works.getClass());
        settle(1500);
        assertTrue(texts(works).containsAll(Arrays.asList("马林巴基础十二讲", "四槌技巧")));
    }

    @Test
    public void lockedCourseUnlocksWithCoins() throws Exception {
        signIn("13800000001");
        // The last argument is the course id; course 1 is the one that user 101 may unlock.
        Activity detail = open(a -> IntentLauncher.openVideoCourseDetail(a, "list", 0, 1));
        assertTrue(texts(detail).containsAll(Arrays.asList("马林巴基础十二讲", "第一章 握槌")));
        tap(detail.findViewById(R.id.tv_join));
        // The dialog button names the price, so this text also checks that course 1 costs 50
        // coins.
        tap(dialog(), "开始学习(50金币解锁)");
        assertEquals("解锁成功！", lastToast());
        // A purchase record for user 101 and course 1 must exist after unlocking.
        assertNotNull(server.data().mark("101", "course_buy", "1"));
        // Once unlocked, the same join button goes straight to the player.
        tap(detail.findViewById(R.id.tv_join));
        assertEquals(VideoCoursePlayActivity.class, nextActivity().getClass());
    }

    @Test
    public void tooFewCoinsOffersRecharge() throws Exception {
        // This account does not have the 80 coins that course 2 needs.
        signIn("13800000006");
        Activity detail = open(a -> IntentLauncher.openVideoCourseDetail(a, "list", 0, 2));
        tap(detail.findViewById(R.id.tv_join));
        tap(dialog(), "开始学习(80金币解锁)");
        // The refused unlock must leave no purchase record for user 106.
        assertNull(server.data().mark("106", "course_buy", "2"));
        tap(dialog(), "充值");
        // The coin purse screen is matched by its simple class name.
        assertEquals("CoinPurseActivity", nextActivity().getClass().getSimpleName());
    }

    @Test
    public void coursePlayerShowsChaptersAndVideos() throws Exception {
        signIn("13800000001");
        Activity player = open(a -> IntentLauncher.openVideoCoursePlay(a, "coursedetail", 0, "11", "0"));
        assertTrue(texts(player).containsAll(Arrays.asList("马林巴基础十二讲", "第一章 握槌 | 第1节")));
        // Opening the description must make the full description text visible.
        touch(player.findViewById(R.id.ll_desc_switch)); settle(1200);
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.tv_desc_c).getVisibility());
        // Switching to another section shows a dialog that asks before continuing playback.
        tap(player, "第2节");
        assertTrue(texts(player).contains("第一章 握槌 | 第2节"));
        tap(dialog(), "继续播放");
        // Picking another chapter starts at its first section.
        tap(player, "第二章 音阶");
        assertTrue(texts(player).contains("第二章 音阶 | 第1节"));
    }
}
