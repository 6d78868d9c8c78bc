/*
 * Supplies three playback rows, each inflated from one layout and resized in code so the content
 * block and its cover image take 92% of the screen width. The width is computed once in the
 * constructor and every holder reuses it. onBindViewHolder casts each holder to the single holder
 * type created here before passing it to bindPlaybackItemHolder.
 */
package com.talvalio.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.layout.live.R;

/**
 * 回放列表
 */
public class PlaybackAdapter extends RecyclerView.Adapter{

    private Context context;
    private int screenWidth;
    private int itemWidth;

    public PlaybackAdapter(Context context) {
        this.context    = context;
        this.screenWidth= ScreenSize.width;
        // For a 1080-pixel screen, 1080 * 0.92 = 993.6, which is truncated to 993.
        itemWidth  = (int)(screenWidth * 0.92);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaybackItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlaybackItemHolder((PlaybackItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public PlaybackItemHolder createPlaybackItemHolder(ViewGroup parent, int viewType){
        return new PlaybackItemHolder(LayoutInflater.from(context).inflate(R.layout.item_livelist_playback_d, parent, false));
    }

    class PlaybackItemHolder extends RecyclerView.ViewHolder{

        private LinearLayout contentLayout;
        private ImageView coverView;
        private TextView titleView;
        private TextView dateView;
        private TextView anchorView;

        public PlaybackItemHolder(View v){
            super(v);

            // The content block and cover ids come from com.layout.book.R, while the text ids come
            // from this module's R.
            contentLayout   = v.findViewById(com.layout.book.R.id.ll_content);
            coverView       = v.findViewById(com.layout.book.R.id.iv_icon);
            titleView       = v.findViewById(R.id.tv_name);
            dateView        = v.findViewById(R.id.tv_date);
            anchorView      = v.findViewById(R.id.tv_anchor);

            CommonUtils.setLinearSize(contentLayout, itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            // Cover height keeps a ratio of 0.5043 to its width: with itemWidth 993 it is 500
            // pixels (500.77 truncated).
            CommonUtils.setLinearSize(coverView, itemWidth, (int)(itemWidth * 0.5043));
        }
    }

    public void bindPlaybackItemHolder(PlaybackItemHolder viewHolder, int position){

    }
}
