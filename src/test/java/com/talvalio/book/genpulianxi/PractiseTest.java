package com.talvalio.book.genpulianxi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import com.talvalio.book.CTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PractiseTest extends CTestBase {

    /** The score view draws its cursor (a line one score row high) once the package and the score are read. */
    private static boolean cursorShown(Activity screen) {
        View score = ((ViewGroup) screen.findViewById(R.id.ftpl_id)).getChildAt(0);
        Bitmap shot = Bitmap.createBitmap(score.getWidth(), score.getHeight(), Bitmap.Config.ARGB_8888);
        score.draw(new Canvas(shot));
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) if (shot.getPixel(x, y) == 0xffda6666) return true;
        }
        return false;
    }

    @Test
    public void bothScreensShowTheScoreAndRepeatNeedsItsMarks() throws Exception {
        signIn("13800000001");
        Activity x = open(a -> IntentLauncher.openFollowTimePractiseX(a, "bookDetailTrainList", "1", 0));
        waitUntil("score from music.json", () -> cursorShown(x), 10000);
        Activity p = open(a -> IntentLauncher.openFollowTimePractise(a, "bookDetailTrainList", "2", 0));
        waitUntil("score from the train's config", () -> cursorShown(p), 10000);
        View play = p.findViewById(R.id.iv_play);
        waitUntil("playing after the count-in", play::isSelected, 10000);
        tap(play);
        assertFalse(play.isSelected());
        tap(p.findViewById(R.id.iv_repeat));
        assertTrue(p.findViewById(R.id.iv_repeat).isSelected());
        tap(play);
        assertEquals("你还未设置需要重复的起点标记", lastToast());
        tap(p.findViewById(R.id.tv_speed));
        assertFalse("controls wait while the speed is chosen", play.isEnabled());
        tap(p.findViewById(R.id.tv_speed));
        assertTrue(play.isEnabled());
    }
}
