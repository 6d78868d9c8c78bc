/*
 * Builds RecyclerView rows from a list of LibFragMainOne.DataBean.NewHomeworkBean. Each row shows
 * a rounded cover, a title and a subtitle, plus two optional fields filled from getSubtitle2 and
 * getSubtitle3. The host supplies the list through setItems and a listener through
 * setClickListener. onCreateViewHolder and onBindViewHolder forward to createHolder and
 * bindHolder, and populate does the work. Unlike the plain rows, a tap here passes the title as
 * the third argument together with the content type and id.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.dorlelor.views.ItemClickListener;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainOne;

import java.util.List;

public class MasterColumnAdapter extends RecyclerView.Adapter<MasterColumnAdapter.MasterColumnViewHolder> {


    private Context context;

    private int coverSize;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener clickListener;

    private int itemSpacing;

    /**
     * Both sizes are converted once through DensityUtil.dip2px: 1 for itemSpacing, which populate
     * passes as the corner argument of the rounded image load, and 160 for the cover size.
     */
    public MasterColumnAdapter(Context context) {
        this.context = context;
        itemSpacing = DensityUtil.dip2px(context, 1f);
        coverSize = DensityUtil.dip2px(context, 160f);
    }

    @Override
    public MasterColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public MasterColumnViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot stays false because RecyclerView attaches item views itself.
        return new MasterColumnViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adp_nofa_mastercolum, parent, false));

    }

    @Override
    public void onBindViewHolder(MasterColumnViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(MasterColumnViewHolder holder, int position) {
        populate(holder, position);
    }

    private void populate(MasterColumnViewHolder viewHolder, int position) {
        // With a null or empty list getItemCount is 0, so RecyclerView never reaches this line;
        // the check covers direct bindHolder calls.
        if (items == null || items.size() <= 0) return;
        LibFragMainOne.DataBean.NewHomeworkBean rBean = items.get(position);
        if (rBean == null) return;
        String imageUrl = rBean.getCover_url();
        final String contentId = rBean.getContent();
        final String title = rBean.getTitle();
        String info = rBean.getSubtitle1();
        String times = rBean.getSubtitle2();
        String showCount = rBean.getSubtitle3();
        final String contentType = rBean.getContent_type();
        //加载数据的地方
        viewHolder.title.setText(title);//标题
        viewHolder.info.setText(info);//副标题
        // Holders are recycled, so both branches must set visibility; otherwise a row without
        // times would still show the value of an earlier row. INVISIBLE keeps the view's space, so
        // the layout does not shift between rows.
        if (!TextUtils.isEmpty(times)) {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(times);
        } else {
            viewHolder.time.setVisibility(View.INVISIBLE);
        }
        // TextUtils.isEmpty is true for both null and "". In that case the count and its icon are
        // hidden together so the icon never appears without a number.
        if (!TextUtils.isEmpty(showCount)) {
            viewHolder.showCount.setVisibility(View.VISIBLE);
            viewHolder.showIcon.setVisibility(View.VISIBLE);
            viewHolder.showCount.setText(showCount);
        } else {
            viewHolder.showCount.setVisibility(View.INVISIBLE);
            viewHolder.showIcon.setVisibility(View.INVISIBLE);
        }
        // The whole cover is rounded with RdCTransformation.CornerType.ALL, using itemSpacing as
        // the corner value and coverSize as the size argument.
        ImageLoader.loadRoundImage(context, viewHolder.cover, imageUrl, itemSpacing, RdCTransformation.CornerType.ALL, coverSize, com.layout.book.R.drawable.zhanwei_juxing);
        // A new listener replaces the one left on the recycled view. title is captured as final so
        // the click reports this row's title, not one bound later.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(contentType, contentId, title);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Passing null is allowed and gives an empty list. notifyDataSetChanged rebinds every visible
     * row against the new list.
     */
    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class MasterColumnViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView info;
        private TextView time;
        private ImageView showIcon;
        private TextView showCount;

        /**
         * Views are looked up once per holder, so binding never searches the view tree. A cast
         * fails at inflation time if a layout id points to a different widget type.
         */
        public MasterColumnViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover_mastercolum);
            title = (TextView) itemView.findViewById(R.id.tv_name_mastercolum);
            info = (TextView) itemView.findViewById(R.id.tv_info_mastercolum);
            time = (TextView) itemView.findViewById(R.id.tv_time_mastercolum);
            showIcon = (ImageView) itemView.findViewById(R.id.iv_show_mastercolum);
            showCount = (TextView) itemView.findViewById(R.id.tv_show_num_mastercolum);
        }
    }

}
