package com.dorlelor.views.view_common;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.google.gson.JsonObject;
import com.talvalio.IntentLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class RefreshRootLayoutTest extends AppTestBase {

    /** A drag of the given height (down > 0, up < 0) starting in the middle of the view. */
    private static void drag(View view, float height) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + height * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + height, 0));
        settle(100);
    }

    /** Pulling down reloads the first page of the category from the server; pulling up at the end appends the next page. */
    @Test
    public void pullsRefreshAndLoadTheNextPage() throws Exception {
        IntentLauncher.openShopList(Robolectric.buildActivity(Activity.class).setup().get(), "mainThreeNew", 0, "1", "教材");
        Activity shop = nextActivity();
        RefreshRootLayout layout = shop.findViewById(R.id.rrl_jiupai);
        RecyclerView list = shop.findViewById(R.id.rv_jiupai);
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 2, 10000);

        for (int i = 0; i < 10; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("id", 100 + i);
            g.addProperty("name", "教材" + i);
            g.addProperty("category_id", i < 9 ? 1 : 2);
            server.data().add("goods", g);
        }
        drag(layout, 300);
        waitUntil("refreshed page", () -> list.getAdapter().getItemCount() == 10 && !layout.isRefreshing(), 10000);

        list.scrollToPosition(9);
        settle(200);
        drag(layout, -300);
        waitUntil("next page", () -> list.getAdapter().getItemCount() == 11, 10000);
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
