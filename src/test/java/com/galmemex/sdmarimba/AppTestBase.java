package com.galmemex.sdmarimba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dorlelor.base.baseview.ActivityStack;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.config.UpdateConfig;
import com.dorlelor.database.DatabaseManager;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.WeChatPayUtils;
import com.dorlelor.utils.WeChatShareUtils;
import com.dorlelor.utils.file.CacheManager;
import com.dorlelor.utils.file.FileUtil;
import com.dorlelor.utils.file.LocationHelper;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.views.view_common.PopupMenuManager;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.manager.EventDispatcher;
import com.talletia.zgtclive.manager.ImManager;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talvalio.book.genpulianxi.followtime.AudioManager2;
import com.talvalio.database.LocalMusicDao;
import com.talvalio.database.LocalMusicDatabase;
import com.talvalio.login.LoginNewActivity;
import com.talvalio.services.ChatPicSaveService;
import com.talvalio.services.LoadLocalMusicService;
import com.talvalio.services.LoadNBMService;
import com.talvalio.services.jpush.JPushAliasManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.beecloud.BCCache;
import cn.beecloud.BCPay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the backend replacement: each test gets a fresh server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected BackendServer server;

    /** Singletons built lazily on the context of the test that first used them. */
    private static final Object[][] LAZY_SINGLETONS = {
            {RequestManager.class, "instance"}, {LocationHelper.class, "instance"},
            {LocalMusicDao.class, "instance"}, {LocalMusicDatabase.class, "instance"},
            {DatabaseManager.class, "instance", "databaseHelper"}, {ActivityStack.class, "instance"},
            {CacheManager.class, "instance"}, {PopupMenuManager.class, "instance"},
            {WeChatShareUtils.class, "instance"}, {WeChatPayUtils.class, "instance"},
            {AudioManager2.class, "instance"}, {JPushAliasManager.class, "instance"},
            {LoadNBMService.class, "instance"}, {LoadLocalMusicService.class, "instance"}, {ChatPicSaveService.class, "instance"},
            {ImManager.class, "instance"}, {TIMManager.class, "instance"}, {TIMGroupManager.class, "instance"},
            {BCPay.class, "instance", "testResult", "wxApi"}, {BCCache.class, "instance"},
            {FileUtil.class, "listener"}, {ScreenSize.class, "activityRef"},
    };
    /** Singletons built eagerly, whose state (flags, listeners, room) carries from one test to the next. */
    private static final Class<?>[] EAGER_SINGLETONS = {LiveDataManager.class, ZgTcLiveRootManager.class, EventDispatcher.class};
    /** Static queues and maps of the download services. */
    private static final Class<?>[] STATIC_QUEUES = {LoadNBMService.class, LoadLocalMusicService.class, ChatPicSaveService.class, FileUtil.class};
    /** Static settings and flags, put back to the values the first test started with. */
    private static final Class<?>[] SETTINGS = {ScreenSize.class, UpdateConfig.class, LiveConfig.class};
    private static Map<Field, Object> settingDefaults;

    @Before
    public void startServer() throws Exception {
        if (settingDefaults == null) {
            settingDefaults = new HashMap<>();
            for (Field field : staticFields(SETTINGS)) {
                if (field.getType().isPrimitive() || field.getType() == String.class) settingDefaults.put(field, field.get(null));
            }
        }
        letRapidClickGuardsPass();
        server = BackendServer.start(0);
        ConfigManager.setServer(server.baseUrl());
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static state: requests of
     * this test are cancelled (their answers would reach the next one), and the singletons, queues
     * and flags start afresh, so the next application builds them on its own context.
     */
    @After
    public void stopServer() throws Exception {
        // A window left open may lay out in the next test's setup, before its application exists.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) windows.removeView(windows.getRootView(name), true);
        RequestManager requests = ReflectionHelpers.getStaticField(RequestManager.class, "instance");
        RequestQueue queue = requests == null ? null : ReflectionHelpers.getField(requests, "requestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
        server.stop();
        for (Object[] singleton : LAZY_SINGLETONS) {
            for (int i = 1; i < singleton.length; i++) ReflectionHelpers.setStaticField((Class<?>) singleton[0], (String) singleton[i], null);
        }
        for (Class<?> type : EAGER_SINGLETONS) {
            for (Field field : staticFields(type)) {
                if (field.getType() == type) field.set(null, ReflectionHelpers.callConstructor(type));
            }
        }
        for (Field field : staticFields(STATIC_QUEUES)) {
            Object value = field.get(null);
            if (value instanceof Map) ((Map<?, ?>) value).clear();
            if (value instanceof Collection) ((Collection<?>) value).clear();
        }
        for (Map.Entry<Field, Object> setting : settingDefaults.entrySet()) setting.getKey().set(null, setting.getValue());
    }

    private static List<Field> staticFields(Class<?>... types) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The rapid-click guards keep their last tap across tests and logins: set it long before the next tap. */
    protected static void letRapidClickGuardsPass() {
        for (String name : new String[]{"lastCallTimeA", "lastCallTimeB", "lastCallTimeC", "lastCallTimeE"}) {
            ReflectionHelpers.setStaticField(CommonUtils.class, name, -1000000L);
        }
    }

    /** Lets the main looper's clock and the network threads run for the given time. */
    protected static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Settles until the condition holds; fails after the timeout. */
    protected static void waitUntil(String what, BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            settle(50);
        }
    }

    /** The activity the app started last, created and resumed; null when none was started. */
    protected static Activity nextActivity() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Follows started activities until none is started for quietMillis; returns the last one. */
    protected static Activity follow(Activity current, long quietMillis) throws Exception {
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() - last < quietMillis) {
            settle(50);
            Activity next = nextActivity();
            if (next != null) {
                current = next;
                last = System.currentTimeMillis();
            }
        }
        return current;
    }

    /** The visible texts under a view (an empty field shows its hint in brackets). */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) out.add(shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the nearest clickable view around the visible text (the text itself, its row or button). */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text + " in " + texts(root), v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Taps the view showing the text as a finger does (see touch). */
    protected static void touchText(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text + " in " + texts(root), v != null);
        touch(v);
    }

    /**
     * Taps a view as a finger does: scrolled into the window, then a touch at its centre, which reaches
     * whatever lies on top there; fails when the view is hidden, has no size or cannot be brought on screen.
     */
    protected static void touch(View view) {
        assertTrue(view + " is not shown or has no size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " lies outside the screen at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Drags a finger from the view's centre by dx, dy in four moves, then lifts it (see touch). */
    protected static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Answers the QR scanner the activity started for a result with the scanned text, as the scanner does. */
    protected static void scan(Activity activity, String text) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("no scanner started", started != null && started.intent.getComponent().getClassName().endsWith("CaptureActivity"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    protected static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new java.io.File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Logs in through the login screen as a seed user (password 123456) and waits for the session. */
    protected void signIn(String phone) throws Exception {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password_num)).setText("123456");
        UserPrefs.getInstance().setToken("");
        letRapidClickGuardsPass();
        login.findViewById(R.id.tv_to_login).performClick();
        waitUntil("login", () -> !TextUtils.isEmpty(UserPrefs.getInstance().getToken())
                && !TextUtils.isEmpty(UserPrefs.getInstance().getUserId()), 10000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        letRapidClickGuardsPass();
    }
}
