/*
 * Shows the signed-in user's own live sessions with pull-to-refresh and paging on scroll, and an
 * empty-state panel when there are none. initViews creates a UserLiveManager for the list and a
 * LiveStartPresenter for the anchor check. onStart asks both of them for fresh data. Their results
 * come back through the listeners set in initListeners. A refresh result replaces the adapter rows
 * and switches between the list and the empty panel, a load-more result appends rows, and the
 * no-more callback can stop further paging. The anchor result decides whether the empty panel's
 * publish button is visible, and item taps open a live page by id with a mode chosen from the
 * item's status or the button tapped.
 */
package com.talvalio.mine.activity;

import android.content.Context;
import android.content.Intent;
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
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talvalio.manager_common.UserLiveManager;
import com.talvalio.mine.adapter.MineLiveAdapter;
import com.layout.mine.R;
import com.melvolor.models.MineLive;
import com.melvolor.models.UserIsAnchor;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.wdm_live_start.presenter.LiveStartPresenter;

import java.util.List;

public class MineLiveActivity extends BaseNActivity implements View.OnClickListener
{
    private Context context;
    private LinearLayout joinLiveLayout, titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon,noDataImage, rightIcon;
    private TextView titleText, leftText, rightText,noDataTextOne,noDataTextTwo,noDataButton;
    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private MineLiveAdapter adapter;
    private LiveStartPresenter anchorManager;
    private UserLiveManager liveManager;
    /**
     * Set true only when onNoMore receives the exact end-of-list text, and set back to false on
     * each refresh and each appended page; while it is true the scroll listener does not request
     * another page.
     */
    private boolean noMoreData;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_mine_live;
    }

    @Override
    public View createContentView()
    {
        return null;
    }

    @Override
    public void initParams()
    {
        context = this;
    }

    @Override
    public void initViews()
    {
        // Both managers are created here because initListeners and onStart call methods on them,
        // so this method must run before either of those uses them.
        liveManager=new UserLiveManager();

        anchorManager=new LiveStartPresenter();
        joinLiveLayout = (LinearLayout) findViewById(R.id.activity_mine_join_live);
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        refreshLayout=(RefreshRootLayout)findViewById(R.id.rrl_root);
        recyclerView=(RecyclerView)findViewById(R.id.rv_data);
        // Pull-up loading is turned off and the footer hidden; further pages are requested by the
        // scroll listener in initListeners instead.
        refreshLayout.setPullLoadEnable(false);
        refreshLayout.hideFooter();
        noDataLayout=(LinearLayout)findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataImage=(ImageView)findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTextOne=(TextView)findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTextTwo=(TextView)findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton=(TextView)findViewById(com.layout.book.R.id.tv_no_data_btn);
        noDataImage.setImageResource(com.layout.book.R.drawable.kong_zhibo);
        noDataTextOne.setText("还没有直播");
        noDataButton.setText("发布直播");
        // INVISIBLE rather than GONE keeps the button's space in the empty panel; it becomes
        // visible only when the anchor check returns status 1.
        noDataButton.setVisibility(View.INVISIBLE);
        // The empty panel stays hidden until a refresh returns no rows, returns null data or
        // fails.
        noDataLayout.setVisibility(View.GONE);
        UserRoleHelper.setTitleBar(leftText, null,
                leftIcon, com.layout.book.R.drawable.fanhuijiantou, titleText, "我的直播", rightText,
                null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new MineLiveAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context,5,0,true));
    }

    @Override
    protected void onStart()
    {
        // onStart runs each time the screen comes to the foreground, for example after returning
        // from the publish page, so the list reloads and the anchor status is checked again each
        // time; the null checks skip either step if its object has not been set up yet.
        super.onStart();
        if (refreshLayout!=null){
            refreshLayout.autoRefresh();
        }
        if (anchorManager!=null){
            anchorManager.checkUserIsAnchor();
        }
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initListeners()
    {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        noDataButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Request code 123 is the value onActivityResult checks for when the publish flow
                // returns.
                LiveNavigator.openLiveTransition(context,123,"MineLive");
            }
        });

        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener()
        {
            @Override
            public void onRefresh()
            {
                // Clearing the flag before reloading lets scroll paging work again after an
                // earlier end-of-list message.
                noMoreData=false;
                // The listener registered with setLiveListener below handles what this refresh
                // returns.
                liveManager.refreshLive(refreshLayout);
            }

            @Override
            public void onLoadMore()
            {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // The cast relies on the LinearLayoutManager installed in initViews.
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                int childCount = recyclerView.getChildCount();
                // Passes once the last adapter item is on screen; with 10 items, a last visible
                // position of 9 gives 9 >= 9.
                if (lastVisibleItem >= totalItemCount - 1)
                {
                    // With no children childCount is 0 and getChildAt(-1) returns null, so an
                    // empty list never triggers a load.
                    View child = recyclerView.getChildAt(childCount - 1);

                    if (!noMoreData&&child!=null)
                    {
                        // A page is requested only after scrolling stops and the list cannot move
                        // further down (direction 1), so one fling does not fire several requests.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1))
                        {
                            liveManager.loadMoreLive();
                        }
                    }
                }
            }
        });
        liveManager.setLiveListener(new UserLiveManager.LiveListener()
        {
            @Override
            public void onRefreshed(MineLive.DataBean data)
            {
                // The spinner is stopped first, whatever the data turns out to be.
                refreshLayout.stopRefresh();
                if (data!=null) {
                    List<MineLive.DataBean.DataBeanX> lives = data.getData();
                    // A null or empty list shows the empty panel and clears the adapter, so rows
                    // from an earlier refresh are not left on screen.
                    if (lives==null || lives.size()<=0){
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        adapter.setData(null);
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        adapter.setData(lives);
                    }
                }else{
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    adapter.setData(null);
                }
            }

            @Override
            public void onFailure(String msg)
            {
                // On failure the message is shown as a toast and any rows already on screen are
                // dropped in favour of the empty panel.
                refreshLayout.stopRefresh();
                ToastUtil.showToast(msg);
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                adapter.setData(null);
            }

            @Override
            public void onLoadMore(List<MineLive.DataBean.DataBeanX> lives)
            {
                // Each appended page re-enables paging until onNoMore reports the end again.
                noMoreData=false;
                adapter.appendData(lives);
            }

            @Override
            public void onNoMore(String msg)
            {
                // Only this exact text marks the end of the list; any other message is only shown
                // as a toast and paging stays enabled.
                if (CommonUtils.isSameString(msg,"没有更多了！")){
                    noMoreData=true;
                }
                ToastUtil.showToast(msg);
            }
        });

        adapter.setLiveItemListener(new MineLiveAdapter.LiveItemListener()
        {
            @Override
            public void onLiveClick(MineLive.DataBean.DataBeanX dataBean)
            {
                // Status 1 opens the page in mode 1 and every other status in mode 2, while the
                // item's start button below always uses mode 3.
                int status=dataBean.getStatus_id();
                int liveId=dataBean.getId();
                if (status==1){
                    LiveNavigator.openPractisePageById(context,liveId,1);
                }else{
                    LiveNavigator.openPractisePageById(context,liveId,2);
                }
            }

            @Override
            public void onStartLiveClick(MineLive.DataBean.DataBeanX dataBean)
            {
                int liveId=dataBean.getId();
                LiveNavigator.openPractisePageById(context,liveId,3);
            }
        });
        anchorManager.setAnchorCallback(new LiveStartPresenter.AnchorCallback()
        {
            @Override
            public void onSuccess(UserIsAnchor.DataBean data)
            {
                if (data!=null){
                    // The publish button is shown only for status 1; a null data object leaves its
                    // visibility unchanged.
                    if (data.getStatus()==1){
                        noDataButton.setVisibility(View.VISIBLE);
                    }else{
                        noDataButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onError(String msg)
            {
                // If the anchor check fails, the publish button stays hidden.
                noDataButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps that come within the 500 window of the previous accepted tap are ignored, so a
        // double tap cannot finish the screen or open the publish flow twice.
        if (CommonUtils.isRapidClickA(500)) return;
        int id = view.getId();
        if (id == com.layout.book.R.id.iv_left) {
            finish();
        } else if (id == com.layout.book.R.id.iv_right) {
            // The right icon starts the same publish flow as the empty panel's button, with the
            // same request code.
            LiveNavigator.openLiveTransition(context,123,"MineLive");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //从发布直播页返回
        if (requestCode==123 && resultCode==321){
            initData();
        }
    }
}
