/*
 * One page of the category pager: it lists the albums of a single category and supports
 * pull-to-refresh and load-more through a refresh layout. Both kinds of request go to the list
 * loader with the category id. The loader's callback fills or appends to the adapter, ends the
 * matching loading state and switches between the list and the empty layout. A running total of
 * vertical scroll lets refreshIfNeeded, which the hosting activity calls on page selection, reload
 * only while the list sits near its top. Tapping an album opens its detail screen.
 */
package com.talvalio.music.fragment;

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
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.music.adapter.AlbumAdapter;
import com.talvalio.music.album.AlbumMusicListLoader;
import com.layout.music.R;
import com.melvolor.models.MusicAlbumListModel;

import java.util.List;

public class AlbumListFragment extends Fragment
{
    private Context context;
    /**
     * Read from the "tabName" argument key, which newInstance fills with the category id.
     */
    private String categoryId;

    private AlbumMusicListLoader presenter;

    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataOne;
    private TextView noDataTwo;
    private TextView noDataButton;

    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    private AlbumAdapter albumAdapter;

    /**
     * Sum of every vertical delta reported by the list's scroll listener. Scrolling down adds and
     * scrolling up subtracts, so a list scrolled back to the top returns to about 0.
     */
    private int scrollDistance;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.frag_nbm, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            categoryId = bundle.getString("tabName");
        }

        presenter = new AlbumMusicListLoader();

        refreshLayout = (RefreshRootLayout) view.findViewById(R.id.rrl_nbm);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_nbm);

        noDataLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataIcon = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataOne = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTwo = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);

        noDataLayout.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        albumAdapter = new AlbumAdapter(context);
        recyclerView.setAdapter(albumAdapter);

        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 1, 0xfff3f6f9));

        bindListeners();
    }

    private void bindListeners()
    {
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener()
        {
            @Override
            public void onRefresh()
            {
                // Both requests carry the category id and the refresh layout, and the loader
                // answers through the callback set below.
                presenter.loadFirstPage(categoryId, refreshLayout);
            }

            @Override
            public void onLoadMore()
            {
                presenter.loadNextPage(categoryId, refreshLayout);
            }
        });

        presenter.setCallback(new AlbumMusicListLoader.MusicListCallback()
        {
            @Override
            public void onFirstPageLoaded(List<MusicAlbumListModel.DataBean> albums)
            {
                // The refresh state is ended before the result is checked, so it stops on both
                // empty and non-empty pages.
                refreshLayout.finishRefresh();
                if(albums != null && albums.size() > 0)
                {
                    showEmpty(false);
                    // Load-more is enabled only after a non-empty first page. An empty page or an
                    // error disables it again.
                    refreshLayout.setPullLoadEnable(true);
                    albumAdapter.setAlbums(albums);
                }

                else
                {
                    // Clearing the adapter keeps albums from an earlier success from remaining
                    // behind the empty layout.
                    albumAdapter.setAlbums(null);
                    showEmpty(true);
                    refreshLayout.setPullLoadEnable(false);
                }
            }

            @Override
            public void onLoadError(String errorMessage)
            {
                albumAdapter.setAlbums(null);
                refreshLayout.finishRefresh();
                showEmpty(true);
                refreshLayout.setPullLoadEnable(false);
                ToastUtil.showToast(errorMessage);
            }

            @Override
            public void onNextPageLoaded(List<MusicAlbumListModel.DataBean> albums)
            {
                if(albums != null && albums.size() > 0)
                {
                    // A non-empty page is appended after the current rows. An empty page ends
                    // load-more with the no-data state.
                    refreshLayout.finishLoadMore();
                    albumAdapter.appendAlbums(albums);
                }

                else
                {
                    refreshLayout.finishLoadMoreNoData();
                }
            }

            @Override
            public void onNextPageError(String errorMessage)
            {
                // A failed next page keeps the rows already shown and only ends the load-more
                // state before the message is shown.
                refreshLayout.finishLoadMore();
                ToastUtil.showToast(errorMessage);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                scrollDistance += dy;
            }
        });

        albumAdapter.setItemClickListener(new AlbumAdapter.AlbumItemClickListener()
        {
            @Override
            public void onItemClick(MusicAlbumListModel.DataBean albumModel, int position)
            {
                // Taps caught by isRapidClickA with the limit 500 are dropped, so one tap opens
                // one detail screen.
                if(CommonUtils.isRapidClickA(500)) return;
                IntentLauncher.openNBMDetail(context, "", 0, String.valueOf(albumModel.getId()));
            }
        });
    }

    public void refreshIfNeeded()
    {
        // Refreshes only while the summed scroll is below 3. For example, a list scrolled down 400
        // and back up 400 sums to 0 and refreshes, while one left at 400 does not. Before
        // onViewCreated the refresh layout is null and nothing happens.
        if(scrollDistance < 3 && refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    private void showEmpty(boolean flag)
    {
        if(flag)
        {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

    }

    public static AlbumListFragment newInstance(String categoryId)
    {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle bundle = new Bundle();
        // The id is stored under "tabName", the same key onViewCreated reads it back from.
        bundle.putString("tabName", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
