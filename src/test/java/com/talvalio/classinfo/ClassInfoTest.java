/*
 * Robolectric tests for class screens. They cover students reading notices and homework, and
 * teachers opening class detail, settings and members. Further tests remove a member, send a
 * notice, open a lesson and log a TV in by scan with a set location, and join a class by scan. The
 * last ones cover class time, homework and read-feedback lists, and two class-creation layouts
 * used on their own. Screens start from a plain host activity through the local open helper. The
 * toast helper waits 100 ms before reading. The two creation layouts are instead set as the host's
 * content view and report through listeners. Results are checked through texts, toasts, the next
 * started activity, and rows or marks in the test server's data.
 */
package com.talvalio.classinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;

import com.dorlelor.models.CreateCourseTimeModel;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.google.gson.Gson;
import com.melvolor.models.LibTodayClassDataBean;
import com.talvalio.IntentLauncher;
import com.talvalio.book.activity.SubBookListActivity;
import com.talvalio.classinfo.activity.ClassSettingActivity;
import com.talvalio.classinfo.activity.ClassStuHomeWorkActivity;
import com.talvalio.classinfo.activity.ClassTimeActivity;
import com.talvalio.classinfo.activity.FeedBackListActivity;
import com.talvalio.classinfo.activity.ScheduleDetailActivity;
import com.talvalio.classinfo.activity.SendMsgActivity;
import com.talvalio.classinfo.activity.StuClassMsgActivity;
import com.talvalio.classinfo.activity.TeacherClassDetailActivity;
import com.talvalio.classinfo.view.CreateBanjiCourseLayout;
import com.talvalio.classinfo.view.CreateBanjiTimeChangeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassInfoTest extends AppTestBase {

    /**
     * Waits 1 s after the screen starts and does not assert that one was started.
     */
    private static Activity open(Consumer<Activity> launcher) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        Activity screen = nextActivity();
        settle(1000);
        return screen;
    }

    private static String toast() throws Exception {
        settle(100);
        return lastToast();
    }

    @Test
    public void studentReadsClassNoticesAndHomework() throws Exception {
        signIn("13800000001");
        Activity list = open(h -> IntentLauncher.openStuClassList(h, "mine", 0));
        assertTrue(texts(list).containsAll(Arrays.asList("马林巴初级一班", "马林巴初级二班")));
        clickText(list.getWindow().getDecorView(), "马林巴初级一班");
        Activity msgs = nextActivity();
        settle(1500);
        assertEquals(StuClassMsgActivity.class, msgs.getClass());
        assertTrue(texts(msgs).toString(), texts(msgs).containsAll(Arrays.asList("马林巴初级一班", "本周六上课时间改为下午三点")));
        clickText(msgs.getWindow().getDecorView(), "请确认收到");
        // Confirming receipt goes through the server, so the test polls up to 5 s for the text to
        // change. It then checks the read mark stored for user 101 on message 1.
        waitUntil("marked read", () -> texts(msgs).contains("已收到"), 5000);
        assertNotNull(server.data().mark("101", "msg_read", "1"));
        // Switching to the homework tab reloads the content, so a 1.5 s settle comes before the
        // check.
        clickText(msgs.getWindow().getDecorView(), "作业");
        settle(1500);
        assertTrue(texts(msgs).toString(), texts(msgs).contains("练习C大调音阶并上传视频"));
    }

    @Test
    public void teacherOpensClassDetailAndItsMembers() throws Exception {
        signIn("13800000002");
        Activity list = open(h -> IntentLauncher.openTeacherClassList(h, "mine", 0));
        assertTrue(texts(list).containsAll(Arrays.asList("马林巴初级一班", "马林巴初级二班")));
        // The message appears only if the tab bar's text is found among the visible texts.
        assertFalse("the hidden tab bar shows", texts(list).contains("在学班级"));
        touchText(list.getWindow().getDecorView(), "马林巴初级一班");
        Activity detail = nextActivity();
        settle(1500);
        assertEquals(TeacherClassDetailActivity.class, detail.getClass());
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("北京海淀校区", "本周六上课时间改为下午三点")));
        touchText(detail.getWindow().getDecorView(), "班级设置");
        Activity setting = nextActivity();
        settle(1000);
        assertEquals(ClassSettingActivity.class, setting.getClass());
        assertTrue(texts(setting).toString(), texts(setting).containsAll(Arrays.asList("马林巴初级一班", "小明", "会员小红")));
    }

    @Test
    public void teacherRemovesTheLastStudent() throws Exception {
        signIn("13800000002");
        Activity setting = open(h -> IntentLauncher.openClassSetting(h, "classDetail", 0, "2"));
        GridView members = setting.findViewById(R.id.gv_member);
        assertTrue(texts(members).contains("小明"));
        // Touches the delete control in the third grid cell, then the remove control on the first
        // cell. The wait passes only once class 2 has no members left on the server.
        touch(members.getChildAt(2).findViewById(R.id.iv_del_tag));
        touch(members.getChildAt(0).findViewById(R.id.iv_del_user));
        waitUntil("removed", () -> server.data().find("class_members", "class_id", "2").isEmpty(), 5000);
        // Lets the grid redraw after the server change before its texts are read.
        settle(300);
        assertFalse(texts(members).contains("小明"));
    }

    @Test
    public void teacherSendsClassNotice() throws Exception {
        signIn("13800000002");
        Activity detail = open(h -> IntentLauncher.openTeacherClassDetail(h, "mine", 0, "1"));
        touchText(detail.getWindow().getDecorView(), "群发消息");
        Activity send = nextActivity();
        assertEquals(SendMsgActivity.class, send.getClass());
        send.findViewById(R.id.tv_right).performClick();
        // Sending with empty content is refused with a toast before any request.
        assertEquals("发送的消息不能为空！", toast());
        ((EditText) send.findViewById(R.id.et_content)).setText("下周停课一次");
        send.findViewById(R.id.tv_right).performClick();
        waitUntil("sent", () -> "发送成功！".equals(lastToast()), 5000);
        // The stored message must carry class 1, the typed content and the notice type.
        assertNotNull(server.data().first("messages", "class_id", "1", "content", "下周停课一次", "type", "notice"));
        assertTrue(send.isFinishing());
    }

    @Test
    public void lessonDetailAndTvLoginByScan() throws Exception {
        signIn("13800000002");
        // Builds the lesson bean from JSON with Gson, in the form the schedule screen takes.
        LibTodayClassDataBean lesson = new Gson().fromJson("{\"class_id\":1,\"category_id\":1,\"courseware_id\":1,\"name\":\"马林巴初级一班\","
                + "\"category\":\"马林巴\",\"semester_number\":1,\"current\":3,\"semester_str\":\"第一学期\",\"current_str\":\"第3课\","
                + "\"start_time\":\"15:00\",\"end_time\":\"16:30\",\"school_name\":\"北京海淀校区\"}", LibTodayClassDataBean.class);
        Activity detail = open(h -> IntentLauncher.openScheduleDetail(h, "mainTwoNew", 0, null, lesson));
        assertEquals(ScheduleDetailActivity.class, detail.getClass());
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("马林巴初级一班", "北京海淀校区", "（共2条）")));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Grants fine location, enables GPS and sets a last known position. The TV login can then
        // attach coordinates, unlike the book tests, where the same scan ends in a location
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.98);
        here.setLongitude(116.31);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        touchText(detail.getWindow().getDecorView(), "开始上课");
        scan(detail, "{\"type\":\"tv\",\"code\":\"TV-8842\"}");
        waitUntil("tv login", () -> "TV登录成功".equals(lastToast()), 5000);
        // The stored TV login must hold user 102, device type 12 and the latitude set above.
        assertNotNull(server.data().first("tv_logins", "user_id", "102", "dev_type", "12", "latitude", "39.98"));
    }

    @Test
    public void studentJoinsClassByScanOnlyAsStudent() throws Exception {
        signIn("13800000001");
        Activity books = open(h -> IntentLauncher.openSubBookList(h, "typebooks", "入门", "11", 0));
        assertEquals(SubBookListActivity.class, books.getClass());
        books.findViewById(R.id.iv_right).performClick();
        scan(books, "{\"type\":\"class\",\"class_id\":\"3\",\"school_id\":\"2\",\"class_name\":\"打击乐班\",\"time\":1767222000}");
        // Joining class 3 is confirmed by polling the server for up to 5 s.
        waitUntil("joined", () -> server.data().first("class_members", "class_id", "3", "user_id", "101") != null, 5000);
        settle(600);
        books.findViewById(R.id.iv_right).performClick();
        scan(books, "{\"type\":\"class\",\"class_id\":\"9\",\"school_id\":\"2\",\"class_name\":\"无\",\"time\":1767222000}");
        settle(1000);
        // Class 9 is scanned the same way, but no membership row for it may appear.
        assertNull(server.data().first("class_members", "class_id", "9"));
    }

    @Test
    public void classTimeStudentHomeworkAndFeedbackList() throws Exception {
        signIn("13800000002");
        Activity setting = open(h -> IntentLauncher.openClassSetting(h, "classDetail", 0, "1"));
        setting.findViewById(R.id.rl_class_time).performClick();
        Activity time = nextActivity();
        settle(500);
        assertEquals(ClassTimeActivity.class, time.getClass());
        // The class time screen must show both weekdays along with the start and end times.
        assertTrue(texts(time).containsAll(Arrays.asList("星期六", "15:00", "下课时间：16:30", "星期日")));
        Activity work = open(h -> IntentLauncher.openClassStuHomeWork(h, "CDA", 0, "2"));
        assertEquals(ClassStuHomeWorkActivity.class, work.getClass());
        assertTrue(texts(work).toString(), texts(work).containsAll(Arrays.asList("已交作业", "小明", "会员小红", "无未交作业的同学")));
        Activity detail = open(h -> IntentLauncher.openTeacherClassDetail(h, "mine", 0, "1"));
        // The unread-count text opens the feedback list of members who have not read message 1.
        clickText(detail.getWindow().getDecorView(), "2人未查收");
        Activity feedback = nextActivity();
        settle(1000);
        assertEquals(FeedBackListActivity.class, feedback.getClass());
        assertTrue(texts(feedback).containsAll(Arrays.asList("未读成员", "小明", "会员小红")));
        // Marking message 1 as read for user 101 on the server means a fresh feedback list must no
        // longer show that member.
        server.data().setMark("101", "msg_read", "1", true);
        Activity again = open(h -> IntentLauncher.openFeedBackList(h, "oldMsg", 0, "1"));
        assertFalse(texts(again).contains("小明"));
    }

    @Test
    public void classCreationStepsHandBackTheCourseAndTheEditedTimesPosition() throws Exception {
        // The creation layouts are hosted directly in a plain activity through setContentView, so
        // no launcher is needed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateBanjiCourseLayout course = new CreateBanjiCourseLayout(host);
        host.setContentView(course);
        // Arrays let the anonymous listeners write back values the test can read afterwards.
        String[] chosen = new String[2];
        course.setItemEventListener(new CreateBanjiCourseLayout.CourseEventListener() {
            public void onBack() {
            }

            public void onSubmit(String teaType, String courseName) {
                chosen[0] = teaType;
                chosen[1] = courseName;
            }
        });
        // Teaching types and courses are set separately, and the settle lets both lists lay out
        // before clicks.
        course.setData(Arrays.asList("1对1", "小班课"));
        course.setCourseData(Arrays.asList("马林巴", "小鼓"));
        settle(300);
        clickText(course, "小班课");
        clickText(course, "小鼓");
        clickText(course, "下一步");
        // Submit must pass back exactly the type and course that were clicked, in that order.
        assertArrayEquals(new String[]{"小班课", "小鼓"}, chosen);

        CreateBanjiTimeChangeLayout time = new CreateBanjiTimeChangeLayout(host);
        host.setContentView(time);
        int[] edited = {-1};
        time.setItemEventListener(new CreateBanjiTimeChangeLayout.TimeChangeEventListener() {
            public void onBackClick() {
            }

            public void onSubmit(int position, CreateCourseTimeModel timeModel) {
                edited[0] = position;
            }
        });
        // The position is set before setDataToList. The listener must then report that same
        // position, 2, on submit.
        time.setPosition(2);
        time.setDataToList();
        time.findViewById(R.id.v_week_click).performClick();
        // Accepts the week option the dialog shows by clicking its rl_root_das row.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_root_das).performClick();
        ((EditText) time.findViewById(R.id.et_dstime)).setText("90");
        // Skipping still submits the edited time's position, which the assertion reads from the
        // listener.
        clickText(time, "跳过");
        assertEquals(2, edited[0]);
    }
}
