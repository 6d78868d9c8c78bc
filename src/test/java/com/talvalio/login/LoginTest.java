/*
 * Robolectric tests of password login: valid credentials store user 101 and lead to the home page,
 * while an empty phone, an empty password and a wrong password are each refused with a toast and
 * leave no token.
 */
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
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppTestBase {

    @Test
    public void passwordLoginLeadsHome() throws Exception {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password_num)).setText("123456");
        login.findViewById(R.id.tv_to_login).performClick();
        // The login result is followed through the pages it starts, for up to 3 s, to the page
        // finally reached.
        Activity reached = follow(login, 3000);
        assertEquals("101", UserPrefs.getInstance().getUserId());
        assertEquals(MainActivity.class, reached.getClass());
        System.out.println("HOME TEXTS " + texts(reached));
        // The home texts are printed and a screenshot written to target/home.png as diagnostics;
        // nothing is asserted on them.
        screenshot(reached, "target/home.png");
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone_num);
        EditText password = login.findViewById(R.id.et_password_num);
        login.findViewById(R.id.tv_to_login).performClick();
        // Each pause lets the rapid-click guard lapse, so every later click is handled.
        settle(600);
        assertEquals("请输入手机号", lastToast());
        phone.setText("13800000001");
        settle(600);
        login.findViewById(R.id.tv_to_login).performClick();
        settle(600);
        assertEquals("请输入密码", lastToast());
        password.setText("wrong-password");
        settle(600);
        login.findViewById(R.id.tv_to_login).performClick();
        settle(1500);
        assertEquals("账号或密码错误", lastToast());
        // A refused login stores no token, and the login page stays open.
        assertEquals("", UserPrefs.getInstance().getToken());
        assertFalse(login.isFinishing());
    }
}
