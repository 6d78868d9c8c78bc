/*
 * Supplies the like-notice rows of the messages screen to a RecyclerView. onCreateViewHolder
 * inflates item_sysnotice_zan into a ZanNoticeViewHolder that finds its views once. Binding only
 * sets the divider's visibility, and the row count is fixed at three, so no data is held.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.layout.mine.R;

/**
 * 文件描述：消息界面的点赞消息
 */

public class ZanNoticeAdapter extends RecyclerView.Adapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ZanNoticeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ZanNoticeAdapter(Context context) {
        this.context = context;
    }

    public ZanNoticeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ZanNoticeViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.item_sysnotice_zan, parent, false));

    }

    public void bindItemViewHolder(ZanNoticeViewHolder holder, int position) {
        // Only the last row, position 2 of three, loses its divider. Both branches set visibility
        // so that a recycled holder never carries over a hidden divider.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * Caches the row's views. Avatar, name, date and icon are found but not filled by this
     * adapter; name and date ids come from the live module's R class.
     */
    class ZanNoticeViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameText, dateText;
        private ImageView sysIcon;
        private View divider;

        public ZanNoticeViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_user_icon);
            nameText = itemView.findViewById(com.layout.live.R.id.tv_name);
            dateText = itemView.findViewById(com.layout.live.R.id.tv_date);
            sysIcon = itemView.findViewById(R.id.iv_sys_icon);
            divider = itemView.findViewById(R.id.v_bml);
        }
    }

}
