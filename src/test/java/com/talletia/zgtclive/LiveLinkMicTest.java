/*
 * Drives the link-mic and viewer-management flows of a live room through its real views, and
 * checks each effect in the server.data() tables. In one flow a student signs in, logs in to IM,
 * enters live 1 and asks to link. An IM push then carries the mic details, and the student runs
 * the heartbeat service the room started until a heartbeat row appears, then ends the link. In the
 * other flows the anchor agrees to a seeded request from the student list, or manages a chat
 * sender through the dialog behind the sender's name. Steps wait for a row, or settle for set
 * milliseconds, before the next step.
 */
package com.talletia.zgtclive;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galmemex.sdmarimba.AppTestBase;
import com.google.gson.JsonObject;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.services.ZgTcLiveHeartService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static com.talletia.zgtclive.LiveRoomTest.bar;
import static com.talletia.zgtclive.LiveRoomTest.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveLinkMicTest extends AppTestBase {

    @Test
    public void studentRequestsLinksWithHeartbeatAndEnds() throws Exception {
        signIn("13800000001");
        LiveRoomTest.imLogin("101");
        Activity room = enter(1, 1);
        touch(room.getWindow().getDecorView());
        assertTrue("a link-mic live lets a student ask", bar(room).requestBtn.isShown());
        touch(bar(room).requestBtn);
        // The request counts as queued once a link_queue row for user 101 exists, within 3000 ms.
        waitUntil("queued", () -> server.data().first("link_queue", "user_id", "101") != null, 3000);
        // The anchor agreed: the server tells the student's room through IM.
        LiveRoomTest.pushToGroup("stream_1", "{\"type\":17,\"version\":830,\"live_id\":\"1\",\"time\":9999999999,"
                + "\"micInfo\":{\"user_id\":\"101\",\"devPushUrl\":\"rtmp://127.0.0.1/live/link_1_101\","
                + "\"masterPlayUrl\":\"rtmp://127.0.0.1/live/stream_1\",\"mixStreamId\":\"mix_1\"}}");
        settle(800);
        // Robolectric only records startService calls. The next recorded intent must be the
        // heartbeat service, and reading it removes it from the queue.
        Intent heart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ZgTcLiveHeartService.class.getName(), heart.getComponent().getClassName());
        // Creating the service from that exact intent runs its onCreate, which the recorded start
        // alone does not do.
        ServiceController<ZgTcLiveHeartService> service = Robolectric.buildService(ZgTcLiveHeartService.class, heart).create();
        try {
            // The row is matched on mix_1, the mixStreamId from the pushed micInfo, together with
            // type "2".
            waitUntil("heartbeat", () -> server.data().first("live_heartbeats", "mixStreamId", "mix_1", "type", "2") != null, 5000);
            settle(400);
            bar(room).breakBtn.performClick();
            waitUntil("link ended", () -> server.data().first("link_queue", "user_id", "101") == null, 3000);
            settle(300);
            assertEquals(ZgTcLiveHeartService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        } finally {
            // Destroying the service in finally runs its onDestroy even when a wait or assertion
            // above fails.
            service.destroy();
        }
    }

    @Test
    public void anchorAgreesFromListSwapsAndEnds() throws Exception {
        // A request from user 101 on live 1 with status 1 is seeded before sign-in, so the
        // anchor's student list has someone to agree to.
        JsonObject request = new JsonObject();
        request.addProperty("live_id", "1");
        request.addProperty("user_id", 101);
        request.addProperty("status", 1);
        server.data().add("link_queue", request);
        signIn("13800000002");
        Activity room = enter(1, 1);
        View root = room.getWindow().getDecorView();
        bar(room).studentListBtn.performClick();
        waitUntil("student list", () -> texts(room).contains("小明"), 3000);
        settle(600);
        clickText(root, "小明");
        // Tapping the student's name agrees to the request. The same row's status must go from 1
        // to 2, and the root manager must then show the small view.
        waitUntil("agreed", () -> server.data().first("link_queue", "user_id", "101").get("status").getAsInt() == 2, 3000);
        settle(300);
        assertTrue(ZgTcLiveRootManager.getInstance().isSmallViewShown());
        bar(room).micChangeBtn.performClick();
        settle(800);
        assertTrue(texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains("成功"));
        bar(room).otherBreakBtn.performClick();
        waitUntil("link ended", () -> server.data().first("link_queue", "user_id", "101") == null, 3000);
        settle(300);
        assertTrue(!ZgTcLiveRootManager.getInstance().isSmallViewShown());
    }

    /** Taps the sender's name in the room's chat list, as the anchor does to manage a viewer. */
    static void tapChatName(View root, String name) {
        // Chat lines read as the sender's name, then " :", then the message. The first visible
        // TextView that starts this way wins, so an earlier line from the same sender is chosen.
        // If no line matches, the cast passes on null and getText throws.
        android.widget.TextView line = (android.widget.TextView) LiveRoomTest.find(root, v -> v instanceof android.widget.TextView
                && ((android.widget.TextView) v).getText().toString().startsWith(name + " :"));
        android.text.Spanned text = (android.text.Spanned) line.getText();
        // Only the first ClickableSpan in the line's Spanned text is clicked, with the line passed
        // as the widget. A line without spans throws ArrayIndexOutOfBoundsException.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(line);
    }

    @Test
    public void anchorSetsAssistantAndBlacklistsFromChat() throws Exception {
        signIn("13800000002");
        // Logging in to IM as 102 matches the owner_id that the assistant and blacklist rows are
        // later looked up by.
        LiveRoomTest.imLogin("102");
        Activity room = enter(1, 1);
        View root = room.getWindow().getDecorView();
        LiveRoomTest.pushToGroup("stream_1", "{\"type\":2,\"version\":830,\"live_id\":\"1\",\"time\":9999999999,"
                + "\"user\":{\"uid\":\"101\",\"name\":\"小明\"},\"content\":{\"msg\":\"老师好\"}}");
        waitUntil("chat", () -> texts(room).stream().anyMatch(t -> t.startsWith("小明 :")), 3000);
        tapChatName(root, "小明");
        settle(1000);
        touchText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为助教");
        waitUntil("assistant", () -> server.data().first("assists", "owner_id", "102", "user_id", "101") != null, 3000);
        settle(600);
        tapChatName(root, "小明");
        settle(1000);
        View card = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The second dialog offers removing the assistant, which shows that the first choice took
        // effect before the blacklist step.
        assertTrue(texts(card).contains("移除助教"));
        touchText(card, "移入黑名单");
        waitUntil("blacklist", () -> server.data().first("blacklist", "owner_id", "102", "user_id", "101") != null, 3000);
    }
}
