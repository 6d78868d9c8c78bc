/*
 * Checks the message centre for two kinds of user. A student sees notices and the last service
 * reply and can confirm a notice; only a staff account reaches the conversation list from the
 * ll_kefu entry. openCentre signs in, waits for the stored user id, then opens the centre from a
 * bare host activity.
 */
package com.talvalio.messagelist;

import android.app.Activity;

import com.dorlelor.utils.UserPrefs;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.conversation.ChatActivity;
import com.talvalio.conversation.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MessageCentreTest extends AppTestBase {

    private Activity openCentre(String phone, String userId) throws Exception {
        settle(600);
        signIn(phone);
        // Waiting until UserPrefs holds the new id makes the centre open as the user just signed
        // in, which lets one test switch users.
        waitUntil("login of " + userId, () -> userId.equals(UserPrefs.getInstance().getUserId()), 5000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openMsgList(host, "mine", 0);
        Activity centre = nextActivity();
        settle(1500);
        return centre;
    }

    @Test
    public void studentConfirmsNoticeAndSeesLastServiceMessage() throws Exception {
        Activity centre = openCentre("13800000001", "101");
        List<String> shown = texts(centre);
        assertTrue(shown.toString(), shown.contains("本周六上课时间改为下午三点") && shown.contains("练习C大调音阶并上传视频"));
        assertTrue(shown.contains("您好，扫描教材上的二维码即可解锁"));
        // No msg_read mark exists for notice 1 until it is confirmed; after confirming, the button
        // reads 已收到 and the mark is stored.
        assertNull(server.data().mark("101", "msg_read", "1"));

        clickText(centre.getWindow().getDecorView(), "请确认收到");
        waitUntil("confirmed", () -> texts(centre).contains("已收到"), 5000);
        assertNotNull(server.data().mark("101", "msg_read", "1"));
    }

    @Test
    public void onlyStaffGetTheConversationList() throws Exception {
        Activity centre = openCentre("13800000001", "101");
        assertFalse(texts(centre).contains("我是客服"));
        assertFalse(UserPrefs.getInstance().isUserServerSp());
        centre.findViewById(R.id.ll_kefu).performClick();
        Activity chat = nextActivity();
        assertEquals(ChatActivity.class, chat.getClass());
        assertEquals("客服", chat.getIntent().getStringExtra("chatWithUserName"));

        // User 104 is staff: the centre shows 我是客服, UserPrefs reports it, and the same entry opens
        // the conversation list instead of a chat.
        centre = openCentre("13800000004", "104");
        assertTrue(texts(centre).contains("我是客服"));
        assertTrue(UserPrefs.getInstance().isUserServerSp());
        settle(600);
        centre.findViewById(R.id.ll_kefu).performClick();
        assertEquals(ConversationListActivity.class, nextActivity().getClass());
    }
}
