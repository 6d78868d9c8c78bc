/*
 * Robolectric tests that drive the settings screens through IntentLauncher, the way a user would,
 * and check the results in UserPrefs, in the fake server's tables under server.data(), in toasts
 * and on the screens. The open helper keeps one bare host activity per test and returns the screen
 * that a launcher call starts. openRow reaches a sub-page by tapping its row on a freshly opened
 * settings screen, and click presses a view and then lets queued work run. Signing in with
 * 13800000001 is treated throughout as user id 101 in the server's users table, whose password
 * starts as "123456".
 */
package com.talvalio.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.FileCheck;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.activity_common.ShowWebActivity;
import com.talvalio.login.LoginNewActivity;
import com.talvalio.setting.activity.ProblemFeedbackActivity;
import com.talvalio.setting.activity.SettingChangeActivity;
import com.talvalio.setting.activity.SettingFunctionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JUnit builds a new instance for each test, so host and any screens opened are never shared
 * between tests.
 */
public class SettingTest extends AppTestBase {

    /** The screen the launcher calls start from. */
    private Activity host;

    /** Starts the screen the launcher call opens, the way the app does. */
    private Activity open(Runnable launch) throws Exception {
        // The host is built on first use only, so every launcher call in one test starts from the
        // same host activity.
        if (host == null) host = Robolectric.buildActivity(Activity.class).setup().get();
        // The application's queue of started intents is emptied first, so that when nextActivity
        // is called, only what launch starts is left in it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        launch.run();
        Activity screen = nextActivity();
        settle(500);
        return screen;
    }

    /**
     * Gathers every text inside the latest toast's view; this throws a NullPointerException when
     * no toast has been shown, because getLatestToast then gives null.
     */
    private static List<String> toastTexts() {
        return texts(ShadowToast.getLatestToast().getView());
    }

    /** Taps the settings row a user taps to reach a sub-page. */
    private Activity openRow(String row) throws Exception {
        // A new settings screen is opened on each call, with the same "mine" source and 0 that the
        // other tests pass, so rows are always tapped on a fresh page.
        Activity setting = open(() -> IntentLauncher.openSetting(host, "mine", 0));
        return open(() -> touchText(setting.getWindow().getDecorView(), row));
    }

    /**
     * Calls performClick directly and then waits 700 ms for the screen's follow-up work to finish.
     */
    private void click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        settle(700);
    }

    @Test
    public void switchesAndLogoutBackToLogin() throws Exception {
        // The openid is put on the server user before signing in, so that signIn brings it into
        // UserPrefs, as the next assertions check.
        server.data().first("users", "id", "101").addProperty("openid", "wx-openid-101");
        signIn("13800000001");
        assertEquals("13800000001", UserPrefs.getInstance().getUserAccount());
        assertEquals("wx-openid-101", UserPrefs.getInstance().getWxOpenId());
        Activity setting = open(() -> IntentLauncher.openSetting(host, "mine", 0));
        // The current flag is read first, so the test holds whichever way the switch starts.
        boolean netCheck = UserPrefs.getInstance().isNetCheck();
        click(setting, R.id.switch_liuliang);
        assertEquals(!netCheck, UserPrefs.getInstance().isNetCheck());
        assertEquals(!netCheck, setting.findViewById(R.id.switch_liuliang).isSelected());
        // The exit row logs out, which must empty the token, account and openid kept in UserPrefs.
        click(setting, R.id.tv_exit);
        assertEquals("", UserPrefs.getInstance().getToken());
        assertEquals("", UserPrefs.getInstance().getUserAccount());
        assertEquals("", UserPrefs.getInstance().getWxOpenId());
        // The screen that the chain of activities ends on after logout must be the login screen.
        Activity reached = follow(setting, 5000);
        assertEquals(LoginNewActivity.class, reached.getClass());
    }

    @Test
    public void messageReminderSwitchFlipsOnTap() throws Exception {
        // No sign-in is needed; the switch is expected to start unselected, and each touch flips
        // it.
        Activity remind = openRow("消息提醒设置");
        android.view.View systemMessages = remind.findViewById(R.id.switch_sys_msg);
        touch(systemMessages);
        assertTrue(systemMessages.isSelected());
        touch(systemMessages);
        assertFalse(systemMessages.isSelected());
    }

    @Test
    public void wechatBindNeedsWeChatAndUnbindClearsOpenId() throws Exception {
        signIn("13800000001");
        Activity setting = open(() -> IntentLauncher.openSetting(host, "mine", 0));
        // With no openid stored, tapping the row means binding, and that asks for a WeChat client,
        // which is not installed here.
        click(setting, R.id.rl_bind_wx);
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Giving both the server and UserPrefs an openid makes the next tap on the same row an
        // unbind, which asks for confirmation first.
        server.data().first("users", "id", "101").addProperty("openid", "wx-openid-101");
        UserPrefs.getInstance().setWxOpenId("wx-openid-101");
        click(setting, R.id.rl_bind_wx);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("解除绑定"));
        confirm.findViewById(R.id.tv_sure).performClick();
        // The longer wait gives the unbind request time to reach the fake server and answer.
        settle(1500);
        assertTrue(toastTexts().toString(), toastTexts().contains("解绑成功"));
        // The unbind must empty the openid both on the server user and in UserPrefs.
        assertEquals("", server.data().first("users", "id", "101").get("openid").getAsString());
        assertEquals("", UserPrefs.getInstance().getWxOpenId());
    }

    /**
     * Taps the get-code button and reads the code that the fake server recorded for that phone in
     * its sms table; the button comes from the login layout module's R.
     */
    private String requestCode(Activity change, String phone) throws Exception {
        click(change, com.layout.login.R.id.tv_get_sms);
        return server.data().first("sms", "phone", phone).get("code").getAsString();
    }

    @Test
    public void changePasswordWithSmsCode() throws Exception {
        signIn("13800000001");
        // The last launcher argument picks the form: 0 binds a new phone, 1 changes the password
        // and 2 changes the ID, as the toasts in these tests show.
        Activity change = open(() -> IntentLauncher.openSettingChange(host, "setting", 0, 1));
        // No phone is typed on the password form, so the code is expected to go to the signed-in
        // account's own phone.
        String code = requestCode(change, "13800000001");
        ((EditText) change.findViewById(com.layout.login.R.id.et_sms_passdword)).setText(code);
        ((EditText) change.findViewById(R.id.et_new_pass)).setText("newpass1");
        click(change, R.id.tv_do);
        settle(1500);
        // The server row must hold the new password exactly as typed.
        assertEquals("newpass1", server.data().first("users", "id", "101").get("password").getAsString());
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
    }

    @Test
    public void bindNewPhoneWithSmsCode() throws Exception {
        signIn("13800000001");
        Activity change = open(() -> IntentLauncher.openSettingChange(host, "setting", 0, 0));
        ((EditText) change.findViewById(com.layout.login.R.id.et_sms_phone)).setText("13900000123");
        String code = requestCode(change, "13900000123");
        ((EditText) change.findViewById(com.layout.login.R.id.et_sms_passdword)).setText(code);
        click(change, R.id.tv_do);
        settle(1500);
        assertEquals("13900000123", server.data().first("users", "id", "101").get("phone").getAsString());
        assertEquals("13900000123", UserPrefs.getInstance().getPhone());
        assertEquals("手机绑定成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each form checks its fields in a fixed order and shows one toast per submit, so each field
     * is filled just far enough to reach the next check.
     */
    @Test
    public void changeFormsRefuseEmptyFields() throws Exception {
        signIn("13800000001");
        Activity bind = open(() -> IntentLauncher.openSettingChange(host, "setting", 0, 0));
        click(bind, R.id.tv_do);
        assertEquals("新手机号码不能为空", ShadowToast.getTextOfLatestToast());
        Activity password = open(() -> IntentLauncher.openSettingChange(host, "setting", 0, 1));
        click(password, R.id.tv_do);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(com.layout.login.R.id.et_sms_passdword)).setText("1234");
        click(password, R.id.tv_do);
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_new_pass)).setText("12345");
        // Five characters is one short of the six-character minimum that the toast states.
        click(password, R.id.tv_do);
        assertEquals("请输入6-20位的数字、字母（区分大、小写）和符号所组成的密码", ShadowToast.getTextOfLatestToast());
        Activity id = open(() -> IntentLauncher.openSettingChange(host, "setting", 0, 2));
        ((EditText) id.findViewById(com.layout.login.R.id.et_sms_passdword)).setText("1234");
        click(id, R.id.tv_do);
        assertEquals("新的ID不能为空", ShadowToast.getTextOfLatestToast());
        // None of the refused submits may reach the server, so user 101 still has the original
        // password.
        assertEquals("123456", server.data().first("users", "id", "101").get("password").getAsString());
    }

    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        // The file is written into the cache folder that the app's config names, so the page has
        // something to measure.
        File dir = new File(FileCheck.buildLocalCachePath(RuntimeEnvironment.getApplication(), ConfigManager.getInstance().getConfig().getCacheDir()));
        dir.mkdirs();
        File cached = new File(dir, "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 bytes is enough to give a size that does not start with "0".
            out.write(new byte[4096]);
        }
        Activity function = openRow("清理缓存");
        settle(1000);
        // The same function page serves several rows, so the check is that only the cache section
        // shows, with no terms entry.
        assertTrue(texts(function).toString(), texts(function).contains("课本缓存") && !texts(function).contains("使用条款"));
        TextView size = function.findViewById(R.id.tv_other_cache_num);
        String measured = size.getText().toString();
        assertFalse(measured.startsWith("0"));
        touchText(function.getWindow().getDecorView(), "清理其他缓存");
        settle(1000);
        assertFalse(cached.exists());
        // After clearing, the file is gone and the displayed size has both changed and dropped to
        // a value starting with "0".
        assertNotEquals(measured, size.getText().toString());
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("0"));
    }

    @Test
    public void aboutPageOpensTermsAndShowsVersion() throws Exception {
        Activity about = openRow("关于我们");
        assertTrue(texts(about).toString(), ((TextView) about.findViewById(R.id.tv_app_version)).getText().length() > 0);
        // The about page must show the version but neither the statement nor the feedback entries,
        // which belong to other rows.
        assertFalse(texts(about).toString(), texts(about).contains("管理方声明") || texts(about).contains("意见反馈"));
        // The queue is emptied so that the next started intent is the one the terms tap starts;
        // only its target class is checked, and the web page is never built.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        touchText(about.getWindow().getDecorView(), "使用条款");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowWebActivity.class.getName(), web.getComponent().getClassName());
        Activity statement = openRow("免责声明");
        assertTrue(texts(statement).toString(), texts(statement).contains("管理方声明") && !texts(statement).contains("使用条款"));
        Activity help = openRow("帮助与反馈");
        assertFalse(texts(help).toString(), texts(help).contains("课本缓存") || texts(help).contains("版权声明"));
        touchText(help.getWindow().getDecorView(), "意见反馈");
        Activity feedback = nextActivity();
        assertEquals(ProblemFeedbackActivity.class, feedback.getClass());
        settle(500);
        // The first cell of the picture list holds the add button; here, tapping it opens no
        // album, and the page shows a toast instead.
        touch(((android.support.v7.widget.RecyclerView) feedback.findViewById(R.id.rv_pic)).getChildAt(0).findViewById(R.id.iv_add_tag));
        assertTrue(toastTexts().toString(), toastTexts().contains("无法打开相册！"));
    }
}
