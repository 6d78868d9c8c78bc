/*
 * Robolectric tests for the textbook area: category browsing, the sub-category list with its tags,
 * QR scan results of several types, unlocking a textbook, the audio player and a session that has
 * expired. Screens open through the inherited open helper. The base class's setup registers free
 * storage and gives every media source a 60 s duration, which the player and download tests depend
 * on. The scanned helper plays the scanner's part by answering the screen's CaptureActivity
 * request. The results are then checked through on-screen tags and texts, toasts, the next started
 * activity and rows or marks in the test server's data.
 */
package com.talvalio.book;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.acker.simplezxing.activity.CaptureActivity;
import com.dorlelor.utils.UserPrefs;
import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.book.activity.BAPlayerActivity;
import com.talvalio.services.LoadLocalMusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BooksTest extends CTestBase {

    /**
     * Asserts that the screen asked CaptureActivity for a result. It then hands back RESULT_OK
     * with the text under SCAN_RESULT and waits 1.5 s for the screen to act on it.
     */
    private static void scanned(Activity screen, String text) throws InterruptedException {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        // The same request also sits in the application's started-activity queue. Dropping it here
        // keeps later nextActivity calls from returning the scanner instead of the screen the scan
        // leads to.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        settle(1500);
    }

    private static int tag(Activity list, String book) {
        // Finds the visible text view showing the title, moves to its parent row and reads the
        // resource id of that row's iv_do_tag image. The tag must be a sibling of the title inside
        // the same parent, and the title must be visible, or find returns null.
        return shownRes(((android.view.View) find(list.getWindow().getDecorView(), book).getParent()).findViewById(R.id.iv_do_tag));
    }

    @Test
    public void browseTextbooksByCategoryAndSubCategory() throws Exception {
        signIn("13800000001");
        Activity books = open(a -> IntentLauncher.openAllBooks(a, "home", 0));
        assertTrue(texts(books).contains("马林巴入门系列"));
        tap(books, "进阶");
        assertTrue(texts(books).contains("马林巴进阶系列"));
        tap(books, "打击乐教程");
        assertTrue(texts(books).contains("小鼓入门"));
        tap(books, "小鼓入门");
        assertEquals("SubBookListActivity", nextActivity().getClass().getSimpleName());
    }

    @Test
    public void subCategoryListsTagsAndScanUnlocksABook() throws Exception {
        signIn("13800000001");
        Activity list = open(a -> IntentLauncher.openSubBookList(a, "allBooks", "马林巴入门系列", "111", 0));
        assertTrue(texts(list).contains("马林巴入门 第一册"));
        assertEquals(R.drawable.mianfei, tag(list, "马林巴入门 第一册"));
        assertEquals(R.drawable.weijiesuo, tag(list, "马林巴入门 第二册"));
        tap(list.findViewById(R.id.iv_right));
        // The scan payload is JSON with a type and a code. A textbook type unlocks book 2, and the
        // server mark for user 101 confirms it before the list's tag is checked again.
        scanned(list, "{\"type\":\"textbook\",\"code\":\"UNLOCK-0002\"}");
        assertNotNull(server.data().mark("101", "textbook_unlock", "2"));
        assertEquals(R.drawable.yijiesuo, tag(list, "马林巴入门 第二册"));
    }

    @Test
    public void scanDispatchesByType() throws Exception {
        signIn("13800000001");
        Activity list = open(a -> IntentLauncher.openSubBookList(a, "allBooks", "马林巴入门系列", "111", 0));
        tap(list.findViewById(R.id.iv_right));
        // A class-type payload should add the signed-in user, id 101 in the server data, to class
        // 3. One matching row is expected, not two.
        scanned(list, "{\"type\":\"class\",\"class_id\":\"3\",\"school_id\":\"2\",\"time\":\"1\"}");
        assertEquals(1, server.data().find("class_members", "user_id", "101", "class_id", "3").size());
        tap(list.findViewById(R.id.iv_right));
        scanned(list, "{\"type\":\"mechanism_code\",\"code\":\"MC-2026\"}");
        assertEquals("RegisterCampusActivity", nextActivity().getClass().getSimpleName());
        tap(list.findViewById(R.id.iv_right));
        scanned(list, "{\"type\":\"tv\",\"code\":\"TV-1\"}");
        // A tv-type payload needs a location. None is set up in this test, so a dialog with the
        // location message is expected.
        assertTrue(texts(dialog()).toString().contains("无法获取位置信息"));
        tap(list.findViewById(R.id.iv_right));
        scanned(list, "{\"type\":\"school\",\"school_id\":\"1\"}");
        assertEquals("CertificationToTeacherActivity", nextActivity().getClass().getSimpleName());
    }

    @Test
    public void onlyStudentsJoinAClassByScan() throws Exception {
        signIn("13800000002");
        Activity list = open(a -> IntentLauncher.openSubBookList(a, "allBooks", "马林巴入门系列", "111", 0));
        tap(list.findViewById(R.id.iv_right));
        scanned(list, "{\"type\":\"class\",\"class_id\":\"3\",\"school_id\":\"2\",\"time\":\"1\"}");
        // The same class payload as in scanDispatchesByType, scanned by user 102, must leave no
        // membership row.
        assertEquals(0, server.data().find("class_members", "user_id", "102", "class_id", "3").size());
    }

    @Test
    public void textbookDetailShowsPracticeAndAudioTabs() throws Exception {
        signIn("13800000001");
        Activity detail = open(a -> IntentLauncher.openBookDetail(a, "subBook", 0, "马林巴入门 第一册", 1));
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("跟谱练习", "教学音频", "第一课", "第二课")));
        assertEquals(R.drawable.mianfei, shownRes(detail.findViewById(R.id.iv_lock_tag)));
        tap(detail, "教学音频");
        android.support.v4.view.ViewPager pages = detail.findViewById(R.id.vp_content);
        // Both tabs can show the same lesson title, and ViewPager keeps neighbouring pages
        // visible. The tap is therefore limited to the fragment view of the current page.
        tap(((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView(), "第一课");
        tap(detail, "2 双音练习");
        Activity player = nextActivity();
        assertEquals(BAPlayerActivity.class, player.getClass());
    }

    @Test
    public void lockedTextbookUnlocksByCodeOnlyWithAValidCode() throws Exception {
        signIn("13800000001");
        Activity detail = open(a -> IntentLauncher.openBookDetail(a, "subBook", 0, "马林巴入门 第二册", 2));
        assertTrue(texts(detail).contains("商品详情"));
        assertFalse(texts(detail).contains("跟谱练习"));
        touch(detail.findViewById(R.id.ll_open_lock)); settle(1200);
        scanned(detail, "UNLOCK-0003-WRONG");
        assertTrue(texts(detail).contains("解锁失败"));
        // A wrong code must leave no unlock mark on the server.
        assertEquals(null, server.data().mark("101", "textbook_unlock", "2"));

        detail = open(a -> IntentLauncher.openBookDetail(a, "subBook", 0, "马林巴入门 第二册", 2));
        touch(detail.findViewById(R.id.ll_open_lock_shop)); settle(1200);
        // No back press is simulated, so the same detail screen still takes the touches that
        // follow.
        assertEquals("CommodityDetailActivity", nextActivity().getClass().getSimpleName());
        touch(detail.findViewById(R.id.ll_open_lock)); settle(1200);
        scanned(detail, "UNLOCK-0002");
        assertTrue(texts(detail).contains("解锁成功"));
        // After a successful unlock, this button switches the screen to the study content that was
        // hidden before.
        touch(detail.findViewById(R.id.tv_to_study)); settle(1200);
        assertTrue(texts(detail).contains("跟谱练习"));
        assertEquals(R.drawable.yijiesuo, shownRes(detail.findViewById(R.id.iv_lock_tag)));
    }

    @Test
    public void audioPlayerPlaysSkipsRepeatsAndDownloads() throws Exception {
        signIn("13800000001");
        Activity player = open(a -> IntentLauncher.openBAPlayer(a, "bookDetail", "1", "1", 0, false));
        assertTrue(texts(player).contains("C大调音阶"));
        touch(player.findViewById(R.id.iv_play)); settle(1200);
        // Each player control shows its on state through isSelected, so play and repeat are
        // checked that way after a touch.
        assertTrue(player.findViewById(R.id.iv_play).isSelected());
        touch(player.findViewById(R.id.iv_repeat)); settle(1200);
        assertTrue(player.findViewById(R.id.iv_repeat).isSelected());
        touch(player.findViewById(R.id.iv_next)); settle(1200);
        assertTrue(texts(player).contains("双音练习"));
        touch(player.findViewById(R.id.iv_menu)); settle(1200);
        tap(player, "第二课");
        tap(player, "1 小星星");
        assertTrue(texts(player).contains("小星星"));
        touch(player.findViewById(R.id.iv_load)); settle(1200);
        tap(dialog(), "继续下载");
        assertEquals("已加入下载队列", lastToast());
        // Robolectric does not run started services, so the queued download service is built and
        // started here. Without this, iv_load never becomes selected.
        runStartedService(LoadLocalMusicService.class);
        // Downloading can take a while, so the test polls up to 10 s.
        waitUntil("download", () -> player.findViewById(R.id.iv_load).isSelected(), 10000);
    }

    @Test
    public void expiredSessionInAudioPlayerLogsOut() throws Exception {
        signIn("13800000001");
        // Changing the user's token on the server makes the app's stored token stale before the
        // player opens.
        server.data().first("users", "id", "101").addProperty("token", "renewed-elsewhere");
        Activity player = open(a -> IntentLauncher.openBAPlayer(a, "bookDetail", "1", "1", 0, false));
        assertTrue(player.isFinishing());
        assertTrue(android.text.TextUtils.isEmpty(UserPrefs.getInstance().getToken()));
        // On the stale session the player finishes, the local token is cleared and the splash
        // screen (class name as it stands) is started.
        assertEquals("SplashAcitivity", nextActivity().getClass().getSimpleName());
    }
}
