package com.talvalio.services;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.file.FileCheck;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.talvalio.classinfo.activity.StuClassMsgActivity;
import com.talvalio.homepage.MainActivity;

import org.junit.Before;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTestBase {

    /** Lets the app's 500 ms double-tap guard pass the first tap of this test. */
    @Before
    public void quiet() throws Exception {
        settle(600);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void updateDialogDownloadsApkAndOpensInstaller() throws Exception {
        server.data().object("version").addProperty("version", "2");
        signIn("13800000001");
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_upgrade_upgrade_dialog_id).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppVersionUpdateService.class.getName(), service.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildService(AppVersionUpdateService.class, service).create().startCommand(0, 1);
        waitUntil("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), ConfigManager.getInstance().getConfig().getApkFileName());
        assertEquals("PK-marimba-update-2", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void chatPictureIsSavedToGallery() throws Exception {
        List<Boolean> results = new ArrayList<>();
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
        File[] saved = new File(FileCheck.DEFAULT_DIR, ConfigManager.getInstance().getConfig().getPicFolder()).listFiles();
        assertNotNull(saved);
        assertTrue(saved.length > 0);
    }

    private void tapNotification(String extra) throws Exception {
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
        tapNotification("{\"type\":\"homework\",\"id\":\"1\"}");
        Intent open = nextStarted();
        assertEquals(StuClassMsgActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("classId"));
    }
}
