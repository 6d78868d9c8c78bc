/*
 * Feeds a RecyclerView a single banner row for the member privilege screen. onCreateViewHolder
 * inflates item_member_pri, and the holder looks up the banner image. bindItemViewHolder writes
 * nothing, so the row shows only what its layout defines.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.layout.mine.R;

/**
 * 文件描述：会员特权的头部的数据，头部banner加列表
 */

public class MemberPrivilegeAdapter extends RecyclerView.Adapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((MemberPrivilegeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MemberPrivilegeAdapter(Context context) {
        this.context = context;
    }

    public MemberPrivilegeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_member_pri, parent, false);
        return new MemberPrivilegeViewHolder(view);
    }

    /**
     * Left empty: the banner view is found in the holder but never set from here.
     */
    public void bindItemViewHolder(MemberPrivilegeViewHolder holder, int position) {
    }


    @Override
    public int getItemCount() {
        // Always one row, so binding happens for position 0 only.
        return 1;
    }

    class MemberPrivilegeViewHolder extends RecyclerView.ViewHolder {

        private ImageView bannerImage;

        public MemberPrivilegeViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.iv_img);
        }
    }

}
