/*
 * Supplies the fan-notice rows of the messages screen to a RecyclerView. onCreateViewHolder
 * inflates item_sysnotice_fans into a FansNoticeViewHolder that finds its child views once.
 * Binding only sets the divider's visibility, and the row count is fixed at three, so no data is
 * held.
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
 * 文件描述：消息首页的粉丝的消息列表
 */

public class FansNoticeAdapter extends RecyclerView.Adapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((FansNoticeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FansNoticeAdapter(Context context) {
        this.context = context;
    }

    public FansNoticeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        return new FansNoticeViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.item_sysnotice_fans, parent, false));
    }

    public void bindItemViewHolder(FansNoticeViewHolder holder, int position) {
        // Only the last row, position 2 of three, loses its divider. Both branches set visibility
        // so that a recycled holder does not carry over a hidden divider.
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
     * Looks up the views once per holder. Binding here touches only the divider; the name, date,
     * avatar and focus icon are found but not filled by this adapter.
     */
    class FansNoticeViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nameText, dateText;
        private ImageView focusIcon;
        private View divider;

        public FansNoticeViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_user_icon);
            nameText = itemView.findViewById(com.layout.live.R.id.tv_name);
            dateText = itemView.findViewById(com.layout.live.R.id.tv_date);
            focusIcon = itemView.findViewById(R.id.iv_focus);
            divider = itemView.findViewById(R.id.v_bml);
        }
    }

}
