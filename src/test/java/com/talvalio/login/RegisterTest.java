/*
 * Robolectric tests of SetLoginInfoActivity in its two modes: the register button leads through
 * phone, SMS code, password, nickname, gender and birthday to a stored user, and the
 * forgot-password button signs in with an SMS code. The helpers open the page from the login
 * screen, send a code and type it, always reading the real code from the server's "sms"
 * collection. Refusals cover an unregistered phone and a wrong code.
 */
package com.talvalio.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dorlelor.utils.UserPrefs;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.google.gson.JsonObject;
import com.talvalio.homepage.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Registration and SMS-code login through SetLoginInfoActivity, opened from the login screen. */
public class RegisterTest extends AppTestBase {

    private SetLoginInfoActivity open(int buttonId) throws Exception {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        login.findViewById(buttonId).performClick();
        // Both login-screen buttons start SetLoginInfoActivity, so the next started activity is
        // cast to it.
        return (SetLoginInfoActivity) nextActivity();
    }

    private void sendCode(SetLoginInfoActivity info, String phone) throws Exception {
        ((EditText) info.findViewById(R.id.et_input_phone)).setText(phone);
        settle(600);
        info.findViewById(R.id.iv_next_auth).performClick();
        // The pause lets the code request finish, so its toast and stored code can be read.
        settle(1500);
    }

    private void typeCode(SetLoginInfoActivity info, String code) throws Exception {
        ((EditText) info.findViewById(R.id.et_vc)).setText(code);
        // Typing the code is enough to check it; the pause lets that check finish.
        settle(1500);
    }

    private static List<String> toastTexts() {
        return texts(ShadowToast.getLatestToast().getView());
    }

    @Test
    public void registerWithPhoneCodePasswordAndProfile() throws Exception {
        SetLoginInfoActivity info = open(R.id.tv_to_register);
        sendCode(info, "13900000009");
        assertTrue(toastTexts().contains("验证码已发送"));
        // The code the server stored for this phone is typed back, as a user would read it from
        // the SMS.
        typeCode(info, server.data().first("sms", "phone", "13900000009").get("code").getAsString());
        EditText password = info.findViewById(R.id.et_set_password);
        password.setText("abc");
        // The clear button empties the password field.
        touch(info.findViewById(R.id.iv_clear_password));
        assertEquals("", password.getText().toString());
        password.setText("abcdef");
        letRapidClickGuardsPass();
        touch(info.findViewById(R.id.iv_password_visible));
        // The visibility toggle switches to shown text, the HideReturns method.
        assertTrue(password.getTransformationMethod() instanceof android.text.method.HideReturnsTransformationMethod);
        settle(600);
        info.findViewById(R.id.iv_next_info).performClick();
        ((EditText) info.findViewById(R.id.et_input_nickname)).setText("新同学");
        settle(600);
        touch(info.findViewById(R.id.ll_input_gender));
        letRapidClickGuardsPass();
        // Choosing "女" is stored as gender 1, as checked below.
        touchText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        letRapidClickGuardsPass();
        touch(info.findViewById(R.id.ll_input_birth));
        View year = ShadowDialog.getLatestDialog().findViewById(R.id.year);
        // Dragging the year wheel up by two sevenths of its height moves the selection; the result
        // is stored as "2002-01-01".
        drag(year, 0, -2 * year.getHeight() / 7);
        settle(600);
        letRapidClickGuardsPass();
        touchText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成");
        letRapidClickGuardsPass();
        info.findViewById(R.id.iv_next_done).performClick();
        Activity reached = follow(info, 3000);
        JsonObject user = server.data().first("users", "phone", "13900000009");
        assertNotNull(user);
        assertEquals("新同学", user.get("nick_name").getAsString());
        assertEquals("abcdef", user.get("password").getAsString());
        assertEquals(1, user.get("gender").getAsInt());
        assertEquals("2002-01-01", user.get("birthday").getAsString());
        // The new user's id is the one kept in UserPrefs, so registration also signs in.
        assertEquals(user.get("id").getAsString(), UserPrefs.getInstance().getUserId());
        assertEquals(MainActivity.class, reached.getClass());
    }

    @Test
    public void smsLoginLeadsHome() throws Exception {
        SetLoginInfoActivity info = open(R.id.tv_forget_password);
        sendCode(info, "13800000002");
        typeCode(info, server.data().first("sms", "phone", "13800000002").get("code").getAsString());
        // In forgot-password mode a correct code alone signs in, here as user 102.
        Activity reached = follow(info, 3000);
        assertEquals("102", UserPrefs.getInstance().getUserId());
        assertEquals(MainActivity.class, reached.getClass());
    }

    @Test
    public void unknownPhoneAndWrongCodeAreRefused() throws Exception {
        SetLoginInfoActivity info = open(R.id.tv_forget_password);
        sendCode(info, "13900000000");
        // A code for an unregistered phone is refused before any code is stored.
        assertTrue(toastTexts().toString(), toastTexts().contains("该手机号未注册"));
        sendCode(info, "13800000001");
        String code = server.data().first("sms", "phone", "13800000001").get("code").getAsString();
        // The typed code always differs from the real one: "1111" if the server sent "0000",
        // otherwise "0000".
        typeCode(info, code.equals("0000") ? "1111" : "0000");
        assertTrue(toastTexts().toString(), toastTexts().contains("验证码错误"));
        assertEquals("", UserPrefs.getInstance().getToken());
    }
}
