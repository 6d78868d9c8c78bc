/*
 * Robolectric tests for campus screens: a principal's campus list and detail, the step-by-step
 * registration of a campus with its refusal of each empty field, and a teacher certifying by
 * scanning a campus code. A local open helper starts each screen from a plain host activity and
 * waits 1 s. A toast helper waits 100 ms so a toast posted by a click can be read. Successful
 * flows are checked against the test server's schools and school_members rows, and the screen
 * finishing.
 */
package com.talvalio.campus;

import android.app.Activity;
import android.widget.EditText;

import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.activity_common.QRCodeActivity;

import com.dorlelor.views.view_common.kankanwheelviews.WheelView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CampusTest extends AppTestBase {

    /**
     * Clicks post their toast through the looper, so a 100 ms settle comes before reading it.
     */
    private static String toast() throws Exception {
        settle(100);
        return lastToast();
    }

    /**
     * Unlike the open helper in the book tests, this one waits 1 s and does not assert that a
     * screen was started.
     */
    private Activity open(java.util.function.Consumer<Activity> launcher) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        Activity screen = nextActivity();
        settle(1000);
        return screen;
    }

    @Test
    public void principalSeesCampusesAndOpensOneOrRegisters() throws Exception {
        signIn("13800000005");
        Activity list = open(h -> IntentLauncher.openMyCampusList(h, "mine", 0));
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("北京海淀校区", "状态：已通过审核", "北京朝阳校区", "新建校区")));
        clickText(list.getWindow().getDecorView(), "北京海淀校区");
        assertEquals(CampusDetailActivity.class, nextActivity().getClass());
        // Lets the started detail screen settle before the list is clicked again.
        settle(600);
        clickText(list.getWindow().getDecorView(), "新建校区");
        assertEquals(RegisterCampusActivity.class, nextActivity().getClass());
    }

    @Test
    public void registerCampusStepByStep() throws Exception {
        signIn("13800000005");
        RegisterCampusActivity reg = (RegisterCampusActivity) open(h -> IntentLauncher.openRegisterCampus(h, "MyCampusList", 0, true));
        ((EditText) reg.findViewById(R.id.et_fill_in_code)).setText("MC-2026");
        // A valid code moves the screen on to the campus details step.
        reg.findViewById(R.id.tv_verify_code_next).performClick();
        settle(800);
        ((EditText) reg.findViewById(R.id.et_school_name)).setText("北京西城校区");
        ((EditText) reg.findViewById(R.id.et_principal_name)).setText("李强");
        ((EditText) reg.findViewById(R.id.et_principal_id_number)).setText("110101198006010011");
        ((EditText) reg.findViewById(R.id.et_school_address_detail)).setText("西单北大街1号");
        touch(reg.findViewById(R.id.tv_school_type));
        ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.rl_root_das).performClick();
        settle(600);
        touch(reg.findViewById(R.id.tv_school_address));
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.id_district)).setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.btn_confirm).performClick();
        settle(600);
        for (int reopen = 0; reopen < 2; reopen++) { // the picker opens on the date shown, and keeps it
            touch(reg.findViewById(R.id.tv_school_create_date));
            ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.rl_root_das).performClick();
            settle(600);
        }
        reg.findViewById(R.id.tv_add_info_next).performClick();
        settle(600);
        // On failure, the message lists every text on screen.
        assertTrue(texts(reg).toString(), texts(reg).containsAll(java.util.Arrays.asList("北京西城校区", "西单北大街1号", "直营")));
        reg.findViewById(R.id.tv_submit_verify).performClick();
        settle(1500);
        assertEquals("提交成功！", lastToast());
        // The create date stored is 2000-01-01, the value the date picker keeps after the two
        // opens above.
        assertNotNull(server.data().first("schools", "name", "北京西城校区", "liability_id", "105", "create_date", "2000-01-01"));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerCampusRefusesEachEmptyField() throws Exception {
        signIn("13800000005");
        RegisterCampusActivity reg = (RegisterCampusActivity) open(h -> IntentLauncher.openRegisterCampus(h, "MyCampusList", 0, true));
        reg.findViewById(R.id.tv_verify_code_next).performClick();
        // Pressing next with no code must be refused with a toast before any server call.
        assertEquals("验证码不能为空！", toast());
        settle(600);
        ((EditText) reg.findViewById(R.id.et_fill_in_code)).setText("MC-9999");
        reg.findViewById(R.id.tv_verify_code_next).performClick();
        // A wrong code is refused after a server check, so the test polls up to 5 s for the toast.
        waitUntil("refusal", () -> "验证码错误".equals(lastToast()), 5000);
        settle(600);
        int[] inputs = {R.id.et_school_name, R.id.et_principal_name, R.id.et_principal_id_number};
        String[] refusals = {"校区名称不能为空！", "负责人姓名不能为空！", "负责人身份证号不能为空！", "校区类型不能为空！"};
        // Four refusals are checked with three inputs. For example, at i = 0 a next press is
        // refused for the school name, and "x" is then typed into et_school_name. At i = 3 the
        // refusal is for the school type, and no input is filled because i is not below 3.
        for (int i = 0; i < refusals.length; i++) {
            reg.findViewById(R.id.tv_add_info_next).performClick();
            assertEquals(refusals[i], toast());
            if (i < inputs.length) ((EditText) reg.findViewById(inputs[i])).setText("x");
            settle(600);
        }
        reg.findViewById(R.id.tv_school_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.rl_root_das).performClick();
        settle(600);
        reg.findViewById(R.id.tv_add_info_next).performClick();
        assertEquals("校区地址不能为空！", toast());
        settle(600);
        reg.findViewById(R.id.tv_school_address).performClick();
        // Confirming the address picker without turning any wheel still fills the address, so the
        // next refusal moves on to the detailed address.
        ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.btn_confirm).performClick();
        settle(600);
        reg.findViewById(R.id.tv_add_info_next).performClick();
        assertEquals("校区详细地址不能为空！", toast());
        ((EditText) reg.findViewById(R.id.et_school_address_detail)).setText("x");
        settle(600);
        reg.findViewById(R.id.tv_add_info_next).performClick();
        // The create date is the last field checked, after the address detail is filled.
        assertEquals("建校日期不能为空！", toast());
    }

    @Test
    public void teacherCertifiesByScanningCampusCode() throws Exception {
        signIn("13800000007");
        Activity list = open(h -> IntentLauncher.openMyCampusList(h, "mine", 0));
        clickText(list.getWindow().getDecorView(), "绑定新校区");
        // A school-type payload leads to the teacher certification screen, which comes from
        // another module's layout ids.
        scan(list, "{\"type\":\"school\",\"school_id\":\"1\",\"school_name\":\"北京海淀校区\",\"time\":1767222000}");
        Activity cert = nextActivity();
        assertEquals(CertificationToTeacherActivity.class, cert.getClass());
        settle(1000);
        cert.findViewById(com.layout.login.R.id.tv_certification).performClick();
        // Certification first refuses a missing course type, then a missing name, then a missing
        // id number, one toast per press.
        assertEquals("请选择课程类型", toast());
        settle(600);
        clickText(cert.getWindow().getDecorView(), "打击乐");
        settle(600);
        cert.findViewById(com.layout.login.R.id.tv_certification).performClick();
        assertEquals("姓名不能为空！", toast());
        ((EditText) cert.findViewById(com.layout.login.R.id.et_pass_name)).setText("赵老师");
        settle(600);
        cert.findViewById(com.layout.login.R.id.tv_certification).performClick();
        assertEquals("身份证号不能为空！", toast());
        ((EditText) cert.findViewById(com.layout.login.R.id.et_pass_pid)).setText("110101198501010033");
        settle(600);
        cert.findViewById(com.layout.login.R.id.tv_certification).performClick();
        // Joining goes through the server, so the test polls up to 5 s for the welcome toast.
        waitUntil("joined", () -> "欢迎加入《北京海淀校区》".equals(lastToast()), 5000);
        // The membership row is looked up under user id 321123, in campus 1.
        assertNotNull(server.data().first("school_members", "school_id", "1", "user_id", "321123"));
        assertTrue(cert.isFinishing());
    }

    @Test
    public void campusDetailLeadsToQrCodeAndTeachers() throws Exception {
        signIn("13800000005");
        Activity detail = open(h -> IntentLauncher.openCampusDetail(h, "MyCampusList", 0, 1));
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("北京海淀校区", "2名", "李强", "中关村大街2号")));
        // The add-teacher row opens the QR code screen showing the campus code.
        detail.findViewById(R.id.rl_add_teacher).performClick();
        Activity qr = nextActivity();
        assertEquals(QRCodeActivity.class, qr.getClass());
        assertTrue(texts(qr).contains("校区二维码"));
        settle(600);
        // The teacher count row opens the teacher list, and a teacher in it opens the teacher
        // manager screen.
        detail.findViewById(R.id.rl_teacher_num).performClick();
        Activity teachers = nextActivity();
        settle(1000);
        assertTrue(texts(teachers).containsAll(java.util.Arrays.asList("王芳", "李强")));
        clickText(teachers.getWindow().getDecorView(), "王芳");
        Activity manager = nextActivity();
        settle(1000);
        assertEquals(CampusTeacherManagerActivity.class, manager.getClass());
        assertTrue(texts(manager).toString(), texts(manager).contains("王芳"));
    }
}
