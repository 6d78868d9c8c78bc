package com.talvalio.book;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.file.FileCheck;
import com.galmemex.sdmarimba.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Area C tests: storage with room to download, media that plays for a minute, screens opened the app's way. */
public abstract class CTestBase extends AppTestBase {
    public interface Opener {
        void open(Activity host);
    }

    @Before
    public void deviceWithRoomAndMedia() {
        ShadowStatFs.registerStats(FileCheck.getDirectory(RuntimeEnvironment.getApplication()), 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Starts a screen through the given IntentLauncher call from a plain host activity and waits for it to load. */
    protected static Activity open(Opener opener) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        opener.open(host);
        Activity screen = nextActivity();
        assertNotNull("no screen started", screen);
        settle(1500);
        return screen;
    }

    /** The visible view showing exactly this text, or null. */
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or its nearest clickable parent, as a finger would. */
    protected static void tap(View root, String text) throws InterruptedException {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle(1200);
    }

    protected static void tap(Activity a, String text) throws InterruptedException {
        tap(a.getWindow().getDecorView(), text);
    }

    protected static void tap(View v) throws InterruptedException {
        v.performClick();
        settle(1200);
    }

    /** Runs the service the app last asked to start, as the system would. */
    protected static void runStartedService(Class<? extends android.app.Service> type) {
        android.content.Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(type.getSimpleName() + " not started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        return d.getWindow().getDecorView();
    }

    protected static int shownRes(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
