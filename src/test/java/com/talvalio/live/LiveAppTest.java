/*
 * Robolectric tests of live features: the live list shows the start button only to an anchor and
 * opens the push room, a preparation card opens the transfer page, a test anchor reaches a test
 * stream from the home title, and the share dialog builds trailer text. openLivePage signs in,
 * waits until the live module's own preferences hold the user id, then builds the list page. The
 * anchor test follows the push room through the welcome overlay, the start tap, the server's
 * viewer mark and the end of the countdown.
 */
package com.talvalio.live;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.live.sdk.bridge.LiveSdkHelper;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.request.LiveUserPrefs;
import com.talletia.zgtclive.ui.ZgTcLivePushActivity;
import com.talvalio.activity_common.ToShareActivity;
import com.talvalio.homepage.MainActivity;
import com.talvalio.live.test.TestListActivity;
import com.talvalio.live.test.TestPlayLiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LiveAppTest extends AppTestBase {

    private LiveListActivity openLivePage(String phone, String userId) throws Exception {
        settle(600);
        signIn(phone);
        // The live module keeps its own user id, so sign-in is awaited there rather than in the
        // app's preferences.
        waitUntil("login of " + userId, () -> userId.equals(LiveUserPrefs.getUserId()), 5000);
        // Nothing in the app starts this page; it is opened as its manifest entry allows.
        LiveListActivity page = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        settle(1500);
        return page;
    }

    @Test
    public void onlyAnAnchorGetsTheStartButton() throws Exception {
        LiveListActivity page = openLivePage("13800000001", "101");
        View start = page.findViewById(com.layout.book.R.id.iv_right);
        // User 101 is not an anchor, so the start button stays hidden.
        assertFalse(start.isShown());

        page = openLivePage("13800000002", "102");
        View anchorStart = page.findViewById(com.layout.book.R.id.iv_right);
        // For anchor 102 the button may appear only after the page's data loads, so it is awaited.
        waitUntil("start button", anchorStart::isShown, 5000);
        anchorStart.performClick();
        Activity push = nextActivity();
        assertEquals(ZgTcLivePushActivity.class, push.getClass());
        // The push room gets the anchor's room data as a string that names stream "stream_1".
        assertTrue(push.getIntent().getStringExtra("zg_tc_author_livepage_data_key").contains("stream_1"));
        // The anchor's room is living: start re-enters it, counts down, then pushes.
        touchText(push.getWindow().getDecorView(), "欢迎来到直播间\n点击任意处关闭");
        touch(push.findViewById(com.talletia.zgtclive.R.id.zgtc_tv_start));
        // Re-entering the room is confirmed by a "live_viewer" mark for user 102 on the server.
        waitUntil("anchor back in the room", () -> server.data().mark("102", "live_viewer", "1") != null, 5000);
        View countdown = push.findViewById(com.talletia.zgtclive.R.id.zgtc_a_iv_anim);
        // The countdown view is gone once pushing begins, allowing up to 8 s.
        waitUntil("countdown over", () -> countdown.getVisibility() == View.GONE, 8000);
    }

    @Test
    public void preparationCardOpensTransferPage() throws Exception {
        LiveListActivity page = openLivePage("13800000001", "101");
        RecyclerView preparation = page.findViewById(R.id.rv_preparation);
        // The preparation list's card body is the clickable area, found by a library layout id.
        preparation.findViewById(com.layout.book.R.id.rl_content).performClick();
        Activity transfer = nextActivity();
        assertEquals(LiveTransferActivity.class, transfer.getClass());
        assertTrue(texts(transfer).toString(), texts(transfer).contains("标题"));
    }

    @Test
    public void testAnchorOpensTestLiveFromHomeTitle() throws Exception {
        settle(600);
        // 13800000007 is a test anchor, for whom the home title shows the test-live entry.
        signIn("13800000007");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1500);
        clickText(main.getWindow().getDecorView(), "测试直播点击");
        Activity list = nextActivity();
        assertEquals(TestListActivity.class, list.getClass());
        waitUntil("test lives", () -> texts(list).contains("测试直播一"), 5000);
        settle(600);
        clickText(list.getWindow().getDecorView(), "测试直播一");
        Activity play = nextActivity();
        assertEquals(TestPlayLiveActivity.class, play.getClass());
        assertEquals("rtmp://127.0.0.1/live/test1", play.getIntent().getStringExtra("testLiveUrl"));
        // The chosen test stream URL reaches both the play page's intent and the live root
        // manager.
        assertEquals("rtmp://127.0.0.1/live/test1", ZgTcLiveRootManager.getInstance().getPlayUrl());
    }

    @Test
    public void liveShareGivesTheTrailerText() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments carry the title, the start time, the link and the "预告" kind; the first is
        // left empty.
        LiveSdkHelper.showShare(room, "", "周末公开课", "01月02日 08:00", "http://share.example/live/3", "预告");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_weixin).performClick();
        Intent share = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(ToShareActivity.class.getName(), share.getComponent().getClassName());
        // The title and start time are embedded in fixed phrases, as the two expected strings
        // show.
        assertEquals("速来预约 周末公开课", share.getStringExtra("title"));
        assertEquals("将于01月02日 08:00时开始，快来报名吧！", share.getStringExtra("shareStr"));
        // Choosing the WeChat row tags the share as "share_weixin".
        assertEquals("share_weixin", share.getStringExtra("shareType"));
    }
}
