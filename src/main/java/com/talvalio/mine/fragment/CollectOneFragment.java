/*
 * Shows the user's collected homework videos as a paged list inside a pull-to-refresh layout.
 * Pull-down calls loadCollects(1) and pull-up calls loadCollects(page + 1). The response handler
 * rebuilds the shared videos list, records the page that succeeded and hands the list to
 * VideoListAdapter. dispatchUserVisible starts a refresh from outside, and the adapter callbacks
 * open homework or comment screens through IntentLauncher.
 */
package com.talvalio.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.base.baseview.LazyFragment;
import com.dorlelor.models.HomeWorkVideoListModel;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.talvalio.IntentLauncher;
import com.talvalio.mine.adapter.VideoListAdapter;
import com.layout.mine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe: 收藏列表
 */
public class CollectOneFragment extends LazyFragment {

    /**
     * Log tag used by the onPause and onDestroy lifecycle logs.
     */
    private final String tag = "CollectOneFragment";

    private Context context;

    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle, emptySubtitle, emptyButton;

    private VideoListAdapter adapter;

    private Handler handler = new Handler();
    /**
     * Last page number that loaded successfully. It only changes in the success branch of
     * loadCollects, so after a failed request the next load-more asks for the same page again.
     */
    private int page;
    /**
     * Rows shown by the adapter. The same list instance is passed to setData after every load; it
     * is cleared on page 1 and appended to on later pages.
     */
    private final List<HomeWorkVideoListModel.DataBean> videos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.frag_collect_one;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Activity is taken here, after the view exists, and is reused for the layout manager,
        // adapter, decoration and screen launches.
        context = getActivity();

        refreshLayout = (RefreshRootLayout) view.findViewById(R.id.rrl_root);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        // The empty-view widgets come from the com.layout.book resources, with the same ids the
        // other list screens use.
        emptyLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        emptyImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        emptyTitle = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        emptySubtitle = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        emptyButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);

        // The empty view starts hidden until a load finds no rows.
        emptyLayout.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new VideoListAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 8, 0xFFECF0F3));

        initListeners();
    }

    private void initListeners() {
        // Pull-down always restarts at page 1, and pull-up asks for one past the last successful
        // page. For example, after pages 1 and 2 have loaded, load-more requests page 3.
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                loadCollects(1);
            }

            @Override
            public void onLoadMore() {
                loadCollects(page + 1);
            }
        });

        // The item tap, surface, player, like and follow callbacks are left empty, so only opening
        // a video, sharing and comments do anything here.
        adapter.setListener(new VideoListAdapter.VideoActionListener() {
            @Override
            public void onItemClicked(int position) {
            }

            @Override
            public void onSurfaceCreated(int position, SurfaceHolder holder) {
            }

            @Override
            public void onVideoOpened(String courseId) {//点击进入做作业
                IntentLauncher.openHomeWorkDone(context, "COF", 0, courseId);
            }

            @Override
            public void onPlayerEvent(int what, String url) {

            }

            @Override
            public void onShareClicked(String url) {//视频分享按钮点击
                ToastUtil.show("分享功能正在开发中" + url);
            }

            @Override
            public void onCommentClicked(String videoId, int commentCount) {//评论按钮点击
                IntentLauncher.openShowCmt(context, "CMMT", 0, videoId, commentCount);
            }

            @Override
            public void onLikeClicked(int position) {
            }

            @Override
            public void onFollowChanged(int position, String videoId, int followType) {
            }
        });

        // listener is inherited and may be absent, hence the null check. It is told index 0 once
        // the adapter callbacks are wired.
        if (listener != null) {
            listener.onSelected(0);
        }
    }

    /**
     * Loads a page of the collected homework videos (app_get_my_collect_list, this build's own
     * endpoint name): page 1 replaces the rows, later pages are appended.
     */
    private void loadCollects(final int next) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(next));
        ApiUrls.getMyCollectList(params, new Response.Listener<HomeWorkVideoListModel>() {
            @Override
            public void onResponse(HomeWorkVideoListModel model) {
                // The loading indicator is stopped first so that it ends on every outcome,
                // including a null model or a non-zero code.
                refreshLayout.stopLoading();
                if (model == null || model.getCode() != 0) {
                    // A null model shows an empty toast text, and a non-zero code shows the server
                    // message. In both cases the rows and page stay unchanged.
                    ToastUtil.show(model == null ? "" : model.getMessage());
                    return;
                }
                // Clearing happens before the data check, so an empty page 1 leaves no rows and
                // the empty view becomes visible.
                if (next == 1) videos.clear();
                // An empty or missing page marks the end of data but still counts as loaded. After
                // an empty page 3, page becomes 3 and the next load-more asks for page 4.
                if (model.getData() == null || model.getData().isEmpty()) refreshLayout.setNoMoreData();
                else videos.addAll(model.getData());
                page = next;
                adapter.setData(videos);
                emptyLayout.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only stop the indicator; the rows, the page and the empty view
                // keep their previous state.
                refreshLayout.stopLoading();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Reloads from outside by triggering the layout's auto refresh, whose onRefresh is wired to
     * loadCollects(1). It needs onViewCreated to have run, since refreshLayout is assigned there.
     */
    public void dispatchUserVisible() {
        //刷新收藏数据
        refreshLayout.autoRefresh();
    }

    @Override
    public void onPause() {
        LogUtil.info(tag, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.info(tag, "onDestroy");
        super.onDestroy();
    }
}
