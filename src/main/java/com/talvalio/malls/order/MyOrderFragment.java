/*
 * Shows one tab of a paged order list and hands loading and order actions to an OrderPresenter.
 * newInstance puts the tab name into the arguments, and onViewCreated reads it and wires the
 * views, adapter and presenter. It then calls bindListeners before autoRefresh, because the
 * refresh listener and the presenter callbacks must exist before the first refresh starts. Pull to
 * refresh and load more go to the presenter with the tab name and the layout, and the presenter's
 * list callbacks stop the layout's spinners and switch between the list and the empty view.
 * scrollOffset tracks how far the list has moved, so autoRefresh only reloads while it sits at its
 * start.
 */
package com.talvalio.malls.order;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.malls.ActivityLauncher;
import com.talvalio.malls.adapter.OrderAdapter;
import com.talvalio.malls.presenter.OrderPresenter;
import com.layout.mall.R;
import com.melvolor.models.MyOrderModel;

import java.util.List;

/**
 * 描述：我的订单
 */
public class MyOrderFragment extends Fragment {
    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Kept from onAttach and used for the layout manager, the adapter and the screens launched
     * from this fragment.
     */
    private Context context;
    private OrderAdapter orderAdapter;

    private LinearLayout noDataLayout;//没有数据时
    private ImageView noDataImage;
    private TextView noDataTitle;
    private TextView noDataHint;
    private TextView noDataButton;

    private OrderPresenter presenter;
    /**
     * Read from the arguments set by newInstance and passed unchanged to every presenter load. It
     * stays null when the fragment has no arguments.
     */
    private String tabName;

    /**
     * 记录 RecyclerView 垂直滚动的偏移量
     */
    private int scrollOffset = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_order, null);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Same "tabName" key that newInstance writes.
            tabName = bundle.getString("tabName");
        }
        // A new presenter is made each time the view is created, so its page starts at 0 and its
        // loading flags start false.
        presenter = new OrderPresenter();
        refreshLayout = rootView.findViewById(R.id.rrl_order);
        recyclerView = rootView.findViewById(R.id.rv_order);
        noDataLayout = rootView.findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataImage = rootView.findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTitle = rootView.findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataHint = rootView.findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = rootView.findViewById(com.layout.book.R.id.tv_no_data_btn);

        // Sets up the empty state: the button is shown, but the whole block stays hidden until a
        // callback reports no orders or an error.
        noDataImage.setImageResource(com.layout.book.R.drawable.kong_dingdan);
        noDataTitle.setText("还没有订单");
        noDataButton.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // Only pull to refresh is enabled here; if the layout still fires onLoadMore, it is
        // forwarded to the presenter.
        refreshLayout.setPullLoadEnable(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        orderAdapter = new OrderAdapter(context);
        recyclerView.setAdapter(orderAdapter);
        // Reset because the view and its list are new, so the autoRefresh call below can start the
        // first load.
        scrollOffset = 0;

        // 绑定事件监听
        bindListeners();
        // 自动刷新
        autoRefresh();
    }

    private void bindListeners() {
        /** 刷新加载 **/
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.loadOrders(tabName, refreshLayout);
                }
            }

            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.loadMoreOrders(tabName, refreshLayout);
                }
            }
        });

        // Sums the vertical deltas. Scrolling down 300 and then up 120 leaves 180, which blocks
        // autoRefresh; scrolling up the last 180 returns it to 0.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
            }
        });

        presenter.setListCallback(new OrderPresenter.OrderListCallback() {
            @Override
            public void showOrders(List<MyOrderModel.DataBean> orders) {
                // Each list callback stops the refresh spinner first, whatever the outcome, so the
                // layout is not left in its refreshing state.
                refreshLayout.stopRefresh();
                if (orders != null && orders.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // Replaces the rows rather than appending, since this answers a first page
                    // load.
                    orderAdapter.setOrders(orders);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    // Clearing the adapter keeps rows from an earlier load from staying behind the
                    // empty view.
                    orderAdapter.setOrders(null);
                }
            }

            @Override
            public void showError(String message) {
                refreshLayout.stopRefresh();
                // A failed load is shown the same way as an empty result; the message is not
                // displayed.
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                orderAdapter.setOrders(null);
            }

            @Override
            public void showMoreOrders(List<MyOrderModel.DataBean> orders) {
                refreshLayout.stopLoadMore();
                // A null page only ends the load more spinner, and the existing rows stay.
                if (orders != null) {
                    orderAdapter.appendOrders(orders);
                }
            }

            @Override
            public void showMoreError(String message) {
                refreshLayout.stopLoadMore();
            }
        });

        presenter.setActionCallback(new OrderPresenter.OrderActionCallback() {
            @Override
            public void onActionSuccess() {
                // A successful action asks the layout to start a refresh, the same call
                // autoRefresh makes to reload the list.
                refreshLayout.startRefresh();
            }

            @Override
            public void onActionError(String message) {
                // Action failures only show the message as a toast, and the list is left as it is.
                ToastUtil.show(message);
            }
        });

        orderAdapter.setOnOrderActionListener(new OrderAdapter.OnOrderActionListener() {
            @Override
            public void onPayClick(String orderNo, String totalMoney, String checkstandTitle) {
                // The money string is converted with parseFloatSafeAsDouble and passed to the pay
                // screen with the order number and title.
                ActivityLauncher.launchMallPay(context, "orderlist",
                    orderNo,
                    CommonUtils.parseFloatSafeAsDouble(totalMoney),
                        checkstandTitle, 0);
            }

            @Override
            public void onReceiveClick(String orderNo) {
                if (presenter != null) {
                    // Success and failure come back through the action callback set above.
                    presenter.finishOrder(orderNo);
                }
            }
        });

        noDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps that isRapidClickA flags within the 500 window are ignored.
                if (!CommonUtils.isRapidClickA(500)) {
                    // Opens the main screen with these arguments, then finishes the host activity
                    // so this order screen closes.
                    IntentLauncher.openMainShowFrag(context, "goodsOrderFrag", 0,
                            "MainFragmentThree");
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Public so the host can ask this tab to reload. The null check covers calls made before
     * onViewCreated has found the layout.
     */
    public void autoRefresh() {
        // 重新加载数据
        if (refreshLayout != null && !refreshLayout.isRefreshing()
                && scrollOffset <= 0) {
            // Skipped while a refresh is running or while scrollOffset is above 0, so no reload
            // starts once the list has been scrolled away from its start.
            refreshLayout.startRefresh();
        }
    }

    /**
     * Fragments are built through this factory so the tab name lives in the arguments Bundle,
     * which the framework keeps when it recreates the fragment.
     */
    public static MyOrderFragment newInstance(String tabName) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabName", tabName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the offset so that a later autoRefresh on this instance is not blocked by an old
        // scroll position.
        this.scrollOffset = 0;
    }
}
