/*
 * Opens the shop list through IntentLauncher, then drives its RefreshRootLayout with synthetic
 * drags and watches the RecyclerView's item count as the backend's goods change. A downward drag
 * must reload the first page of category "1". An upward drag at the end of the list must append
 * the following page.
 */
package com.dorlelor.views.view_common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.google.gson.JsonObject;
import com.talvalio.IntentLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class RefreshRootLayoutTest extends AppTestBase {

    /** Pulling down reloads the first page of the category from the server; pulling up at the end appends the next page. */
    @Test
    public void pullsRefreshAndLoadTheNextPage() throws Exception {
        IntentLauncher.openShopList(Robolectric.buildActivity(Activity.class).setup().get(), "mainThreeNew", 0, "1", "教材");
        Activity shop = nextActivity();
        RefreshRootLayout layout = shop.findViewById(R.id.rrl_jiupai);
        RecyclerView list = shop.findViewById(R.id.rv_jiupai);
        // The seed data holds two goods in category 1.
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 2, 10000);

        for (int i = 0; i < 10; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("id", 100 + i);
            g.addProperty("name", "教材" + i);
            // Nine of the ten go to category 1, which then holds 11, and the tenth goes to
            // category 2 and never shows. A refresh therefore gives 10 items, and loading more
            // gives 11.
            g.addProperty("category_id", i < 9 ? 1 : 2);
            server.data().add("goods", g);
        }
        drag(layout, 0, 300);
        settle(100);
        // Also waits for refreshing to end, so the next drag starts from an idle layout.
        waitUntil("refreshed page", () -> list.getAdapter().getItemCount() == 10 && !layout.isRefreshing(), 10000);

        // Scrolling to the last item and settling puts the list at its end before dragging up.
        list.scrollToPosition(9);
        settle(200);
        drag(layout, 0, -300);
        settle(100);
        waitUntil("next page", () -> list.getAdapter().getItemCount() == 11, 10000);
        assertEquals(11, list.getAdapter().getItemCount());
    }
}
