package com.talvalio.malls;

import android.app.Activity;

import com.galmemex.sdmarimba.AppTestBase;
import com.talvalio.IntentLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProbeB1Test extends AppTestBase {
    private void show(String name, Activity a) throws Exception {
        settle(1500);
        System.out.println("PROBE " + name + " -> " + (a == null ? null : a.getClass().getSimpleName()) + " " + (a == null ? "" : texts(a)) + " toast=" + lastToast());
    }

    @Test
    public void probe() throws Exception {
        signIn("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openShopList(host, "mainThreeNew", 0, "1", "教材"); show("shoplist", nextActivity());
        ActivityLauncher.launchCommodityDetail(host, "", "1", 0); show("detail", nextActivity());
        IntentLauncher.openShoppingCar(host, "mine", 0); show("cart", nextActivity());
        ActivityLauncher.launchAddressManager(host, "", 0); show("address", nextActivity());
        ActivityLauncher.launchMallPay(host, "", "202601010001", 108.0, "马林巴入门教材套装", 0); show("pay", nextActivity());
        IntentLauncher.openMyOrder(host, "mine", 0); show("orders", nextActivity());
        IntentLauncher.openMemberCenter(host, "mine", 0, false, ""); show("vip", nextActivity());
        IntentLauncher.openCoinPurse(host, "mine", 0, false); show("coin", nextActivity());
        IntentLauncher.openTransactionRecord(host, "coinpurse", 0); show("record", nextActivity());
        IntentLauncher.openTiXianAdd(host, "coinPurse", 0); show("tixianadd", nextActivity());
        IntentLauncher.openBankCardList(host, "tixian", 0, 0); show("cards", nextActivity());
        IntentLauncher.openLearningCurrent(host, "mine", 0); show("learning", nextActivity());
        IntentLauncher.openLocalMusic(host, "mine", 0); show("local", nextActivity());
    }
}
