/*
 * Shows a live section list with exactly three rows: position 0 for live-now, 1 for preparation
 * and 2 for playback, each row holding its own nested RecyclerView. getItemViewType maps a
 * position to one of three private type codes, and onCreateViewHolder turns that code back into
 * the matching row layout and holder. Each holder builds its inner list once in its constructor,
 * fixing a non-scrolling linear layout, its adapter and a divider, so the inner adapters supply
 * the actual items.
 */
package com.talvalio.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.layout.live.R;

/**
 * 直播列表：直播中、直播准备、回放
 */
public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * The type codes only need to differ from each other. getItemViewType produces them and
     * onCreateViewHolder consumes them, so any change must be made in both places.
     */
    private final int liveingType    = 111;
    private final int preparationType= 112;
    private final int playbackType   = 113;

    public LiveListAdapter(Context context){
        this.context    = context;
        this.inflater   = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any code other than the live or preparation codes falls through to the playback holder,
        // so playback needs no explicit check.
        if(liveingType == viewType){
            viewHolder = new LiveingViewHolder(inflater.inflate(R.layout.item_livelist_liveing, parent, false));
        }else if(preparationType == viewType){
            viewHolder = new PreparationViewHolder(inflater.inflate(R.layout.item_livelist_preparation, parent, false));
        }else{
            viewHolder = new PlaybackViewHolder(inflater.inflate(R.layout.item_livelist_playback, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // Fixed at three so each section row appears once; any position past 2 would also map to
        // the playback type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return liveingType;
        }else if(position == 1){
            return preparationType;
        }else{
            return playbackType;
        }
    }

    class LiveingViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView recyclerView;
        private LiveingAdapter liveingAdapter;

        public LiveingViewHolder(View v){
            super(v);
            recyclerView= v.findViewById(R.id.rv_liveing);
            // Vertical scrolling is turned off on the inner list so vertical drags are left to the
            // outer list instead of being taken by the nested one.
            recyclerView.setLayoutManager(new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            liveingAdapter = new LiveingAdapter(context);
            recyclerView.setAdapter(liveingAdapter);
            // Divider between live items, with size 5 and the opaque colour 0xffecf0f3; the
            // preparation list uses 8 in white instead.
            recyclerView.addItemDecoration(new ColorDividerDecoration(context, 5, 0xffecf0f3));
        }
    }

    class PreparationViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rootLayout;
        private RecyclerView recyclerView;
        private PreparationAdapter preparationAdapter;

        public PreparationViewHolder(View v){
            super(v);
            rootLayout  = v.findViewById(R.id.rl_preparation);
            recyclerView= v.findViewById(R.id.rv_preparation);
            recyclerView.setLayoutManager(new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            preparationAdapter = new PreparationAdapter(context);
            recyclerView.setAdapter(preparationAdapter);
            recyclerView.addItemDecoration(new ColorDividerDecoration(context, 8, Color.WHITE));
        }
    }

    class PlaybackViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rootLayout;
        private RecyclerView recyclerView;
        private PlaybackAdapter playbackAdapter;

        public PlaybackViewHolder(View v){
            super(v);
            rootLayout  = v.findViewById(R.id.rl_playback);
            recyclerView= v.findViewById(R.id.rv_playback);
            recyclerView.setLayoutManager(new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            playbackAdapter = new PlaybackAdapter(context);
            recyclerView.setAdapter(playbackAdapter);
            // The colour is fully transparent, so this divider only adds a gap of 15.
            recyclerView.addItemDecoration(new ColorDividerDecoration(context, 15, Color.TRANSPARENT));
        }
    }
}
