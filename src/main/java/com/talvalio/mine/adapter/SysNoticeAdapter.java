/*
 * Supplies the system-notice rows of the messages screen to a RecyclerView. onCreateViewHolder
 * inflates item_sysnotice_sys into a SysNoticeViewHolder that finds its child views once, and
 * onBindViewHolder casts the holder back for binding. Binding only sets the divider's visibility,
 * and the count is fixed at three, so no data list is held.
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
 * 文件描述：消息首页的系统消息列表
 */

public class SysNoticeAdapter extends RecyclerView.Adapter {

    /**
     * Used only to get a LayoutInflater when rows are created.
     */
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((SysNoticeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SysNoticeAdapter(Context context) {
        this.context = context;
    }

    public SysNoticeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SysNoticeViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.item_sysnotice_sys, parent, false));
    }

    public void bindItemViewHolder(SysNoticeViewHolder holder, int position) {
        // Hides the divider on the last row only: positions 0 and 1 show it and position 2 hides
        // it. Both branches are needed because a recycled holder keeps its previous visibility.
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
     * Looks up the row's views once. The official tag, read tag, avatar and texts are found but
     * not filled by this adapter; name, content and date ids come from the live module's R class.
     */
    class SysNoticeViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nameText;
        private ImageView officialTag, readTag;
        private TextView contentText,
                dateText;
        private ImageView sysIcon;
        private View divider;

        public SysNoticeViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.iv_user_icon);
            nameText = itemView.findViewById(com.layout.live.R.id.tv_name);
            officialTag = itemView.findViewById(R.id.iv_guanfang);
            readTag = itemView.findViewById(R.id.iv_read_tag);
            contentText = itemView.findViewById(com.layout.live.R.id.tv_content);
            dateText = itemView.findViewById(com.layout.live.R.id.tv_date);
            sysIcon = itemView.findViewById(R.id.iv_sys_icon);

            divider = itemView.findViewById(R.id.v_bml);


        }
    }

}
