/*
 * Covers the anchor's side of starting lives and the pages around it: managing assistants, signing
 * up for a trailer, paging the live list, starting a foretold live, and creating a live on the
 * prediction page. Each test opens a page through LiveNavigator or IntentLauncher from a bare host
 * activity. It works the page's views by id, text and drags, then checks rows and marks in
 * server.data() and the latest toast or dialog. Starting a live starts the heartbeat service,
 * which Robolectric only records. heartbeatStarted therefore fetches that service's intent, and a
 * test may build the service from it to see a heartbeat row.
 */
package com.talletia.zgtclive;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmemex.sdmarimba.AppTestBase;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.services.ZgTcLiveHeartService;
import com.talletia.zgtclive.ui.ZgTcLivePractiseLiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.talletia.zgtclive.LiveRoomTest.find;
import static com.talletia.zgtclive.LiveRoomTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LiveStartTest extends AppTestBase {


    /**
     * A bare, resumed Activity used as the launching context; it is settled for 600 ms before its
     * caller launches anything from it.
     */
    static Activity host() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        settle(600);
        return host;
    }

    @Test
    public void tutorsListAddByPhoneAndDelete() throws Exception {
        signIn("13800000002");
        LiveNavigator.openTutorList(host(), 0, false);
        Activity page = nextActivity();
        settle(1500);
        assertTrue(texts(page).toString(), texts(page).contains("李校长"));
        // iv_right opens the add dialog, and tapping add while the phone field is empty must only
        // show a toast.
        page.findViewById(R.id.iv_right).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        settle(600);
        touch(add.findViewById(R.id.tv_add_click));
        settle(300);
        assertEquals("请填写助教手机号！", lastToast());
        EditText phone = add.findViewById(R.id.et_phone_num);
        touch(phone);
        phone.setText("13800000009");
        letRapidClickGuardsPass();
        // The clear icon must empty the field; the guard is let pass between the touch on the
        // field and this tap.
        touch(add.findViewById(R.id.iv_clear_num));
        assertEquals("", phone.getText().toString());
        phone.setText("13800000001");
        settle(600);
        touch(add.findViewById(R.id.tv_add_click));
        // User 101's phone must add an assists row for owner 102, and that user's name must then
        // show in the list.
        waitUntil("tutor added", () -> server.data().first("assists", "owner_id", "102", "user_id", "101") != null, 5000);
        settle(1500);
        assertTrue(texts(page).toString(), texts(page).contains("小明"));
        RecyclerView list = page.findViewById(R.id.rv_list);
        // The delete button lies past the row's right edge until a finger drags the row left.
        View row = list.getChildAt(0).findViewById(R.id.sml_root);
        // For example, a 400-pixel row is dragged 300 pixels left, bringing its delete button into
        // view. The first visible Button under the row is then touched.
        drag(row, -0.75f * row.getWidth(), 0);
        touch(find(row, v -> v instanceof Button));
        // The wait ends when exactly one assists row for owner 102 remains.
        waitUntil("tutor deleted", () -> server.data().find("assists", "owner_id", "102").size() == 1, 5000);
    }

    @Test
    public void trailerSignUpAndVipOnlyRule() throws Exception {
        signIn("13800000001");
        LiveNavigator.openTrailer(host(), 3);
        // The trailer is set up again from the intent the navigator sent, and this rebuilt
        // instance is the one the test works with.
        Activity trailer = Robolectric.buildActivity(com.talletia.zgtclive.ui.ZgTcTrailerActivity.class, nextActivity().getIntent()).setup().get();
        settle(1500);
        text(trailer.getWindow().getDecorView(), "立即报名").performClick();
        // Signing up must add a live_appointment mark for user 101 on live 3, after which the page
        // shows the signed-up state and a count of 2.
        waitUntil("signed up", () -> server.data().mark("101", "live_appointment", "3") != null, 5000);
        settle(800);
        assertTrue(texts(trailer).contains("已报名"));
        assertTrue(texts(trailer).contains("2人已报名"));
        // Live 4 is for members only: the same tap brings a dialog saying so and adds no mark.
        LiveNavigator.openTrailer(host(), 4);
        Activity vipOnly = nextActivity();
        settle(1500);
        text(vipOnly.getWindow().getDecorView(), "立即报名").performClick();
        settle(800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("此直播仅会员可看"));
        assertNull(server.data().mark("101", "live_appointment", "4"));
    }

    /** A load-more that fails is asked for again on the next scroll to the bottom, so its lives are not skipped. */
    @Test
    public void liveListLoadMoreAsksAgainForAFailedPage() throws Exception {
        // Ten copies of live 5 are added, each a Gson deepCopy so the original row stays
        // untouched. They get ids 100 to 109, their own names, and pre_time values one apart.
        for (int i = 0; i < 10; i++) {
            com.google.gson.JsonObject live = server.data().first("lives", "id", "5").deepCopy();
            live.addProperty("id", 100 + i);
            live.addProperty("name", "回放课" + i);
            live.addProperty("pre_time", 1700000000 - i);
            server.data().add("lives", live);
        }
        com.talvalio.IntentLauncher.openLiveListNew(host(), "test", 0);
        Activity list = nextActivity();
        RecyclerView lives = list.findViewById(R.id.rv_live_list_new);
        waitUntil("first page", () -> lives.getAdapter().getItemCount() == 10, 5000);
        // The route is removed with its value kept, so the next list request fails. It is put back
        // unchanged under the same key before the second drag.
        com.google.gson.JsonElement route = server.data().routes().remove("app_get_live_list");
        // Scrolling to position 9, the last item of the first page, and dragging 300 pixels up
        // reaches the bottom and asks for more.
        lives.scrollToPosition(9);
        settle(200);
        drag(lives, 0, -300);
        waitUntil("failed page", () -> "数据请求错误！服务器通信翻车啦~".equals(lastToast()), 5000);
        server.data().routes().add("app_get_live_list", route);
        drag(lives, 0, -300);
        // The second drag asks again, and the list must grow from 10 to 17 items.
        waitUntil("the failed page's lives", () -> lives.getAdapter().getItemCount() == 17, 5000);
    }

    @Test
    public void startForetoldLiveOpensAnchorRoom() throws Exception {
        signIn("13800000002");
        LiveNavigator.openLiveTransition(host(), 0, "LiveListNew");
        Activity start = nextActivity();
        touchText(start.getWindow().getDecorView(), "开始直播");
        settle(1500);
        assertTrue(texts(start).contains("周末公开课"));
        // The foretold live's time must appear as a year-month-day hours:minutes string within the
        // seeded days.
        assertTrue("the foretold time as a date: " + texts(start), texts(start).stream().anyMatch(t -> t.matches("2026-01-0\\d \\d\\d:\\d\\d")));
        settle(600);
        touchText(start.getWindow().getDecorView(), "开始此直播");
        Activity room = follow(start, 3000);
        assertEquals(ZgTcLivePractiseLiveActivity.class, room.getClass());
        // Starting it must open the room and set live 3's status_id to "1".
        assertEquals("1", server.data().first("lives", "id", "3").get("status_id").getAsString());
        // The recorded heartbeat start is created as a real service so that a live_heartbeats row
        // for live 3 with type "1" can appear; destroy then ends the service.
        org.robolectric.android.controller.ServiceController<ZgTcLiveHeartService> heart = Robolectric.buildService(ZgTcLiveHeartService.class, heartbeatStarted(room)).create();
        waitUntil("anchor heartbeat", () -> server.data().first("live_heartbeats", "live_id", "3", "type", "1") != null, 5000);
        heart.destroy();
    }

    /** The heartbeat service that the anchor's push starts, which tells the server the anchor is live. */
    static android.content.Intent heartbeatStarted(Activity room) {
        android.content.Intent started;
        // Each call removes one recorded start from the queue. Intents for other services are
        // dropped until the heartbeat one is found; if the queue runs empty first, the assertion
        // fails.
        do started = org.robolectric.Shadows.shadowOf(room.getApplication()).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(ZgTcLiveHeartService.class.getName()));
        assertTrue("heartbeat service started", started != null);
        return started;
    }

    @Test
    public void predictionNeedsStartTimeAndDatePickerOpensOnToday() throws Exception {
        signIn("13800000002");
        LiveNavigator.openLiveTransition(host(), 0, "LiveListNew");
        // ll_start_prediction leads from the transition page to the create page.
        touch(nextActivity().findViewById(R.id.ll_start_prediction));
        Activity create = nextActivity();
        settle(600);
        ((EditText) create.findViewById(R.id.et_live_title)).setText("周日演奏会");
        touch(create.findViewById(R.id.tv_set_start_time));
        settle(600);
        // With only a title set, tapping tv_set_start_time and then tv_set_ok must toast that the
        // date and time are missing, and no live may be added under that title.
        touch(create.findViewById(R.id.tv_set_ok));
        settle(300);
        assertEquals("开播日期与时间不能为空！", lastToast());
        assertNull(server.data().first("lives", "name", "周日演奏会"));
        settle(600);
        touch(create.findViewById(R.id.ll_prediction_date));
        // Confirming the picker through its rl_root_das view, without choosing a date, must put
        // today's date in yyyy-MM-dd form into tv_prediction_date.
        ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.rl_root_das).performClick();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                ((android.widget.TextView) create.findViewById(R.id.tv_prediction_date)).getText().toString());
        letRapidClickGuardsPass();
        // iv_back must return to the title form, shown by the title field being visible again, and
        // iv_close_page must then finish the page.
        touch(create.findViewById(R.id.iv_back));
        settle(600);
        assertTrue(create.findViewById(R.id.et_live_title).isShown());
        letRapidClickGuardsPass();
        touch(create.findViewById(R.id.iv_close_page));
        assertTrue(create.isFinishing());
    }

    @Test
    public void startNowNeedsTitleThenAddsLive() throws Exception {
        // The anchor is not a member, and the live keeps the page's default (members only): he still enters his own live.
        signIn("13800000002");
        LiveNavigator.openCreatePrediction(host(), 0, false);
        Activity create = nextActivity();
        settle(600);
        // A start tap with no title must toast and add nothing. After the title is set, the same
        // tap adds the live and leads on to the room.
        touch(create.findViewById(R.id.tv_set_start_time));
        settle(300);
        assertEquals("直播标题不能为空！", lastToast());
        touch(create.findViewById(R.id.et_live_title));
        ((EditText) create.findViewById(R.id.et_live_title)).setText("今晚练琴");
        settle(600);
        touch(create.findViewById(R.id.tv_set_start_time));
        waitUntil("live added", () -> server.data().first("lives", "name", "今晚练琴") != null, 5000);
        Activity room = follow(create, 3000);
        assertEquals(ZgTcLivePractiseLiveActivity.class, room.getClass());
        // A new live streams on its own: its stream is named after its id.
        String stream = "stream_" + server.data().first("lives", "name", "今晚练琴").get("id").getAsString();
        // For example, if the new row's id is 7, the room's zg_tc_livepage_url_key extra must
        // start with the local live prefix followed by stream_7.
        assertTrue(room.getIntent().getStringExtra("zg_tc_livepage_url_key").startsWith("rtmp://127.0.0.1/live/" + stream));
        // The stored price must be "-1" when the page's default is kept.
        assertEquals("-1", server.data().first("lives", "name", "今晚练琴").get("price").getAsString());
        // This only checks that the heartbeat start was recorded; the service is not created here.
        heartbeatStarted(room);
    }

    @Test
    public void startNowReadsFieldsAsTheyStandAtTheTap() throws Exception {
        signIn("13800000002");
        LiveNavigator.openCreatePrediction(host(), 0, false);
        Activity create = nextActivity();
        settle(600);
        EditText title = create.findViewById(R.id.et_live_title);
        EditText price = create.findViewById(R.id.et_common_user_price);
        // ll_common_user is tapped before the price field is used.
        touch(create.findViewById(R.id.ll_common_user));
        // A title typed and left, then wiped out: the start button refuses the now empty title.
        touch(title);
        title.setText("周五练琴");
        touch(price);
        touch(title);
        title.setText("");
        letRapidClickGuardsPass();
        touch(create.findViewById(R.id.tv_set_start_time));
        settle(600);
        assertEquals("直播标题不能为空！", lastToast());
        assertNull(server.data().first("lives", "name", "周五练琴"));
        // A price typed into the still focused field is the one the live gets.
        title.setText("周五练琴");
        touch(price);
        // The price is typed while its field has focus, and no focus change follows before the
        // start tap; the live must still get "8".
        price.setText("8");
        letRapidClickGuardsPass();
        touch(create.findViewById(R.id.tv_set_start_time));
        waitUntil("live added", () -> server.data().first("lives", "name", "周五练琴") != null, 5000);
        assertEquals("8", server.data().first("lives", "name", "周五练琴").get("price").getAsString());
    }
}
