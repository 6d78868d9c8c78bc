/*
 * Shows an order confirmation screen for the goods passed in by the launching intent, lets the
 * user pick a delivery address, and submits the order. initParams reads the goods list and the
 * fallback prices from the intent. initViews binds the layout and fills the goods list and price
 * rows through showGoodsAndPrices. initListeners wires the back button, the submit button and the
 * two request callbacks. Each onResume reloads the default address, and its callback sets
 * addressId through setAddress; the submit handler refuses to send while addressId is empty. A
 * created order opens the payment screen and closes this one.
 */
package com.talvalio.malls.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.models.MallGoodsList;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.TitleLayout;
import com.talvalio.malls.ActivityLauncher;
import com.talvalio.malls.adapter.CartAdapter;
import com.talvalio.malls.presenter.AddressRequester;
import com.talvalio.malls.presenter.OrderPresenter;
import com.google.gson.Gson;
import com.layout.mall.R;
import com.melvolor.models.AddressDefaultModel;
import com.melvolor.models.LibAddShopOrder;
import com.melvolor.models.LibShoppingCarList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商城-提交订单
 */

public class CommodityOrderActivity extends BaseNActivity {

    /**
     * Goods to be ordered, as received from the intent. Null entries are skipped both when pricing
     * and when building the submitted goods JSON.
     */
    private List<LibShoppingCarList.DataBean> goodsList;
    /**
     * Fallback goods total and freight from the intent, in yuan. They are read only by the else
     * branch of showGoodsAndPrices, because the loop there declares locals with the same names.
     */
    private double price;
    private double freight;
    private String from;
    private String orderId;
    /**
     * Id of the chosen delivery address, as text. Empty or null means none, which blocks
     * submission. Only setAddress sets it.
     */
    private String addressId;

    private Context context;
    /**
     * Serializes the submitted goods list to JSON in the submit handler.
     */
    private Gson gson = new Gson();
    /**
     * Sends the create-order request; its result comes back through the callback set in
     * initListeners.
     */
    private OrderPresenter orderPresenter;
    /**
     * Loads the default delivery address on every onResume.
     */
    private AddressRequester addressPresenter;

    /**
     * 导航条
     */
    private TitleLayout titleLayout;
    private LinearLayout contentLayout;
    /**
     * 选择地址
     */
    private RelativeLayout addressLayout;
    private RelativeLayout emptyAddressLayout;
    private ImageView addAddressIcon;
    private TextView addAddressText;

    private RelativeLayout addressInfoLayout;
    private ImageView addressTagIcon;
    private TextView userNameText;
    private TextView userPhoneText;
    private TextView userAddressText;

    /**
     * 商品信息
     */
    private TextView commodityInfoTitle;
    private RecyclerView goodsRecycler;
    private CartAdapter goodsAdapter;

    /**
     * 配送方式
     */
    private RelativeLayout deliveryLayout;
    private TextView deliveryTitle;
    private TextView deliveryContent;

    /**
     * 订单留言
     */
    private RelativeLayout liuyanTypeLayout;
    private TextView liuyanTitle;
    private EditText liuyanContent;

    /**
     * 订单价格明细
     */
    private RelativeLayout commodityPriceLayout;
    private TextView commodityPriceName;
    private TextView commodityPrice;
    private RelativeLayout freightPriceLayout;
    private TextView freightPriceName;
    private TextView freightPrice;

    /**
     * 底部总价
     */
    private RelativeLayout bottomLayout;
    private TextView postOrderButton;
    private TextView totalPriceView;

    @Override
    public void initParams() {
        // Kept so the anonymous listeners below can launch activities with this activity as the
        // context.
        context = this;

        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        orderId = intent.getStringExtra("orederId");
        // Unchecked cast. This is null when the "goods" extra is absent, and both
        // showGoodsAndPrices and the submit handler check for that.
        goodsList = (List<LibShoppingCarList.DataBean>) intent.getSerializableExtra("goods");
        // totalPrice and fright default to 0.0. They are only shown when the first goods entry is
        // null.
        price = intent.getDoubleExtra("totalPrice", 0.0);
        freight = intent.getDoubleExtra("fright", 0.0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_commodity_order;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        addressPresenter = new AddressRequester();
        orderPresenter = new OrderPresenter();
        titleLayout = (TitleLayout) findViewById(R.id.tl_title);
        titleLayout.setTitleLayoutContent("", com.layout.book.R.drawable.fanhuijiantou, "预商品订单", "", 0);

        contentLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_content);

        addressLayout = (RelativeLayout) findViewById(R.id.rl_address);
        emptyAddressLayout = (RelativeLayout) findViewById(R.id.rl_address_nomal);
        addAddressIcon = (ImageView) findViewById(R.id.iv_add_tag);
        addAddressText = (TextView) findViewById(R.id.tv_user_add);

        addressInfoLayout = (RelativeLayout) findViewById(R.id.rl_address_info);
        addressTagIcon = (ImageView) findViewById(R.id.iv_tag);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        userPhoneText = (TextView) findViewById(R.id.tv_user_phone);
        userAddressText = (TextView) findViewById(R.id.tv_user_address);

        commodityInfoTitle = (TextView) findViewById(R.id.tv_commodity_info_title);
        goodsRecycler = (RecyclerView) findViewById(R.id.rv_commodity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Uses a vertical linear layout manager; the adapter gets its data later from
        // showGoodsAndPrices.
        goodsRecycler.setLayoutManager(layoutManager);
        goodsAdapter = new CartAdapter(this);
        goodsRecycler.setAdapter(goodsAdapter);

        deliveryLayout = (RelativeLayout) findViewById(R.id.rl_peisong_type);
        // The delivery-method row stays hidden; nothing in this class makes it visible again.
        deliveryLayout.setVisibility(View.GONE);
        deliveryTitle = (TextView) findViewById(R.id.tv_peisong_title);
        deliveryContent = (TextView) findViewById(R.id.tv_peisong_content);

        liuyanTypeLayout = (RelativeLayout) findViewById(R.id.rl_liuyan_type);
        liuyanTitle = (TextView) findViewById(R.id.tv_liuyan_title);
        liuyanContent = (EditText) findViewById(R.id.et_liuyan_content);

        commodityPriceLayout = (RelativeLayout) findViewById(R.id.rl_commodity_t_price);
        commodityPriceName = (TextView) findViewById(R.id.tv_commodity_t_price_name);
        commodityPrice = (TextView) findViewById(R.id.tv_commodity_t_price);
        freightPriceLayout = (RelativeLayout) findViewById(R.id.rl_yunfei_t_price);
        freightPriceName = (TextView) findViewById(R.id.tv_yunfei_t_price_name);
        freightPrice = (TextView) findViewById(R.id.tv_yunfei_t_price);

        bottomLayout = (RelativeLayout) findViewById(R.id.ll_btm);
        postOrderButton = (TextView) findViewById(R.id.tv_post_order);
        totalPriceView = (TextView) findViewById(R.id.tv_price_order);

        // Runs after every price TextView is bound above, since showGoodsAndPrices writes into
        // them.
        showGoodsAndPrices();
    }

    /**
     * Amounts are summed over every entry of goodsList, with the highest freight, as the order is
     * charged. The list must hold at least one entry when it is non-null.
     */
    private void showGoodsAndPrices() {
        // Without goods, the adapter stays empty and the price rows keep their layout text.
        if (goodsList != null) {
            goodsAdapter.setGoods(goodsList);
            String commPrice;
            String commFreight;
            String totalPrice;
            // Only the first entry decides between computing from the list and using the intent
            // totals. A null first entry uses the intent totals even if later entries exist.
            if (goodsList.get(0) != null) {
                // The currency unit of the first entry prefixes all three amounts; an empty unit
                // falls back to ¥.
                String unit = goodsList.get(0).getUnit();
                if (TextUtils.isEmpty(unit))
                    unit = "¥";
                double goodsSum = 0, freightMax = 0;
                for (LibShoppingCarList.DataBean model : goodsList) {
                    if (model == null)
                        continue;
                    // The string fields are parsed to numbers before the VIP choice below picks
                    // which price and freight apply.
                    double vPrice = CommonUtils.parseDoubleSafe(model.getVip_price());
                    double vFreight = CommonUtils.parseDoubleSafe(model.getVip_freight());
                    double price = CommonUtils.parseDoubleSafe(model.getPrice());
                    double freight = CommonUtils.parseDoubleSafe(model.getFreight());
                    int amount = CommonUtils.parseIntegerSafe(model.getAmount());
                    // The VIP price applies only when the item has is_vip_buy == 1 and the current
                    // user is a VIP; otherwise the regular price applies. Example: price "12.50",
                    // amount 2, freight "5" gives ¥25.00, ¥5.00 and ¥30.00. Freight is not
                    // multiplied by amount.
                    boolean isVBuy = model.getIs_vip_buy() == 1;
                    if (isVBuy && UserRoleHelper.isVip()) {
                        price = vPrice;
                        freight = vFreight;
                    }
                    goodsSum += price * amount;
                    // Only the largest single freight counts: freights of 5 and 8 across two items
                    // give 8, not 13.
                    freightMax = Math.max(freightMax, freight);
                }
                // Locale.CHINA with %.2f gives two decimals and a dot, so 25 shows as 25.00.
                commPrice = unit + String.format(Locale.CHINA, "%.2f", goodsSum);
                commFreight = unit + String.format(Locale.CHINA, "%.2f", freightMax);
                totalPrice = unit + String.format(Locale.CHINA, "%.2f", goodsSum + freightMax);
            } else {
                // Uses the intent's totalPrice and fright, which default to 0.00 when those extras
                // are absent.
                commPrice = "¥" + String.format(Locale.CHINA, "%.2f", price);
                commFreight = "¥" + String.format(Locale.CHINA, "%.2f", freight);
                totalPrice = "¥" + String.format(Locale.CHINA, "%.2f", price + freight);
            }
            commodityPrice.setText(commPrice);
            freightPrice.setText(commFreight);
            totalPriceView.setText(totalPrice);
        }
    }

    @Override
    public void initListeners() {
        // The title back button and the hardware back key both just finish.
        titleLayout.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(0);
            }
        });

        orderPresenter.setCreateCallback(new OrderPresenter.OrderCreateCallback() {
            @Override
            public void onOrderCreated(LibAddShopOrder.DataBean order) {
                dismissLoading();
                // The order's freight and money strings are added, so "5" and "25.00" give 30.0.
                // That sum goes to the payment screen with the order number and checkstand title,
                // and this screen then finishes, so leaving the payment screen does not return
                // here.
                double money = CommonUtils.parseFloatSafeAsDouble(order.getTotal_freight())
                        + CommonUtils.parseFloatSafeAsDouble(order.getTotal_money());
                ActivityLauncher.launchMallPay(context, "coa"
                        , order.getOrder_no(), money, order.getCheckstand_title(), 0);
                finishWithResult(0);
            }

            @Override
            public void onCreateError(String message) {
                // On failure the server message is toasted and the user stays here and can submit
                // again.
                dismissLoading();
                ToastUtil.showToast(message);
            }
        });

        // Address results arrive after the loading dialog shown in onResume, and both branches
        // dismiss it.
        addressPresenter.setDefaultAddressListener(new AddressRequester.DefaultAddressCallback() {
            @Override
            public void onSuccess(AddressDefaultModel.DataBean model) {
                dismissLoading();
                // A success with no address changes nothing, so any addressId and address row from
                // an earlier load stay in place.
                if (model != null) {
                    setAddress(0, model);
                }
            }

            @Override
            public void onFailure(String message) {
                dismissLoading();
                // A failed load switches to the empty-address row and clears addressId, which
                // blocks submission.
                setAddress(2, null);
                ToastUtil.showToast(message);
            }
        });

        postOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, missing address first and then missing goods, and each
                // stops with a toast.
                if (TextUtils.isEmpty(addressId)) {
                    ToastUtil.showToast("请添加收货地址");
                    return;
                }
                if (goodsList == null) {
                    ToastUtil.showToast("无商品数据");
                    return;
                }
                String goodsJson = "";
                List<MallGoodsList> goods = new ArrayList<>();
                // Each non-null entry becomes its id, parsed amount and sku, so two items give a
                // two-element JSON array.
                for (int i = 0; i < goodsList.size(); i++) {
                    MallGoodsList temp = new MallGoodsList();
                    LibShoppingCarList.DataBean dataBean = goodsList.get(i);
                    if (dataBean != null) {
                        temp.setGoods_id(dataBean.getId());
                        temp.setAmount(CommonUtils.parseIntegerSafe(dataBean.getAmount()));
                        temp.setSku(dataBean.getSku());
                        goods.add(temp);
                    }
                }
                // If every entry was null, goodsJson stays an empty string and is still sent.
                if (goods.size() > 0) {
                    goodsJson = gson.toJson(goods);
                }
                String remark = liuyanContent.getText().toString();
                showLoading("提交订单中...", false);
                // The loading dialog shown just above is dismissed by either create-order
                // callback.
                orderPresenter.createOrder(goodsJson, addressId, remark);
            }
        });

        // Both the empty row and the filled address row open the address manager. On return,
        // onResume reloads the default address and redraws the row.
        emptyAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launchAddressManager(context, "coa", 0);
            }
        });

        addressInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launchAddressManager(context, "coa", 0);
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * 设置地址
     */
    public void setAddress(int type, AddressDefaultModel.DataBean model) {
        // Type 0 needs a non-null model, since its id is read directly. Any other type clears the
        // address, whatever model is passed.
        if (type == 0) {
            //收货地址
            emptyAddressLayout.setVisibility(View.GONE);
            addressInfoLayout.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the id into text, so an id of 17 is stored
            // as "17".
            addressId = "" + model.getId();
            if (userNameText != null) {
                userNameText.setText(model.getName());
                userPhoneText.setText(model.getPhone());
                // Province, city, district and street are joined after the label with no
                // separators.
                userAddressText.setText("收货地址:" + model.getProvince() + model.getCity() + model.getDistrict() + model.getAddress());
            }
        } else {
            //无收货地址
            addressId = "";
            emptyAddressLayout.setVisibility(View.VISIBLE);
            addressInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart("order_confirmation_page");
        // The default address is fetched on every resume, including the return from the address
        // manager, so a default changed there shows here.
        showLoading("获取数据中...");
        addressPresenter.loadDefaultAddress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("order_confirmation_page");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithResult(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult(int resultCode) {
        // Only a positive code sets RESULT_OK. Every call in this class passes 0, so the caller
        // gets no OK result.
        if (resultCode > 0)
            setResult(Activity.RESULT_OK);
        finish();
    }
}
