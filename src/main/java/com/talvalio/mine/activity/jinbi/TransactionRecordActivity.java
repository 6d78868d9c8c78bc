/*
 * Shows the coin transaction history as a paged list with sticky headers. initViews builds the
 * presenter, the RecyclerView with TransactionRecordAdapter, and a header decoration backed by the
 * same adapter. initListeners forwards the refresh layout's refresh and load-more events to the
 * presenter and registers the callback that receives results. initData starts a refresh. Refresh
 * results replace the adapter's data and switch between the list and the empty-data panel, while
 * load-more results are appended or end paging.
 */
package com.talvalio.mine.activity.jinbi;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.mine.adapter.TransactionRecordAdapter;
import com.talvalio.mine.presenter.TranscationRecordPresenter;
import com.layout.mine.R;
import com.melvolor.models.TranscationRecordModel;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

/**
 * 用于展示金币的交易明细
 */

public class TransactionRecordActivity extends BaseNActivity implements View.OnClickListener {

    private TransactionRecordAdapter adapter;
    /**
     * Receives the refresh layout with each request and reports results through the RecordCallback
     * set in initListeners.
     */
    private TranscationRecordPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_record;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initViews() {
        // Must exist before initListeners sets its callback and before initData starts the first
        // refresh.
        presenter = new TranscationRecordPresenter();
        rootLayout = (LinearLayout) findViewById(R.id.activity_transaction_record);
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleView = (TextView) findViewById(com.layout.book.R.id.tv_title);
        refreshLayout = (RefreshRootLayout) findViewById(R.id.rrl_root);
        recordList = (RecyclerView) findViewById(R.id.rv_record);
        noDataLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataIcon = (ImageView) findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTextOne = (TextView) findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTextTwo = (TextView) findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(com.layout.book.R.id.tv_no_data_btn);
        // Hidden until a refresh comes back empty or fails.
        noDataLayout.setVisibility(View.GONE);
        // Back arrow and the title "明细"; no right-hand text.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou, titleView, "明细", rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);
        //初始化记录列表
        recordList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransactionRecordAdapter(this);
        recordList.setAdapter(adapter);
        // The decoration draws its headers from the adapter, so it must wrap the same adapter
        // instance that the list uses.
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        recordList.addItemDecoration(decoration);

    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        //下拉刷新与上拉加载的监听
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Both events hand the refresh layout itself to the presenter along with the
                // request.
                presenter.refresh(refreshLayout);
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore(refreshLayout);
            }
        });
        presenter.setCallback(new TranscationRecordPresenter.RecordCallback() {
            @Override
            public void showRefreshData(List<TranscationRecordModel.DataBean> dataBeanList) {
                // The refresh indicator is stopped first in both branches.
                refreshLayout.stopRefresh();
                if (dataBeanList != null && dataBeanList.size() > 0) {
                    // A non-empty first page re-enables loading more, which an earlier empty or
                    // failed refresh may have turned off.
                    refreshLayout.stopLoadMore();
                    refreshLayout.setPullLoadEnable(true);
                    noDataLayout.setVisibility(View.GONE);
                    recordList.setVisibility(View.VISIBLE);
                    adapter.setData(dataBeanList);
                } else {
                    //没有拿到数据，需要进行无数据提示信息的操作事宜
                    refreshLayout.setPullLoadEnable(false);
                    noDataLayout.setVisibility(View.VISIBLE);
                    recordList.setVisibility(View.GONE);
                    adapter.setData(null);
                }
            }

            @Override
            public void showRefreshError(String errorMsg) {
                refreshLayout.stopRefresh();
                //显示出来什么都没有
                refreshLayout.setPullLoadEnable(false);
                // Old rows are cleared on error as well, so the list never keeps stale data behind
                // the empty panel.
                adapter.setData(null);
                noDataLayout.setVisibility(View.VISIBLE);
                recordList.setVisibility(View.GONE);
                ToastUtil.show(errorMsg);
            }

            @Override
            public void showLoadMoreData(List<TranscationRecordModel.DataBean> dataBeanList) {
                // An empty or null next page ends paging through setNoMoreData instead of just
                // stopping the indicator.
                if (dataBeanList != null && dataBeanList.size() > 0) {
                    refreshLayout.stopLoadMore();
                    adapter.appendData(dataBeanList);
                } else {
                    refreshLayout.setNoMoreData();
                }
            }

            @Override
            public void showLoadMoreError(String errorMsg) {
                // A failed page keeps the rows already shown, so the user can try loading more
                // again.
                refreshLayout.stopLoadMore();
                ToastUtil.show(errorMsg);
            }
        });

    }

    @Override
    public void initData() {
        // The first page comes through the same onRefresh path as a user's pull-to-refresh.
        refreshLayout.startRefresh();
    }

    private LinearLayout rootLayout;
    private LinearLayout titleRootLayout;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;

    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleView;

    private RefreshRootLayout refreshLayout;
    private RecyclerView recordList;


    //无数据页面的样式：
    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataTextOne;
    private TextView noDataTextTwo;
    private TextView noDataButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                // Repeated taps within the isRapidClickA(500) window are ignored.
                if (!CommonUtils.isRapidClickA(500)) {
                    // Closes without setting any result.
                    finish();
                }
                break;
            default:
                break;

        }
    }

}
