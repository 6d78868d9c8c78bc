package com.galmemex.sdmarimba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlelor.config.ConfigManager;
import com.talvalio.SplashAcitivity;
import com.talvalio.login.LoginNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The start command: the backend replacement, then the app from its launcher to the screen it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        ConfigManager.setServer(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Follows started activities until none is started for a while; returns the last one. */
    static Activity follow(Activity current, long quietMillis) throws Exception {
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() - last < quietMillis) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                last = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        return current;
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) out.add(shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherLeadsToLoginWithoutSavedUser() throws Exception {
        Activity reached = follow(Robolectric.buildActivity(SplashAcitivity.class).setup().get(), 4000);
        List<String> shown = new ArrayList<>();
        texts(reached.getWindow().getDecorView(), shown);
        System.out.println("Activity reached: " + reached.getClass().getName());
        System.out.println("Visible texts: " + shown);
        screenshot(reached, "target/start.png");
        System.out.println("Screenshot: target/start.png");
        assertEquals(LoginNewActivity.class, reached.getClass());
        assertNotNull(reached.findViewById(R.id.et_phone_num));
        assertNotNull(reached.findViewById(R.id.et_password_num));
    }
}
