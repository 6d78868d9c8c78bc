/*
 * Builds RecyclerView rows from a list of LibFragMainOne.DataBean.NewHomeworkBean, each showing a
 * cover, a title and a subtitle. The host sets the list with setItems and the tap handler with
 * setClickListener. onCreateViewHolder and onBindViewHolder delegate to the public createHolder
 * and bindHolder, which let the host drive creation and binding directly. populate reads the bean
 * at a position, fills the views, loads the cover and installs a click handler that reports
 * content type and content id.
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

public class NewHomeworkAdapter extends RecyclerView.Adapter<NewHomeworkAdapter.NewHomeworkViewHolder> {


    private Context context;

    private int coverSize;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener clickListener;

    private int itemSpacing;

    /**
     * The spacing and cover size are derived once through DensityUtil.dip2px, with 4 and 174, and
     * reused by every bind.
     */
    public NewHomeworkAdapter(Context context) {
        this.context = context;
        itemSpacing = DensityUtil.dip2px(context, 4f);
        coverSize = DensityUtil.dip2px(context, 174f);
    }

    @Override
    public NewHomeworkAdapter.NewHomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public NewHomeworkViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot must be false: RecyclerView adds the row to the parent itself.
        return new NewHomeworkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adp_nofa_newhomework, parent, false));

    }

    @Override
    public void onBindViewHolder(NewHomeworkAdapter.NewHomeworkViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(NewHomeworkViewHolder holder, int position) {
        populate(holder, position);
    }

    private void populate(NewHomeworkViewHolder viewHolder, int position) {
        // A null or empty list already yields a count of 0, so RecyclerView never binds in that
        // state; the check protects direct bindHolder calls.
        if (items == null || items.size() <= 0) return;
        LibFragMainOne.DataBean.NewHomeworkBean rBean = items.get(position);
        // If the bean is null the holder keeps whatever the previous row put into it.
        if (rBean == null) return;
        String imageUrl = rBean.getCover_url();
        final String contentId = rBean.getContent();
        String title = rBean.getTitle();
        String info = rBean.getSubtitle1();
        final String contentType = rBean.getContent_type();
        //加载数据的地方
        viewHolder.title.setText(title);//标题
        viewHolder.subtitle.setText(info);//副标题

        // The cover is requested at coverSize, with a rectangular placeholder drawable from the
        // com.layout.book resources.
        ImageLoader.loadImage(context, viewHolder.cover, imageUrl, coverSize, com.layout.book.R.drawable.zhanwei_juxing);
        // Each bind replaces the click listener left by the holder's previous row. The listener
        // field is checked on every tap, so clicks before setClickListener are ignored.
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
     * Stores the caller's list reference and rebinds all visible rows through
     * notifyDataSetChanged. A null list shows no rows.
     */
    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class NewHomeworkViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView subtitle;

        /**
         * The ids tv_name_user and tv_name_class hold the title and the subtitle, in that order.
         */
        public NewHomeworkViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            title = (TextView) itemView.findViewById(R.id.tv_name_user);
            subtitle = (TextView) itemView.findViewById(R.id.tv_name_class);

        }
    }

}
