/*
 * Shows a list of CurrentLearnMusic.DataBean entries in a RecyclerView, one inflated row per entry
 * with a title, a subtitle and a divider line. The list comes from setDataList or is extended by
 * appendDataList, and each bind reads it by row position. Tapping a row sends that entry's id to
 * the listener registered through setListener.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.layout.mine.R;
import com.melvolor.models.CurrentLearnMusic;

import java.util.List;

/**
 * The adapter is raw, so the framework methods use the base ViewHolder type. The cast back to
 * MusicViewHolder holds because onCreateViewHolder builds holders only through
 * createItemViewHolder.
 */
public class CurrentLearnMusicAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setDataList is called; getItemCount then reports 0, so no row is bound.
     */
    private List<CurrentLearnMusic.DataBean> dataList;
    private OnMusicClickListener listener;

    public CurrentLearnMusicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MusicViewHolder) holder, position);
    }

    public MusicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_learnc_lesson, parent, false);
        return new MusicViewHolder(itemView);
    }

    public void bindViewHolder(MusicViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(MusicViewHolder holder, int position) {
        // On the last row the divider is made INVISIBLE, which keeps its space, so the list ends
        // without a trailing line. With 3 entries, position 2 hides it and positions 0 and 1 show
        // it. Both branches set visibility because holders are recycled.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        if (dataList != null && dataList.size() > 0) {
            final CurrentLearnMusic.DataBean music = dataList.get(position);
            String title = music.getTitle();
            // A null or empty title becomes "" so a recycled row never keeps the previous entry's
            // text; the subtitle below is handled the same way.
            String name = TextUtils.isEmpty(title) ? "" : title;
            holder.titleView.setText(name);

            String sub_title = music.getSub_title();
            String finishText = TextUtils.isEmpty(sub_title) ? "" : sub_title;
            holder.subtitleView.setText(finishText);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, not at bind, so a listener set
                    // after the rows were bound still gets clicks.
                    if (listener != null) {
                        listener.onMusicClick(music.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setDataList(List<CurrentLearnMusic.DataBean> dataList) {
        // The caller's list reference is stored as is, so later changes to it show after the next
        // notify call.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void appendDataList(List<CurrentLearnMusic.DataBean> list) {
        // Adds to the current list in place and redraws every row; a null or empty list is ignored
        // and no refresh happens.
        if (list != null && list.size() > 0) {
            this.dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public interface OnMusicClickListener {
        void onMusicClick(int id);
    }

    public void setListener(OnMusicClickListener listener) {
        this.listener = listener;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private View dividerView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_lesson_name);
            subtitleView = itemView.findViewById(R.id.tv_completion);
            dividerView = itemView.findViewById(R.id.v_bml);
        }
    }
}
