/*
 * Shows master channels for one category inside a pull-to-refresh layout, with a shared
 * empty-state view when no channels come back. onViewCreated reads the category, creates the
 * requester, sets up the list and registers every listener. The refresh layout's onRefresh
 * callback asks the requester for the category's channels. The channel callback stops the refresh
 * and either fills the adapter or shows the empty view. refresh() starts a refresh only while the
 * summed scroll offset is small. Tapping a channel opens the master production screen unless
 * CommonUtils reports a rapid click. onDestroy cancels outstanding channel requests.
 */
package com.talvalio.videocourse.detail;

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
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.videocourse.adapter.MasterAdapter;
import com.talvalio.videocourse.network.CourseRequester;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibMasterChannelList;

import java.util.List;

/**
 * 大师作品
 */
public class MasterFragment extends Fragment {

    //base
    private Context context;

    //view
    private RecyclerView recyclerView;
    /**
     * Created in onViewCreated, before bindListeners registers the click listener on it.
     */
    private MasterAdapter adapter;
    //refresh view
    private RefreshRootLayout refreshLayout;
    /**
     * Net vertical scroll in pixels from the scroll listener. Scrolling down and back up by the
     * same amount returns it to 0.
     */
    private int scrollOffset;//用来判断滚动的
    //无数据提示
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    private TextView emptyButton;

    //data
    private String categoryId;
    /**
     * Null until onViewCreated. onDestroy checks it for that reason.
     */
    private CourseRequester presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, layout_ attributes on the layout's root are not resolved against the
        // container.
        return inflater.inflate(R.layout.frag_master, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // categoryId stays null without arguments. It is then sent in requests and used in the
        // cancel tag as null.
        Bundle bundle = getArguments();
        if(bundle!=null){
            categoryId = bundle.getString("tabName");
        }

        presenter = new CourseRequester();

        refreshLayout = view.findViewById(R.id.rrl_master);//刷新布局
        recyclerView = view.findViewById(R.id.rv_master);

        //无数据提示
        emptyLayout = view.findViewById(com.layout.book.R.id.ll_no_data_new);
        emptyIcon = view.findViewById(com.layout.book.R.id.iv_no_data_new);
        emptyTitle = view.findViewById(com.layout.book.R.id.tv_no_data_one);
        emptySubtitle = view.findViewById(com.layout.book.R.id.tv_no_data_two);
        emptyButton = view.findViewById(com.layout.book.R.id.tv_no_data_btn);
        // Starts hidden. showEmpty swaps it with the list after a response.
        emptyLayout.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MasterAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 3, 0));

        // Must run after the adapter, refresh layout, requester and list are assigned, because it
        // uses all of them.
        bindListeners();

        refreshLayout.setPullLoadEnable(false);//禁用上拉加载

    }

    /**
     * 开始刷新
     */
    public void refresh(){
        //当不滚动时 才进行刷新
        if (scrollOffset < 3) {
            // Null before onViewCreated, so early calls do nothing. At scrollOffset 0 a refresh
            // starts, and at 3 or more it is skipped.
            if (refreshLayout != null) {
                refreshLayout.startRefresh();
            }
        }
    }

    private void bindListeners(){

        adapter.setListener(new MasterAdapter.MasterClickListener() {
            @Override
            public void onMasterClick(String name, int id) {
                if (!CommonUtils.isRapidClickA(500)){
                    // Passes the tapped channel's name and id through. The source tag is fixed and
                    // the last argument is an empty string.
                    IntentLauncher.openMasterProduction(context, "fragMaster", 0, name, id, "");
                }

            }
        });

        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() { //刷新
                if (presenter != null) {//获取大师频道列表数据
                    // Each pull-down refresh fetches the whole channel list for the category
                    // again.
                    presenter.requestMasterChannels(categoryId);
                }
            }

            @Override
            public void onLoadMore() {//加载更多
                //暂不使用
            }
        });

        //设置大师列表回调函数
        presenter.setChannelCallback(new CourseRequester.ChannelListCallback() {
            @Override
            public void onChannelsLoaded(List<LibMasterChannelList.DataBean> channelList) {
                // Every result, empty or not, stops the refresh animation first.
                refreshLayout.stopRefresh();

                if (channelList != null && channelList.size() > 0) {
                    showEmpty(false);
                    //显示大师列表数据
                    LogUtil.log("tag", "大师列表数据:" + channelList.toString());
                    adapter.setMasters(channelList);
                }else{
                    //列表没有数据
                    adapter.setMasters(null);
                    showEmpty(true);
                }
            }

            @Override
            public void onError(String error) {
                // Here the adapter keeps its old rows, and showEmpty only hides the list.
                refreshLayout.stopRefresh();

                //列表没有数据
                showEmpty(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means downward scrolling, so the sum grows moving away from the
                // top.
                scrollOffset += dy;
            }
        });
    }

    /**
     * Keeps exactly one of the list and the empty view visible.
     */
    private void showEmpty(boolean isOn){
        if(isOn){
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the category under "tabName", the key onViewCreated reads.
     */
    public static MasterFragment newInstance(String categoryId){
        MasterFragment fragment = new MasterFragment();
        Bundle bundle = new Bundle();
        // Kept in arguments so the framework restores the category id when the fragment is
        // recreated.
        bundle.putString("tabName", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Cancels only when onViewCreated created the requester, so a fragment whose view was never
     * created cancels nothing. Cancelling happens before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if(presenter!=null){
            // Cancels through the requester and also through the shared RequestManager by tag.
            presenter.cancelMasterChannelRequests();
            // The tag is "master" followed by categoryId, so category "x" cancels "masterx" and a
            // null categoryId gives "masternull".
            RequestManager.getInstance().cancel("master" + categoryId);
        }
        super.onDestroy();
    }
}
