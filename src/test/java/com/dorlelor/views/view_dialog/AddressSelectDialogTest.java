package com.dorlelor.views.view_dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.dorlelor.views.view_common.kankanwheelviews.WheelView;
import com.galmemex.sdmarimba.AppTestBase;
import com.galmemex.sdmarimba.R;
import com.google.gson.JsonObject;
import com.talvalio.malls.ActivityLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddressSelectDialogTest extends AppTestBase {

    /** Turns the three wheels of a new region dialog (a negative index leaves a wheel alone) and confirms. */
    private static void pickRegion(Activity edit, int province, int city, int district) {
        edit.findViewById(R.id.ll_pcd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] picks = {province, city, district};
        int[] wheels = {com.dorlelor.R.id.id_province, com.dorlelor.R.id.id_city, com.dorlelor.R.id.id_district};
        for (int i = 0; i < 3; i++) {
            if (picks[i] >= 0) ((WheelView) dialog.findViewById(wheels[i])).setCurrentItem(picks[i]);
        }
        dialog.findViewById(com.dorlelor.R.id.btn_confirm).performClick();
    }

    /**
     * The region the wheels show is the one confirmed, also after another pick; the address saved
     * with it is held by the server and listed by the next list request.
     */
    @Test
    public void pickedRegionIsSavedAndListed() throws Exception {
        signIn("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.launchAddressManager(host, "mine", 0);
        nextActivity().findViewById(R.id.tv_add_address).performClick();
        Activity edit = nextActivity();
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("王老师");
        ((EditText) edit.findViewById(R.id.et_user_phone)).setText("13900000000");
        ((EditText) edit.findViewById(R.id.et_user_address)).setText("人民路1号");

        pickRegion(edit, 2, 1, 1);
        List<String> shown = texts(edit);
        assertTrue(shown.toString(), shown.containsAll(List.of("广东省", "深圳市", "南山区")));
        pickRegion(edit, 1, -1, -1);
        shown = texts(edit);
        assertTrue(shown.toString(), shown.containsAll(List.of("上海市", "黄浦区")));

        settle(600); // the save button drops a tap within 500 ms of the add button's
        edit.findViewById(R.id.tv_save).performClick();
        waitUntil("saved", edit::isFinishing, 10000);
        JsonObject saved = server.data().first("addresses", "user_id", "101", "address", "人民路1号");
        assertEquals("上海市 上海市 黄浦区", saved.get("province").getAsString() + " "
                + saved.get("city").getAsString() + " " + saved.get("district").getAsString());

        ActivityLauncher.launchAddressManager(host, "mine", 0);
        Activity manager = nextActivity();
        waitUntil("listed", () -> texts(manager).contains("王老师"), 10000);
    }
}
