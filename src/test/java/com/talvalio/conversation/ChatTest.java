/*
 * Exercises the one-to-one chat. Students write to the service account, staff reach the same
 * thread from the conversation list, picked images are uploaded, and the full-screen image viewer
 * loads, saves or fails. The helpers open a chat from a bare host activity through IntentLauncher
 * and wait until history is drawn. Sending fills the input and then clicks the send button.
 * Assertions read the rows the test server stored, so every send is followed by a waitUntil on the
 * server's chats collection before anything is checked.
 */
package com.talvalio.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.google.gson.JsonObject;
import com.talvalio.IntentLauncher;
import com.talvalio.services.ChatPicSaveService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestBase {

    /** Signs in once the last test's clicks are past the app's 500 ms rapid-click guard. */
    private void login(String phone) throws Exception {
        settle(600);
        signIn(phone);
    }

    /**
     * The host activity exists only so the launcher has a context, and the chat is taken as the
     * next started activity. The wait needs the list view plus more than two visible texts,
     * meaning history rows are drawn, for up to 5000 ms. The extra 300 ms lets pending work finish
     * before callers read the screen.
     */
    private ChatActivity openChat(String userId, String name) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openChat(host, "ConversationList", 0, userId, name);
        ChatActivity chat = (ChatActivity) nextActivity();
        waitUntil("history", () -> chat.findViewById(R.id.rv_chat) != null && texts(chat).size() > 2, 5000);
        settle(300);
        return chat;
    }

    /**
     * The text is set first because the send button only shows once the field has content. The 600
     * ms pause keeps the click clear of the rapid-click guard that an earlier click may have
     * started.
     */
    private void send(ChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        settle(600);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void studentSeesHistoryOfflineNoticeAndSendsText() throws Exception {
        login("13800000001");
        // An empty user id opens the student's side of the chat. The row stored below carries
        // answer_id 0 for it.
        ChatActivity chat = openChat("", "客服");
        List<String> shown = texts(chat);
        assertTrue(shown.toString(), shown.contains("你好，请问教材怎么解锁？") && shown.contains("您好，扫描教材上的二维码即可解锁"));
        assertTrue(shown.toString(), shown.contains("当前客服不在线"));
        // The user-info entry is the staff control checked in the staff test, so a student must
        // not see it.
        assertFalse(shown.contains("用户信息"));

        send(chat, "请问周末有课吗");
        waitUntil("sent", () -> server.data().first("chats", "content", "请问周末有课吗") != null, 5000);
        JsonObject row = server.data().first("chats", "content", "请问周末有课吗");
        // A student's message is stored under the student's own id 101 with answer_id 0. In the
        // staff test, a reply keeps user_id 101 but carries 104.
        assertEquals("101", row.get("user_id").getAsString());
        assertEquals("0", row.get("answer_id").getAsString());
        settle(300);
        assertTrue(texts(chat).contains("请问周末有课吗"));
        // After a successful send, the input field is expected to be cleared.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        login("13800000001");
        ChatActivity chat = openChat("", "客服");
        // An empty field offers no send button.
        assertFalse(chat.findViewById(R.id.btn_send).isShown());
        int before = server.data().coll("chats").size();
        // Blank text is refused by the server and the row is marked failed.
        send(chat, "   ");
        settle(1500);
        assertEquals(before, server.data().coll("chats").size());
    }

    @Test
    public void studentSendsPickedImage() throws Exception {
        login("13800000001");
        ChatActivity chat = openChat("", "客服");
        // A fake gallery is registered for exactly this pick intent so the package manager
        // resolves it when the menu item asks for a picture.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        // Writes seven bytes to the cache directory. Their count is compared with the uploaded
        // copy at the end.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }

        chat.findViewById(R.id.btn_add).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        clickText(menu.getWindow().getDecorView(), "选择本地图片");
        // The menu choice starts the picker for a result. Feeding RESULT_OK with the file's URI
        // back through receiveResult drives the app's upload path.
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The row with content_type 1 is the image message. Its content is the uploaded file's
        // URL, which must sit under the test server's base URL and keep the .png suffix.
        waitUntil("image sent", () -> server.data().first("chats", "content_type", "1") != null, 8000);
        String url = server.data().first("chats", "content_type", "1").get("content").getAsString();
        assertTrue(url, url.startsWith(server.baseUrl()) && url.endsWith(".png"));
        // Cutting baseUrl off the URL gives the key under which the server stored the file. The
        // length 7 matches the bytes written above, so the whole file arrived.
        assertEquals(7, server.data().files.get(url.substring(server.baseUrl().length())).length);
    }

    @Test
    public void staffOpensConversationFromListAnswersAndSeesUserInfo() throws Exception {
        login("13800000004");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openMsgList(host, "mine", 0);
        Activity centre = nextActivity();
        // The staff entry's label only reads as expected once the screen has learned the account's
        // role from the server, hence the wait before clicking it.
        TextView staffEntry = centre.findViewById(com.layout.book.R.id.tv_right);
        waitUntil("staff check", () -> "我是客服".equals(staffEntry.getText().toString()), 5000);
        settle(600);
        staffEntry.performClick();
        Activity list = nextActivity();
        assertEquals(ConversationListActivity.class, list.getClass());
        waitUntil("conversations", () -> texts(list).contains("小明"), 5000);
        List<String> rows = texts(list);
        // Conversations are expected in an order where the thread holding the renewal question
        // comes before the one ending with the unlock answer.
        assertTrue(rows.toString(), rows.indexOf("会员怎么续费？") < rows.indexOf("您好，扫描教材上的二维码即可解锁"));

        clickText(list.getWindow().getDecorView(), "小明");
        ChatActivity chat = (ChatActivity) nextActivity();
        // Choosing the row passes the student's id 101 as chatWithUserId, so the staff side opens
        // that student's thread.
        assertEquals("101", chat.getIntent().getStringExtra("chatWithUserId"));
        waitUntil("history", () -> texts(chat).contains("你好，请问教材怎么解锁？"), 5000);
        TextView info = chat.findViewById(com.layout.book.R.id.tv_right);
        assertEquals("用户信息", info.getText().toString());
        // Staff are not shown the offline notice that students get.
        assertFalse(texts(chat).contains("当前客服不在线"));

        send(chat, "周六下午三点有课");
        waitUntil("answer", () -> server.data().first("chats", "content", "周六下午三点有课") != null, 5000);
        JsonObject row = server.data().first("chats", "content", "周六下午三点有课");
        assertEquals("101", row.get("user_id").getAsString());
        // A staff reply is stored on the student's thread (user_id 101) with the staff account 104
        // as answer_id.
        assertEquals("104", row.get("answer_id").getAsString());

        // The pause clears the click guard before the info tap. The dialog fills from a request,
        // so its phone number is awaited before the nickname is checked.
        settle(600);
        info.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil("user info", () -> texts(dialog.getWindow().getDecorView()).toString().contains("13800000001"), 5000);
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("昵称：小明"));
    }

    @Test
    public void bigImageFromChatZoomsAndSaves() throws Exception {
        login("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The test server serves this image, so loading succeeds and the loading overlay must
        // hide.
        String url = server.baseUrl() + "static/img/home.png";
        IntentLauncher.openShowImageView(host, "ChatAct", 0, url);
        ShowImageViewActivity big = (ShowImageViewActivity) nextActivity();
        waitUntil("image", () -> !big.findViewById(com.layout.book.R.id.rl_loading).isShown(), 5000);

        big.findViewById(R.id.iv_download).performClick();
        // Robolectric only records a started service. The test takes the recorded intent, checks
        // its picUrl extra and then creates and runs ChatPicSaveService itself, with flags 0 and
        // start id 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(url, started.getStringExtra("picUrl"));
        Robolectric.buildService(ChatPicSaveService.class, started).create().startCommand(0, 1);
        waitUntil("saved", () -> "保存成功".equals(lastToast()), 8000);
    }

    @Test
    public void bigImageThatFailsToLoadDropsLoadingOverlay() throws Exception {
        login("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The server answers 404 for a picture it does not hold.
        IntentLauncher.openShowImageView(host, "ChatAct", 0, server.baseUrl() + "upload/chat/gone.png");
        ShowImageViewActivity big = (ShowImageViewActivity) nextActivity();
        // The overlay must also go away when loading fails, not only after success.
        waitUntil("loading overlay gone after failure", () -> !big.findViewById(com.layout.book.R.id.rl_loading).isShown(), 8000);
    }
}
