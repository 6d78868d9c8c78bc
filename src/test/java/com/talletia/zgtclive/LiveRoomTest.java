/*
 * Exercises the viewer and anchor sides of a live room: entering free, paid and not-yet-started
 * lives, chat, gifts, following, likes, sharing, red bags and coupons, the tip dialog, and a
 * forced sign-out. Tests sign in, sometimes log in to IM through the main page, and open a live
 * through LiveNavigator from a bare host activity. They then act on views found by visible text,
 * type or id. Server-side effects are read back from server.data() rows and marks, and room events
 * come from JSON custom messages pushed to the room's IM group. The static view-search, entry, IM
 * login and push helpers here are imported by the other live test classes.
 */
package com.talletia.zgtclive;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmemex.sdmarimba.AppTestBase;
import com.talvalio.IntentLauncher;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.views.ZgTcLiveCASBtmControlLayout;
import com.talletia.zgtclive.ui.ZgTcLivePractiseLiveActivity;
import com.talletia.zgtclive.ui.ZgTcTrailerActivity;
import com.talletia.zgtclive.wdm_live_start.activity.OpenLiveTransitionActivity;

import com.talvalio.activity_common.ToShareActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LiveRoomTest extends AppTestBase {


    /**
     * Searches depth-first in pre-order. A view that is not VISIBLE is skipped together with its
     * whole subtree, even when it would match, and the first match in child order is returned, or
     * null when there is none. For example, a GONE panel that holds a matching TextView yields
     * null.
     */
    static View find(View v, Predicate<View> p) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Matches the whole text exactly, so a TextView reading "20" is found by "20" but not by "2".
     * Only visible views count, since the search goes through find.
     */
    static View text(View root, String s) {
        return find(root, v -> v instanceof TextView && s.equals(((TextView) v).getText().toString()));
    }

    /** Opens a live the way the list does, and follows the relay page to where it leads. */
    static Activity enter(int liveId, int type) throws Exception {
        // A bare Activity serves as the launching context, the way the list page would; nothing
        // else of it is used.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        settle(600);
        LiveNavigator.openPractisePageById(host, liveId, type);
        // The navigator's first screen is a relay, and follow continues from it for up to 2500 ms.
        // The result may be the room, the trailer, or the relay itself while a pay dialog holds it
        // there.
        return follow(nextActivity(), 2500);
    }

    @Test
    public void liveListShowsLivesAndOpenLiveForAnchor() throws Exception {
        // One viewer mark from user 106 on live 1 is seeded, so the list's watching count for that
        // live reads 1.
        server.data().setMark("106", "live_viewer", "1", true);
        signIn("13800000002");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openLiveListNew(home, "test", 0);
        Activity list = nextActivity();
        settle(1500);
        assertTrue(texts(list).toString(), texts(list).contains("马林巴直播课"));
        assertTrue("counts from the marks: " + texts(list), texts(list).contains("1人正在观看") && texts(list).contains("已有1人预约"));
        touchText(list.getWindow().getDecorView(), "马林巴直播课");
        // Tapping the card must open the live page with id 1 in its zg_tc_livepage_id_key extra,
        // read from the next started activity's intent.
        assertEquals(1, nextActivity().getIntent().getIntExtra("zg_tc_livepage_id_key", 0));
        // The anchor's own foretold live, past its time, offers a start button on its card.
        letRapidClickGuardsPass();
        // The start icon is found by id rather than by text, and the page it opens must carry type
        // 3.
        touch(find(list.getWindow().getDecorView(), v -> v.getId() == R.id.iv_list_start_live));
        assertEquals(3, nextActivity().getIntent().getIntExtra("zg_tc_livepage_type_key", 0));
        // The open-live button must already be visible for this user before it is tapped; the page
        // it leads to is the live-start transition page.
        View open = list.findViewById(R.id.iv_list_open_live);
        assertEquals(View.VISIBLE, open.getVisibility());
        settle(600);
        touch(open);
        assertEquals(OpenLiveTransitionActivity.class, nextActivity().getClass());
    }

    @Test
    public void enterFreeLiveOpensRoomAndNotStartedOpensTrailer() throws Exception {
        signIn("13800000001");
        Activity room = enter(1, 1);
        assertEquals(ZgTcLivePractiseLiveActivity.class, room.getClass());
        assertTrue(texts(room).contains("王老师"));
        // Live 3 with type 2 has not started, so enter ends on the trailer, which shows that
        // live's title.
        Activity trailer = enter(3, 2);
        assertEquals(ZgTcTrailerActivity.class, trailer.getClass());
        assertTrue(texts(trailer).contains("周末公开课"));
    }

    @Test
    public void paidLiveTakesCoinsThenOpensRoom() throws Exception {
        signIn("13800000001");
        // Live 2 is paid, so the relay stops on a pay dialog. Tapping its "20" option pays, and
        // the relay is then followed again into the room, leaving the user with "480" coins.
        Activity relay = enter(2, 1);
        Dialog pay = ShadowDialog.getLatestDialog();
        text(pay.getWindow().getDecorView(), "20").performClick();
        Activity room = follow(relay, 2500);
        assertEquals(ZgTcLivePractiseLiveActivity.class, room.getClass());
        assertEquals("480", server.data().first("users", "id", "101").get("coin").getAsString());
    }

    @Test
    public void paidLiveWithTooFewCoinsAsksToRecharge() throws Exception {
        // User 106 gets the same pay dialog. After the same tap, the latest dialog asks for a
        // recharge, the balance reads "0", and its recharge button opens the coin purse.
        signIn("13800000006");
        enter(2, 1);
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "20").performClick();
        settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("余额不足，请充值"));
        assertEquals("0", server.data().first("users", "id", "106").get("coin").getAsString());
        touchText(dialog.getWindow().getDecorView(), "充值");
        assertEquals(com.talvalio.mine.activity.jinbi.CoinPurseActivity.class, nextActivity().getClass());
    }

    @Test
    public void chatReachesServerAndShowsInList() throws Exception {
        signIn("13800000001");
        // Setting up the main page logs in to IM the way imLogin does; the wait ends when IM
        // reports user 101.
        Robolectric.buildActivity(com.talvalio.homepage.MainActivity.class).setup();
        waitUntil("IM login at start", () -> "101".equals(com.tencent.imsdk.TIMManager.getInstance().getLoginUser()), 5000);
        Activity room = enter(1, 1);
        View root = room.getWindow().getDecorView();
        bar(room).commentHint.performClick();
        // The comment hint opens the input, and the first visible EditText under the root is taken
        // as that input.
        EditText input = (EditText) find(root, v -> v instanceof EditText);
        input.setText("老师好");
        text(root, "发送").performClick();
        // There are two waits: first the comment row must reach live_comments, then the text must
        // come back into the room's list through IM.
        waitUntil("comment", () -> !server.data().find("live_comments", "content", "老师好").isEmpty(), 5000);
        waitUntil("comment shown through IM", () -> texts(room).stream().anyMatch(t -> t.contains("老师好")), 5000);
    }

    static ZgTcLiveCASBtmControlLayout bar(Activity room) {
        // Reaches the bottom control bar through the ZgTcLiveRootManager singleton's root layout
        // rather than through the activity's own views.
        return ZgTcLiveRootManager.getInstance().getRootLayout().portraitCmmtLayout.casBtmControlLayout;
    }

    static void chooseGift(View root, String name) {
        // The gift's label is found by exact text and its parent is touched. A missing label makes
        // text return null, and getParent then throws.
        touch((View) text(root, name).getParent());
    }

    @Test
    public void giftTakesCoinsAndShowsBalance() throws Exception {
        signIn("13800000001");
        Activity room = enter(1, 1);
        View root = room.getWindow().getDecorView();
        // The welcome overlay is dismissed by touching its text before the gift button is pressed.
        touchText(root, "欢迎来到直播间\n点击任意处关闭");
        bar(room).giftBtn.performClick();
        waitUntil("gift list", () -> text(root, "掌声") != null, 5000);
        chooseGift(root, "掌声");
        settle(400);
        touch(room.findViewById(R.id.zgtc_gift_send));
        // Sending this gift must leave user 101 with "490" coins on the server, and the room's
        // balance view must then show the same "490".
        waitUntil("coins taken", () -> server.data().first("users", "id", "101").get("coin").getAsString().equals("490"), 5000);
        settle(500);
        assertEquals("490", ((TextView) room.findViewById(R.id.zgtc_charge_num)).getText().toString());
    }

    @Test
    public void giftWithTooFewCoinsIsRefusedLocally() throws Exception {
        signIn("13800000006");
        Activity room = enter(1, 1);
        View root = room.getWindow().getDecorView();
        touchText(root, "欢迎来到直播间\n点击任意处关闭");
        bar(room).giftBtn.performClick();
        waitUntil("gift list", () -> text(root, "鲜花") != null, 5000);
        chooseGift(root, "鲜花");
        settle(400);
        touch(room.findViewById(R.id.zgtc_gift_send));
        settle(800);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("金币不足请充值！"));
        // No mark of kind "gift" may exist, so the refusal must come before the server records
        // anything.
        assertTrue(server.data().find("marks", "kind", "gift").isEmpty());
    }

    @Test
    public void followAnchorAndOpenUserCard() throws Exception {
        signIn("13800000003");
        Activity room = enter(1, 1);
        View root = room.getWindow().getDecorView();
        touchText(root, "欢迎来到直播间\n点击任意处关闭");
        touchText(root, "关注");
        // A follow mark from 103 to 102 must appear, after which no visible view reads exactly the
        // follow label.
        waitUntil("follow", () -> server.data().mark("103", "follow", "102") != null, 5000);
        settle(500);
        assertEquals(null, text(root, "关注"));
        // The user card is the first visible ZgTcUserInfoLayout. Its first visible ImageView opens
        // the anchor's info dialog, which zgtc_iv_close then closes.
        View card = find(root, v -> v instanceof com.talletia.zgtclive.views.ZgTcUserInfoLayout);
        touch(find(card, v -> v instanceof android.widget.ImageView));
        settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("王老师"));
        touch(dialog.findViewById(R.id.zgtc_iv_close));
        assertTrue(!dialog.isShowing());
    }

    /** Logs in to IM the way the app does at start (the main page). */
    static void imLogin(String userId) throws Exception {
        Robolectric.buildActivity(com.talvalio.homepage.MainActivity.class).setup();
        waitUntil("IM login at start", () -> userId.equals(TIMManager.getInstance().getLoginUser()), 5000);
    }

    /** A message the live server pushes to the room's IM group. */
    static void pushToGroup(String group, String json) {
        // The JSON goes out as a custom element of UTF-8 bytes in the group conversation named by
        // group (stream_1 in these tests). onError turns a failed send into an AssertionError, and
        // success needs no action.
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            public void onSuccess(TIMMessage m) {
            }
        });
    }

    @Test
    public void watchLiveShowsCountThenAnchorEndAndExit() throws Exception {
        signIn("13800000001");
        imLogin("101");
        Activity room = enter(1, 1);
        View root = room.getWindow().getDecorView();
        // Entering must hide the loading layout and add a live_viewer mark for user 101 on live 1.
        assertEquals(View.GONE, ZgTcLiveRootManager.getInstance().getRootLayout().loadingLayout.getVisibility());
        assertTrue(server.data().mark("101", "live_viewer", "1") != null);
        // A type 5 push whose msg is "12" must show the "12人在线" text. A type 7 push with
        // gift_number "3" must then bring the ended screen with the gift count of 3.
        pushToGroup("stream_1", "{\"type\":5,\"version\":830,\"live_id\":\"1\",\"time\":9999999999,\"content\":{\"msg\":\"12\"}}");
        waitUntil("user count", () -> texts(room).contains("12人在线"), 3000);
        pushToGroup("stream_1", "{\"type\":7,\"version\":830,\"live_id\":\"1\",\"time\":9999999999,\"content\":{\"gift\":{\"gift_number\":\"3\"}}}");
        waitUntil("anchor-ended screen", () -> texts(room).contains("直播已结束"), 3000);
        assertTrue(texts(room).contains("本场收到礼物 3"));
        text(root, "关闭").performClick();
        // Closing must remove the viewer mark and finish the room.
        waitUntil("exit", () -> server.data().mark("101", "live_viewer", "1") == null, 3000);
        assertTrue(room.isFinishing());
    }

    @Test
    public void likeReachesServer() throws Exception {
        signIn("13800000001");
        imLogin("101");
        Activity room = enter(1, 1);
        View overlay = bar(room).touchOverlay;
        // Taps are handed to the server at most once per interval, counted from the last hand-over
        // (each IM message in the room asks for one too).
        LiveConfig.likeFlushIntervalMs = 1000;
        // The first ACTION_DOWN lands at (1, 1) with time 0. After 1200 ms, more than the 1000 ms
        // interval, the second tap must bring a live_loves row for live 1 within 3000 ms.
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle(1200);
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitUntil("like", () -> !server.data().find("live_loves", "live_id", "1").isEmpty(), 3000);
    }

    @Test
    public void shareRoomThroughAppShareDialog() throws Exception {
        signIn("13800000001");
        Activity room = enter(1, 1);
        bar(room).shareBtn.performClick();
        settle(600);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_share_weixin).performClick();
        Activity to = nextActivity();
        assertEquals(ToShareActivity.class, to.getClass());
        // The share dialog's weixin entry must open ToShareActivity with shareType share_weixin
        // and a title made of the live name followed by the live suffix.
        assertEquals("share_weixin", to.getIntent().getStringExtra("shareType"));
        assertEquals("马林巴直播课 正在直播", to.getIntent().getStringExtra("title"));
    }

    @Test
    public void redBagIsGrabbedAndCouponClaimed() throws Exception {
        signIn("13800000001");
        imLogin("101");
        enter(1, 1);
        // The balance is read before the bag appears, so the grab can be checked as an exact +10
        // with zero tolerance: 500.0 would have to become 510.0.
        double coins = server.data().first("users", "id", "101").get("coin").getAsDouble();
        View bag = ZgTcLiveRootManager.getInstance().getRootLayout().portraitCmmtLayout.redBagLayout;
        pushToGroup("stream_1", "{\"type\":10,\"version\":830,\"live_id\":\"1\",\"time\":9999999999,\"content\":{\"msg\":\"0\"}}");
        // A ready bag shakes until it is tapped, a loop Robolectric's clock never leaves: tap it
        // before the looper runs the shake.
        for (int i = 0; i < 50 && !bag.isShown(); i++) {
            // At most 50 single tasks run, and the loop stops as soon as the bag is shown. The
            // assertion below fails if 50 were not enough.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertTrue(bag.isShown());
        bag.findViewById(R.id.zgtc_live_redbag).performClick();
        waitUntil("red bag dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("1/2"), 5000);
        assertEquals(coins + 10, server.data().first("users", "id", "101").get("coin").getAsDouble(), 0);

        // A type 12 push with cid c1 offers a coupon. The bag then reads "1个", and a claim must
        // bring the c1 row's num down to 0.
        pushToGroup("stream_1", "{\"type\":12,\"version\":830,\"live_id\":\"1\",\"time\":9999999999,\"content\":{\"cid\":\"c1\",\"msg\":\"1\"}}");
        waitUntil("coupon", () -> texts(bag).contains("1个"), 3000);
        letRapidClickGuardsPass();
        bag.findViewById(R.id.zgtc_live_redbag).performClick();
        waitUntil("coupon claimed", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("领取成功"), 5000);
        assertEquals(0, server.data().first("live_coupons", "id", "c1").get("num").getAsInt());
        letRapidClickGuardsPass();
        // With num at 0, a second claim must end in a failure toast rather than a success dialog.
        bag.findViewById(R.id.zgtc_live_redbag).performClick();
        waitUntil("second claim refused", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).toString().contains("获取优惠券失败"), 5000);
        // A bag still counting down offers sharing instead, in a dialog the user closes.
        pushToGroup("stream_1", "{\"type\":10,\"version\":830,\"live_id\":\"1\",\"time\":9999999999,\"content\":{\"msg\":\"60\"}}");
        settle(500);
        letRapidClickGuardsPass();
        bag.findViewById(R.id.zgtc_live_redbag).performClick();
        waitUntil("share dialog", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享"), 5000);
        Dialog share = ShadowDialog.getLatestDialog();
        touch(share.findViewById(R.id.zgtc_hrb_close));
        assertTrue(!share.isShowing());
    }

    /** The room's tip dialog, in simple mode: shows its message, and 确定 reports the tap, then the close. */
    @Test
    public void tipDialogShowsMessageAndReportsSure() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The callbacks append to calls, so both their order and the absence of cancel can be
        // asserted.
        java.util.List<String> calls = new java.util.ArrayList<>();
        com.talletia.zgtclive.views.ToastDialog tip = new com.talletia.zgtclive.views.ToastDialog(host) { };
        tip.setSimpleMode(true);
        tip.setWidth(600);
        tip.setMessage("直播还未开始");
        tip.setCallback(new com.talletia.zgtclive.views.ToastDialog.ToastCallback() {
            public void onCancel() { calls.add("cancel"); }
            public void onSure() { calls.add("sure"); }
            public void onDismiss() { calls.add("dismiss"); }
        });
        tip.show();
        settle(300);
        View root = tip.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("直播还未开始"));
        touchText(root, "确定");
        // Tapping 确定 must call onSure and then onDismiss, never onCancel, and must leave the
        // dialog closed.
        assertEquals(java.util.Arrays.asList("sure", "dismiss"), calls);
        assertTrue(!tip.isShowing());
    }

    @Test
    public void loggedInElsewhereLeavesTheRoomAndSignsOut() throws Exception {
        signIn("13800000001");
        imLogin("101");
        Activity room = enter(1, 1);
        // The IM service tells this phone that the account has logged in on another one.
        Object config = org.robolectric.util.ReflectionHelpers.getField(TIMManager.getInstance(), "userConfig");
        com.tencent.imsdk.TIMUserStatusListener status = org.robolectric.util.ReflectionHelpers.getField(config, "userStatusListener");
        status.onForceOffline();
        settle(1000);
        // The room must finish, the saved token must be empty, and the main page must be the next
        // activity.
        assertTrue(room.isFinishing());
        assertTrue(android.text.TextUtils.isEmpty(com.dorlelor.utils.UserPrefs.getInstance().getToken()));
        assertEquals(com.talvalio.homepage.MainActivity.class, nextActivity().getClass());
    }
}
