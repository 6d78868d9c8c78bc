/*
 * Shows an album's tracks as numbered rows and passes taps to an optional listener. setTracks
 * swaps in a whole list and redraws. The view-holder callbacks delegate to helpers that inflate
 * the row layout and fill it from that list.
 */
package com.talvalio.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.layout.music.R;
import com.melvolor.models.MusicAlbumInfoModel;

import java.util.List;

public class MusicTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    /**
     * Held as passed in by setTracks, not copied.
     */
    private List<MusicAlbumInfoModel.DataBean.MusicBean> tracks;
    private TrackItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindTrackViewHolder((TrackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createTrackViewHolder(parent, viewType);
    }

    public MusicTrackAdapter(Context context)
    {
        this.context = context;
    }

    public TrackViewHolder createTrackViewHolder(ViewGroup parent, int viewType)
    {
        return new TrackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_nbmdetail_list, parent, false));
    }

    public void bindTrackViewHolder(TrackViewHolder holder, final int position)
    {
        fillTrack(holder, position);
    }

    private void fillTrack(TrackViewHolder holder, final int position)
    {
        if(tracks != null && tracks.size() > 0)
        {
            final MusicAlbumInfoModel.DataBean.MusicBean track = tracks.get(position);
            // Numbers are 1-based display positions, so the first row shows "1" whatever the
            // track's own id is.
            holder.trackNo.setText(String.valueOf(position + 1));

            String name = track.getName();
            // A missing name shows as blank text.
            if(TextUtils.isEmpty(name)) name = "";
            holder.trackName.setText(name);

            // Rebound on each bind so a recycled row reports the track and position it currently
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(itemClickListener != null)
                        itemClickListener.onItemClick(track, position);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows, which is how setTracks(null) empties the list.
        return tracks == null ? 0 : tracks.size();
    }

    public void setTracks(List<MusicAlbumInfoModel.DataBean.MusicBean> tracks)
    {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    /***** Item点击事件 *****/

    public void setItemClickListener(TrackItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public interface TrackItemClickListener
    {
        void onItemClick(MusicAlbumInfoModel.DataBean.MusicBean track, int position);
    }

    class TrackViewHolder extends RecyclerView.ViewHolder
    {
        private TextView trackNo;
        private TextView trackName;

        public TrackViewHolder(View itemView)
        {
            super(itemView);
            trackNo = (TextView) itemView.findViewById(R.id.tv_no_m);
            trackName = (TextView) itemView.findViewById(R.id.tv_name_m);
        }
    }
}
