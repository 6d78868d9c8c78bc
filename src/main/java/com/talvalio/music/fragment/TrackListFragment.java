/*
 * Shows one album's track list inside the album detail screen and opens the player when a track is
 * tapped. The host pushes data in through updateTracks, which stores the album's id, prices,
 * category and author alongside the tracks. It also builds the list of track ids in display order.
 * The click handler reads those stored fields, so the player receives the values from the latest
 * updateTracks call. updateTracks and scrollToTop use the list views, so onViewCreated must have
 * run before either is called.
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

import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.talvalio.IntentLauncher;
import com.talvalio.music.adapter.MusicTrackAdapter;
import com.layout.music.R;
import com.melvolor.models.MusicAlbumInfoModel;

import java.util.ArrayList;
import java.util.List;

public class TrackListFragment extends Fragment
{
    private Context context;
    private String tabName;

    private RecyclerView recyclerView;
    private MusicTrackAdapter adapter;
    private List<MusicAlbumInfoModel.DataBean.MusicBean> tracks;

    private String albumId;
    private int unitPrice;
    private int vipUnitPrice;
    /**
     * Track ids in the same order as the rows. The list is rebuilt on each non-empty update and
     * set to null on an empty one, and the whole list goes to the player together with the tapped
     * track's id.
     */
    private ArrayList<Integer> trackIds;

    private String category;
    private String author;

    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataOne;
    private TextView noDataTwo;
    private TextView noDataButton;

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
        return inflater.inflate(R.layout.frag_nbmdetail_two, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            tabName = bundle.getString("tabName");
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_m_list);

        noDataLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataIcon = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataOne = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTwo = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);

        noDataLayout.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MusicTrackAdapter(context);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 0.5f, 0xffdfdada));

        setupItemClick();
    }

    private void setupItemClick()
    {
        adapter.setItemClickListener(new MusicTrackAdapter.TrackItemClickListener()
        {
            @Override
            public void onItemClick(MusicAlbumInfoModel.DataBean.MusicBean track, int position)
            {
                // Passes the source tag "nbmDetail", the album id, the tapped track's id, both
                // prices, the ordered id list and the stored category and author, all as last set
                // by updateTracks.
                IntentLauncher.openNBMPlayer(context, "nbmDetail", 0, albumId,
                    String.valueOf(track.getId()), unitPrice, vipUnitPrice, trackIds, false,
                    category, author);
            }
        });
    }

    public void scrollToTop(boolean isScrollToTop)
    {
        // Only true scrolls; false leaves the position as it is.
        if(isScrollToTop)
            recyclerView.scrollToPosition(0);
    }

    public void updateTracks(List<MusicAlbumInfoModel.DataBean.MusicBean> tracks, String albumId, int unitPrice,
                             int vipUnitPrice, String category, String author)
    {
        // The album fields are stored before the empty check, so even an empty update replaces the
        // previous album's id, prices, category and author.
        this.tracks = tracks;
        this.category = category;
        this.author = author;
        this.albumId = albumId;
        this.unitPrice = unitPrice;
        this.vipUnitPrice = vipUnitPrice;

        // An album with tracks 7, 9 and 12 yields trackIds [7, 9, 12] and three rows numbered 1 to
        // 3. A null or empty list shows the empty layout, clears the adapter and drops trackIds.
        if(tracks != null && tracks.size() > 0)
        {
            trackIds = new ArrayList<>();
            for(int i = 0; i < tracks.size(); i++)
            {
                trackIds.add(tracks.get(i).getId());
            }

            showEmpty(false);
            adapter.setTracks(tracks);
        }

        else
        {
            showEmpty(true);
            adapter.setTracks(null);
            trackIds = null;
        }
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

    public static TrackListFragment newInstance(String tabName)
    {
        TrackListFragment fragment = new TrackListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tabName", tabName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
