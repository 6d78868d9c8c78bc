package com.talvalio.login;

import android.app.Activity;
import android.widget.EditText;

import com.dorlelor.utils.UserPrefs;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.talvalio.homepage.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTestBase {

    @Test
    public void passwordLoginLeadsHome() throws Exception {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password_num)).setText("123456");
        login.findViewById(R.id.tv_to_login).performClick();
        Activity reached = follow(login, 3000);
        assertEquals("101", UserPrefs.getInstance().getUserId());
        assertEquals(MainActivity.class, reached.getClass());
        System.out.println("HOME TEXTS " + texts(reached));
        screenshot(reached, "target/home.png");
    }
}
