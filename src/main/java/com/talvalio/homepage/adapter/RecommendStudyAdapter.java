/*
 * Builds RecyclerView rows from a list of LibFragMainOne.DataBean.NewHomeworkBean, each row
 * showing a cover image and a title. The host calls setItems with the data and setClickListener
 * with the tap handler. RecyclerView's create and bind callbacks forward to createHolder and
 * bindHolder, and populate fills one holder per position. A tap reports the row's content type and
 * content id, with an empty third argument.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.ItemClickListener;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainOne;

import java.util.List;

public class RecommendStudyAdapter extends RecyclerView.Adapter<RecommendStudyAdapter.RecommendStudyViewHolder> {


    private Context context;

    private int coverSize;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener clickListener;

    private int itemSpacing;

    /**
     * DensityUtil.dip2px is called once for each value, with 1 and 174. coverSize is the one later
     * passed to the image load.
     */
    public RecommendStudyAdapter(Context context) {
        this.context = context;
        itemSpacing = DensityUtil.dip2px(context, 1f);
        coverSize = DensityUtil.dip2px(context, 174f);
    }

    @Override
    public RecommendStudyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public RecommendStudyViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView inserts the row into the parent on its own.
        return new RecommendStudyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adp_nofa_recommendstudy, parent, false));

    }

    @Override
    public void onBindViewHolder(RecommendStudyViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(RecommendStudyViewHolder holder, int position) {
        populate(holder, position);
    }

    private void populate(RecommendStudyViewHolder viewHolder, int position) {
        // RecyclerView does not bind when getItemCount is 0, so this check covers direct calls to
        // bindHolder.
        if (items == null || items.size() <= 0) return;
        LibFragMainOne.DataBean.NewHomeworkBean rBean = items.get(position);
        // On a null bean the holder keeps its earlier title, cover and listener.
        if (rBean == null) return;
        String imageUrl = rBean.getCover_url();
        final String contentId = rBean.getContent();
        String title = rBean.getTitle();
        rBean.getSubtitle1();
        final String contentType = rBean.getContent_type();
        //加载数据的地方
        viewHolder.title.setText(title);//标题

        // The cover is requested at coverSize with a rectangular placeholder drawable.
        ImageLoader.loadImage(context, viewHolder.cover, imageUrl, coverSize, com.layout.book.R.drawable.zhanwei_juxing);
        // The listener set here replaces the one from the holder's last row. clickListener is read
        // on each tap, so a null listener makes taps do nothing.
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
     * The list is kept by reference, so edits made to it afterwards need another setItems call.
     */
    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class RecommendStudyViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;

        /**
         * Both views are found once, at creation, and each bind writes straight into these fields.
         */
        public RecommendStudyViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover_recomdstudy);
            title = (TextView) itemView.findViewById(R.id.tv_name_class_recomdstudy);

        }
    }

}
