package com.talvalio.homepage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DbgTest extends AppTestBase {
    @Test
    public void dbg() throws Exception {
        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        RecyclerView rv = main.findViewById(R.id.rv_main_one);
        System.out.println("RV " + rv + " adapter=" + (rv == null ? null : rv.getAdapter()) + " count=" + (rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + (rv == null ? -1 : rv.getChildCount()) + " h=" + (rv == null ? -1 : rv.getHeight()));
        System.out.println("TEXTS " + texts(main));
        dump(main.getWindow().getDecorView(), "");
    }
    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = ""; try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
