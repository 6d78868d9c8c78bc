/*
 * Builds RecyclerView rows from a list of LibFragMainOne.DataBean.NewHomeworkBean, each row
 * showing a cover image, a title and a subtitle. The host passes the list to setItems and a
 * listener to setClickListener. RecyclerView then calls onCreateViewHolder and onBindViewHolder,
 * which forward to createHolder and bindHolder and end in populate. The list and the listener are
 * the state those calls share, and a tap reports the row's content type and content id with an
 * empty third argument.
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

public class MasterClassAdapter extends RecyclerView.Adapter<MasterClassAdapter.MasterClassViewHolder> {


    private Context context;

    private int coverSize;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener clickListener;

    private int itemSpacing;

    /**
     * The cover size comes from DensityUtil.dip2px with 174 and is computed once here, so every
     * bind reuses the same pixel value.
     */
    public MasterClassAdapter(Context context) {
        this.context = context;
        itemSpacing = DensityUtil.dip2px(context, 1f);
        coverSize = DensityUtil.dip2px(context, 174f);
    }

    @Override
    public MasterClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public MasterClassViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // still passed so the layout's own width and height params are resolved against it.
        return new MasterClassViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adp_nofa_masterclass, parent, false));

    }

    @Override
    public void onBindViewHolder(MasterClassViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(MasterClassViewHolder holder, int position) {
        populate(holder, position);
    }

    private void populate(MasterClassViewHolder viewHolder, int position) {
        // getItemCount already returns 0 for a null or empty list, so this guard matters only when
        // bindHolder is called directly.
        if (items == null || items.size() <= 0) return;
        LibFragMainOne.DataBean.NewHomeworkBean rBean = items.get(position);
        // On a null bean the recycled holder keeps the text, image and click listener of the row
        // it showed before.
        if (rBean == null) return;
        String imageUrl = rBean.getCover_url();
        final String contentId = rBean.getContent();
        String title = rBean.getTitle();
        String info = rBean.getSubtitle1();
        final String contentType = rBean.getContent_type();
        //加载数据的地方
        viewHolder.title.setText(title);//标题
        viewHolder.subtitle.setText(info);//副标题

        ImageLoader.loadImage(context, viewHolder.cover, imageUrl, coverSize, com.layout.book.R.drawable.zhanwei_juxing);
        // contentType and contentId are fixed when the row is bound, but clickListener is read at
        // click time, so a listener set after binding still gets the click.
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
     * The caller's list is stored as the same reference. Changing it later without calling
     * setItems again lets getItemCount and the rows on screen disagree.
     */
    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class MasterClassViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView subtitle;

        public MasterClassViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover_masterclass);
            title = (TextView) itemView.findViewById(R.id.tv_name_class_masterclass);
            subtitle = (TextView) itemView.findViewById(R.id.tv_content_class_masterclass);

        }
    }

}
