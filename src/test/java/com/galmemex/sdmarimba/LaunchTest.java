/*
 * Starts the app's splash activities after signing in a seed user, then follows every activity
 * they start until none comes for five seconds, and checks which screen is reached. A valid
 * session must end at MainActivity. A token replaced on the backend must lead to LoginNewActivity.
 * A deep link through OutSplashActivity must open PlayerMatchInfoActivity.
 */
package com.galmemex.sdmarimba;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talvalio.OutSplashActivity;
import com.talvalio.SplashAcitivity;
import com.talvalio.homepage.MainActivity;
import com.talvalio.login.LoginNewActivity;
import com.talvalio.match.PlayerMatchInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Launch with a saved session, an expired one, and a deep link. */
public class LaunchTest extends AppTestBase {

    @Test
    public void savedSessionLeadsHome() throws Exception {
        signIn("13800000001");
        // follow returns the last activity started before 5000 ms pass with no new start.
        Activity reached = follow(Robolectric.buildActivity(SplashAcitivity.class).setup().get(), 5000);
        assertEquals(MainActivity.class, reached.getClass());
    }

    @Test
    public void expiredSessionLeadsToLogin() throws Exception {
        signIn("13800000001");
        // Changing the token in the backend's user record makes the token saved on the device
        // unknown to the server.
        server.data().first("users", "id", "101").addProperty("token", "revoked");
        Activity reached = follow(Robolectric.buildActivity(SplashAcitivity.class).setup().get(), 5000);
        assertEquals(LoginNewActivity.class, reached.getClass());
    }

    @Test
    public void deepLinkOpensNamedPage() throws Exception {
        signIn("13800000001");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("marimba://open?user_id=102&type_id=1"));
        // setClass makes the link an explicit intent for OutSplashActivity; the user_id and
        // type_id in its query pick the page.
        link.setClass(RuntimeEnvironment.getApplication(), OutSplashActivity.class);
        Activity reached = follow(Robolectric.buildActivity(OutSplashActivity.class, link).setup().get(), 5000);
        assertEquals(PlayerMatchInfoActivity.class, reached.getClass());
    }
}
