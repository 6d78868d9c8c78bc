/*
 * Signs in, opens the current-learning screen through IntentLauncher from a bare host activity,
 * and waits up to 5000 ms until a course, a textbook and a music title all appear. It then taps
 * the first course row and checks that the intent the app starts targets VideoCoursePlayActivity
 * with itemId "1".
 */
package com.talvalio.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galmemex.sdmarimba.AppTestBase;
import com.talvalio.IntentLauncher;
import com.talvalio.videocourse.VideoCoursePlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LearningCurrentTest extends AppTestBase {

    @Test
    public void showsCoursesTextbooksAndMusicAndOpensACourse() throws Exception {
        signIn("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openLearningCurrent(host, "mine", 0);
        Activity learning = nextActivity();
        // The three titles are checked in one condition, so the wait ends only once all three
        // lists have loaded; each call to texts reads the current views again.
        waitUntil("lists", () -> texts(learning).contains("马林巴基础十二讲") && texts(learning).contains("C大调音阶跟谱")
                && texts(learning).contains("儿童马林巴"), 5000);
        RecyclerView courses = learning.findViewById(com.layout.mine.R.id.rv_lc);
        settle(800);
        courses.getChildAt(0).performClick();
        // Only the intent is inspected here; this call does not build the play screen.
        android.content.Intent play = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoCoursePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("itemId"));
    }
}
