/*
 * Robolectric test that walks from a question detail screen, through marking it solved, to the
 * feedback form, and then submits it. Each next screen is taken from nextActivity after a click,
 * and settle pauses let queued work finish before the next step.
 */
package com.talvalio.suggestion;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.galmemex.sdmarimba.AppTestBase;
import com.talvalio.IntentLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Help and feedback: question detail, solved/unsolved, and the feedback form. */
public class FeedbackTest extends AppTestBase {

    @Test
    public void questionThenFeedbackIsSubmitted() throws Exception {
        // A bare activity is built on the spot as the screen that the launcher starts from.
        IntentLauncher.openSolveQuestion(Robolectric.buildActivity(Activity.class).setup().get(), "SuggestionFeedback", 0);
        Activity question = nextActivity();
        question.findViewById(com.galmemex.sdmarimba.R.id.ll_question_solve).performClick();
        assertTrue(question.findViewById(com.galmemex.sdmarimba.R.id.iv_question_solve).isSelected());
        settle(600);
        question.findViewById(com.galmemex.sdmarimba.R.id.ll_to_feedback).performClick();
        Activity submit = nextActivity();
        assertEquals(SubmitFeedbackActivity.class, submit.getClass());
        EditText content = submit.findViewById(com.galmemex.sdmarimba.R.id.et_feedback_content);
        content.setText("播放时没有声音");
        // The counter shows typed characters against a 200 limit; the seven characters typed give
        // "7/200".
        assertTrue(((TextView) submit.findViewById(com.galmemex.sdmarimba.R.id.tv_content_num)).getText().toString().equals("7/200"));
        settle(600);
        // Submitting uses the right-hand button of the title bar, which comes from the book layout
        // module's R.
        submit.findViewById(com.layout.book.R.id.tv_right).performClick();
        // The result toast is read through its view's texts.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("提交成功，感谢您的反馈"));
    }
}
