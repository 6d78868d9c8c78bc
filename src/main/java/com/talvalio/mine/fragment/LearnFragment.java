/*
 * Shows one "currently learning" list, chosen by the tabName argument: video courses, textbook
 * practice or music pieces. onViewCreated reads tabName, attaches the matching adapter out of
 * three, registers callbacks on CurrentLearnPresenter and starts a refresh. Pull-down and pull-up
 * go through loadData and loadMore to the presenter method for the current tab, and the presenter
 * answers through the callback for that kind of data. Refresh results replace the rows and toggle
 * the empty view, while load-more results only append. scrollOffset tracks vertical scrolling so
 * that calls to refresh from outside reload only near the top of the list.
 */
package com.talvalio.mine.fragment;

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
import com.talvalio.mine.adapter.CurrentLearnMusicAdapter;
import com.talvalio.mine.adapter.CurrentLearnTextBookAdapter;
import com.talvalio.mine.adapter.CurrentLearnVideoCourseAdapter;
import com.talvalio.mine.presenter.CurrentLearnPresenter;
import com.layout.mine.R;
import com.melvolor.models.CurrentLearnMusic;
import com.melvolor.models.CurrentLearnTextBook;
import com.melvolor.models.CurrentLearnVideoCourse;

import java.util.List;

/**
 * 正在学习列表：视频课程、教材练习、乐曲学习
 */
public class LearnFragment extends Fragment {

    /**
     * Set in onAttach and used for the layout manager, the adapters and screen launches.
     */
    private Context context;
    /**
     * One of the three tab labels matched in the switch statements. Any other value leaves the
     * list without an adapter and makes loadData and loadMore do nothing.
     */
    private String tabName;

    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle, emptySubtitle, emptyButton;

    private CurrentLearnPresenter presenter;
    private CurrentLearnVideoCourseAdapter videoCourseAdapter;
    private CurrentLearnTextBookAdapter textBookAdapter;
    private CurrentLearnMusicAdapter musicAdapter;

    /**
     * Running sum of the vertical scroll deltas for the current view; refresh compares it with 3.
     */
    private int scrollOffset;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_lc, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tabName = args.getString("tabName");
        }

        // Reset here because a freshly created view starts scrolled to the top.
        scrollOffset = 0;
        presenter = new CurrentLearnPresenter();

        refreshLayout = (RefreshRootLayout) view.findViewById(R.id.rrl_lcf);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_lc);
        emptyLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        emptyImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        emptyTitle = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        emptySubtitle = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        emptyButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);

        emptyLayout.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // All three adapters are built and get listeners, but only the one for tabName is attached
        // to the list.
        videoCourseAdapter = new CurrentLearnVideoCourseAdapter(context);
        textBookAdapter = new CurrentLearnTextBookAdapter(context);
        musicAdapter = new CurrentLearnMusicAdapter(context);

        switch (tabName) {
            case "视频课程":
                recyclerView.setAdapter(videoCourseAdapter);
                break;
            case "教材练习":
                recyclerView.setAdapter(textBookAdapter);
                break;
            case "乐曲学习":
                recyclerView.setAdapter(musicAdapter);
                break;
        }

        // Listeners are registered before refresh so that the onRefresh handler is already set
        // when autoRefresh is called.
        initListeners();
        refresh();
    }

    private void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView reports dy as positive when scrolling down and negative when
                // scrolling up. The sum therefore returns to 0 when the user scrolls back; for
                // example, down 120 then up 120 gives 0.
                scrollOffset += dy;
            }
        });

        // Both handlers pass the layout itself to the presenter along with the request for the
        // current tab.
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {//刷新数据
                loadData(refreshLayout);
            }

            @Override
            public void onLoadMore() {//加载更多
                loadMore(refreshLayout);
            }
        });

        // Refresh callbacks end the refresh spinner and replace the rows. A non-empty list shows
        // the list, while null or empty clears it and shows the empty view. Load-more callbacks
        // end the load-more spinner and only append, so an empty page leaves the rows as they are.
        // A refresh error clears the rows and shows the empty view, while a load-more error only
        // shows the toast. The video course and music callbacks below follow the same pattern.
        presenter.setTextBookCallback(new CurrentLearnPresenter.TextBookCallback() {
            @Override
            public void onTextBookData(List<CurrentLearnTextBook.DataBean> list) {
                refreshLayout.finishRefresh();
                if (list != null && list.size() > 0) {
                    showEmpty(false);
                    textBookAdapter.setDataList(list);
                } else {
                    textBookAdapter.setDataList(null);
                    showEmpty(true);
                }
            }

            @Override
            public void onTextBookError(String msg) {
                refreshLayout.finishRefresh();
                // Clearing on error stops rows from an earlier refresh from staying in the adapter
                // while the empty view is shown.
                textBookAdapter.setDataList(null);
                showEmpty(true);
                ToastUtil.show(msg);
            }

            @Override
            public void onTextBookLoadMoreData(List<CurrentLearnTextBook.DataBean> list) {
                refreshLayout.finishLoadMore();
                if (list != null && list.size() > 0) {
                    textBookAdapter.appendDataList(list);
                }
            }

            @Override
            public void onTextBookLoadMoreError(String msg) {
                refreshLayout.finishLoadMore();
                ToastUtil.show(msg);
            }
        });
        presenter.setVideoCourseCallback(new CurrentLearnPresenter.VideoCourseCallback() {
            @Override
            public void onVideoCourseData(List<CurrentLearnVideoCourse.DataBean> list) {
                refreshLayout.finishRefresh();
                if (list != null && list.size() > 0) {
                    showEmpty(false);
                    videoCourseAdapter.setDataList(list);
                } else {
                    videoCourseAdapter.setDataList(null);
                    showEmpty(true);
                }
            }

            @Override
            public void onVideoCourseError(String msg) {
                refreshLayout.finishRefresh();
                videoCourseAdapter.setDataList(null);
                showEmpty(true);
                ToastUtil.show(msg);
            }

            @Override
            public void onVideoCourseLoadMoreData(List<CurrentLearnVideoCourse.DataBean> list) {
                refreshLayout.finishLoadMore();
                if (list != null && list.size() > 0) {
                    videoCourseAdapter.appendDataList(list);
                }
            }

            @Override
            public void onVideoCourseLoadMoreError(String msg) {
                refreshLayout.finishLoadMore();
                ToastUtil.show(msg);
            }
        });
        presenter.setMusicCallback(new CurrentLearnPresenter.MusicCallback() {
            @Override
            public void onMusicData(List<CurrentLearnMusic.DataBean> list) {
                refreshLayout.finishRefresh();
                if (list != null && list.size() > 0) {
                    showEmpty(false);
                    musicAdapter.setDataList(list);
                } else {
                    musicAdapter.setDataList(null);
                    showEmpty(true);
                }
            }

            @Override
            public void onMusicError(String msg) {
                refreshLayout.finishRefresh();
                musicAdapter.setDataList(null);
                showEmpty(true);
                ToastUtil.show(msg);
            }

            @Override
            public void onMusicLoadMoreData(List<CurrentLearnMusic.DataBean> list) {
                refreshLayout.finishLoadMore();
                if (list != null && list.size() > 0) {
                    musicAdapter.appendDataList(list);
                }
            }

            @Override
            public void onMusicLoadMoreError(String msg) {
                refreshLayout.finishLoadMore();
                ToastUtil.show(msg);
            }
        });

        videoCourseAdapter.setListener(new CurrentLearnVideoCourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(int courseId, int position) {
                // The int id becomes a string by concatenation; for example, 57 becomes "57".
                IntentLauncher.openVideoCoursePlay(context, "coursedetail", 0, courseId + "", "0");
            }
        });

        textBookAdapter.setListener(new CurrentLearnTextBookAdapter.OnTextBookClickListener() {
            @Override
            public void onItemClick(int id, int flag, int textbookId) {
                // flag 2 opens follow-along practice with only the item id. Any other flag, such
                // as 1, opens the textbook player with both the item id and textbookId.
                if (flag == 2) {//开启跟读训练
                    IntentLauncher.openFollowTimePractiseX(context, LearnFragment.class.getSimpleName(), String.valueOf(id), 0);
                } else {//开启教材播放
                    IntentLauncher.openBAPlayer(context, LearnFragment.class.getSimpleName(), String.valueOf(id), String.valueOf(textbookId), 0, false);
                }
            }
        });

        musicAdapter.setListener(new CurrentLearnMusicAdapter.OnMusicClickListener() {
            // The detail screen opens only when CommonUtils.isRapidClickA(500) returns false, and
            // the music id is passed as a string.
            @Override
            public void onMusicClick(int nbMusicId) {
                //开启九拍音乐
                if (!CommonUtils.isRapidClickA(500))
                    IntentLauncher.openNBMDetail(context, "lcNbm", 0, String.valueOf(nbMusicId));
            }
        });
    }

    //刷新数据方法
    public void refresh() {
        // Reloads only when the accumulated scroll is below 3. For example, after scrolling down
        // 120 and back the sum is 0 and a reload runs, while at 5 it is skipped. refreshLayout is
        // null before onViewCreated, so an early call does nothing.
        if (scrollOffset < 3 && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    //加载数据
    private void loadData(RefreshRootLayout refreshLayout) {
        // Each tab maps to its own presenter loader, and the result comes back through the
        // matching callback set in initListeners.
        switch (tabName) {
            case "视频课程":
                if (presenter != null) presenter.loadVideoCourses(refreshLayout);
                break;
            case "教材练习":
                if (presenter != null) presenter.loadTextBooks(refreshLayout);
                break;
            case "乐曲学习":
                if (presenter != null) presenter.loadMusic(refreshLayout);
                break;
        }
    }

    //加载更多数据
    private void loadMore(RefreshRootLayout refreshLayout) {
        // Uses the same tab mapping as loadData, but asks for the next page. Results arrive
        // through the LoadMore callbacks, which append rows.
        switch (tabName) {
            case "视频课程":
                if (presenter != null) presenter.loadMoreVideoCourses(refreshLayout);
                break;
            case "教材练习":
                if (presenter != null) presenter.loadMoreTextBooks(refreshLayout);
                break;
            case "乐曲学习":
                if (presenter != null) presenter.loadMoreMusic(refreshLayout);
                break;
        }
    }

    /**
     * After each call exactly one of the list and the empty view is visible.
     */
    private void showEmpty(boolean isNoData) {
        if (isNoData) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tabName stored here is read back in onViewCreated. It must be one of the three labels in
     * the switch statements for the fragment to load anything.
     */
    public static LearnFragment newInstance(String tabName) {
        LearnFragment fragment = new LearnFragment();
        Bundle args = new Bundle();
        args.putString("tabName", tabName);
        fragment.setArguments(args);
        return fragment;
    }

}
