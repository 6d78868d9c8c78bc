/*
 * Covers the VIP centre, the coin purse, the transaction history and cash withdrawal against the
 * fake server. tap pauses and then clicks, host builds a bare activity for IntentLauncher, and
 * open runs a launcher and returns the activity it started. The payment flows end at an unpaid
 * order, and the tests check the order rows in the server store and that the user's VIP days and
 * coins stay unchanged. The withdrawal tests move focus between fields before typing, in the order
 * a user would.
 */
package com.talvalio.mine;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.PrefsUtils;
import com.galmemex.sdmarimba.AppTestBase;
import com.google.gson.Gson;
import com.layout.mine.R;
import com.melvolor.models.LastUseCardModel;
import com.talvalio.IntentLauncher;
import com.talvalio.mine.activity.jinbi.BankCardListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.beecloud.BCPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WalletVipTest extends AppTestBase {

    /**
     * Pauses with settle(800) before the click but not after it; callers wait with waitUntil or
     * settle when they need the result.
     */
    static void tap(View v) throws InterruptedException {
        settle(800);
        v.performClick();
    }

    /**
     * Runs launch first so nextActivity sees the activity it started, then allows settle(1000) for
     * it to load.
     */
    private Activity open(Runnable launch) throws Exception {
        launch.run();
        Activity a = nextActivity();
        settle(1000);
        return a;
    }

    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void vipCentreOrderStaysUnpaid() throws Exception {
        signIn("13800000001");
        Activity host = host();
        Activity vip = open(() -> IntentLauncher.openMemberCenter(host, "mine", 0, false, ""));
        waitUntil("vip goods", () -> texts(vip).contains("月度会员"), 5000);
        RecyclerView list = vip.findViewById(R.id.rv_vip_list);
        // The list must hold exactly two packages, and the second row's bottom must not pass the
        // list's height, so no package is clipped.
        assertEquals(2, list.getChildCount());
        assertTrue("every package shows in full", list.getChildAt(1).getBottom() <= list.getHeight());
        tap(list.getChildAt(0).findViewById(R.id.tv_buy_member));
        // Picks the tv_zhifubao option in the pay-type dialog, whose id comes from the
        // com.dorlelor resources.
        tap(ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.tv_zhifubao));
        // A recharge order of kind app_vip_recharge must be created for user 101, and its
        // pay_status must stay 0.
        waitUntil("vip order", () -> !server.data().find("orders", "user_id", "101", "kind", "app_vip_recharge").isEmpty(), 5000);
        assertEquals("0", server.data().find("orders", "kind", "app_vip_recharge").get(0).get("pay_status").getAsString());

        // Even when the payment channel reports success, the server's order status decides.
        PrefsUtils.getInstance(vip).put("BeeCloud_app_key", (Object) "bc-app-id");
        // The BeeCloud key and secret prefs are filled, and BCPay is set to report SUCCESS before
        // the second purchase.
        PrefsUtils.getInstance(vip).put("BeeCloud_app_secret", (Object) "bc-secret");
        BCPay.setTestResult("SUCCESS");
        Activity again = open(() -> IntentLauncher.openMemberCenter(host, "mine", 0, false, ""));
        waitUntil("vip goods", () -> texts(again).contains("月度会员"), 5000);
        tap(((RecyclerView) again.findViewById(R.id.rv_vip_list)).getChildAt(0).findViewById(R.id.tv_buy_member));
        tap(ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.tv_zhifubao));
        // The app must still show the unpaid toast, keep VIP days at 0 and stay on the centre
        // screen.
        waitUntil("status", () -> "订单支付未完成！".equals(lastToast()), 8000);
        assertEquals(0, UserPrefs.getInstance().getVipSurplus());
        assertTrue(texts(again).contains("会员中心"));
    }

    @Test
    public void coinWalletRechargeNeedsPackageAndPayType() throws Exception {
        signIn("13800000001");
        Activity host = host();
        Activity purse = open(() -> IntentLauncher.openCoinPurse(host, "mine", 0, false));
        waitUntil("coins", () -> texts(purse).contains("500") && texts(purse).contains("300金币"), 5000);
        View pay = purse.findViewById(R.id.tv_to_pay);
        // The pay button starts disabled and needs both a package and a pay type; choosing only
        // the package at index 1 leaves it disabled.
        assertFalse(pay.isEnabled());
        tap(((ViewGroup) purse.findViewById(R.id.gv_charge_list)).getChildAt(1).findViewById(com.layout.book.R.id.ll_c));
        assertFalse(pay.isEnabled());
        touchText(purse.getWindow().getDecorView(), "支付宝支付");
        // Choosing the pay type after the package enables the button.
        assertTrue(pay.isEnabled());
        settle(800);
        touchText(purse.getWindow().getDecorView(), "充值");
        // The order must reference goods_id 2, the package picked at index 1, priced at 30.0. The
        // coin balance stays at 500 because the order is never paid.
        waitUntil("coin order", () -> !server.data().find("orders", "kind", "app_coin_recharge", "goods_id", "2").isEmpty(), 5000);
        settle(1000);
        assertEquals("0", server.data().find("orders", "kind", "app_coin_recharge").get(0).get("pay_status").getAsString());
        assertEquals(30.0, server.data().find("orders", "kind", "app_coin_recharge").get(0).get("total_money").getAsDouble(), 0);
        assertEquals(500, UserPrefs.getInstance().getCoin());
    }

    @Test
    public void coinHistoryShowsSignedAmountsByDay() throws Exception {
        signIn("13800000001");
        Activity host = host();
        Activity record = open(() -> IntentLauncher.openTransactionRecord(host, "coinpurse", 0));
        waitUntil("records", () -> texts(record).contains("马林巴名曲精选"), 5000);
        // Spending must show with a minus sign and income with a plus sign, under the date of the
        // day they happened.
        assertTrue(texts(record).toString(), texts(record).contains("-100"));
        assertTrue(texts(record).contains("+600"));
        assertTrue(texts(record).contains("2026-01-01"));
    }

    @Test
    public void withdrawToNewCardThenToBoundCard() throws Exception {
        signIn("13800000002");
        Activity host = host();
        Activity add = open(() -> IntentLauncher.openTiXianAdd(host, "coinPurse", 0));
        ((EditText) add.findViewById(R.id.et_cardholder)).setText("李老师");
        EditText card = add.findViewById(R.id.et_cardnum);
        // Focus goes to the card field before typing and then moves to the amount field, so the
        // number is entered and then left, after which the bank name for that number must appear.
        card.requestFocus();
        card.setText("6217001234567890");
        EditText amount = add.findViewById(R.id.et_out_coin);
        amount.requestFocus();
        waitUntil("bank", () -> texts(add).contains("建设银行"), 5000);
        assertTrue(texts(add).toString(), texts(add).contains("3个工作日到账，确认提现"));
        // An amount of 50 keeps the confirm button disabled; 200 enables it.
        amount.setText("50");
        assertFalse(add.findViewById(R.id.tv_to_sure).isEnabled());
        amount.setText("200");
        assertTrue(add.findViewById(R.id.tv_to_sure).isEnabled());
        tap(add.findViewById(R.id.tv_to_sure));
        waitUntil("withdrawn", () -> "提交申请成功！".equals(lastToast()), 5000);
        // Withdrawing 200 leaves 600 in cash, so the user started with 800; the later withdrawal
        // of 100 brings the total to 500.
        assertEquals(600.0, server.data().first("users", "id", "102").get("cash").getAsDouble(), 0.01);

        // Builds the last-used card from JSON; card_id 1 is the card the second withdrawal must be
        // recorded against.
        LastUseCardModel.DataBean last = new Gson().fromJson("{\"card_id\":1,\"bank\":\"工商银行\",\"card_four_end\":\"7890\"}", LastUseCardModel.DataBean.class);
        Activity tixian = open(() -> IntentLauncher.openTiXian(host, "coinPurse", 0, last));
        assertTrue(texts(tixian).contains("工商银行"));
        // The history-card list must show the card bound by the first withdrawal.
        tap(tixian.findViewById(R.id.ll_his_card));
        Activity cards = nextActivity();
        assertEquals(BankCardListActivity.class, cards.getClass());
        settle(1000);
        assertTrue(texts(cards).toString(), texts(cards).contains("建设银行") || texts(cards).toString().contains("建设银行"));
        EditText money = tixian.findViewById(R.id.et_out_coin);
        // On this screen 99 keeps confirm disabled and 100 is accepted.
        money.setText("99");
        assertFalse(tixian.findViewById(R.id.tv_to_sure).isEnabled());
        money.setText("100");
        tap(tixian.findViewById(R.id.tv_to_sure));
        // Exactly one withdrawal row must reference card_id 1.
        waitUntil("withdrawn", () -> server.data().find("withdrawals", "card_id", "1").size() == 1, 5000);
        assertEquals(500.0, server.data().first("users", "id", "102").get("cash").getAsDouble(), 0.01);
    }

    @Test
    public void withdrawBindsTheCardNumberShownAtSubmit() throws Exception {
        signIn("13800000002");
        Activity host = host();
        Activity add = open(() -> IntentLauncher.openTiXianAdd(host, "coinPurse", 0));
        ((EditText) add.findViewById(R.id.et_cardholder)).setText("李老师");
        EditText card = add.findViewById(R.id.et_cardnum);
        card.requestFocus();
        card.setText("6222021234567890");
        EditText amount = add.findViewById(R.id.et_out_coin);
        amount.requestFocus();
        // The bank lookup for the first number completes before the number is corrected below.
        waitUntil("bank", () -> texts(add).contains("工商银行"), 5000);
        amount.setText("200");
        // The number is corrected and submitted without leaving its field.
        card.requestFocus();
        card.setText("6217001234567890");
        settle(800);
        touch(add.findViewById(R.id.tv_to_sure));
        waitUntil("withdrawn", () -> "提交申请成功！".equals(lastToast()), 5000);
        // Exactly one card must be stored with the corrected number, which shows that the submit
        // used the text in the field and not the number looked up first.
        assertEquals(1, server.data().find("bank_cards", "user_id", "102", "card", "6217001234567890").size());
    }
}
