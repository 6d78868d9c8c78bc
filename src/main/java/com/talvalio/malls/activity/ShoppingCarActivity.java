/*
 * Shopping cart screen: it lists cart items with per-item checkboxes, quantity controls, delete,
 * select-all and checkout, and sends all server work through CartRequester. The list loads from
 * initData and again on each onStart through autoRefresh, and CartListCallback fills the adapter
 * or shows the empty view. Every quantity change goes through changeCartAmount, and so does a
 * delete, which is sent as amount 0. AddCartCallback then either updates the row in place or
 * reloads the whole list when the returned count is 0. The adapter holds the check state and
 * totals and is given the select-all icon, price text and settlement button. The activity only
 * toggles edit mode and reads the checked items and totals at checkout.
 */
package com.talvalio.malls.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.SoftKeyboardHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.dorlelor.views.view_dialog.ConfirmContentDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.malls.ActivityLauncher;
import com.talvalio.malls.adapter.ShoppingCartAdapter;
import com.talvalio.malls.presenter.CartRequester;
import com.layout.mall.R;
import com.melvolor.models.LibShoppingCarList;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车 界面
 */

public class ShoppingCarActivity extends BaseNActivity implements View.OnClickListener {

    /**
     * Set to this in initParams, then used by the divider, the empty-state button and checkout.
     */
    private Context context;

    private RelativeLayout rootLayout;
    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout bottomLayout;
    private LinearLayout checkAllLayout;
    private ImageView checkAllIcon;
    private TextView checkAllText;
    private TextView settlementButton;
    private TextView totalPriceText;
    private LinearLayout totalPriceLayout;
    private TextView freightText;

    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataTextOne;
    private TextView noDataTextTwo;
    private TextView noDataButton;

    private CartRequester presenter;
    private ShoppingCartAdapter cartAdapter;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Starts false; flipped by the title bar's right text and pushed to the adapter with
     * setEditMode.
     */
    private boolean isEditing; // 是否在编辑状态

    /**
     * Watches rootLayout for keyboard changes; its listener is removed in onDestroy.
     */
    private SoftKeyboardHelper keyboardWatcher;
    /**
     * One dialog is reused for every delete, and the target item travels in its input text.
     */
    private ConfirmContentDialog dialog;

    @Override
    public void initParams() {
        thumbWidth = DensityUtil.dp2px(this, 75.0F);
        thumbHeight = DensityUtil.dp2px(this, 61.0F);

        context = this;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        // initListeners and initData dereference presenter without a null check, so this must run
        // before both.
        presenter = new CartRequester();
        rootRelativeLayoutInit();
    }

    private void rootRelativeLayoutInit() {
        rootLayout = findViewById(R.id.activity_shopping_car);
        titleRootLayout = findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = findViewById(com.layout.book.R.id.iv_left);
        leftText = findViewById(com.layout.book.R.id.tv_left);
        rightIcon = findViewById(com.layout.book.R.id.iv_right);
        rightText = findViewById(com.layout.book.R.id.tv_right);
        titleText = findViewById(com.layout.book.R.id.tv_title);

        refreshLayout = findViewById(R.id.rrl_goods);
        recyclerView = findViewById(R.id.rv_goods);
        bottomLayout = findViewById(R.id.rl_btm_c);
        checkAllLayout = findViewById(R.id.ll_all_check);
        checkAllIcon = findViewById(R.id.iv_check_all);
        checkAllText = findViewById(R.id.tv_check_all);
        settlementButton = findViewById(R.id.tv_settlement);
        totalPriceText = findViewById(R.id.tv_total_price);
        totalPriceLayout = findViewById(R.id.ll_total_p);
        freightText = findViewById(R.id.tv_freight);

        // 没有数据
        noDataLayout = findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataIcon = findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTextOne = findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTextTwo = findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = findViewById(com.layout.book.R.id.tv_no_data_btn);
        // The empty state uses the empty-cart drawable and keeps its button visible; that button
        // opens the main screen.
        noDataLayout.setVisibility(View.GONE);
        noDataIcon.setImageResource(com.layout.book.R.drawable.kong_gouwuche);
        noDataTextOne.setText("购物车是空的");
        noDataButton.setVisibility(View.VISIBLE);
        noDataButton.setText("");

        // The list must be focusable so onKeyboardClosed can move focus to it.
        recyclerView.setFocusable(true);
        recyclerView.setFocusableInTouchMode(true);
        // Load-more is off, and onLoadMore below does nothing.
        refreshLayout.setPullLoadEnable(false);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "", rightText, "", rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

        // Hidden until a non-empty cart loads; onSuccess shows it.
        rightText.setVisibility(View.INVISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the select-all icon, total price text and settlement button at
        // construction.
        cartAdapter = new ShoppingCartAdapter(this, checkAllIcon, totalPriceText, settlementButton);
        recyclerView.setAdapter(cartAdapter);
        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 1, -2040869));
        recyclerView.setVisibility(View.VISIBLE);

        // Checkout starts disabled; the button is also held by the adapter.
        settlementButton.setEnabled(false);
        refreshLayout.setPullLoadEnable(false);

        dialog = new ConfirmContentDialog(this);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
        settlementButton.setOnClickListener(this);

        noDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClickA(500)) {
                    // Guarded against rapid taps; the arguments passed to openMainShowFrag are
                    // fixed.
                    IntentLauncher.openMainShowFrag(context, "shoppingCar", 0, "MainFragmentThree");
                }
            }
        });

        keyboardWatcher = new SoftKeyboardHelper(rootLayout);
        keyboardWatcher.addListener(softKeyboardCallback);

        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Results arrive in CartListCallback.
                if (presenter != null) {
                    presenter.loadCartList();
                }
            }

            @Override
            public void onLoadMore() {
                // 上拉加载更多
            }
        });

        cartAdapter.setActionListener(new ShoppingCartAdapter.CartActionListener() {
            @Override
            public void onCheckClick(int position, boolean noCheck) {
                // Same pair of calls as select-all in onClick: change the state, then
                // refreshCheckState.
                cartAdapter.setItemChecked(position, noCheck);
                cartAdapter.refreshCheckState();
            }

            @Override
            public void onDeleteClick(int position, int cartId, String sizeKey, String sizeValue) {
                // Blank size parts become a single space so the dialog text always has three
                // dash-separated parts. For example, cartId 12 with no key and value "L" gives
                // "12- -L".
                String key = sizeKey;
                if (TextUtils.isEmpty(key)) {
                    key = " ";
                }

                String value = sizeValue;
                if (TextUtils.isEmpty(value)) {
                    value = " ";
                }

                dialog.setContent("");
                // onSure splits this text to learn which item to delete.
                dialog.setInputText(cartId + "-" + key + "-" + value);
                dialog.showDialog();
            }

            @Override
            public void onNumberIncrease(int position, int cartId, int num, ShoppingCartAdapter.CartViewHolder holder, String size_key, String size_value) {
                // The new amount is num + 1, for example 3 becomes "4". Position and holder go
                // along so AddCartCallback can update that row.
                int addNum = num + 1;
                if (addNum > Integer.MAX_VALUE) {
                    ToastUtil.show("此商品最大购买数量为 " + Integer.MAX_VALUE);
                    addNum = Integer.MAX_VALUE;
                }
                if (presenter != null) {
                    presenter.changeCartAmount(String.valueOf(cartId), String.valueOf(addNum), position, holder, size_key, size_value);
                }
            }

            @Override
            public void onNumberDecrease(int position, int cartId, int num, ShoppingCartAdapter.CartViewHolder holder, String size_key, String size_value) {
                int subNum = num - 1;
                // The amount is clamped at 1 and still sent: num 1 gives 0, then 1 with a toast.
                // Removing an item goes through the delete dialog instead.
                if (subNum < 1) {
                    ToastUtil.show("此商品最小购买数量为 1");
                    subNum = 1;
                }
                if (presenter != null) {
                    presenter.changeCartAmount(String.valueOf(cartId), String.valueOf(subNum), position, holder, size_key, size_value);
                }
            }

            @Override
            public void onNumberChanged(int position, int cartId, int num, ShoppingCartAdapter.CartViewHolder holder, String size_key, String size_value) {
                if (num > Integer.MAX_VALUE) {
                    ToastUtil.show("此商品最大购买数量为 " + Integer.MAX_VALUE);
                    num = Integer.MAX_VALUE;
                }
                // A typed amount below 1 is raised to 1 before sending, for example 0 becomes 1.
                if (num < 1) {
                    ToastUtil.show("此商品最小购买数量为 1");
                    num = 1;
                }

                if (presenter != null) {
                    presenter.changeCartAmount(String.valueOf(cartId), String.valueOf(num), position, holder, size_key, size_value);
                }
            }

            @Override
            public void onItemClick(int position) {

            }
        });

        presenter.setCartListListener(new CartRequester.CartListCallback() {
            @Override
            public void onSuccess(List<LibShoppingCarList.DataBean> dataBeans) {
                // The indicator is closed before the branching, so it stops on every result.
                refreshLayout.finishRefresh();

                rightText.setText("");

                // The manage text is shown only when the cart has items; an empty or null list
                // hides it and clears the adapter.
                if (dataBeans != null && dataBeans.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    cartAdapter.setItems(dataBeans);

                    rightText.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    cartAdapter.setItems(null);

                    rightText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                // Unlike the goods list, a failure also clears the adapter and shows the empty
                // state.
                refreshLayout.finishRefresh();

                ToastUtil.show(error);
                rightText.setVisibility(View.INVISIBLE);
                rightText.setText("");

                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                cartAdapter.setItems(null);
            }
        });

        presenter.setAddCartListener(new CartRequester.AddCartCallback() {
            @Override
            public void onAddSuccess(final int totalCount, int position, final ShoppingCartAdapter.CartViewHolder holder) {
                LogUtil.log("tag", "" + totalCount + "  position:" + position + "  holder:" + holder);

                // A total of 0 follows a delete (amount 0), so the whole list is reloaded.
                // runOnUiThread makes autoRefresh run on the main thread whichever thread delivers
                // the callback.
                if (totalCount == 0) { // 数量为 0 时重新加载列表
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefresh();
                        }
                    });
                } else {
                    // Nonzero totals update only the affected row through its holder, with no
                    // reload.
                    cartAdapter.updateAmount(position, totalCount, holder);
                }
            }

            @Override
            public void onAddFailure(String error, int position, ShoppingCartAdapter.CartViewHolder holder) {
                String showTips = "";
                if (holder != null) {
                    showTips = showTips + "";
                    // With a holder, the row is updated with an amount of -1. The delete path
                    // passes a null holder, so only the toast appears.
                    cartAdapter.updateAmount(position, -1, holder);
                }
                if (!TextUtils.isEmpty(error)) {
                    // The error, if any, is added after a newline.
                    showTips = showTips + "\n" + error;
                }
                ToastUtil.show(showTips);
            }
        });

        dialog.setListener(new ConfirmContentDialog.ConfirmListener() {
            @Override
            public void onSure(String content) {
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                if (presenter == null) {
                    return;
                }

                // A limit of 3 keeps at most three parts, for example "12- -L" gives ["12", " ",
                // "L"]. changeCartAmount then gets amount "0", position 0, a null holder and the
                // size parts, space included.
                String[] split = content.split("-", 3);
                LogUtil.log("tag", "" + content + "  " + split.length);
                if (split != null && split.length == 3) {
                    presenter.changeCartAmount(split[0], String.valueOf(0), 0, null, split[1], split[2]);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads whenever the screen becomes visible again, for example after returning from
        // checkout.
        if (refreshLayout != null) { // 请求购物车数据
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                // The keyboard is hidden before finishing so it does not stay up after the screen
                // closes.
                hideSoftKeyboard();
                finish();
            }
        } else if (id == com.layout.book.R.id.tv_right) { // 管理
            if (!CommonUtils.isRapidClickA(500)) {
                hideSoftKeyboard();
                // Flips edit mode and sends the new state to the adapter.
                if (isEditing) {
                    isEditing = false;
                    rightText.setText("");
                } else {
                    isEditing = true;
                    rightText.setText("");
                }
                if (cartAdapter != null) {
                    cartAdapter.setEditMode(isEditing);
                }
            }
        } else if (id == R.id.ll_all_check) {
            if (!CommonUtils.isRapidClickA(500)) {
                if (cartAdapter != null) {
                    // Passes the icon's current selected state; the adapter decides the new check
                    // state from it.
                    cartAdapter.setAllChecked(checkAllIcon.isSelected());
                    cartAdapter.refreshCheckState();
                }
            }
        } else if (id == R.id.tv_settlement) {
            if (!CommonUtils.isRapidClickA(500)) {
                ArrayList<LibShoppingCarList.DataBean> checkedItems = cartAdapter.getCheckedItems();
                double goodsPrice = cartAdapter.getTotalPrice();
                double totalFreight = cartAdapter.getTotalFreight();

                // An empty selection shows a toast and returns before the order screen opens;
                // otherwise the checked items, goods price and freight are passed on.
                if (checkedItems == null || checkedItems.size() <= 0) {
                    ToastUtil.show("还未选择商品呢");
                    return;
                }
                ActivityLauncher.launchCommodityOrder(context, "", checkedItems,
                        goodsPrice, totalFreight, 0);
            }
        }
    }

    private SoftKeyboardHelper.SoftKeyboardListener softKeyboardCallback = new SoftKeyboardHelper.SoftKeyboardListener() {
        @Override
        public void onKeyboardOpened(int keyboardHeight) {
        }

        @Override
        public void onKeyboardClosed() {
            // Moves focus off whichever input had it once the keyboard closes.
            if (recyclerView != null) {
                recyclerView.requestFocus();
            }
        }
    };

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method is active and a focused view with a window token
        // exists; otherwise nothing happens.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under "shoppingcart_page".
        UmengAnalytics.onPageStart("shoppingcart_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("shoppingcart_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardWatcher != null) {
            // Detaches this activity's callback from the helper.
            keyboardWatcher.removeListener(softKeyboardCallback);
        }
        if (dialog != null && dialog.isShowing()) {
            // Dismisses the delete dialog if it is still open so it does not outlive the activity.
            dialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping_car;
    }

    @Override
    public void initData() {
        // Requests the cart directly, without the refresh indicator that onStart uses.
        presenter.loadCartList();
    }
}
