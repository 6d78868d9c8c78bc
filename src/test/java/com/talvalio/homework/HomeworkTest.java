/*
 * Robolectric tests drive the student homework flow against the test server inherited from the
 * base class: opening a homework, the VIP prompt, playing an improve video, trimming and
 * publishing a video, refusing incomplete publishes, viewing a finished work with likes, and
 * posting and liking comments. Each test signs in by phone, starts pages through IntentLauncher
 * from a plain host activity, then checks visible texts, started intents and the records the
 * server stored. The video helper registers duration, size and a frame with the Robolectric media
 * shadows, so the trim and edit screens can read a local file. Pauses between clicks keep the
 * app's rapid-click guard from swallowing them.
 */
package com.talvalio.homework;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorlelor.views.TitleLayout;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.google.gson.JsonObject;
import com.talvalio.IntentLauncher;
import com.talvalio.homework.activity.DoingHomeWorkActivity;
import com.talvalio.homework.activity.HWVideoPlayActivity;
import com.talvalio.homework.upload_homework.VideoCupAcitivity;
import com.talvalio.homework.upload_homework.VideoEditInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkTest extends AppTestBase {

    /** Lets the app's 500 ms double-tap guard lapse between tests. */
    private Activity host() {
        // A fresh, fully set-up plain Activity serves as the launch context for the IntentLauncher
        // calls below.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A small mp4 file the device's decoder knows as a 640x360 video of the given length. */
    public static String video(String name, int millis) throws Exception {
        // The file goes in the app cache dir, so its absolute path is unique per name and readable
        // by the screens under test.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a few bytes are written, so the file exists on disk; everything the app reads
            // about it comes from the shadows registered below under the same path.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        String path = file.getAbsolutePath();
        // The shadow retriever answers by path, so these keys must use exactly the string returned
        // to callers; 30000 here reads back as a 30 second duration.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // One frame at time 0 lets thumbnail code get a bitmap instead of null.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        // MediaPlayer is shadowed separately from the retriever, so the same length is registered
        // again for playback; the 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return path;
    }

    private static Activity open(Activity host) throws Exception {
        Activity a = nextActivity();
        // The 1500 ms pause lets the new page finish its network load before its texts are
        // checked.
        settle(1500);
        return a;
    }

    @Test
    public void studentDoesHomework() throws Exception {
        signIn("13800000001");
        Activity host = host();
        IntentLauncher.openDoingHomeWork(host, "StudentMessageFragment", 0, "2");
        Activity doing = open(host);
        assertTrue(texts(doing).containsAll(List.of("马林巴初级一班", "王老师", "练习C大调音阶并上传视频", "C大调音阶跟谱", "马林巴入门 第一册 第一课", "成为VIP", "上传作业视频")));
        RecyclerView trains = doing.findViewById(R.id.rv_hw);
        // The first practice item opens the follow-along practice screen, checked only by a
        // fragment of its class name.
        trains.getChildAt(0).performClick();
        assertTrue(shadowOf(doing).getNextStartedActivity().getComponent().getClassName().contains("FollowTimePractise"));

        // upload: the album hands back an mp4, which goes to the trim screen with the homework id
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Without a resolver for ACTION_PICK on video, the album choice would have no target, so a
        // fake gallery entry is registered first.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(doing.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        doing.findViewById(R.id.ll_upload_hw).performClick();
        settle(300);
        // Tapping the album row in the upload dialog starts the pick for a result, which is then
        // answered with the file Uri of a registered 30 s video.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum_ds).performClick();
        ShadowActivity.IntentForResult album = shadowOf(doing).getNextStartedActivityForResult();
        String path = video("lesson.mp4", 30000);
        shadowOf(doing).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        Intent cup = shadowOf(doing).getNextStartedActivity();
        // The chosen video must reach the trim screen with its path and the homework id "2" that
        // the page was opened with.
        assertEquals(VideoCupAcitivity.class.getName(), cup.getComponent().getClassName());
        assertEquals(path, cup.getStringExtra("path"));
        assertEquals("2", cup.getStringExtra("hwid"));
    }

    @Test
    public void vipPromptFollowsMembershipAndType() throws Exception {
        signIn("13800000001");
        Activity host = host();
        IntentLauncher.openDoingHomeWork(host, "t", 0, "2");
        Activity doing = open(host);
        doing.findViewById(R.id.tv_become_vip).performClick();
        ShadowActivity.IntentForResult member = shadowOf(doing).getNextStartedActivityForResult();
        // The VIP prompt opens the member centre for a result with request code 201.
        assertEquals(201, member.requestCode);
        assertTrue(member.intent.getComponent().getClassName().contains("MemberCenter"));
        // a VIP homework shows its improve videos to everyone, and no prompt
        IntentLauncher.openDoingHomeWork(host, "t", 0, "4");
        Activity vipwork = open(host);
        assertTrue(texts(vipwork).containsAll(List.of("王老师", "会员作业：小星星")));
        // Homework "4" is a VIP homework, so one improve video is listed even for the non-member
        // signed in as 13800000001.
        assertEquals(1, ((RecyclerView) vipwork.findViewById(R.id.rv_video)).getChildCount());
        assertFalse(texts(vipwork).contains("成为VIP"));
        // a VIP member sees no prompt on a plain homework
        signIn("13800000003");
        IntentLauncher.openDoingHomeWork(host, "t", 0, "2");
        assertFalse(texts(open(host)).contains("成为VIP"));
    }

    @Test
    public void improveVideoPlays() throws Exception {
        signIn("13800000001");
        Activity host = host();
        IntentLauncher.openDoingHomeWork(host, "t", 0, "4");
        Activity doing = open(host);
        String url = server.baseUrl() + "static/video/demo.mp4";
        // The improve video comes from the test server, so its URL is registered with the player
        // shadow, or prepare would not reach playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected; the last one is taken to be the
        // play screen's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((RecyclerView) doing.findViewById(R.id.rv_video)).getChildAt(0).performClick();
        Activity play = nextActivity();
        assertEquals(HWVideoPlayActivity.class, play.getClass());
        settle(1500);
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        // Playback has started only if the shadow reached the prepared state for the registered
        // URL.
        assertTrue(player.isPlaying());
    }

    @Test
    public void trimAndPublishHomeworkVideo() throws Exception {
        signIn("13800000001");
        Activity host = host();
        String path = video("scale.mp4", 30000);
        // The trim screen is opened directly with the homework id "2" and request code 502,
        // skipping the album step covered above.
        IntentLauncher.openVideoCup(host, "doingHW", path, "2", 502);
        Activity cup = nextActivity();
        settle(600);
        // Tapping the first play control loads the video; the "30秒" label appears once the 30000
        // ms length is known.
        cup.findViewById(R.id.mn_player_iv_first).performClick();
        waitUntil("video loaded", () -> texts(cup).contains("30秒"), 5000);
        // Dragging the left handle a fifth of the strip width trims the start, so the selection no
        // longer spans the full 30 seconds.
        drag(cup.findViewById(R.id.iv_left), cup.findViewById(R.id.vcpl).getWidth() / 5f, 0);
        settle(600);
        assertFalse(texts(cup).contains("30秒"));
        // The handle follows the finger: it stays at the inner edge of the shaded head.
        assertEquals(cup.findViewById(R.id.v_left_bg).getRight(), cup.findViewById(R.id.iv_left).getRight());
        touch(((TitleLayout) cup.findViewById(R.id.tl_title)).nextButton);
        // The cut runs in the background, so the test polls up to 5 s for the next screen to be
        // started.
        waitUntil("cut", () -> shadowOf(cup).peekNextStartedActivity() != null, 5000);
        // A cut inside the video is not out of range.
        assertFalse("裁剪片段越界,请检查".equals(lastToast()));
        Intent cut = shadowOf(cup).getNextStartedActivity();
        assertEquals(VideoEditInfoActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals("2", cut.getStringExtra("hwid"));
        // The cut output has a new path, so a frame is registered for it before the edit screen
        // reads a thumbnail.
        ShadowMediaMetadataRetriever.addFrame(cut.getStringExtra("path"), 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        Activity edit = Robolectric.buildActivity(VideoEditInfoActivity.class, cut).setup().get();
        settle(600);
        ((EditText) edit.findViewById(R.id.et_pic)).setText("第二次练习");
        ((TitleLayout) edit.findViewById(R.id.tl_title)).nextButton.performClick();
        // Publishing uploads the file and posts the work, so the edit screen may take up to 10 s
        // to finish.
        waitUntil("submitted", () -> edit.isFinishing(), 10000);
        // The stored work is found by its description; its homework id, user 101 and a
        // minute-precision upload time are then checked.
        JsonObject work = server.data().first("works", "u_content", "第二次练习");
        assertEquals("2", Store.str(work, "msg_id"));
        assertEquals("101", Store.str(work, "user_id"));
        assertTrue(Store.str(work, "u_time"), Store.str(work, "u_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Some uploaded file key must end the stored video URL, tying the work to the file the
        // server received.
        assertTrue(server.data().files.keySet().stream().anyMatch(k -> Store.str(work, "video_url").endsWith(k)));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void publishRefusesMissingFields() throws Exception {
        signIn("13800000001");
        Activity host = host();
        Intent intent = new Intent(host, VideoEditInfoActivity.class).putExtra("path", video("x.mp4", 30000)).putExtra("hwid", "2");
        VideoEditInfoActivity edit = Robolectric.buildActivity(VideoEditInfoActivity.class, intent).setup().get();
        settle(1000);
        ((TitleLayout) edit.findViewById(R.id.tl_title)).nextButton.performClick();
        settle(100);
        // An empty description is refused before any request.
        assertEquals("描述不能为空", lastToast());
        // The pause lets the rapid-click guard lapse before the second screen is tried.
        settle(600);
        // The same intent without "hwid" makes the next screen lack its homework id.
        intent.removeExtra("hwid");
        VideoEditInfoActivity noId = Robolectric.buildActivity(VideoEditInfoActivity.class, intent).setup().get();
        ((EditText) noId.findViewById(R.id.et_pic)).setText("描述");
        ((TitleLayout) noId.findViewById(R.id.tl_title)).nextButton.performClick();
        settle(100);
        assertEquals("缺少参数", lastToast());
        // The works collection still holds two records, so neither refused publish stored a work.
        assertEquals(2, server.data().coll("works").size());
    }

    @Test
    public void finishedHomeworkDetailAndLike() throws Exception {
        signIn("13800000001");
        Activity host = host();
        IntentLauncher.openHomeWorkDone(host, "Mine", 0, "1");
        // Work "1" shows the student name, its description and the existing comments.
        Activity done = open(host);
        assertTrue(texts(done).containsAll(List.of("小明", "我的音阶练习", "手腕放松", "加油")));
        done.findViewById(R.id.iv_zan).performClick();
        // The like is confirmed on the server by counting "hw_support" marks for work "1", then
        // the page must show the count 1.
        waitUntil("liked", () -> server.data().countMarks("hw_support", "1") == 1, 5000);
        settle(300);
        assertTrue(texts(done).contains("1"));
        settle(600);
        done.findViewById(R.id.iv_comment).performClick();
        // The comment icon leads to the comment list for this work.
        assertEquals(ShowCmtActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeworkCommentsListPostLike() throws Exception {
        signIn("13800000001");
        Activity host = host();
        // The comment list is opened for work "1"; the trailing 0 is passed as shown and not
        // otherwise checked.
        IntentLauncher.openShowCmt(host, "HWDone", 0, "1", 0);
        Activity cmt = open(host);
        assertTrue(texts(cmt).containsAll(List.of("手腕放松", "加油")));
        EditText input = cmt.findViewById(R.id.et_cmt);
        // Whitespace-only input counts as empty, so the send action shows the empty-comment toast.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle(100);
        assertEquals(List.of("评论内容不能为空！"), texts(ShadowToast.getLatestToast().getView()));
        settle(600);
        input.setText("坚持练习");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil("comment stored", () -> server.data().first("hw_comments", "content", "坚持练习") != null, 5000);
        // The stored comment must belong to work "1".
        assertEquals("1", Store.str(server.data().first("hw_comments", "content", "坚持练习"), "work_id"));
        // After a good send the input is cleared and the new comment appears in the list.
        waitUntil("comment listed", () -> input.length() == 0 && texts(cmt).contains("坚持练习"), 5000);
        settle(600);
        RecyclerView list = cmt.findViewById(R.id.rv_cmt);
        // The first row is the liked comment; the like is confirmed by one "hwc_support" mark for
        // comment "1".
        list.getChildAt(0).findViewById(R.id.iv_zan).performClick();
        waitUntil("comment liked", () -> server.data().countMarks("hwc_support", "1") == 1, 5000);
    }
}
