/*
 * Builds RecyclerView rows from a list of LibFragMainOne.DataBean.NewHomeworkBean, each row
 * showing a square cover and a title. setItems and setClickListener supply the list and the tap
 * handler that the bind path reads. RecyclerView's callbacks forward to createHolder and
 * bindHolder, which end in populate. A tap hands the listener the row's content type and content
 * id, with an empty string as the third argument.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.ItemClickListener;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainOne;

import java.util.List;

public class NewRecommendAdapter extends RecyclerView.Adapter<NewRecommendAdapter.NewRecommendViewHolder> {


    private Context context;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener clickListener;

    private int screenWidth;
    private int margin;
    private int coverSize;
    private int spacing;

    /**
     * The screen width and three pixel sizes are computed once here. Of these, only coverSize,
     * converted from 115 through DensityUtil.dip2px, feeds the image load in populate.
     */
    public NewRecommendAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        margin = DensityUtil.dip2px(context, 30f);
        spacing = DensityUtil.dip2px(context, 4f);
        coverSize = DensityUtil.dip2px(context, 115f);
    }

    @Override
    public NewRecommendAdapter.NewRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public NewRecommendViewHolder createHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params, but attachToRoot is false so RecyclerView keeps
        // control of attaching the row.
        return new NewRecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adp_nofa_newrecommd, parent, false));

    }

    @Override
    public void onBindViewHolder(NewRecommendAdapter.NewRecommendViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(NewRecommendViewHolder holder, int position) {
        populate(holder, position);
    }

    private void populate(NewRecommendViewHolder viewHolder, int position) {
        // getItemCount returns 0 when the list is null or empty, so only a direct bindHolder call
        // can reach this line in that state.
        if (items == null || items.size() <= 0) return;
        LibFragMainOne.DataBean.NewHomeworkBean rBean = items.get(position);
        // A null entry skips the whole bind, leaving the recycled holder's old contents in place.
        if (rBean == null) return;
        String imageUrl = rBean.getCover_url();
        final String contentId = rBean.getContent();
        String title = rBean.getTitle();
        rBean.getSubtitle1();
        final String contentType = rBean.getContent_type();
        //加载数据的地方
        viewHolder.title.setText(title);//标题

        // The cover uses a square placeholder drawable, matching the square row layout.
        ImageLoader.loadImage(context, viewHolder.cover, imageUrl, coverSize, com.layout.book.R.drawable.zhanwei_fang);
        // contentType and contentId are fixed at bind time, but the listener is looked up on each
        // tap. A listener set after the rows were bound still receives the click.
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
     * Keeps the same list reference the caller passed. notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class NewRecommendViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView cover;
        private TextView title;

        /**
         * Views are found once per holder, and each later bind writes straight into these fields.
         */
        public NewRecommendViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_c_newrecommd);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover_newrecommd);
            title = (TextView) itemView.findViewById(R.id.tv_name_newrecommd);

        }
    }

}
