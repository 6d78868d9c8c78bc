/*
 * Exercises the match screens under Robolectric: the royal match detail with its shake-to-vote
 * payment, and the video clip screen with its 60–360 second rule. It also covers the entry form's
 * checks, the web match pages and their JavaScript bridge, and the entry and player pages. Tests
 * start screens through IntentLauncher from a bare host activity, add a fake accelerometer or a
 * registered gallery where needed, and answer for-result starts by hand. They then check toasts,
 * result codes, started intents and what the test server stored. HomeworkTest.video's second
 * argument reads as milliseconds here, since 100000 is shown as 100 seconds.
 */
package com.talvalio.match;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlelor.views.TitleLayout;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.match.manager.WebJsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.List;

import backend.Store;

import static com.talvalio.homework.HomeworkTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatchTest extends AppTestBase {

    /** Lets the app's 500 ms double-tap guard lapse between steps. */
    private Activity host() {
        // Builds a fully set-up plain activity, used only as the context the launchers start from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A gallery that answers the album pick, and hands back the given file. */
    private static void pickFromGallery(Activity activity, String path) {
        // Takes the app's pending for-result start, checks it is a pick, and answers it with
        // RESULT_OK and a file Uri. It fails if nothing was started for result.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    private static View withText(View root, String text) {
        // Depth-first, pre-order search returning the first view whose text equals the given text;
        // contentEquals compares styled text by its characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static android.app.Dialog shakeDialog() {
        // Finds the payment dialog among dialogs still showing by its tv_pay_price view. It
        // returns null until that dialog appears, which is what waitUntil polls for.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_pay_price) != null).findFirst().orElse(null);
    }

    private static void installGallery(Activity activity) {
        // Registers one activity for picking videos from external storage, so a pick intent for
        // videos resolves to an activity.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), gallery);
    }

    @Test
    public void royalMatchShakeToVoteStaysUnpaid() throws Exception {
        signIn("13800000001");
        // Adds an accelerometer for the detail screen to listen on. The event sent below carries
        // 25 on x with 9.8 on z.
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        IntentLauncher.openRoyalMatchDetail(host(), "outMain", 0, "1");
        Activity royal = nextActivity();
        settle(1500);
        assertTrue(texts(royal).containsAll(List.of("2026马林巴大赛", "12", "小明", "小红")));
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER), new float[]{25f, 0f, 9.8f}).build());
        // The shake opens the payment dialog with a price ending in 元. Picking weixin creates an
        // app_match_create_order order on the server, then stops at the missing-client toast.
        waitUntil("price", () -> shakeDialog() != null, 5000);
        TextView price = shakeDialog().findViewById(R.id.tv_pay_price);
        assertTrue(price.getText().toString().endsWith("元"));
        settle(600);
        shakeDialog().findViewById(R.id.rl_pay_weixin).performClick();
        waitUntil("order", () -> !server.data().find("orders", "kind", "app_match_create_order").isEmpty(), 5000);
        settle(300);
        assertEquals("您还未安装微信客户端", lastToast());
        // no payment: the vote count stays
        assertEquals(12, (int) Store.num(server.data().first("match_projects", "id", "1"), "good_count"));
        assertTrue(texts(royal).contains("12"));
    }

    @Test
    public void clipLongMatchVideo() throws Exception {
        // 400000 ms is 400 s, above the 360 s maximum, so saving clips. A saved clip finishes with
        // result code 222 and the path of a file that exists.
        String path = video("long.mp4", 400000);
        Activity host = host();
        IntentLauncher.openMatchVideoCup(host, "JoinMatch", path, 301);
        Activity cup = nextActivity();
        assertTrue(texts(cup).contains("视频时长请控制在60-360秒内"));
        cup.findViewById(R.id.mn_player_iv_first).performClick();
        settle(2500);
        ((TitleLayout) cup.findViewById(R.id.tl_title)).rightText.performClick();
        waitUntil("clip saved", cup::isFinishing, 5000);
        assertEquals(222, shadowOf(cup).getResultCode());
        assertTrue(new File(shadowOf(cup).getResultIntent().getStringExtra("path")).isFile());
    }

    @Test
    public void rightHandleTrimsShortMatchVideo() throws Exception {
        IntentLauncher.openMatchVideoCup(host(), "JoinMatch", video("mid.mp4", 100000), 301);
        Activity cup = nextActivity();
        cup.findViewById(R.id.mn_player_iv_first).performClick();
        settle(2500);
        assertTrue(texts(cup).contains("100秒"));
        // Dragging the right handle left by a fifth of the clip bar shortens the 100 s selection,
        // so the label changes and v_right_bg's left edge moves to the handle's.
        drag(cup.findViewById(R.id.iv_right), -cup.findViewById(R.id.vcpl).getWidth() / 5f, 0);
        settle(300);
        assertFalse(texts(cup).toString(), texts(cup).contains("100秒"));
        assertEquals(cup.findViewById(R.id.v_right_bg).getLeft(), cup.findViewById(R.id.iv_right).getLeft());
        touch(((TitleLayout) cup.findViewById(R.id.tl_title)).rightText);
        waitUntil("clip saved", cup::isFinishing, 5000);
        assertEquals(222, shadowOf(cup).getResultCode());
    }

    @Test
    public void clipOutOfRangeRefused() throws Exception {
        Activity host = host();
        // 30 s is below the 60 s minimum, so saving is refused with the range toast and the screen
        // stays open.
        IntentLauncher.openMatchVideoCup(host, "JoinMatch", video("short.mp4", 30000), 301);
        Activity cup = nextActivity();
        cup.findViewById(R.id.mn_player_iv_first).performClick();
        settle(2500);
        ((TitleLayout) cup.findViewById(R.id.tl_title)).rightText.performClick();
        settle(300);
        assertEquals("视频时长请控制在60-360秒内", lastToast());
        assertFalse(cup.isFinishing());
    }

    @Test
    public void enterMatchRefusesShortVideoAndEachEmptyField() throws Exception {
        signIn("13800000001");
        IntentLauncher.openJoinMatch(host(), "matchWeb", 0);
        Activity join = nextActivity();
        settle(1000);
        // The one-entry-per-account notice is shown as a dialog as soon as the form opens.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("每个账号仅有一次参与比赛的机会，参赛作品上传后不可更改"));
        installGallery(join);
        join.findViewById(R.id.rl_choice_video).performClick();
        settle(300);
        // Choosing 相册 in the source dialog starts the pick that pickFromGallery answers. A 30 s
        // video is refused for being under a minute.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        pickFromGallery(join, video("thirty.mp4", 30000));
        settle(100);
        assertEquals("视频时间必须大于1分钟,请重新选择视频", lastToast());

        // Each pair is the toast the next button must give and the value that then fills that
        // field, in the form's check order: name, birth date, phone, mail, address. fields must
        // stay aligned index for index with steps.
        String[][] steps = {{"您还没有填写姓名呢！", "小明"}, {"您还没有选择出生日期呢！", "2012-05-01"},
                {"您还没有填写联系电话呢！", "13800000001"}, {"您还没有填写邮箱呢！", "a@b.cn"}, {"您还没有填写地址呢！", "北京"}};
        int[] fields = {R.id.et_join_name, R.id.tv_join_age, R.id.et_join_phone, R.id.et_join_mail, R.id.et_join_address_detail};
        for (int i = 0; i < steps.length; i++) {
            settle(600);
            join.findViewById(R.id.tv_join_next).performClick();
            settle(100);
            assertEquals(steps[i][0], lastToast());
            ((TextView) join.findViewById(fields[i])).setText(steps[i][1]);
        }
        // With every field filled, commit still refuses until the drum picture is uploaded.
        settle(600);
        join.findViewById(R.id.tv_join_commit).performClick();
        settle(100);
        assertEquals("请上传您的打鼓图片", lastToast());
    }

    @Test
    public void legacyMatchPageLeadsToEntries() throws Exception {
        signIn("13800000001");
        // The web screen is built directly with actionUrl and mName extras. Its client's URL
        // handler is then called by hand, as if the page navigated.
        Intent intent = new Intent(host(), MatchWebActivity.class).putExtra("actionUrl", server.baseUrl() + "match/index.php").putExtra("mName", "比赛");
        MatchWebActivity web = Robolectric.buildActivity(MatchWebActivity.class, intent).setup().get();
        settle(300);
        WebView view = web.findViewById(R.id.web_c_match);
        // A userinfo.php link opens the player page, passing user_id 101 and type_id 2 on as
        // userId and typeId.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "match/userinfo.php?user_id=101&type_id=2");
        Intent player = shadowOf(web).getNextStartedActivity();
        assertEquals(PlayerMatchInfoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("101", player.getStringExtra("userId"));
        assertEquals("2", player.getStringExtra("typeId"));
        settle(600);
        // The participate link opens the entry form and finishes the web screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl() + "match/participate_competition.php");
        assertEquals(JoinMatchActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void myEntryStatusAndRejoin() throws Exception {
        signIn("13800000001");
        Activity host = host();
        // Status 待审核 shows the review text and disables sharing. 拒绝 hides sharing and offers
        // rejoining, which starts the entry form and sets RESULT_OK.
        IntentLauncher.openMyMatchInfo(host, "matchWeb", 333, "待审核");
        Activity pending = nextActivity();
        assertTrue(texts(pending).contains("审核进行中"));
        assertFalse(pending.findViewById(R.id.tv_share).isEnabled());
        IntentLauncher.openMyMatchInfo(host, "matchWeb", 333, "拒绝");
        Activity refused = nextActivity();
        assertTrue(texts(refused).contains("重新参赛"));
        assertFalse(refused.findViewById(R.id.tv_share).isShown());
        refused.findViewById(R.id.tv_join_again).performClick();
        assertEquals(JoinMatchActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(refused).getResultCode());
    }

    @Test
    public void playerEntryCheersOnce() throws Exception {
        signIn("13800000001");
        IntentLauncher.openPlayerMatchInfo(host(), "matchWeb", 0, "101", "2");
        Activity player = nextActivity();
        View cheer = player.findViewById(R.id.ll_zhuwei);
        TextView name = player.findViewById(R.id.tv_player_name);
        TextView count = player.findViewById(R.id.tv_zhuwei_num);
        settle(300);
        assertEquals("小明", name.getText().toString());
        assertEquals("0", count.getText().toString());
        // One cheer raises the count from 0 to 1 and disables the button; clicking 小红 switches the
        // shown player.
        cheer.performClick();
        settle(300);
        assertFalse(cheer.isEnabled());
        assertEquals("1", count.getText().toString());
        clickText(player.getWindow().getDecorView(), "小红");
        settle(300);
        assertEquals("小红", name.getText().toString());
    }

    @Test
    public void matchPageTitleBarSharesSearchesAndGoesBack() throws Exception {
        IntentLauncher.openMatchWebCommon(host(), "banner", 0, "比赛", server.baseUrl() + "match/h5.html");
        Activity web = nextActivity();
        settle(300);
        // iv_right_right opens the share dialog, which is dismissed before the click guards are
        // let pass. iv_right must then evaluate exactly the bridge's search script, and iv_left
        // finishes the screen.
        touch(web.findViewById(R.id.iv_right_right));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.dorlelor.views.view_dialog.ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        letRapidClickGuardsPass();
        touch(web.findViewById(R.id.iv_right));
        assertEquals(new WebJsManager().getNavigationBarSearchClick(), shadowOf((WebView) web.findViewById(R.id.web_c_match)).getLastEvaluatedJavascript());
        touch(web.findViewById(R.id.iv_left));
        assertTrue(web.isFinishing());
    }

    @Test
    public void matchWebPagePicksAndUploadsVideo() throws Exception {
        signIn("13800000001");
        IntentLauncher.openMatchWebCommon(host(), "banner", 0, "比赛", server.baseUrl() + "match/h5.html");
        Activity web = nextActivity();
        settle(300);
        installGallery(web);
        WebView view = web.findViewById(R.id.web_c_match);
        // The page's bridge is registered as WeTalvaLio. Posting pushMoviePicker with a 10–60 s
        // range starts the gallery pick, and the 30 s video fits that range.
        WebJsManager bridge = (WebJsManager) shadowOf(view).getJavascriptInterface("WeTalvaLio");
        bridge.postMessage("{\"method\":\"pushMoviePicker\",\"params\":{\"min\":10,\"max\":60}}");
        settle(300);
        pickFromGallery(web, video("entry.mp4", 30000));
        // The picked video goes to a preview started with request code 302. Answering it with 200
        // and resultPath set to the same path lets the upload begin.
        ShadowActivity.IntentForResult preview = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(302, preview.requestCode);
        shadowOf(web).receiveResult(preview.intent, 200, new Intent().putExtra("resultPath", preview.intent.getStringExtra("path")));
        // The upload is stored as a top-level .mp4 key in the server's files. The page is then
        // told its full URL through a javascript:wdmhtml_ call.
        waitUntil("uploaded", () -> server.data().files.keySet().stream().anyMatch(k -> k.endsWith(".mp4") && !k.contains("/")), 10000);
        String key = server.data().files.keySet().stream().filter(k -> k.endsWith(".mp4") && !k.contains("/")).findFirst().get();
        waitUntil("page told", () -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains(server.baseUrl() + key), 5000);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().startsWith("javascript:wdmhtml_"));
    }
}
