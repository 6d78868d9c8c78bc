/*
 * Supplies the comment-notice rows of the messages screen to a RecyclerView. onCreateViewHolder
 * inflates item_sysnotice_cmt and wraps it in CommentNoticeViewHolder, which looks up each child
 * view once. onBindViewHolder casts the holder back and only sets the divider's visibility. The
 * row count is fixed at three, so no data list is held.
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
 * 文件描述：消息界面评论消息界面
 */

public class CommentNoticeAdapter extends RecyclerView.Adapter {

    /**
     * Used only to get a LayoutInflater when rows are created.
     */
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((CommentNoticeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CommentNoticeAdapter(Context context) {
        this.context = context;
    }

    public CommentNoticeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CommentNoticeViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.item_sysnotice_cmt, parent, false));
    }

    public void bindItemViewHolder(CommentNoticeViewHolder holder, int position) {
        // Hides the divider under the last row only. With three rows, positions 0 and 1 show it
        // and position 2 hides it. Both branches set it because a recycled holder keeps whatever
        // visibility it had before.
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
     * Caches the row's child views so binding does not search the view tree each time. Several ids
     * come from the live module's R class, so the layout must contain views with those ids.
     */
    class CommentNoticeViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nameText;
        private ImageView readTag;
        private TextView contentText,
                dateText;
        private ImageView sysIcon;
        private View divider;

        public CommentNoticeViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.iv_user_icon);
            nameText = itemView.findViewById(com.layout.live.R.id.tv_name);
            readTag = itemView.findViewById(R.id.iv_read_tag);
            contentText = itemView.findViewById(com.layout.live.R.id.tv_content);
            dateText = itemView.findViewById(com.layout.live.R.id.tv_date);
            sysIcon = itemView.findViewById(R.id.iv_sys_icon);
            divider = itemView.findViewById(R.id.v_bml);
        }
    }

}
