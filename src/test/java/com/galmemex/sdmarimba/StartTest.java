/*
 * Builds and sets up the splash activity without signing in, follows it for up to 4000 ms to the
 * screen it hands over to, and prints that screen's class and visible texts. It saves a
 * screenshot, then asserts the screen is the login page with its phone and password fields.
 */
package com.galmemex.sdmarimba;

import android.app.Activity;

import com.talvalio.SplashAcitivity;
import com.talvalio.login.LoginNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The start command: the backend replacement, then the app from its launcher to the screen it leads to. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherLeadsToLoginWithoutSavedUser() throws Exception {
        // follow starts from an activity that Robolectric has already created, started and
        // resumed.
        Activity reached = follow(Robolectric.buildActivity(SplashAcitivity.class).setup().get(), 4000);
        List<String> shown = texts(reached);
        System.out.println("Activity reached: " + reached.getClass().getName());
        System.out.println("Visible texts: " + shown);
        screenshot(reached, "target/start.png");
        System.out.println("Screenshot: target/start.png");
        assertEquals(LoginNewActivity.class, reached.getClass());
        assertNotNull(reached.findViewById(R.id.et_phone_num));
        assertNotNull(reached.findViewById(R.id.et_password_num));
    }
}
