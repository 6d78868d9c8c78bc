package com.talvalio.book;

import android.app.Activity;
import android.view.View;
import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import org.junit.Test;

public class DbgC2Test extends CTestBase {
    @Test
    public void dbg2() throws Exception {
        signIn("13800000001");
        Activity p = open(a -> IntentLauncher.openFollowTimePractise(a, "bookDetailTrainList", "2", 0));
        settle(4000);
        dump(p, "mode2");
        p.findViewById(R.id.iv_play).performClick(); settle(3000);
        dump(p, "mode2 after play");
        p.findViewById(R.id.iv_repeat).performClick(); settle(500);
        p.findViewById(R.id.iv_play).performClick(); settle(1000);
        dump(p, "mode2 after repeat+play");
    }
    @Test
    public void dbg3() throws Exception {
        signIn("13800000001");
        Activity p = open(a -> IntentLauncher.openFollowTimePractiseX(a, "bookDetailTrainList", "1", 0));
        settle(4000);
        dump(p, "mode3");
    }
    private void dump(Activity p, String w) {
        View play = p.findViewById(R.id.iv_play);
        System.out.println("DBG " + w + " play enabled=" + play.isEnabled() + " sel=" + play.isSelected() + " toast=" + lastToast() + " texts=" + texts(p));
        dumpTree(p.getWindow().getDecorView(), "");
    }
    private void dumpTree(View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup && ind.length() < 16) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dumpTree(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
