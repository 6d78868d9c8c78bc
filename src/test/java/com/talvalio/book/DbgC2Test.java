package com.talvalio.book;

import android.app.Activity;
import android.content.Intent;
import com.galmemex.sdmarimba.R;
import com.talvalio.IntentLauncher;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

public class DbgC2Test extends CTestBase {
    @Test
    public void dbg() throws Exception {
        signIn("13800000001");
        Activity list = open(a -> IntentLauncher.openSubBookList(a, "allBooks", "马林巴入门系列", "111", 0));
        tap(list.findViewById(R.id.iv_right));
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{\"type\":\"textbook\",\"code\":\"UNLOCK-0002\"}"));
        settle(3000);
        com.dorlelor.views.view_common.RefreshRootLayout r = list.findViewById(R.id.rrl_type_books);
        System.out.println("DBG refreshing=" + r.isRefreshing() + " toast=" + lastToast() + " texts=" + texts(list));
        java.lang.reflect.Field f = list.getClass().getDeclaredField("scrollOffset"); f.setAccessible(true);
        System.out.println("DBG offset=" + f.get(list));
        java.lang.reflect.Field b = list.getClass().getDeclaredField("bookAdapter"); b.setAccessible(true);
        Object ad = b.get(list);
        java.lang.reflect.Field bs = ad.getClass().getDeclaredField("books"); bs.setAccessible(true);
        android.support.v7.widget.RecyclerView rv = list.findViewById(R.id.rv_type_books);
        for (int i = 0; i < rv.getChildCount(); i++) { android.widget.ImageView iv = rv.getChildAt(i).findViewById(R.id.iv_do_tag); System.out.println("DBG row " + i + " " + texts(rv.getChildAt(i)) + " " + iv.getDrawable() + " " + (iv.getDrawable()==null?0:shownRes(iv)) + " yi=" + R.drawable.yijiesuo + " wei=" + R.drawable.weijiesuo + " mf=" + R.drawable.mianfei); }
        for (Object o : (java.util.List) bs.get(ad)) System.out.println("DBG book " + new com.google.gson.Gson().toJson(o));
    }
}
