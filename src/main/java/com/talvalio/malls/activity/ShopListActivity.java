/*
 * Lists the goods of one category in a two-column grid, with pull-to-refresh and load-more handled
 * through GoodsPresenter. The category name and id come from the launching Intent: the name
 * becomes the title, and the id is passed to every presenter request. onCreate reads the Intent,
 * binds views and registers listeners, then calls autoRefresh, whose onRefresh callback makes the
 * first request. Results come back through GoodsListCallback, which closes the matching indicator
 * and switches between the grid and the empty view. Tapping a product opens its detail screen, and
 * onDestroy calls cancelGoodsList.
 */
package com.talvalio.malls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseFActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.malls.ActivityLauncher;
import com.talvalio.malls.adapter.GoodsGridAdapter;
import com.talvalio.malls.presenter.GoodsPresenter;
import com.layout.mall.R;
import com.melvolor.models.MallHomeListModel;

import java.util.List;

public class ShopListActivity extends BaseFActivity implements View.OnClickListener {

    private LinearLayout rootLayout;
    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;

    private RefreshRootLayout refreshLayout;

    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataTextOne;
    private TextView noDataTextTwo;
    private TextView noDataButton;

    private RecyclerView recyclerView;
    private GoodsGridAdapter adapter;

    /**
     * Null when the Intent lacks the extra; typeName then reaches the title bar and typeId each
     * presenter call unchanged.
     */
    private String typeName;
    private String typeId;

    private GoodsPresenter presenter;

    /**
     * Assigned in readIntent and used by initViews and the click listener, so readIntent has to
     * run first.
     */
    private Activity context;

    private void readIntent() {
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            typeName = intent.getStringExtra("typeName");
            typeId = intent.getStringExtra("typeId");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);

        // Order matters: readIntent supplies typeName and context to initViews, and initListeners
        // must register onRefresh and the presenter callback before loadData triggers them.
        readIntent();
        initViews();
        initListeners();
        loadData();
    }

    private void loadData() {
        // Loading goes through the refresh indicator, so both this call and a pull-down reach
        // presenter.loadGoodsList by the same onRefresh path.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void initViews() {
        // Created before initListeners attaches its callbacks.
        presenter = new GoodsPresenter();

        rootLayout = findViewById(R.id.activity_shop_list);
        titleRootLayout = findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = findViewById(com.layout.book.R.id.iv_left);
        leftText = findViewById(com.layout.book.R.id.tv_left);
        rightIcon = findViewById(com.layout.book.R.id.iv_right);
        rightText = findViewById(com.layout.book.R.id.tv_right);
        titleText = findViewById(com.layout.book.R.id.tv_title);
        titleIcon = findViewById(com.layout.book.R.id.iv_title);

        refreshLayout = findViewById(R.id.rrl_jiupai);
        recyclerView = findViewById(R.id.rv_jiupai);

        noDataLayout = findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataIcon = findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTextOne = findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTextTwo = findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = findViewById(com.layout.book.R.id.tv_no_data_btn);
        // The empty view starts hidden and has no action button here; showGoods and showError show
        // it later.
        noDataButton.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, typeName, rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2)); // 子列表
        adapter = new GoodsGridAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        leftIcon.setOnClickListener(this);

        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Results for typeId arrive in showGoods or showError.
                presenter.loadGoodsList(typeId);
            }

            @Override
            public void onLoadMore() {
                // Results arrive in showMoreGoods or showLoadMoreError.
                presenter.loadMoreGoods(typeId);
            }
        });

        presenter.setListCallback(new GoodsPresenter.GoodsListCallback() {
            @Override
            public void showGoods(List<MallHomeListModel.DataBean> dataBeans) {
                // The refresh indicator is closed before branching, so it stops whether or not
                // data came back.
                refreshLayout.finishRefresh();
                // Null and empty results are treated alike: the grid is hidden and the adapter is
                // cleared with setGoods(null), so no items from an earlier load remain.
                if (dataBeans != null && dataBeans.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setGoods(dataBeans);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    adapter.setGoods(null);
                }
            }

            @Override
            public void showError(String error) {
                // A failed refresh shows the toast and the empty view but leaves the adapter's
                // items as they were, hidden behind it.
                refreshLayout.finishRefresh();
                ToastUtil.show(error);
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void showMoreGoods(List<MallHomeListModel.DataBean> dataBeans) {
                refreshLayout.finishLoadMore();
                // An empty or null page appends nothing; the existing items stay and the indicator
                // is still closed.
                if (dataBeans != null && dataBeans.size() > 0) {
                    adapter.appendGoods(dataBeans);
                }
            }

            @Override
            public void showLoadMoreError(String error) {
                // Unlike showError, a load-more failure keeps the grid and its items visible.
                refreshLayout.finishLoadMore();
                ToastUtil.show(error);
            }
        });

        adapter.setListener(new GoodsGridAdapter.GoodsClickListener() {
            @Override
            public void onGoodsClick(int position, int goodId) {
                // Taps in quick succession are dropped so one product cannot open two detail
                // screens.
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // The numeric goodId is converted to a string; the other arguments are fixed at ""
                // and 0.
                ActivityLauncher.launchCommodityDetail(context, "", String.valueOf(goodId), 0);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against destruction before initViews created the presenter.
        if (presenter != null) {
            presenter.cancelGoodsList();
        }
    }
}
