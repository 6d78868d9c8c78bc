package com.talvalio.conversation;

import android.app.Activity;
import android.content.Intent;

import com.galmemex.sdmarimba.AppTestBase;
import com.talvalio.IntentLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProbeD2Test extends AppTestBase {
    private void show(String name, Activity a) throws Exception {
        settle(1500);
        System.out.println("PROBE " + name + " -> " + (a == null ? null : a.getClass().getSimpleName()) + " " + (a == null ? "" : texts(a)) + " toast=" + lastToast());
    }

    @Test
    public void probeStudent() throws Exception {
        signIn("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openMsgList(host, "mine", 0); show("msglist", nextActivity());
        IntentLauncher.openChat(host, "KeFuFrag", 0, "", "客服"); show("chat", nextActivity());
        IntentLauncher.openShowImageView(host, "ChatAct", 0, server.baseUrl() + "static/img/u101.png"); show("image", nextActivity());
        show("livelist", Robolectric.buildActivity(com.talvalio.live.LiveListActivity.class).setup().get());
        IntentLauncher.openLiveTransfer(host, "preparation", 0); show("transfer", nextActivity());
        show("testlist", Robolectric.buildActivity(com.talvalio.live.test.TestListActivity.class).setup().get());
        show("record", Robolectric.buildActivity(com.talvalio.homework.upload_homework.RecordVedioActivity.class).setup().get());
        show("hwdetail", Robolectric.buildActivity(com.talvalio.homework.HwDetailActivity.class, new Intent().putExtra("homeid", "1")).setup().get());
    }

    @Test
    public void probeTeacher() throws Exception {
        signIn("13800000002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openTeacherCmt(host, "THWNotice", 0, "1"); show("teachercmt", nextActivity());
        IntentLauncher.openTHWNotification(host, "mainOneNew", 0); show("thw", nextActivity());
        IntentLauncher.openMsgList(host, "mine", 0); show("msglistT", nextActivity());
        show("livelistT", Robolectric.buildActivity(com.talvalio.live.LiveListActivity.class).setup().get());
    }

    @Test
    public void probeStaff() throws Exception {
        signIn("13800000004");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openMsgList(host, "mine", 0); show("msglistS", nextActivity());
        IntentLauncher.openConversationList(host, "MsgList", 0); show("convlist", nextActivity());
        IntentLauncher.openChat(host, "ConversationList", 0, "101", "小明"); show("chatS", nextActivity());
    }
}
