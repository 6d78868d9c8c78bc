/*
 * Tests the app's background services and push handling: the update service downloading an APK,
 * the chat picture saver, notification taps and the two music download services. Services are
 * built directly with Robolectric.buildService and started with a single startCommand call.
 * Results are observed through broadcasts registered on the application, through the fake server's
 * files and through the local download tables. The helpers nextStarted and listen read started
 * intents and collect broadcasts on an action.
 */
package com.talvalio.services;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.models.LoadDataModel;
import com.dorlelor.models.LocalNBMusicModel;
import com.dorlelor.utils.file.BitmapBytesUtils;
import com.dorlelor.utils.file.FileCheck;
import com.melvolor.models.LocalMusicModel;
import com.talvalio.database.LocalMusicDao;
import com.talvalio.database.LocalMusicDatabase;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.talvalio.SplashAcitivity;
import com.talvalio.classinfo.activity.StuClassMsgActivity;
import com.talvalio.homepage.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTestBase {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void updateDialogDownloadsApkAndOpensInstaller() throws Exception {
        // Raising the server's version to 2 makes MainActivity show the upgrade dialog after
        // sign-in.
        server.data().object("version").addProperty("version", "2");
        signIn("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_upgrade_upgrade_dialog_id).performClick();
        // The upgrade button starts AppVersionUpdateService, and the test then runs that service
        // itself with the captured intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppVersionUpdateService.class.getName(), service.getComponent().getClassName());
        // Clears activities started so far, so the only one awaited is the installer intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildService(AppVersionUpdateService.class, service).create().startCommand(0, 1);
        waitUntil("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent install = nextStarted();
        // The installer intent must carry the APK MIME type and point at the file in the app's
        // external files directory.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ConfigManager.getInstance().getConfig().getApkFileName());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The saved bytes must equal the server's APK body, and no copy may appear in the external
        // storage root.
        assertEquals("PK-marimba-update-2", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(Environment.getExternalStorageDirectory(), apk.getName()).exists());
    }

    @Test
    public void chatPictureIsSavedToGallery() throws Exception {
        List<Boolean> results = new ArrayList<>();
        // Registered before the service starts so its broadcast is not missed; each broadcast's
        // saveStatus is recorded, and a missing extra counts as false.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getBooleanExtra("saveStatus", false));
            }
        }, new IntentFilter(ConfigManager.getInstance().getConfig().getPicSaveAction()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatPicSaveService.class);
        intent.putExtra("picUrl", server.baseUrl() + "static/img/home.png");
        Robolectric.buildService(ChatPicSaveService.class, intent).create().startCommand(0, 1);
        waitUntil("saved", () -> !results.isEmpty(), 5000);
        assertEquals(true, results.get(0));
        // The picture must appear in the configured picture folder under FileCheck.DEFAULT_DIR.
        File[] saved = new File(FileCheck.DEFAULT_DIR, ConfigManager.getInstance().getConfig().getPicFolder()).listFiles();
        assertNotNull(saved);
        assertTrue(saved.length > 0);
    }

    private void tapNotification(String extra) throws Exception {
        // Sends the JPush notification-opened broadcast to this package only, with the given JSON
        // as its extra.
        Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        tap.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        tap.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        RuntimeEnvironment.getApplication().sendBroadcast(tap);
        settle(300);
    }

    @Test
    public void pushTapOpensItsPage() throws Exception {
        signIn("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(1500);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A homework push carries a class id, which must reach StuClassMsgActivity as classId.
        tapNotification("{\"type\":\"homework\",\"id\":\"1\"}");
        Intent open = nextStarted();
        assertEquals(StuClassMsgActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("classId"));
    }

    /** Collects the extras of the broadcasts sent on an action. */
    private static List<Intent> listen(String action) {
        // The receiver fills the list as broadcasts arrive, so callers poll it with waitUntil.
        List<Intent> got = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void textbookAudioIsDownloadedAndRecorded() throws Exception {
        signIn("13800000001");
        follow(Robolectric.buildActivity(SplashAcitivity.class).setup().get(), 4000);
        List<Intent> progress = listen(ConfigManager.getInstance().getConfig().getLocalMusicAction());
        LoadDataModel model = new LoadDataModel();
        model.setType("localmusic");
        // The model's JSON points res_url at a file on the fake server, which the service must
        // fetch.
        model.setData("{\"data\":{\"id\":1,\"textbook_id\":1,\"res_url\":\"" + server.baseUrl() + "static/audio/a1.mp3\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadLocalMusicService.class);
        // key becomes the saved row's json name, which is checked below.
        intent.putExtra("key", "book1-audio1");
        intent.putExtra("data", model);
        Robolectric.buildService(LoadLocalMusicService.class, intent).create().startCommand(0, 1);
        waitUntil("audio saved", () -> !progress.isEmpty(), 5000);
        // The first progress broadcast must report no error; the default of true makes a missing
        // extra fail.
        assertEquals(false, progress.get(0).getBooleanExtra("error", true));
        LocalMusicModel saved = LocalMusicDao.getInstance(RuntimeEnvironment.getApplication()).getDownloadedList().get(0);
        assertEquals("book1-audio1", saved.getJson_name());
        // The stored audio file must match the server's bytes exactly.
        assertArrayEquals(server.data().files.get("static/audio/a1.mp3"), Files.readAllBytes(new File(saved.getAudio_path()).toPath()));
    }

    @Test
    public void boughtTrackAndAccompanimentAreDownloaded() throws Exception {
        signIn("13800000003");
        follow(Robolectric.buildActivity(SplashAcitivity.class).setup().get(), 4000);
        List<Intent> progress = listen(ConfigManager.getInstance().getConfig().getNbmLoadAction());
        // Each url is encoded twice with BitmapBytesUtils before it goes into the track JSON.
        String origin = BitmapBytesUtils.encode(BitmapBytesUtils.encode(server.baseUrl() + "static/audio/o1.mp3"));
        String accompaniment = BitmapBytesUtils.encode(BitmapBytesUtils.encode(server.baseUrl() + "static/audio/b1.mp3"));
        LoadDataModel model = new LoadDataModel();
        model.setType("nbmusic");
        model.setData("{\"data\":{\"id\":1,\"album_id\":1,\"name\":\"小星星\",\"url\":{\"origin\":\"" + origin + "\",\"accompaniment\":\"" + accompaniment + "\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadNBMService.class);
        intent.putExtra("key", "album1-track1");
        intent.putExtra("data", model);
        // category and author travel as extras alongside the model.
        intent.putExtra("category", "马林巴");
        intent.putExtra("author", "王老师");
        Robolectric.buildService(LoadNBMService.class, intent).create().startCommand(0, 1);
        // The service reports progress 2 before it saves the row.
        waitUntil("both files, saved", () -> progress.size() >= 2 && !LocalMusicDatabase.getInstance(RuntimeEnvironment.getApplication()).queryByUser().isEmpty(), 5000);
        // The second broadcast must carry progress 2 and no error.
        assertEquals(2F, progress.get(1).getFloatExtra("progress", 0), 0);
        assertEquals(false, progress.get(1).getBooleanExtra("error", true));
        LocalNBMusicModel saved = LocalMusicDatabase.getInstance(RuntimeEnvironment.getApplication()).queryByUser().get(0);
        assertEquals("album1-track1", saved.getJson_name());
        // The accompaniment path stored in the row must hold the server's b1.mp3 bytes.
        assertArrayEquals(server.data().files.get("static/audio/b1.mp3"), Files.readAllBytes(new File(saved.getAp_path()).toPath()));
    }
}
