/*
 * Covers the main screen: the home feed for students and teachers, the tab shell with its unread
 * dot, forced updates, session expiry, QR scanning, the discover, store and me tabs, and booking
 * of live lessons. A test signs in, opens MainActivity through openMain (optionally with a
 * showFrag extra choosing the tab) and waits for the feed. It then taps views and reads the
 * started activity, a toast, the latest dialog or the test server's data. Several tests edit the
 * server's JSON first to set up a case, such as a newer version, a revoked token or a coin
 * balance. started() takes entries off the application's queue of started activities, so tests
 * clear that queue before taps whose target they check.
 */
package com.talvalio.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.UserPrefs;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.google.gson.JsonObject;
import com.talvalio.IntentLauncher;
import com.talvalio.SplashAcitivity;
import com.talvalio.book.AllBooksActivity;
import com.talvalio.campus.CampusTeacherManagerActivity;
import com.talvalio.campus.RegisterCampusActivity;
import com.talvalio.mine.activity.LocalMusicActivity;
import com.talvalio.mine.activity.jinbi.CoinPurseActivity;
import com.talvalio.setting.SettingActivity;
import com.talvalio.videocourse.VideoCourseDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Runs the full activity lifecycle through Robolectric, then waits 2500 ms so the feed
     * requests complete. A null showFrag leaves the extra off and gives the default tab.
     */
    private MainActivity openMain(String showFrag) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (showFrag != null) intent.putExtra("showFrag", showFrag);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(2500);
        return main;
    }

    /**
     * Reads the labels inside the latest toast's view, for checks that look at the toast's content
     * rather than lastToast().
     */
    private static List<String> toastTexts() {
        return texts(ShadowToast.getLatestToast().getView());
    }

    /**
     * Returns the class of the next activity started through the application. It gives null when
     * nothing was started or the intent has no component, and each call consumes one entry.
     */
    private static Class<?> started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : classOf(next.getComponent().getClassName());
    }

    /**
     * Turns a missing class into an unchecked exception, so started() can be used inside
     * assertions without throws clauses.
     */
    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void homeFeedShowsSectionsAndOpensTaps() throws Exception {
        signIn("13800000001");
        MainActivity main = openMain(null);
        RecyclerView list = main.findViewById(R.id.rv_main_one);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("当前学习"));
        assertFalse("students see no homework section", shown.contains("最新作业"));
        android.support.v4.view.ViewPager banner = main.findViewById(R.id.mvp_fm_cf);
        int page = banner.getCurrentItem();
        // 5200 ms is just over one 5 s step, so the banner must have left the page it showed
        // before.
        settle(5200);
        assertNotEquals("the banner advances every 5 s", page, banner.getCurrentItem());
        main.findViewById(R.id.id_shiping_curstudy).performClick();
        assertEquals(VideoCourseDetailActivity.class, started());
        screenshot(main, "target/home-feed.png");
    }

    @Test
    public void teacherFeedShowsHomeworkAndTodayLesson() throws Exception {
        // Moves the first lesson of class 1 onto today's weekday (DayOfWeek values run Monday = 1
        // to Sunday = 7), so the teacher's today-lesson section has an entry.
        JsonObject lesson = server.data().first("classes", "id", "1").getAsJsonArray("course").get(0).getAsJsonObject();
        lesson.addProperty("week_id", java.time.LocalDate.now().getDayOfWeek().getValue());
        signIn("13800000002");
        MainActivity main = openMain(null);
        RecyclerView list = main.findViewById(R.id.rv_main_one);
        int sections = server.data().object("home").getAsJsonArray("sort_list").size();
        // The adapter must hold one item per entry of the server's sort_list, because the teacher
        // also gets the sections students do not.
        assertEquals("teachers also get new_homework and today_lesson", sections, list.getAdapter().getItemCount());
        // Scrolling to sections - 2 brings the lesson row into view so the touch can find its
        // text.
        list.scrollToPosition(sections - 2);
        settle(600);
        touchText(list, "马林巴初级一班");
        Activity detail = nextActivity();
        assertEquals(com.talvalio.classinfo.activity.ScheduleDetailActivity.class, detail.getClass());
        assertTrue(texts(detail).toString(), texts(detail).contains("15:00 开始"));
    }

    @Test
    public void homeShellSwitchesTabsAndShowsUnreadDot() throws Exception {
        signIn("13800000001");
        MainActivity main = openMain(null);
        ImageView message = main.findViewById(com.layout.book.R.id.iv_right);
        // The message icon must show the dotted drawable, which the test takes as the unread
        // marker for user 101.
        assertEquals(com.layout.book.R.drawable.npage_xiaoxi_dian, shadowOf(message.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.ll_page4).performClick();
        settle(700);
        // The fourth tab shows either the remaining membership days or the join prompt, so either
        // text is accepted.
        assertTrue(texts(main).toString(), texts(main).contains("剩余：0天") || texts(main).contains("开通会员"));
    }

    @Test
    public void forcedUpdateDialogCannotBeDismissed() throws Exception {
        // Raises the server's version to "2" and sets imposed_upddate to 1. The cancel button must
        // then only toast while the dialog stays showing.
        JsonObject version = server.data().object("version");
        version.addProperty("version", "2");
        version.addProperty("imposed_upddate", 1);
        version.addProperty("message", "修复若干问题");
        signIn("13800000001");
        openMain(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("修复若干问题"));
        dialog.findViewById(R.id.tv_cancle_upgrade_dialog_id).performClick();
        settle(300);
        assertEquals("App 需要更新", lastToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void invalidSessionOnResumeLogsOut() throws Exception {
        signIn("13800000001");
        // The controller is kept so the activity can be paused and resumed. The queue is cleared
        // so that started() only sees the restart caused by the revoked token.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(1500);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        server.data().first("users", "id", "101").addProperty("token", "revoked");
        // Resuming must notice the revoked token, toast, empty the stored token and return to
        // SplashAcitivity.
        controller.pause().resume();
        settle(1500);
        assertEquals("登录已过期，请重新登录", lastToast());
        assertEquals("", UserPrefs.getInstance().getToken());
        assertEquals(SplashAcitivity.class, started());
    }

    private void scan(MainActivity main, String json) throws Exception {
        // The left toolbar icon launches the scanner. Its result comes back as the SCAN_RESULT
        // extra holding the JSON payload, and 1500 ms lets the follow-up request finish.
        main.findViewById(com.layout.book.R.id.iv_left).performClick();
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(scan);
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", json));
        settle(1500);
    }

    @Test
    public void scanJoinsClassAndUnlocksTextbook() throws Exception {
        signIn("13800000006");
        MainActivity main = openMain(null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Account 106 joins class 1 and gets the welcome toast. Code UNLOCK-0002 then records 106
        // as used_by, and an unknown code must toast that the code is invalid.
        scan(main, "{\"type\":\"class\",\"class_id\":\"1\",\"school_id\":\"1\",\"time\":\"1767225600\",\"class_name\":\"马林巴初级一班\"}");
        assertNotNull(server.data().first("class_members", "class_id", "1", "user_id", "106"));
        assertTrue(toastTexts().toString(), toastTexts().contains("欢迎加入《马林巴初级一班》"));
        scan(main, "{\"type\":\"textbook\",\"code\":\"UNLOCK-0002\"}");
        assertTrue(toastTexts().contains("解锁成功！"));
        assertEquals("106", server.data().first("unlock_codes", "code", "UNLOCK-0002").get("used_by").getAsString());
        scan(main, "{\"type\":\"textbook\",\"code\":\"NO-SUCH\"}");
        assertTrue(toastTexts().contains("激活码无效"));
    }

    @Test
    public void scanRulesByRoleAndType() throws Exception {
        signIn("13800000002");
        MainActivity main = openMain(null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The teacher is refused joining a class, and a mechanism_code opens campus registration.
        // For a tv code, the test expects a dialog saying the location could not be obtained.
        scan(main, "{\"type\":\"class\",\"class_id\":\"2\",\"school_id\":\"1\",\"time\":\"1\"}");
        assertTrue(toastTexts().contains("只有学生才能加入班级哟！"));
        scan(main, "{\"type\":\"mechanism_code\",\"code\":\"MC-2026\"}");
        assertEquals(RegisterCampusActivity.class, started());
        scan(main, "{\"type\":\"tv\",\"code\":\"tv-1\"}");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无法获取位置信息，请确认已开启定位服务后重试！"));
    }

    @Test
    public void discoverAndStoreTabsShowTheirFeedsAndCartBadge() throws Exception {
        signIn("13800000001");
        // showFrag names the fragment to open first. The discover tab must list the tailored
        // books, and its textbook entry opens AllBooksActivity.
        MainActivity two = openMain("MainFragmentTwo");
        List<String> discover = texts(two);
        assertTrue(discover.toString(), discover.contains("为你定制") && discover.contains("马林巴入门 第一册"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        touchText(two.getWindow().getDecorView(), "教材");
        assertEquals(AllBooksActivity.class, started());
        MainActivity three = openMain("MainFragmentThree");
        List<String> store = texts(three);
        // The badge must equal the sum of amount over user 101's cart rows. For example, rows with
        // amounts 2 and 1 must show 3.
        int cart = 0;
        for (JsonObject i : server.data().find("cart", "user_id", "101")) cart += i.get("amount").getAsInt();
        assertTrue(store.toString(), store.contains("热门商品") && store.contains(String.valueOf(cart)));
    }

    @Test
    public void meTabShowsRoleVipAndOpensRows() throws Exception {
        signIn("13800000003");
        MainActivity main = openMain("MainFragmentFour");
        List<String> shown = texts(main);
        // Account 13800000003 is expected to show 120 days of membership and an ID label of S plus
        // its phone number.
        assertTrue(shown.toString(), shown.contains("剩余：120天"));
        assertTrue(shown.toString(), shown.contains("ID:S13800000003"));
        assertFalse("staff rows hidden from students", shown.contains("学校管理") || shown.contains("教师认证"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        touch(main.findViewById(R.id.iv_shezhi));
        assertEquals(SettingActivity.class, started());
        // The pauses between taps keep each touch clear of the rapid-click guard.
        settle(600);
        touchText(main.getWindow().getDecorView(), "我的金币");
        assertEquals(CoinPurseActivity.class, started());
        settle(600);
        touchText(main.getWindow().getDecorView(), "本地音乐");
        assertEquals(LocalMusicActivity.class, started());
        // Signing in as the teacher and reopening the me tab exposes the teacher-certification row
        // hidden from students.
        signIn("13800000002");
        MainActivity teacher = openMain("MainFragmentFour");
        touchText(teacher.getWindow().getDecorView(), "教师认证");
        assertEquals(CampusTeacherManagerActivity.class, started());
    }

    /**
     * Scrolling first makes sure a view holder exists at the position before its booking button is
     * touched. The dialog returned is whichever was shown last.
     */
    private Dialog tapBooking(RecyclerView lives, int position) throws Exception {
        lives.scrollToPosition(position);
        settle(600);
        touch(lives.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_btn));
        settle(600);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void vipLiveBookingFollowsPriceRules() throws Exception {
        signIn("13800000001");
        MainActivity main = openMain(null);
        RecyclerView list = main.findViewById(R.id.rv_main_one);
        // Scrolling the feed to its end builds the live section, whose rv_module_content list
        // holds the live rows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(600);
        RecyclerView lives = main.findViewById(R.id.rv_module_content);
        // Position 1 is a members-only live, so the non-member gets a toast and no appointment
        // mark for live 4 is written.
        tapBooking(lives, 1);
        settle(1000);
        assertEquals("members-only live refused to a non-member", "仅限会员", lastToast());
        assertEquals(null, server.data().mark("101", "live_appointment", "4"));
        JsonObject me = server.data().first("users", "id", "101");
        // With 0 coins, the paid live at position 3 (live 7, 20 coins) ends in the recharge
        // prompt. With 500 coins it books, leaving 500 - 20 = 480.
        me.addProperty("coin", 0);
        Dialog enroll = tapBooking(lives, 3);
        assertTrue(texts(enroll.getWindow().getDecorView()).contains("购买门票 （20金币）"));
        enroll.findViewById(R.id.tv_c_one).performClick();
        settle(1500);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足，请充值"));
        me.addProperty("coin", 500);
        tapBooking(lives, 3).findViewById(R.id.tv_c_one).performClick();
        settle(1500);
        assertNotNull(server.data().mark("101", "live_appointment", "7"));
        assertEquals(480, me.get("coin").getAsInt());
        TextView button = lives.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_btn);
        assertEquals("预约成功", button.getText().toString());
        // Reopening the main screen reloads from the server, which shows that the booked state
        // comes from stored data and not only from the tapped row.
        MainActivity reloaded = openMain(null);
        RecyclerView feed = reloaded.findViewById(R.id.rv_main_one);
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        settle(600);
        RecyclerView after = reloaded.findViewById(R.id.rv_module_content);
        after.scrollToPosition(3);
        settle(600);
        button = after.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_btn);
        assertEquals("the booking shows after a reload", "预约成功", button.getText().toString());
    }
}
