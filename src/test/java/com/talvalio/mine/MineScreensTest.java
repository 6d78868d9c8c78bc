/*
 * Exercises screens reached from the Me tab: the live list for an anchor and a student, the invite
 * web page, notices, collections, homework videos and profile editing. open builds a bare host
 * activity, lets a launcher start a screen from it and returns the started activity. fromMeTab
 * instead builds MainActivity on its fourth fragment and taps a row by its text. Assertions read
 * both the screens' texts and the fake server's data store, so each test signs in first to select
 * the user whose records are served.
 */
package com.talvalio.mine;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorlelor.utils.UserPrefs;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.talletia.zgtclive.wdm_live_start.activity.OpenLiveTransitionActivity;
import com.talvalio.IntentLauncher;
import com.talvalio.homepage.MainActivity;
import com.talvalio.mine.activity.jinbi.CoinPurseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineScreensTest extends AppTestBase {

    /**
     * The host only gives IntentLauncher a context; the result is the activity started from it,
     * returned after settle(1000).
     */
    private static Activity open(Consumer<Activity> launcher) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        Activity screen = nextActivity();
        settle(1000);
        return screen;
    }

    /** Opens a screen from a row of the Me tab, tapped as a user does. */
    private static Activity fromMeTab(String row) throws Exception {
        // The showFrag extra opens MainActivity on MainFragmentFour, so the Me tab rows are on
        // screen without tapping the bottom bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showFrag", "MainFragmentFour");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(2500);
        // Clears any activity MainActivity started while loading, so nextActivity returns the one
        // opened by the row tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        touchText(main.getWindow().getDecorView(), row);
        Activity screen = nextActivity();
        settle(1000);
        return screen;
    }

    @Test
    public void anchorSeesOwnLives() throws Exception {
        signIn("13800000007");
        // Signing in with 13800000007 selects the anchor whose lives are listed.
        Activity lives = open(h -> IntentLauncher.openMineLive(h, "mine", 0));
        assertTrue(texts(lives).toString(), texts(lives).containsAll(Arrays.asList("我的直播", "四槌技巧直播", "会员专享直播", "考级辅导回放")));
        // Each card names its host, the anchor himself.
        assertEquals(4, java.util.Collections.frequency(texts(lives), "测试主播"));
        assertFalse(texts(lives).contains("马林巴直播课"));
        // The first, foretold and past its time, is started from its card.
        letRapidClickGuardsPass();
        // findViewById returns the first match in the view tree, which is the first card's start
        // button.
        touch(lives.findViewById(R.id.iv_list_start_live));
        // The live page started from the card must receive page type 3.
        assertEquals(3, nextActivity().getIntent().getIntExtra("zg_tc_livepage_type_key", 0));
    }

    @Test
    public void publishButtonOnlyForWhitelistedAnchor() throws Exception {
        signIn("13800000001");
        Activity student = open(h -> IntentLauncher.openMineLive(h, "mine", 0));
        assertTrue(texts(student).contains("还没有直播"));
        assertFalse(texts(student).contains("发布直播"));
        // Removes the live owned by user_id 321123 from the store, so the next sign-in sees an
        // empty list.
        server.data().remove("lives", server.data().find("lives", "user_id", "321123"));
        // Signing in as another user between screens changes whose data the server returns.
        signIn("13800000007");
        Activity anchor = open(h -> IntentLauncher.openMineLive(h, "mine", 0));
        assertTrue(texts(anchor).containsAll(Arrays.asList("还没有直播", "发布直播")));
        clickText(anchor.getWindow().getDecorView(), "发布直播");
        assertEquals(OpenLiveTransitionActivity.class, nextActivity().getClass());
    }

    @Test
    public void invitePageLoadsAndCopiesInvitation() throws Exception {
        signIn("13800000001");
        String url = server.baseUrl() + "share/recommend";
        // Passes the title and the server url to the invite screen, which must load exactly that
        // url.
        Activity page = open(h -> IntentLauncher.openRecommendAct(h, "memberCenter", 0, "圣诞专属礼", url));
        WebView web = (WebView) page.findViewById(R.id.web_c);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Calls the page's WebViewClient directly with a url carrying a fragment tag, which must
        // open the invitation dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "#more_invitation");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的邀请信息已生成"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去微信粘贴");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clipboard text must end with the page url.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith(url));
        // A second fragment tag must open CoinPurseActivity instead of a dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "#to_cash");
        assertEquals(CoinPurseActivity.class, nextActivity().getClass());
    }

    @Test
    public void noticesCollectionAndHomeworkVideosOpen() throws Exception {
        signIn("13800000001");
        Activity notices = open(h -> IntentLauncher.openSysNotice(h, "mine", 0));
        assertTrue(texts(notices).containsAll(Arrays.asList("通知", "系统", "评论", "点赞", "粉丝")));
        clickText(notices.getWindow().getDecorView(), "粉丝");
        // Tab selection is checked through the selected state of both the fans tab and the system
        // tab.
        assertTrue(notices.findViewById(R.id.tv_fans).isSelected());
        assertFalse(notices.findViewById(R.id.tv_sys).isSelected());
        // fromMeTab builds a new MainActivity each time, so each screen is reached by its own row
        // tap.
        Activity collect = fromMeTab("我的收藏");
        assertTrue(texts(collect).toString(), texts(collect).containsAll(Arrays.asList("我的收藏", "会员小红", "音阶练习第二遍")));
        touch(collect.findViewById(R.id.iv_comment));
        assertEquals(com.talvalio.homework.ShowCmtActivity.class, nextActivity().getClass());
        Activity videos = fromMeTab("我的作业");
        assertTrue(texts(videos).toString(), texts(videos).containsAll(Arrays.asList("我的作业", "我的音阶练习", "完成作业:练习C大调音阶并上传视频")));
        // The homework list must not contain the title of the collected video.
        assertFalse(texts(videos).contains("音阶练习第二遍"));
        letRapidClickGuardsPass();
        touch(videos.findViewById(R.id.iv_liuyan));
        assertEquals(com.talvalio.homework.ShowCmtActivity.class, nextActivity().getClass());
    }

    @Test
    public void editProfileSavesToServer() throws Exception {
        signIn("13800000001");
        Activity edit = open(h -> IntentLauncher.openEditPersonalData(h, "mine", 0, true));
        // The initial values come from user 101's record, the user that sign-in with 13800000001
        // selects, as the checks below confirm.
        assertTrue(texts(edit).containsAll(Arrays.asList("编辑资料", "小明", "学马林巴两年")));
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("小明同学");
        ((EditText) edit.findViewById(R.id.et_description)).setText("学马林巴三年");
        touch(edit.findViewById(R.id.tv_gender));
        // Picks the option by its text in the latest dialog; afterwards the server stores gender
        // as 1.
        touchText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        letRapidClickGuardsPass();
        touch(edit.findViewById(R.id.tv_birthday));
        // The birthday picker must open on the stored date, shown as separate year, month and day
        // values.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("2012", "05", "01")));
        touchText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成");
        letRapidClickGuardsPass();
        // The save runs asynchronously, so the test waits up to 5000 for the success toast before
        // it reads the store.
        edit.findViewById(R.id.tv_right).performClick();
        waitUntil("saved", () -> "保存成功".equals(lastToast()), 5000);
        // The edit must reach the server record for user 101 and the local UserPrefs copy, and
        // must close the editor.
        assertEquals("小明同学", server.data().first("users", "id", "101").get("nick_name").getAsString());
        assertEquals("学马林巴三年", server.data().first("users", "id", "101").get("description").getAsString());
        assertEquals(1, server.data().first("users", "id", "101").get("gender").getAsInt());
        assertEquals("小明同学", UserPrefs.getInstance().getNickName());
        assertTrue(edit.isFinishing());
    }
}
