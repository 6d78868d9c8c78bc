package com.dorlelor.utils;

import android.content.Intent;

import com.galmemex.sdmarimba.AppTestBase;
import com.talvalio.SplashAcitivity;
import com.talvalio.homepage.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTestBase {

    /**
     * VIP follows the signed-in user's VIP days: when the server no longer knows the token (code 1)
     * the home screen shows its message, ends the session and returns to the splash screen.
     */
    @Test
    public void vipFollowsTheSessionAndAnExpiredTokenLogsOut() throws Exception {
        signIn("13800000003");
        assertTrue(UserRoleHelper.isVip());

        server.data().first("users", "id", "103").addProperty("token", "signed-in-elsewhere");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("logout", () -> UserPrefs.getInstance().getToken().isEmpty(), 10000);
        assertEquals("登录已过期，请重新登录", lastToast());
        assertEquals("", UserPrefs.getInstance().getUserId());
        assertFalse(UserRoleHelper.isVip());
        boolean splash = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            splash |= i.getComponent() != null && i.getComponent().getClassName().equals(SplashAcitivity.class.getName());
        }
        assertTrue(splash);
        signIn("13800000001");
        assertFalse(UserRoleHelper.isVip());
    }
}
