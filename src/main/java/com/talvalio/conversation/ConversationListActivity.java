/*
 * Shows a pull-to-refresh list of conversations loaded page by page through a
 * ConversationRepository. The repository reports back through one ConversationListCallback, which
 * switches between the list and an empty-state view. Pull-to-refresh and each onResume after the
 * first load request the first page. Reaching the bottom of the list once scrolling has settled
 * requests the next page. Tapping a row opens a chat with that row's user, and the back icon
 * closes the screen.
 */
package com.talvalio.conversation;

import android.content.Context;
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
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.conversation.adapter.ConversationListAdapter;
import com.talvalio.conversation.repository.ConversationRepository;
import com.layout.book.R;
import com.melvolor.models.CustomerConversationList;

import java.util.List;

/**
 * @Description 会话列表
 */
public class ConversationListActivity extends BaseNActivity implements View.OnClickListener{
    private Context context;
    private ConversationRepository loader;
    /**
     * Running total of vertical scroll distance, summed from each dy the scroll listener reports;
     * scrolling up subtracts from it.
     */
    private int scrollY;
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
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
    private ConversationListAdapter listAdapter;

    private boolean loadPending = true;// 为 true 时 onResume 不加载数据，首次加载由 initData 触发

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_conversation_list;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        this.context = this;
    }
    @Override
    public void initViews() {
        // The repository is created here, and the listeners set up in initListeners and the
        // onResume reload both use it; onRefresh and onResume guard against it still being null.
        loader = new ConversationRepository();

        // title
        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBar = (View) findViewById(R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.iv_title);

        // root refresh
        refreshLayout = (RefreshRootLayout) findViewById(com.layout.mine.R.id.rrl_root);
        // Pull-up loading inside the refresh layout is switched off because the next page is
        // requested by the RecyclerView scroll listener instead.
        refreshLayout.setPullLoadEnable(false);

        // no data
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_new);
        noDataIcon = (ImageView) findViewById(R.id.iv_no_data_new);
        noDataTextOne = (TextView) findViewById(R.id.tv_no_data_one);
        noDataTextTwo = (TextView) findViewById(R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(R.id.tv_no_data_btn);
        // The empty-state layout and its button start hidden, and onListLoaded shows the layout
        // only when a first page comes back empty or null.
        noDataButton.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        // main list
        recyclerView = (RecyclerView) findViewById(com.galmemex.sdmarimba.R.id.rv_conversation_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        listAdapter = new ConversationListAdapter(context);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 0.5f, 0xffeeeeee));

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.iv_back_n,
                titleText, "会话列表", rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
            }
        });

        // 下拉刷新
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                if (loader != null) {
                    // A pull-down reloads from the first page; the refresh indicator is stopped
                    // later in onListLoaded or onListFailed.
                    loader.loadFirstPage(refreshLayout);
                }
            }
            @Override
            public void onLoadMore() {
                // 上拉加载由 RecyclerView 的滚动监听处理
            }
        });

        // 上拉加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                int countItem = recyclerView.getChildCount();
                // More is requested only when the last adapter position is visible, a last child
                // view exists, scrolling has settled and the list cannot move further down. With
                // 20 items and position 19 visible, 19 >= 19 passes. With an empty adapter the
                // last visible position is -1, which passes -1 >= -1, but getChildAt(-1) returns
                // null, so no page is requested.
                if (lastVisibleItem >= totalItemCount - 1 && recyclerView.getChildAt(countItem - 1) != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(1) tests downward scrolling; false means the list is
                        // already at its end.
                        if (!recyclerView.canScrollVertically(1)) {
                            // 获取更多数据
                            loader.loadNextPage();
                        }
                    }
                }

            }
        });

        loader.setListCallback(new ConversationRepository.ConversationListCallback() {
            @Override
            public void onListLoaded(List<CustomerConversationList.DataBean> list) {
                // Each first-page result replaces the whole list; an empty or null result shows
                // the empty state and clears the adapter instead of keeping the old rows.
                refreshLayout.stopRefresh();
                if(list != null && list.size() > 0){
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    listAdapter.setData(list);
                }else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    listAdapter.setData(null);
                }
            }
            @Override
            public void onListFailed(String failMsg) {
                // A failed first page only stops the indicator and shows the message, so the rows
                // already showing stay in place.
                refreshLayout.stopRefresh();
                ToastUtil.show(failMsg);
            }
            @Override
            public void onMoreLoaded(List<CustomerConversationList.DataBean> list) {
                // Next-page rows are appended; an empty page changes nothing, and a failed one is
                // only logged.
                if(list != null && list.size() > 0){
                    listAdapter.appendData(list);
                }
            }
            @Override
            public void onMoreFailed(String failMsg) {
                LogUtil.log("getMoreFail failMsg:" + failMsg);
            }
        });
        listAdapter.setOnItemClickListener(new ConversationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CustomerConversationList.DataBean data, int position) {
                int user_id = data.getUser_id();
                String user_name = data.getUser_name();
                // The chat is opened with the row's numeric user id turned into a string, along
                // with its user name.
                IntentLauncher.openChat(context, "ConversationList", 0, String.valueOf(user_id), user_name);
            }
        });
    }
    @Override
    public void initData() {
        refreshLayout.startRefresh();
        // Clearing the flag after the first refresh has started lets every later onResume reload
        // the first page.
        loadPending = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (loader != null && !loadPending) {
            loader.loadFirstPage(refreshLayout);
        }
    }
    @Override
    public void onClick(View v) {
        // Clicks that CommonUtils.isRapidClickA(500) reports as rapid are dropped; only the back
        // icon uses this listener, and it closes the screen.
        if(CommonUtils.isRapidClickA(500)){
            return;
        }
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
