/*
 * Supplies the items of the live-now section: a fixed count of two rows, each inflated from one
 * layout whose icon is sized from the screen width. Holders are made only by
 * createLiveingItemHolder, which is why onBindViewHolder can cast every holder to
 * LiveingItemHolder.
 */
package com.talvalio.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.layout.live.R;

/**
 * 直播中
 */
public class LiveingAdapter extends RecyclerView.Adapter{

    private Context context;
    private int screenWidth;

    public LiveingAdapter(Context context) {
        this.context    = context;
        // The width is read once from ScreenSize here, so later changes to that static value do
        // not resize this adapter's items.
        this.screenWidth= ScreenSize.width;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLiveingItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLiveingItemHolder((LiveingItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    public LiveingItemHolder createLiveingItemHolder(ViewGroup parent, int viewType){
        return new LiveingItemHolder(LayoutInflater.from(context).inflate(R.layout.item_livelist_liveing_d, parent, false));
    }

    class LiveingItemHolder extends RecyclerView.ViewHolder{

        private ImageView iconView;

        public LiveingItemHolder(View itemView) {
            super(itemView);

            iconView    = itemView.findViewById(R.id.iv_liveing_icon);
            // Icon height is 45.3% of the screen width, truncated to an int: on a 1080-pixel
            // screen that is 489 pixels, while the width stays MATCH_PARENT.
            CommonUtils.setLinearSize(iconView, ViewGroup.LayoutParams.MATCH_PARENT, (int)(screenWidth * 0.453));
        }
    }

    public void bindLiveingItemHolder(LiveingItemHolder viewHolder, int position){

    }
}
