/*
 * A RelativeLayout that shows a refreshable list of live sessions, or a placeholder when there are
 * none. Refreshes and paging both go through LiveStartPresenter, which reports back through one
 * LiveListCallback. That callback swaps between the RecyclerView and the no-data layout and fills
 * WdmLiveListAdapter. Paging comes from a scroll listener rather than the refresh layout's pull-up
 * loading. The noMoreData flag, shared between the scroll listener and the callback, stops further
 * page requests once the end of the list is reported. Taps on rows open the practise page in one
 * of three modes, chosen from the row's status or the start button.
 */
package com.talletia.zgtclive.wdm_live_start.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.adapter.WdmLiveListAdapter;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.models.WDMLiveListModel;
import com.talletia.zgtclive.wdm_live_start.presenter.LiveStartPresenter;

import java.util.List;

public class LiveListNew extends RelativeLayout {

    private RefreshRootLayout refreshLayout;
    private LiveStartPresenter presenter;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataTextOne;
    private TextView noDataTextTwo;
    private TextView noDataButton;
    private RecyclerView recyclerView;
    private WdmLiveListAdapter adapter;
    /**
     * Kept from initView so the adapter and the LiveNavigator calls in the click callbacks use the
     * same context the view was built with.
     */
    private Context context;
    /**
     * Set only when a load-more error carries the exact end-of-list message checked in
     * onLoadMoreError. It is cleared by a refresh or by a page that loads without error, and while
     * it is true the scroll listener sends no more page requests.
     */
    private boolean noMoreData;

    public LiveListNew(Context context) {
        this(context, null);
    }

    public LiveListNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors both chain here, so initView runs once for each instance
     * however it is created.
     */
    public LiveListNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        //获取布局树
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_live_list, this, true);
        //获取刷新布局控件
        refreshLayout = view.findViewById(R.id.rrl_live_list);
        //初始化presenter
        presenter = new LiveStartPresenter();

        // These views come from the layout inflated into this view above, so this.findViewById
        // resolves them just as view.findViewById would.
        noDataLayout = this.findViewById(R.id.ll_no_data_new);
        noDataImage = this.findViewById(R.id.iv_no_data_new);
        noDataTextOne = this.findViewById(R.id.tv_no_data_one);
        noDataTextTwo = this.findViewById(R.id.tv_no_data_two);
        noDataButton = this.findViewById(R.id.tv_no_data_btn);
        // The placeholder starts hidden and is shown only after a refresh returns nothing or
        // fails.
        noDataLayout.setVisibility(GONE);
        noDataImage.setImageResource(R.drawable.kong_zhibo);
        noDataTextOne.setText("还没有直播");

        recyclerView = view.findViewById(R.id.rv_live_list_new);

        //关闭上拉加载更多
        refreshLayout.setPullLoadEnable(false);
        // Starts the first refresh as the view is built, so the list loads without a user gesture.
        refreshLayout.autoRefresh();

        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        adapter = new WdmLiveListAdapter(this.context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context, 5.0F, 0, true));
        // Runs last because the callbacks it registers touch the presenter, the adapter and every
        // view found above.
        setListeners();
    }

    private void setListeners() {
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                noMoreData = false;
                // noMoreData is cleared first, so after a refresh the list can page again even if
                // an earlier load-more reached the end.
                presenter.refreshLiveList(refreshLayout);
            }

            // Left empty because pull-up loading is switched off in initView; the scroll listener
            // below does the paging instead.
            @Override
            public void onLoadMore() {
                //上拉加载更多
            }
        });
        // Requests the next page when the list comes to rest at its bottom. For example, with 10
        // items, a last visible index of 9 passes 9 >= 9, and the call is made only once the list
        // also cannot scroll further down.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // This is the last partly visible position, not the last fully visible one.
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();//当前屏幕所看到的子项布局的最后一个下标
                int itemCount = adapter.getItemCount();
                int visibleItemCount = recyclerView.getChildCount();
                //判断recyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                if (lastVisibleItemPosition >= itemCount - 1) {
                    // With no children, getChildAt(-1) returns null. An empty list has itemCount 0
                    // and last position -1, so it passes the check above, but the null child stops
                    // any page request.
                    View lastChild = recyclerView.getChildAt(visibleItemCount - 1);
                    // All four conditions must hold. They skip the request after the end has been
                    // reported, on an empty list, while the list is still moving, and when more
                    // content sits below.
                    if (!noMoreData && lastChild != null && newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        presenter.loadMoreLiveList();
                    }
                }
            }
        });


        presenter.setListCallback(new LiveStartPresenter.LiveListCallback() {

            @Override
            public void onRefreshed(WDMLiveListModel.DataBean data) {
                // Stopped first, so the refresh indicator ends on every path below, whether or not
                // data came back.
                refreshLayout.finishRefresh();
                if (data != null) {
                    List<WDMLiveListModel.DataBean.LiveListItemBean> living = data.getLiving();
                    List<WDMLiveListModel.DataBean.LiveListItemBean> preparation = data.getPreparation();
                    List<WDMLiveListModel.DataBean.LiveListItemBean> playback = data.getPlayback();
                    // Any one of the three non-empty lists is enough to show the list. Null lists
                    // count as empty.
                    if ((living != null && living.size() > 0) || (preparation != null && preparation.size() > 0) || (playback != null && playback.size() > 0)) {
                        recyclerView.setVisibility(VISIBLE);
                        noDataLayout.setVisibility(GONE);
                        adapter.setData(data);
                    } else {
                        recyclerView.setVisibility(GONE);
                        noDataLayout.setVisibility(VISIBLE);
                        // Passing null clears the adapter so stale rows are not shown behind the
                        // placeholder.
                        adapter.setData(null);
                    }

                } else {
                    // A null payload is handled like an empty one, so the placeholder shows
                    // instead of the old rows.
                    recyclerView.setVisibility(GONE);
                    noDataLayout.setVisibility(VISIBLE);
                    adapter.setData(null);
                }
            }

            @Override
            public void onLoadedMore(WDMLiveListModel.DataBean data) {
                // A page that arrives without error keeps paging enabled.
                noMoreData = false;
                adapter.appendData(data);
            }

            @Override
            public void onLoadMoreError(String msg) {
                // Only this exact message ends paging. Other load-more errors just show a toast,
                // so the next idle scroll at the bottom tries again.
                if (CommonUtils.isSameString(msg, "没有更多了！")) {
                    noMoreData = true;
                }
                ToastUtil.show(msg);
            }

            @Override
            public void onRefreshError(String msg) {
                // A failed refresh shows the toast and also drops the current rows for the
                // placeholder, the same as an empty result.
                refreshLayout.finishRefresh();
                ToastUtil.show(msg);
                recyclerView.setVisibility(GONE);
                noDataLayout.setVisibility(VISIBLE);
                adapter.setData(null);
            }
        });

        adapter.setOnLiveClickListener(new WdmLiveListAdapter.OnLiveClickListener() {
            @Override
            public void onLiveClick(WDMLiveListModel.DataBean.LiveListItemBean item) {
                int statusId = item.getStatus_id();
                int liveId = CommonUtils.parseIntegerSafe(item.getId());
                // status_id 1 opens the page in mode 1, and every other status opens mode 2.
                if (statusId == 1) {
                    LiveNavigator.openPractisePageById(LiveListNew.this.context, liveId, 1);

                } else {
                    LiveNavigator.openPractisePageById(LiveListNew.this.context, liveId, 2);

                }
            }

            @Override
            public void onStartClick(WDMLiveListModel.DataBean.LiveListItemBean item) {
                int liveId = CommonUtils.parseIntegerSafe(item.getId());
                // The start button always opens mode 3, whatever the row's status.
                LiveNavigator.openPractisePageById(LiveListNew.this.context, liveId, 3);
            }
        });

    }


    /**
     * Lets the host stop the refresh layout's loading state. It does nothing if the refresh layout
     * was never found.
     */
    public void stopLoading() {
        if (null != refreshLayout) {
            refreshLayout.stopLoading();
        }
    }

}
