/*
 * Builds cover-only RecyclerView rows from a list of LibFragMainOne.DataBean.NewHomeworkBean. The
 * host passes the data to setItems and a tap handler to setClickListener. onCreateViewHolder and
 * onBindViewHolder forward to createHolder and bindHolder, and populate loads the cover and
 * installs the click handler. A tap reports the row's content type and content id with an empty
 * third argument.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.ItemClickListener;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainOne;

import java.util.List;

public class StarWeekAdapter extends RecyclerView.Adapter<StarWeekAdapter.StarWeekViewHolder> {


    private Context context;

    private int coverSize;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener clickListener;

    private int itemSpacing;

    /**
     * Sizes are converted once through DensityUtil.dip2px, with 1 and 174. coverSize is reused by
     * every bind.
     */
    public StarWeekAdapter(Context context) {
        this.context = context;
        itemSpacing = DensityUtil.dip2px(context, 1f);
        coverSize = DensityUtil.dip2px(context, 174f);
    }

    @Override
    public StarWeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public StarWeekViewHolder createHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so attachToRoot is false.
        return new StarWeekViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adp_nofa_starweek, parent, false));

    }

    @Override
    public void onBindViewHolder(StarWeekViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(StarWeekViewHolder holder, int position) {
        populate(holder, position);
    }

    private void populate(StarWeekViewHolder viewHolder, int position) {
        // Reached with a null or empty list only through a direct bindHolder call, since
        // getItemCount is then 0.
        if (items == null || items.size() <= 0) return;
        LibFragMainOne.DataBean.NewHomeworkBean rBean = items.get(position);
        // A null bean leaves the holder with the previous row's cover and listener.
        if (rBean == null) return;
        String imageUrl = rBean.getCover_url();
        final String contentId = rBean.getContent();
        rBean.getTitle();
        rBean.getSubtitle1();
        final String contentType = rBean.getContent_type();
        //加载数据的地方
        ImageLoader.loadImage(context, viewHolder.cover, imageUrl, coverSize, com.layout.book.R.drawable.zhanwei_juxing);
        // contentType and contentId are captured when the row is bound. clickListener is read when
        // the tap happens, so a tap before setClickListener does nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(contentType, contentId, "");
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Stores the caller's list reference and triggers a full rebind of visible rows. A null list
     * gives zero rows.
     */
    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class StarWeekViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private ImageView playIcon;

        /**
         * Both image views are looked up once, when the holder is built, not on each bind.
         */
        public StarWeekViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover_starweek);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_cover_play_starweek);

        }
    }

}
