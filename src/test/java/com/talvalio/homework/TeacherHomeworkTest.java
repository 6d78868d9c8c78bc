/*
 * Robolectric tests of the teacher side of homework and a few pages around it: grading a work
 * reached from the notice list, refusing a grade without stars or a comment, the work detail page,
 * the three-question quiz from the home title, and the camera recorder's result. openGrading signs
 * in teacher 102, opens the notice list, follows the work "我的音阶练习" and returns the grading page
 * once the student's name shows. Each test checks visible texts, toasts, started activities or the
 * work record the server holds.
 */
package com.talvalio.homework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorlelor.utils.UserPrefs;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.google.gson.JsonObject;
import com.talvalio.IntentLauncher;
import com.talvalio.homepage.MainActivity;
import com.talvalio.homework.upload_homework.RecordVedioActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeacherHomeworkTest extends AppTestBase {

    private void login(String phone, String userId) throws Exception {
        // The pause spaces this sign-in from earlier clicks so the rapid-click guard does not drop
        // it.
        settle(600);
        signIn(phone);
        // Sign-in counts as done only once UserPrefs reports the expected user id, polling up to 5
        // s.
        waitUntil("login of " + userId, () -> userId.equals(UserPrefs.getInstance().getUserId()), 5000);
    }

    private TeacherCmtActivity openGrading() throws Exception {
        login("13800000002", "102");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openTHWNotification(host, "mainOneNew", 0);
        Activity notices = nextActivity();
        waitUntil("notices", () -> texts(notices).contains("我的音阶练习"), 5000);
        // Each notice shows the student with the class name in brackets.
        assertTrue(texts(notices).contains("小明(马林巴初级一班)"));
        clickText(notices.getWindow().getDecorView(), "我的音阶练习");
        TeacherCmtActivity grading = (TeacherCmtActivity) nextActivity();
        // The grading page gets the work id under the extra "homeid"; work "1" is the one checked
        // afterwards on the server.
        assertEquals("1", grading.getIntent().getStringExtra("homeid"));
        waitUntil("work", () -> texts(grading).contains("小明"), 5000);
        return grading;
    }

    @Test
    public void teacherGradesHomeworkFromNotices() throws Exception {
        TeacherCmtActivity grading = openGrading();
        ((ViewGroup) grading.findViewById(R.id.rbv_star)).getChildAt(3).performClick();
        ((EditText) grading.findViewById(R.id.et_cmt)).setText("节奏稳，注意力度");
        settle(600);
        grading.findViewById(R.id.tv_push_cmt).performClick();
        waitUntil("submitted", () -> "提交成功".equals(lastToast()), 5000);
        JsonObject work = server.data().first("works", "id", "1");
        assertEquals("4", work.get("score").getAsString());
        assertEquals("节奏稳，注意力度", work.get("t_content").getAsString());
        // After grading, "is_comment" becomes "1" and "t_time" gets a minute-precision timestamp.
        assertEquals("1", work.get("is_comment").getAsString());
        assertTrue(work.get("t_time").getAsString(), work.get("t_time").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // A successful grade closes the grading page.
        assertTrue(grading.isFinishing());
    }

    @Test
    public void gradingNeedsStarsAndComment() throws Exception {
        TeacherCmtActivity grading = openGrading();
        ((EditText) grading.findViewById(R.id.et_cmt)).setText("不错");
        settle(600);
        grading.findViewById(R.id.tv_push_cmt).performClick();
        settle(300);
        // A comment without stars is refused first.
        assertEquals("还没有评星呢！", lastToast());

        ((ViewGroup) grading.findViewById(R.id.rbv_star)).getChildAt(4).performClick();
        ((EditText) grading.findViewById(R.id.et_cmt)).setText("");
        settle(600);
        grading.findViewById(R.id.tv_push_cmt).performClick();
        settle(300);
        assertEquals("还没有写评语呢！", lastToast());
        settle(500);
        // Neither refused attempt marked work "1" as commented.
        assertEquals("0", server.data().first("works", "id", "1").get("is_comment").getAsString());
    }

    @Test
    public void homeworkVideoDetailShowsWorkAndComments() throws Exception {
        login("13800000001", "101");
        // Nothing in the app starts this page; it reads the work id from "homeid" as the other homework pages do.
        HwDetailActivity detail = Robolectric.buildActivity(HwDetailActivity.class, new Intent().putExtra("homeid", "2")).setup().get();
        waitUntil("detail", () -> texts(detail).contains("音阶练习第二遍"), 5000);
        // Work "2" shows its author, the teacher review heading and the review text.
        assertTrue(texts(detail).toString(), texts(detail).containsAll(java.util.Arrays.asList("会员小红", "老师点评", "节奏很稳")));
    }

    @Test
    public void anonymousQuizFromHomeTitleRunsThreeQuestions() throws Exception {
        login("13800000001", "101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1500);
        // The title view comes from a library layout, hence its own R class.
        main.findViewById(com.layout.book.R.id.iv_title).performClick();
        Dialog quiz = ShadowDialog.getLatestDialog();
        // The quiz dialog starts at "1/3".
        assertTrue(texts(quiz.getWindow().getDecorView()).contains("1/3"));
        RecyclerView questions = quiz.findViewById(R.id.rv_question);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            // The list lays out rows lazily, so each question is awaited by position; n is a final
            // copy for the lambda.
            waitUntil("question " + (i + 1), () -> questions.getLayoutManager().findViewByPosition(n) != null, 3000);
            android.view.View question = questions.getLayoutManager().findViewByPosition(i);
            assertTrue(texts(question).contains("问题" + (i + 1) + "："));
            touch(question.findViewById(R.id.tv_yes));
            settle(500);
            // Each "yes" answer advances the counter, for example from "1/3" to "2/3"; after the
            // third no counter is checked, only the completion block.
            if (i < 2) assertTrue(texts(quiz.getWindow().getDecorView()).contains((i + 2) + "/3"));
        }
        assertTrue(quiz.findViewById(R.id.ll_do_complete).isShown());
    }

    @Test
    public void cameraRecorderReturnsTheVideoPath() throws Exception {
        login("13800000001", "101");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivityForResult(new Intent(host, RecordVedioActivity.class), 7);
        RecordVedioActivity recorder = (RecordVedioActivity) nextActivity();
        // The display hands the preview surface to the screen.
        android.view.SurfaceView preview = recorder.findViewById(R.id.surfaceview);
        // Robolectric creates no real surface, so each registered holder callback is called by
        // hand with a 320 by 240 size.
        for (android.view.SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
            c.surfaceChanged(preview.getHolder(), 0, 320, 240);
        }
        clickText(recorder.getWindow().getDecorView(), "开始");
        // Starting to record relabels the button to "停止".
        assertTrue(texts(recorder).contains("停止"));
        clickText(recorder.getWindow().getDecorView(), "停止");
        assertTrue(recorder.isFinishing());
        Intent result = shadowOf(recorder).getResultIntent();
        String path = result.getStringExtra("videoPath");
        // Stopping finishes the screen with a result whose "videoPath" names a numbered mp4 in a
        // "mvideos" folder.
        assertTrue(path, path.matches(".*/mvideos/\\d+\\.mp4"));
    }
}
