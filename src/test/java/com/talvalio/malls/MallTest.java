/*
 * Drives the shop screens end to end under Robolectric against the test server from AppTestBase.
 * It covers the category list into goods detail, and the spec dialog into the cart or straight to
 * an order. It also covers the cart's edit, check-all and settle flow, the order screen into the
 * cashier, address management and the my-orders tabs. Each test signs in by phone number, starts a
 * screen from a bare host activity through the app's launchers, then clicks views. It checks both
 * the rendered text and the rows the server stored, pacing each step with settle and waitUntil so
 * loads have landed before asserting.
 */
package com.talvalio.malls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.galmemex.sdmarimba.AppTestBase;
import com.google.gson.JsonObject;
import com.layout.mall.R;
import com.talvalio.IntentLauncher;
import com.talvalio.malls.activity.CommodityDetailActivity;
import com.talvalio.malls.activity.CommodityOrderActivity;
import com.talvalio.malls.activity.MallPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MallTest extends AppTestBase {

    /** Clicks as a user does, after the app's rapid-click window has passed. */
    static void tap(android.view.View v) throws InterruptedException {
        settle(800);
        v.performClick();
        settle(300);
    }

    /**
     * Runs the launcher, takes the activity it started from nextActivity, and waits 1000 ms so its
     * first load can land. If nothing was started the result is null, the same value refusals
     * checks nextActivity for.
     */
    private Activity open(Runnable launch) throws Exception {
        launch.run();
        Activity a = nextActivity();
        settle(1000);
        return a;
    }

    /**
     * A plain, fully set-up activity used only as the context the launchers start from; the
     * screens under test are then read from what it started.
     */
    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Flattens the texts of the newest dialog's window, or gives an empty string when no dialog
     * was shown, so an assertion message can always be built.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView()).toString();
    }

    @Test
    public void browseCategoryOpensGoods() throws Exception {
        signIn("13800000001");
        Activity host = host();
        Activity list = open(() -> IntentLauncher.openShopList(host, "mainThreeNew", 0, "1", "教材"));
        waitUntil("goods", () -> texts(list).contains("马林巴考级教材"), 5000);
        // The list must hold both seeded goods of this category and leave out the mallet pair,
        // which belongs to another.
        assertTrue(texts(list).contains("马林巴入门教材套装"));
        assertTrue(!texts(list).contains("马林巴琴槌(一对)"));
        RecyclerView grid = list.findViewById(R.id.rv_jiupai);
        // Child 1 of the grid is the exam book, so the detail screen it opens must carry that
        // title.
        tap(grid.getChildAt(1));
        Activity detail = nextActivity();
        assertEquals(CommodityDetailActivity.class, detail.getClass());
        waitUntil("detail", () -> texts(detail).contains("马林巴考级教材"), 5000);
    }

    @Test
    public void goodsDetailAddsToCartAndBuysNow() throws Exception {
        signIn("13800000001");
        Activity host = host();
        Activity detail = open(() -> ActivityLauncher.launchCommodityDetail(host, "", "1", 0));
        waitUntil("detail", () -> texts(detail).contains("特权价元88.00"), 5000);
        // The title bar's right view opens the share dialog. Its weixin entry must start the share
        // screen with type share_weixin and a URL ending in share/goods/1.
        tap(((com.dorlelor.views.TitleLayout) detail.findViewById(R.id.tl_title)).rightView);
        tap(ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.ll_share_weixin));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.talvalio.activity_common.ToShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("share_weixin", share.getStringExtra("shareType"));
        assertTrue(share.getStringExtra("shareUrl").endsWith("share/goods/1"));
        settle(800);
        // The ll_kefu entry starts a chat whose chatWithUserName extra is 客服.
        touch(detail.findViewById(R.id.ll_kefu));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.talvalio.conversation.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("客服", chat.getStringExtra("chatWithUserName"));
        settle(800);
        touch(detail.findViewById(R.id.tv_add_shoppingcarts));
        settle(500);
        Dialog spec = ShadowDialog.getLatestDialog();
        // Confirming before any spec is picked is refused with a prompt inside the still-open
        // dialog, which is why dialogText reads the latest dialog.
        tap(spec.findViewById(R.id.tv_ok));
        assertTrue(dialogText(), dialogText().contains("请选择商品规格"));
        // Child 1 of the spec flow layout is stored by the server as sku 2, with amount 1, for
        // goods 1 of user 101.
        tap(((android.view.ViewGroup) spec.findViewById(R.id.ft_commodity)).getChildAt(1));
        tap(spec.findViewById(R.id.tv_ok));
        waitUntil("added", () -> "已加入购物车".equals(lastToast()), 5000);
        assertEquals("1", server.data().first("cart", "user_id", "101", "id", "1").get("amount").getAsString());
        assertEquals("2", server.data().first("cart", "user_id", "101", "id", "1").get("sku").getAsString());

        settle(800);
        // Buy-now opens the same spec dialog. Picking child 0 and confirming goes straight to the
        // order screen, which must show 108.00.
        touch(detail.findViewById(R.id.tv_buy_shoppingcarts));
        settle(500);
        spec = ShadowDialog.getLatestDialog();
        tap(((android.view.ViewGroup) spec.findViewById(R.id.ft_commodity)).getChildAt(0));
        tap(spec.findViewById(R.id.tv_ok));
        Activity order = nextActivity();
        assertEquals(CommodityOrderActivity.class, order.getClass());
        settle(1000);
        assertTrue(texts(order).toString(), texts(order).contains("元108.00"));
    }

    @Test
    public void cartChecksAllAndSettles() throws Exception {
        signIn("13800000001");
        // A spec value with a dash in it still lets the row be deleted.
        server.data().first("cart", "id", "2").addProperty("skuV", "上-下册");
        Activity host = host();
        Activity cart = open(() -> IntentLauncher.openShoppingCar(host, "mine", 0));
        waitUntil("cart", () -> texts(cart).contains("马林巴琴槌(一对)") && texts(cart).contains("马林巴考级教材"), 5000);
        RecyclerView rows = cart.findViewById(R.id.rv_goods);
        settle(800);
        // The first right-title tap puts the rows in edit mode, where each row shows its plus
        // button. Plus on row 0 raises cart row 3 to amount 2 on the server, and the row's number
        // field must follow.
        touch(cart.findViewById(com.layout.book.R.id.tv_right));
        touch(rows.getChildAt(0).findViewById(R.id.tv_add_num));
        waitUntil("amount 2", () -> "2".equals(server.data().first("cart", "user_id", "101", "id", "3").get("amount").getAsString()), 5000);
        settle(300);
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.et_num)).getText().toString());
        // After leaving edit mode, the first check-all tap clears every row, shown by settle
        // answering with the nothing-selected toast; the second tap selects all again.
        tap(cart.findViewById(com.layout.book.R.id.tv_right));
        tap(cart.findViewById(R.id.ll_all_check));
        tap(cart.findViewById(R.id.tv_settlement));
        assertEquals("还未选择商品呢", lastToast());
        tap(cart.findViewById(R.id.ll_all_check));
        // The two rows sum to 188.00 at their seeded amounts (see the locale test); doubling row 0
        // adds 120.00 more, so 188.00 + 120.00 = 308.00.
        assertTrue(texts(cart).toString(), texts(cart).contains("合计: ¥ 308.00"));
        tap(cart.findViewById(R.id.tv_settlement));
        Activity order = nextActivity();
        assertEquals(CommodityOrderActivity.class, order.getClass());
        settle(1000);
        assertTrue(texts(order).toString(), texts(order).contains("x2"));
        // Every row counts in the sums, with the freight the order is charged.
        assertTrue(((TextView) order.findViewById(R.id.tv_commodity_t_price)).getText().toString().endsWith("308.00"));
        // 318.00 is the 308.00 of goods plus 10.00 freight, the same 10.00 that turns 68.00 into
        // 78.00 in the cashier test.
        assertTrue(((TextView) order.findViewById(R.id.tv_price_order)).getText().toString().endsWith("318.00"));

        settle(800);
        // The cart stays alive under the order screen. Edit mode is entered again, row 1 is
        // deleted and the confirm dialog accepted, leaving only the mallet pair.
        touch(cart.findViewById(com.layout.book.R.id.tv_right));
        touch(rows.getChildAt(1).findViewById(R.id.tv_del));
        tap(ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.tv_sure));
        waitUntil("one of two deleted", () -> !texts(cart).contains("马林巴考级教材") && texts(cart).contains("马林巴琴槌(一对)"), 5000);
        // The reloaded rows come back out of edit mode while the screen stays in it: toggled twice.
        tap(cart.findViewById(com.layout.book.R.id.tv_right));
        tap(cart.findViewById(com.layout.book.R.id.tv_right));
        touch(rows.getChildAt(0).findViewById(R.id.tv_del));
        tap(ShadowDialog.getLatestDialog().findViewById(com.dorlelor.R.id.tv_sure));
        // Deleting the last row must empty user 101's cart on the server. The screen then shows
        // its empty state, whose button starts the main screen on MainFragmentThree.
        waitUntil("deleted", () -> server.data().find("cart", "user_id", "101").isEmpty(), 5000);
        waitUntil("empty cart", () -> texts(cart).contains("购物车是空的"), 5000);
        settle(800);
        touch(cart.findViewById(com.layout.book.R.id.tv_no_data_btn));
        assertEquals("MainFragmentThree", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("showFrag"));
        // The order screen opened before the deletes still holds the settled rows, so posting it
        // must create an order with total_money 308.0.
        touch(order.findViewById(R.id.tv_post_order));
        waitUntil("order of the cart", () -> !server.data().find("orders", "user_id", "101", "total_money", "308.0").isEmpty(), 5000);
    }

    @Test
    public void cartTotalUnderCommaDecimalLocale() throws Exception {
        // Under a locale with a decimal comma the total must still read with a point. The finally
        // block restores the default so the locale cannot leak into later tests.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            signIn("13800000001");
            Activity host = host();
            Activity cart = open(() -> IntentLauncher.openShoppingCar(host, "mine", 0));
            waitUntil("cart", () -> texts(cart).contains("马林巴琴槌(一对)") && texts(cart).contains("马林巴考级教材"), 5000);
            // With no amount changed, the rows sum to 120.00 + 68.00 = 188.00. The first tap
            // clears the selection and the second selects both.
            tap(cart.findViewById(R.id.ll_all_check));
            tap(cart.findViewById(R.id.ll_all_check));
            assertTrue(texts(cart).toString(), texts(cart).contains("合计: ¥ 188.00"));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void confirmOrderLeadsToUnpaidCashier() throws Exception {
        signIn("13800000001");
        Activity host = host();
        // Goods 2 is the exam book. Buying spec 0 opens the order screen, which must show the
        // user's address before posting can go on.
        Activity detail = open(() -> ActivityLauncher.launchCommodityDetail(host, "", "2", 0));
        waitUntil("detail", () -> texts(detail).contains("马林巴考级教材"), 5000);
        settle(800);
        touch(detail.findViewById(R.id.tv_buy_shoppingcarts));
        settle(500);
        Dialog spec = ShadowDialog.getLatestDialog();
        tap(((android.view.ViewGroup) spec.findViewById(R.id.ft_commodity)).getChildAt(0));
        tap(spec.findViewById(R.id.tv_ok));
        Activity order = nextActivity();
        waitUntil("address", () -> texts(order).contains("中关村大街1号") || texts(order).toString().contains("中关村大街1号"), 5000);
        tap(order.findViewById(R.id.tv_post_order));
        // Posting finishes the order screen and opens the cashier at 78.00, the 68.00 goods plus
        // 10.00 freight.
        waitUntil("cashier", () -> order.isFinishing(), 5000);
        Activity pay = nextActivity();
        assertEquals(MallPayActivity.class, pay.getClass());
        assertTrue(texts(pay).contains("¥78.00"));
        // Choosing 银联支付 must leave tv_pay_zfb_status selected.
        touchText(pay.getWindow().getDecorView(), "银联支付");
        assertTrue(pay.findViewById(R.id.tv_pay_zfb_status).isSelected());
        touch(pay.findViewById(R.id.tv_pay_post));
        // Paying ends in the cancel toast. The cashier stays open and the stored order keeps
        // pay_status 0.
        waitUntil("unpaid", () -> "用户取消支付".equals(lastToast()), 5000);
        assertTrue(!pay.isFinishing());
        JsonObject saved = server.data().find("orders", "user_id", "101", "total_money", "68.0").get(0);
        assertEquals("0", saved.get("pay_status").getAsString());
    }

    @Test
    public void refusals() throws Exception {
        // User 13800000006 has an empty cart and no address. Settling is refused, posting an order
        // is refused without starting any screen, and the add-address link opens the address
        // manager.
        signIn("13800000006");
        Activity host = host();
        Activity cart = open(() -> IntentLauncher.openShoppingCar(host, "mine", 0));
        tap(cart.findViewById(R.id.tv_settlement));
        assertEquals("还未选择商品呢", lastToast());

        Activity detail = open(() -> ActivityLauncher.launchCommodityDetail(host, "", "2", 0));
        waitUntil("detail", () -> texts(detail).contains("马林巴考级教材"), 5000);
        settle(800);
        touch(detail.findViewById(R.id.tv_buy_shoppingcarts));
        settle(500);
        Dialog spec = ShadowDialog.getLatestDialog();
        tap(((android.view.ViewGroup) spec.findViewById(R.id.ft_commodity)).getChildAt(0));
        tap(spec.findViewById(R.id.tv_ok));
        Activity order = nextActivity();
        settle(1500);
        tap(order.findViewById(R.id.tv_post_order));
        assertEquals("请添加收货地址", lastToast());
        assertNull(nextActivity());
        touchText(order.getWindow().getDecorView(), "添加收货地址");
        assertEquals(com.talvalio.malls.activity.AddressManagerActivity.class, nextActivity().getClass());
    }

    @Test
    public void addressesListAddEditDefaultDelete() throws Exception {
        signIn("13800000001");
        Activity host = host();
        Activity manager = open(() -> ActivityLauncher.launchAddressManager(host, "coa", 0));
        settle(2000);
        waitUntil("list", () -> texts(manager).contains("收货地址:上海市上海市浦东新区世纪大道100号"), 5000);
        // Saving checks name, phone, address, then the province and city texts, and reports only
        // the first one missing. Each step therefore fills exactly the field the last toast named.
        tap(manager.findViewById(R.id.tv_add_address));
        Activity edit = nextActivity();
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("用户名称不能为空", lastToast());
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("李四");
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("电话不能为空", lastToast());
        ((EditText) edit.findViewById(R.id.et_user_phone)).setText("13900000000");
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("地址不能为空", lastToast());
        ((EditText) edit.findViewById(R.id.et_user_address)).setText("人民路8号");
        tap(edit.findViewById(R.id.tv_save));
        assertEquals("您还未填写地区信息", lastToast());
        ((TextView) edit.findViewById(R.id.tv_pcd_p)).setText("广东省");
        ((TextView) edit.findViewById(R.id.tv_pcd_c)).setText("广州市");
        tap(edit.findViewById(R.id.tv_save));
        waitUntil("saved", () -> server.data().first("addresses", "name", "李四") != null, 5000);
        assertEquals("广东省", server.data().first("addresses", "name", "李四").get("province").getAsString());

        // The manager is reopened before each step so its rows reflect what the server now holds.
        Activity list = open(() -> ActivityLauncher.launchAddressManager(host, "coa", 0));
        settle(800);
        // Renaming through the edit screen keeps the untouched fields: the stored address is still
        // 人民路8号.
        touch(row(list, "李四").findViewById(R.id.iv_edit));
        Activity change = nextActivity();
        ((EditText) change.findViewById(R.id.et_user_name)).setText("李四四");
        tap(change.findViewById(R.id.tv_save));
        waitUntil("edited", () -> change.isFinishing(), 5000);
        assertEquals("人民路8号", server.data().first("addresses", "name", "李四四").get("address").getAsString());
        list = open(() -> ActivityLauncher.launchAddressManager(host, "coa", 0));
        // Tapping a row's body makes it the default. Address 2 gets is_default 1 and the edited
        // address is left at 0.
        tap(row(list, "世纪大道100号").findViewById(R.id.rl_address));
        waitUntil("default", () -> "1".equals(server.data().first("addresses", "id", "2").get("is_default").getAsString()), 5000);
        assertEquals("0", server.data().first("addresses", "name", "李四四").get("is_default").getAsString());
        list = open(() -> ActivityLauncher.launchAddressManager(host, "coa", 0));
        settle(800);
        touch(row(list, "李四四").findViewById(R.id.iv_edit));
        // The edit screen's delete removes the row from the server.
        tap(nextActivity().findViewById(com.layout.book.R.id.tv_delete));
        waitUntil("deleted", () -> server.data().first("addresses", "name", "李四四") == null, 5000);
    }

    /** The address row whose texts mention the given text. */
    private static android.view.View row(Activity manager, String text) {
        // Searches only the rows currently laid out and returns the first whose texts contain the
        // given text. On failure the error lists every text seen.
        RecyclerView rows = manager.findViewById(R.id.rv_more_address);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).toString().contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(rows));
    }

    @Test
    public void myOrdersByStatusAndConfirmReceipt() throws Exception {
        signIn("13800000001");
        Activity host = host();
        Activity orders = open(() -> IntentLauncher.openMyOrder(host, "mine", 0));
        // Tabs are found by fragment argument, so each tab's view can be read without switching to
        // it first.
        android.view.View unpaid = orderTab(orders, "待付款"), shipped = orderTab(orders, "待收货"), done = orderTab(orders, "已完成");
        waitUntil("orders", () -> texts(shipped).contains("订单编号：202601020002"), 5000);
        assertTrue(texts(unpaid).contains("订单编号：202601010001"));
        assertTrue(texts(unpaid).contains("去付款"));
        // Order 202601010001 sits under the unpaid tab with its pay button; the shipped order
        // 202601020002 must not appear there.
        assertTrue(!texts(unpaid).toString().contains("202601020002"));
        // Confirming receipt on the shipped tab sets order 202601020002 to status 3. That tab then
        // shows its empty text, and the order joins 202601030003 in the completed tab.
        clickText(orders.getWindow().getDecorView(), "待收货");
        tap(shipped.findViewById(R.id.tv_receive_order));
        waitUntil("received", () -> "3".equals(server.data().first("orders", "order_no", "202601020002").get("status").getAsString()), 5000);
        waitUntil("shipped tab empty", () -> texts(shipped).contains("还没有订单"), 5000);
        clickText(orders.getWindow().getDecorView(), "已完成");
        waitUntil("completed", () -> texts(done).contains("订单编号：202601020002") && texts(done).contains("订单编号：202601030003"), 5000);
    }

    @Test
    public void myOrdersRefreshTabsAfterRecreation() throws Exception {
        signIn("13800000001");
        IntentLauncher.openMyOrder(host(), "mine", 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen is built from the launcher's intent and then recreated, so the fragments
        // found afterwards are the ones that exist after recreation. Receipt must still refresh
        // both tabs.
        Activity orders = Robolectric.buildActivity(com.talvalio.malls.activity.MyOrderActivity.class, intent).setup().recreate().get();
        android.view.View shipped = orderTab(orders, "待收货"), done = orderTab(orders, "已完成");
        waitUntil("orders", () -> texts(shipped).contains("订单编号：202601020002") && texts(done).contains("订单编号：202601030003"), 5000);
        clickText(orders.getWindow().getDecorView(), "待收货");
        tap(shipped.findViewById(R.id.tv_receive_order));
        waitUntil("received", () -> texts(shipped).contains("还没有订单"), 5000);
        clickText(orders.getWindow().getDecorView(), "已完成");
        waitUntil("completed", () -> texts(done).contains("订单编号：202601020002"), 5000);
    }

    @Test
    public void noOrdersLeadToTheShop() throws Exception {
        // User 13800000006 has no orders. The empty state's 去逛逛 opens the main screen on
        // MainFragmentThree and finishes the order list.
        signIn("13800000006");
        Activity host = host();
        Activity orders = open(() -> IntentLauncher.openMyOrder(host, "mine", 0));
        waitUntil("no orders", () -> texts(orders).contains("还没有订单"), 5000);
        touchText(orders.getWindow().getDecorView(), "去逛逛");
        assertEquals("MainFragmentThree", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("showFrag"));
        assertTrue(orders.isFinishing());
    }

    private static android.view.View orderTab(Activity orders, String tab) {
        // Compares each fragment's tabName argument with the wanted tab; every fragment attached
        // here is expected to carry arguments.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            if (tab.equals(f.getArguments().getString("tabName"))) return f.getView();
        }
        throw new AssertionError("no tab " + tab);
    }
}
