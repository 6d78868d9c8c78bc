package com.talletia.zgtclive;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmemex.sdmarimba.AppTestBase;
import com.talletia.zgtclive.launcher.LiveNavigator;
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
        page.findViewById(R.id.iv_right).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        settle(600);
        add.findViewById(R.id.tv_add_click).performClick();
        settle(300);
        assertEquals("请填写助教手机号！", lastToast());
        ((EditText) add.findViewById(R.id.et_phone_num)).setText("13800000001");
        settle(600);
        add.findViewById(R.id.tv_add_click).performClick();
        waitUntil("tutor added", () -> server.data().first("assists", "owner_id", "102", "user_id", "101") != null, 5000);
        settle(1500);
        assertTrue(texts(page).toString(), texts(page).contains("小明"));
        RecyclerView list = page.findViewById(R.id.rv_list);
        find(list.getChildAt(0), v -> v instanceof Button).performClick();
        waitUntil("tutor deleted", () -> server.data().find("assists", "owner_id", "102").size() == 1, 5000);
    }

    @Test
    public void trailerSignUpAndVipOnlyRule() throws Exception {
        signIn("13800000001");
        LiveNavigator.openTrailer(host(), 3);
        Activity trailer = Robolectric.buildActivity(com.talletia.zgtclive.ui.ZgTcTrailerActivity.class, nextActivity().getIntent()).setup().get();
        settle(1500);
        text(trailer.getWindow().getDecorView(), "立即报名").performClick();
        waitUntil("signed up", () -> server.data().mark("101", "live_appointment", "3") != null, 5000);
        settle(800);
        assertTrue(texts(trailer).contains("已报名"));
        assertTrue(texts(trailer).contains("2人已报名"));
        LiveNavigator.openTrailer(host(), 4);
        Activity vipOnly = nextActivity();
        settle(1500);
        text(vipOnly.getWindow().getDecorView(), "立即报名").performClick();
        settle(800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("此直播仅会员可看"));
        assertNull(server.data().mark("101", "live_appointment", "4"));
    }

    @Test
    public void startForetoldLiveOpensAnchorRoom() throws Exception {
        signIn("13800000002");
        LiveNavigator.openLiveTransition(host(), 0, "LiveListNew");
        Activity start = nextActivity();
        start.findViewById(R.id.ll_start_live).performClick();
        settle(1500);
        assertTrue(texts(start).contains("周末公开课"));
        settle(600);
        start.findViewById(R.id.tv_start_this).performClick();
        Activity room = follow(start, 3000);
        assertEquals(ZgTcLivePractiseLiveActivity.class, room.getClass());
        assertEquals("1", server.data().first("lives", "id", "3").get("status_id").getAsString());
    }

    @Test
    public void startNowNeedsTitleThenAddsLive() throws Exception {
        signIn("13800000007");
        LiveNavigator.openCreatePrediction(host(), 0, false);
        Activity create = nextActivity();
        settle(600);
        create.findViewById(R.id.tv_set_start_time).performClick();
        settle(300);
        assertEquals("直播标题不能为空！", lastToast());
        ((EditText) create.findViewById(R.id.et_live_title)).setText("今晚练琴");
        settle(600);
        create.findViewById(R.id.tv_set_start_time).performClick();
        waitUntil("live added", () -> server.data().first("lives", "name", "今晚练琴") != null, 5000);
        Activity room = follow(create, 3000);
        assertEquals(ZgTcLivePractiseLiveActivity.class, room.getClass());
    }
}
